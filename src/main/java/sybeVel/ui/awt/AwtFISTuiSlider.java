/*
 * Draws a slider whose integer value between a minimum and a maximum is shown as the offset of a
 * thumb along a groove. Pixel position and value are converted both ways through the same travel
 * length (widget length minus thumb length): thumbPos turns the value into a pixel offset for
 * painting, and moveTo turns a pointer coordinate back into a value. Mouse presses and drags go
 * through moveTo, and entering or leaving the slider switches the highlight image on and off.
 */
package sybeVel.ui.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Slider: a thumb image dragged along a groove, vertical unless made horizontal. Each move of the
 * thumb by the user posts a SCROLL_ABSOLUTE event, with the slider as target, to its parents.
 * The minimum sits at the top or left end.
 */
public class AwtFISTuiSlider extends AwtFISTuiCanvas {
	private boolean horizontal;
	private Image thumb;
	private Image thumbHighlight;
	/**
	 * True while the pointer is inside the slider; update draws the highlight image then, if one
	 * is set.
	 */
	private boolean over;
	private int value;
	private int min;
	private int max = 100;

	public int getValue() {
		return value;
	}

	public int getMinimum() {
		return min;
	}

	public int getMaximum() {
		return max;
	}

	/**
	 * The value is clamped into the range.
	 */
	public void setValues(int value, int min, int max) {
		this.min = min;
		// A max below min is raised to min, so min <= value <= max holds after every call.
		this.max = Math.max(min, max);
		this.value = Math.max(this.min, Math.min(this.max, value));
		repaint();
	}

	public void setHighlightImage(Image image) {
		thumbHighlight = image;
	}

	private int thumbLength() {
		Image img = thumb;
		// An AWT image reports -1 while its size is not yet known, so an unloaded or missing thumb
		// falls back to a length of 10.
		int n = img == null ? -1 : (horizontal ? img.getWidth(this) : img.getHeight(this));
		return n > 0 ? n : 10;
	}

	private int travel() {
		Dimension d = size();
		// Kept at least 1 so moveTo never divides by zero, even when the widget is no longer than
		// the thumb.
		return Math.max(1, (horizontal ? d.width : d.height) - thumbLength());
	}

	private int thumbPos() {
		// The product is taken in long so a wide range cannot overflow; e.g. travel 100 over range
		// 0 to 100 puts value 50 at offset 50.
		return max == min ? 0 : (int) ((long) (value - min) * travel() / (max - min));
	}

	private void moveTo(int pos) {
		// Half the thumb is subtracted so the thumb centres under the pointer: with thumb 10 and
		// travel 100 over 0 to 100, pos 55 gives round(50 * 100 / 100) = 50.
		int v = min + (int) Math.round((double) (pos - thumbLength() / 2) * (max - min) / travel());
		v = Math.max(min, Math.min(max, v));
		// A value change posts the event; a drag that stays on the same value posts nothing.
		if (v != value) {
			value = v;
			repaint();
			new AwtFISTuiActionTask(this, Event.SCROLL_ABSOLUTE).executeSync();
		}
	}

	public boolean mouseDown(Event evt, int x, int y) {
		moveTo(horizontal ? x : y);
		return true;
	}

	public boolean mouseDrag(Event evt, int x, int y) {
		moveTo(horizontal ? x : y);
		return true;
	}

	public boolean mouseEnter(Event evt, int x, int y) {
		over = true;
		repaint();
		return true;
	}

	public boolean mouseExit(Event evt, int x, int y) {
		over = false;
		repaint();
		return true;
	}

	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		Dimension d = size();
		clearBackground(g);
		int t = thumbLength();
		int p = thumbPos();
		g.setColor(Color.gray);
		if (horizontal) {
			// The groove runs from half a thumb in to half a thumb before the end, the span the
			// thumb's centre can cover.
			g.draw3DRect(t / 2, d.height / 2 - 2, d.width - t, 3, false);
		} else {
			g.draw3DRect(d.width / 2 - 2, t / 2, 3, d.height - t, false);
		}
		Image img = over && thumbHighlight != null ? thumbHighlight : thumb;
		if (img != null && img.getWidth(this) > 0) {
			if (horizontal) {
				g.drawImage(img, p, (d.height - img.getHeight(this)) / 2, this);
			} else {
				g.drawImage(img, (d.width - img.getWidth(this)) / 2, p, this);
			}
		} else {
			g.setColor(isEnabled() ? Color.lightGray : Color.white);
			if (horizontal) {
				g.fill3DRect(p, 0, t, d.height, true);
			} else {
				g.fill3DRect(0, p, d.width, t, true);
			}
		}
	}

	public Dimension preferredSize() {
		Image img = thumb;
		int w = img == null ? -1 : img.getWidth(this);
		int h = img == null ? -1 : img.getHeight(this);
		// If either preferred dimension is unset, the slider asks for length 100 and a thickness
		// of at least 16 or the thumb's cross size.
		if (prefWidth <= 0 || prefHeight <= 0) {
			return horizontal ? new Dimension(100, Math.max(h, 16)) : new Dimension(Math.max(w, 16), 100);
		}
		return super.preferredSize();
	}

	public AwtFISTuiSlider(boolean horizontal, Image thumb) {
		this.horizontal = horizontal;
		this.thumb = thumb;
	}

	public AwtFISTuiSlider(Image thumb) {
		this(false, thumb);
	}
}
