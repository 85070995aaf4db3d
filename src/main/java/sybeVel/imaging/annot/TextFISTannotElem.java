/*
 * Draws text either at an anchor point or laid out inside a box, optionally rotated, and supports
 * inline editing through the editor field. setLocked(true) creates the editor, key presses, drags
 * and clicks go through it, and syncEditor writes its text back and ends editing once the editor
 * reports a change. computeBounds gives moveTo, hitTest and hitTestWithin a common geometry: an
 * axis-aligned box, or the four rotated corners of unboxed text.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTpropsObj;
import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTposition;
import sybeVel.FISTtextEdit;
import sybeVel.imaging.ComplexFISTgraphicDest;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTgraphicUtils;

public class TextFISTannotElem extends BaseFISTannotElem {
	
	public void setRawText(String value) {
		text = value;
	}
	
	public String getRawText() {
		return text;
	}
	
	public void setTitle2(String value) {
		title = value;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setMultiline(boolean flag) {
		multiline = flag;
	}
	
	/** Wrapped text runs on over several lines. */
	public void setWrap(boolean flag) {
		setMultiline(flag);
	}

	public boolean isMultiline() {
		return multiline;
	}
	
	public void enableAutoResize() {
		autoResize = true;
	}

	/**
	 * With auto resize on, a new box resets the point size to 0, so draw fits the text to the box
	 * on a ComplexFISTgraphicDest and uses 12 points elsewhere.
	 */
	public void setDimension(FISTdimension value) {
		super.setDimension(value);
		if (value != null && autoResize) {
			setPointSize(0);
		}
	}
	
	/**
	 * While editing, the text property is taken from the editor, so a copy carries edits that have
	 * not yet been written back.
	 */
	protected void copyValue(String id, String[] index, Object value, FISTpropsObj props) {
		if ("text".equals(id) && (editor != null)) {
			value = editor.serialize(true, false);
		}
		super.copyValue(id, index, value, props);
	}
	
	/**
	 * Forwards a key event to the editor and then syncs; without an editor the event is dropped.
	 */
	public void setBox(int keyCode, int modifiers, int key) {
		if (editor != null) {
			editor.handleKey(keyCode, modifiers, key);
			syncEditor();
		}
	}
	
	public boolean isVisible() {
		return (editor != null);
	}
	
	/**
	 * Maps a point into editor coordinates: subtract the bounds origin, undo any rotation, then
	 * subtract the alignment offset that computeBounds wrote into aux.
	 */
	public void moveTo(int x, int y) {
		if (editor != null) {
			int[] aux = new int[2];
			int[] bounds = computeBounds(aux);
			if (bounds != null) {
				int px = x - bounds[0];
				int py = y - bounds[1];
				if (bounds.length > 4) {
					double theta = getRotation();
					if (theta != 0) {
						// px' = px cos(theta) - py sin(theta)
						// py' = py cos(theta) + px sin(theta)
						int[] pt = new int[2]; pt[0] = px; pt[1] = py;
						FISTgeomUtils.rotatePoint(0, 0, - theta, pt);
						px = pt[0];
						py = pt[1];
					}
				}
				editor.dragSelectionTo(px - aux[0], py - aux[1]);
				syncEditor();
			}
		}
	}
	
	/**
	 * Places the selection at a point inside the text and returns the editor's answer. It returns
	 * false when there is no editor or the point falls outside the bounds. The editor zoom is
	 * first refreshed from a positive element scale.
	 */
	public boolean hitTestWithin(int x, int y, int tolerance, boolean dirty) {
		boolean selected = false;
		if (editor != null) {
			int[] aux = new int[2];
			int[] bounds = computeBounds(aux);
			if (bounds != null) {
				double scaleX = getScale();
				if (scaleX > 0) {
					editor.setZoom(scaleX);
				}
				int m = 4; // fixed margin around the unrotated box
				if (bounds.length == 4) {
					if ((x + m >= bounds[0])		// left/right
							&& (x - m < bounds[0] + bounds[2])
							&& (y + m >= bounds[1]) // top/bottom
							&& (y - m < bounds[1] + bounds[3])) {
						// Coordinates are made relative to the box and then to the aligned text,
						// so x 150 with the box at 100 and aux 30 becomes 20.
						selected = editor.selectAt(x - bounds[0] - aux[0], y - bounds[1] - aux[1], tolerance, dirty);
						syncEditor();
					}
				} else if (FISTgeomUtils.containsPoint(bounds, x, y)) {
					int px = x - bounds[0];
					int py = y - bounds[1];
					double theta = getRotation();
					if (theta != 0) {
						// px' = px cos(theta) - py sin(theta)
						// py' = py cos(theta) + px sin(theta)
						int[] pt = new int[2]; pt[0] = px; pt[1] = py;
						FISTgeomUtils.rotatePoint(0, 0, - theta, pt);
						px = pt[0];
						py = pt[1];
					}
					selected = editor.selectAt(px - aux[0], py - aux[1], tolerance, dirty);
					syncEditor();
				}
			}
		}
		return selected;
	}
	
	public boolean isSelected() {
		return (editor != null);
	}
	
	/**
	 * A modified editor ends editing, which writes its text into the element; otherwise the base
	 * text is refreshed from the editor.
	 */
	private void syncEditor() {
		if (editor.isModified()) {
			setLocked(false);
		} else {
			super.setText(editor.serialize(true, true));
		}
	}
	
	/**
	 * Locking starts editing only for a fixed element without an editor, seeding the editor from
	 * getHint while editor is still null. Unlocking writes the text back and drops the editor. The
	 * base flag is set in every case.
	 */
	public void setLocked(boolean flag) {
		if (flag) {
			if (isFixed() && (editor == null)) {
				editor = new FISTtextEdit(getHint(), true);
				editor.setMap(new AnnotFISTtextEditMap(this));
				super.setText(editor.serialize(true, true));
			}
		} else if (editor != null) {
			super.setText(editor.serialize(true, false));
			editor.clear();
			editor = null;
		}
		super.setLocked(flag);
	}
	
	/**
	 * While editing, new text replaces the whole editor instead of being stored directly.
	 */
	public void setText(String value) {
		if (editor != null) {
			editor.clear();
			editor = new FISTtextEdit(value, true);
			editor.setMap(new AnnotFISTtextEditMap(this));
			super.setText(editor.serialize(true, true));
		} else {
			super.setText(value);
		}
	}
	
	/**
	 * While editing, the hint is the editor's live content, so text measuring and copying see the
	 * edits.
	 */
	public String getHint() {
		if (editor != null) {
			return editor.serialize(true, false);
		}
		return super.getHint();
	}
	
	/**
	 * Needs no editor: a box is widened by the tolerance on every side, while rotated corners are
	 * tested exactly.
	 */
	public boolean hitTest(int x, int y, int tolerance) {
		int[] bounds = computeBounds(null);
		if (bounds == null) return false;
		if (bounds.length == 4) {
			return (x + tolerance >= bounds[0])		// left/right
					&& (x - tolerance < bounds[0] + bounds[2])
					&& (y + tolerance >= bounds[1]) // top/bottom
					&& (y - tolerance < bounds[1] + bounds[3]);
		} else {
			return FISTgeomUtils.containsPoint(bounds, x, y);
		}
	}
	
	// The alignment "pa" runs 1..9 over a 3x3 grid:
	// 2/5/8 center and 3/6/9 right-align horizontally, 4/5/6 center and 7/8/9 bottom-align vertically.
	private int[] computeBounds(int[] aux) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null) return null;
		int xoff = p.getX();
		int yoff = p.getY();
		int pw = 0;
		int ph = 0;
		int px = 0;
		int py = 0;
		int pa = getTextAlignment();
		boolean rotated = false;
		int[] extent = null;
		// Text is measured only when there is no box to use or when the caller wants the alignment
		// offset in aux.
		if (d == null || aux != null) {
			String html = getHint();
			if (html != null) {
				extent = FISTgraphicUtils.measureText(getScale(), getFontFace(), FISTannotUtils.getFontUnits(this), getPointSize(), html, pa);
			}
		}
		if (aux != null) {
			aux[0] = 0;
			aux[1] = 0;
		}
		// Without a box, the measured extent is placed around the anchor by alignment: pa 5 with a
		// 100 by 20 extent gives [xoff-50, yoff-10, 100, 20]. Unmeasurable text gives a zero-size
		// box at the anchor.
		if (d == null) {
			if (extent != null) {
				rotated = true;
				pw = extent[0];
				ph = extent[1];
				switch (pa) {
				case 2:
				case 5:
				case 8:
					px = - pw / 2;
					break;
				case 3:
				case 6:
				case 9:
					px = - pw;
					break;
				}
				switch (pa) {
				case 4:
				case 5:
				case 6:
					py = - ph / 2;
					break;
				case 7:
				case 8:
				case 9:
					py = - ph;
					break;
				}
			}
		} else {
			pw = d.getWidth();
			ph = d.getHeight();
			if ((aux != null) && (extent != null)) {
				// Shift the text inside the box according to the alignment
				switch (pa) {
				case 2:
				case 5:
				case 8:
					aux[0] += (pw - extent[0]) / 2;
					break;
				case 3:
				case 6:
				case 9:
					// For right alignment, a box 200 wide holding text 120 wide gives an offset of
					// 80.
					aux[0] += pw - extent[0];
					break;
				}
				switch (pa) {
				case 4:
				case 5:
				case 6:
					aux[1] += (ph - extent[1]) / 2;
					break;
				case 7:
				case 8:
				case 9:
					aux[1] += ph - extent[1];
					break;
				}
			}
		}
		// Only unboxed, measured text yields rotated corners; boxed text keeps an axis-aligned box
		// whatever the rotation.
		if (rotated) {
			double theta = getRotation();
			if (theta != 0) {
				// px' = px cos(theta) - py sin(theta)
				// py' = py cos(theta) + px sin(theta)
				// px" = px + xoff
				// py" = py + yoff
				int[] pts = new int[8];
				pts[0] = px;
				pts[1] = py;
				pts[2] = px + pw - 1;
				pts[3] = py;
				pts[4] = px + pw - 1;
				pts[5] = py + ph - 1;
				pts[6] = px;
				pts[7] = py + ph - 1;
				int[] pt = new int[2];
				for (int i = 0; i < pts.length; i += 2) {
					pt[0] = pts[i];
					pt[1] = pts[i + 1];
					FISTgeomUtils.rotatePoint(0, 0, theta, pt);
					pts[i] = xoff + pt[0];
					pts[i + 1] = yoff + pt[1];
				}
				return pts;
			}
		}
		int[] bounds = new int[4];
		bounds[0] = xoff + px;
		bounds[1] = yoff + py;
		bounds[2] = pw;
		bounds[3] = ph;
		return bounds;
	}
	
	/**
	 * Renders the base hint text without going through any editor. Font, colors and stroke are set
	 * first, rotation is applied by saving the state and concatenating transforms, and the state
	 * is restored at the end.
	 */
	public void draw(FISTgraphicDest dst, FISTannotResources res) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null) return;
		int xoff = p.getX();
		int yoff = p.getY();
		int pw = 0;
		int ph = 0;
		if (d != null) {
			pw = d.getWidth();
			ph = d.getHeight();
		}
		String html = super.getHint();
		int pa = getTextAlignment();
		boolean dynamic = false;
		dst.setPenColor(1, getColor());
		String description = getFontFace();
		FISTfontFamily family = null;
		if (res != null) family = res.getFamily(description);
		if (family != null) {
			dst.setFontFamily(family);
		} else {
			dst.setFontName(description);
		}
		int fontSize = getPointSize();
		// A non-positive size is fitted to the box on a ComplexFISTgraphicDest and skips setFont
		// below; otherwise 12 points is used.
		if (fontSize <= 0) {
			if ((d != null) && (dst instanceof ComplexFISTgraphicDest)) {
				((ComplexFISTgraphicDest) dst).fitText(html, d.getWidth(), d.getHeight(), pa);
			} else {
				fontSize = 12;
			}
		}
		if (fontSize > 0) {
			dst.setFont(FISTannotUtils.getFontUnits(this), (double) fontSize);
		}
		boolean interactive = isInteractive();
		if (interactive) {
			dst.setFillColor(1, getSecondColor());
		}
		boolean proceed = isBordered();
		if (proceed) {
			dst.setStroke(0, getBorderWidth());
		}
		double theta = getRotation();
		int px = xoff;
		int py = yoff;
		if (theta != 0) {
			// px' = px cos(theta) - py sin(theta)
			// py' = py cos(theta) + px sin(theta)
			// px" = px + xoff
			// py" = py + yoff
			dst.saveState(-1);
			// The rotation centre is the alignment point of the box, so pa 5 on a 200 by 100 box
			// gives shifts of 100 and 50.
			int shiftX = 0;
			int shiftY = 0;
			if (d != null) {	// rotate the box size as well
				switch (pa) {
				case 2:
				case 5:
				case 8:
					shiftX = pw / 2;
					break;
				case 3:
				case 6:
				case 9:
					shiftX = pw;
					break;
				}
				switch (pa) {
				case 4:
				case 5:
				case 6:
					shiftY = ph / 2;
					break;
				case 7:
				case 8:
				case 9:
					shiftY = ph;
					break;
				}
				int[] aux = new int[2];
				aux[0] = pw;
				aux[1] = ph;
				// From here pw and ph hold the sizes returned by rotateBounds, and both the
				// back-shift and the drawn box use them.
				FISTgeomUtils.rotateBounds(theta, aux);
				pw = aux[0];
				ph = aux[1];
			}
			dst.concatMatrix(FISTmatrixUtils.translationMatrix(xoff + shiftX, yoff + shiftY));
			dst.concatMatrix(FISTmatrixUtils.rotationMatrix(theta));
			px = 0;
			py = 0;
			if (d != null) {
				int dx = 0;
				switch (pa) {
				case 2:
				case 5:
				case 8:
					dx = - pw / 2;
					break;
				case 3:
				case 6:
				case 9:
					dx = - pw;
					break;
				}
				int dy = 0;
				switch (pa) {
				case 4:
				case 5:
				case 6:
					dy = - ph / 2;
					break;
				case 7:
				case 8:
				case 9:
					dy = - ph;
					break;
				}
				// The back-shift goes into the transform, which leaves the text drawn at the local
				// origin.
				if ((dx != 0) || (dy != 0)) {
					dst.concatMatrix(FISTmatrixUtils.translationMatrix(dx, dy));
					dx = 0;
					dy = 0;
				}
				px = dx;
				py = dy;
			}
		}
		if (d != null) {
			int pw2 = pw;
			int ph2 = ph;
			if (html != null) {
				if (dst instanceof ComplexFISTgraphicDest) {
					((ComplexFISTgraphicDest) dst).drawImage(html, px, py, pw2, ph2, pa, dynamic, interactive);
					if (proceed) {
						((ComplexFISTgraphicDest) dst).flush();
					}
				} else {
					if (interactive) {
						dst.fillRect(px, py, pw2, ph2);
					}
					dst.drawText(html, px, py, pw2, ph2, pa);
					if (proceed) {
						// The outline straddles the box by half the stroke, so border 4 gives
						// drawRect(px-2, py-2, pw+4, ph+4).
						int discount = getBorderWidth() / 2;
						dst.drawRect(px - discount, py - discount, pw2 + 2 * discount, ph2 + 2 * discount);
					}
				}
			}
		} else if (html != null) {
			dst.moveTo(px, py);
			if (dst instanceof ComplexFISTgraphicDest) {
				((ComplexFISTgraphicDest) dst).drawText(html, pa, interactive);
				if (proceed) {
					((ComplexFISTgraphicDest) dst).flush();
				}
			} else {
				dst.showText(html, false);
			}
		}
		if (theta != 0) {
			dst.restoreState(-2);
		}
	}
	
	protected BaseFISTannotElem createCopy() {
		return new TextFISTannotElem();
	}
	
	public TextFISTannotElem() {
		this("Text Annot", true);
	}
	
	/**
	 * The fonts flag decides whether font defaults are applied; the no-argument constructor passes
	 * true.
	 */
	public TextFISTannotElem(String id, boolean fonts) {
		super();
		title = null;
		text = null;
		editor = null;
		multiline = false;
		setName(id);
		if (fonts) {
			applyFontDefaults();
		}
	}
	
	private boolean autoResize = false;
	/**
	 * Non-null exactly while inline editing is active; setLocked and setText create and replace
	 * it.
	 */
	private FISTtextEdit editor;
	private boolean multiline;
	private String title;
	private String text;

}
