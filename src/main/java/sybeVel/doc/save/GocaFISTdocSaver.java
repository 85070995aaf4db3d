/*
 * Writes annotation elements into a byte stream as binary graphics records, one record per
 * writeAnnotation call. typeOf picks a record type from the annotation's class. A filled,
 * interactive, non-highlighter rectangle becomes a short run of area-drawing orders held in
 * auxBuffer. Every other known type gets a fixed header written directly, then a body built in
 * elemBuffer; the body's size is written before the body is copied to the writer. Both buffers are
 * kept across calls, and codePage, set through setCodePage, controls how every text byte is
 * encoded.
 */
package sybeVel.doc.save;

import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTwriter;
import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTposition;
import sybeVel.FISTtextUtils;
import sybeVel.imaging.FISTgraphicUtils;
import sybeVel.imaging.annot.ArrowLineFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;
import sybeVel.imaging.annot.LineFISTannotElem;
import sybeVel.imaging.annot.OvalFISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;

import java.util.Vector;

/**
 *	GocaFISTdocSaver
 *	Writes annotation elements as Goca graphics records.
 */
public class GocaFISTdocSaver extends BaseFISTdocSaver {
	/**
	 * Body of the current annotation record; created on the first call and reused, being sealed
	 * rather than recreated, on later calls.
	 */
	private ByteFISTbuffer elemBuffer;
	/**
	 * Holds the drawing orders of a type 3 area between beginAuxBuffer and endAuxBuffer; created
	 * once and reused like elemBuffer.
	 */
	private ByteFISTbuffer auxBuffer;

	/**
	 * Passed to ModcaFISTdocSaveUtils.encodeChar for every text byte; stays -1 until setCodePage
	 * is called, so call that before writing text annotations.
	 */
	private int codePage= -1;

	/**
	 *	Write an annotation to the stream.
	 */
	public void writeAnnotation(FISTannotElem annot, FISTdimension pageDimension) {
		// A negative type means the class is not handled, and nothing is written for it.
		int type= typeOf(annot);
		if (type < 0) {
			return;
		} else if (type == 3) {
			// Writes the filled area as a line join, a pattern, a palette colour, a begin area, a
			// rectangle from origin 0,0 spanning the page, and an end area; it returns here
			// without building an elemBuffer record.
			beginAuxBuffer();
			writeLineJoinOp(8);
			writePatternOp(16);
			writeColor(annot.getColor());
			writeBeginAreaOp(128);
			writeRectFor(null, pageDimension);
			writeEndAreaOp();
			endAuxBuffer();
			return;
		}

		// The common header (three zero bytes, the type, 112, 12 and twelve zeros) goes out before
		// the buffer is switched, so it is not counted in the size written at the end.
		writeInt24(0);

		// write out the annotation type
		writeByteValue(type);
		writeByteValue(112);
		writeByteValue(12);
		for (int i= 0; i < 12; i++)
			writeByteValue(0);

		if (elemBuffer == null)
			elemBuffer= new ByteFISTbuffer();
		else
			elemBuffer.seal();

		// Everything written from here until setBuffer(null) lands in elemBuffer so its length can
		// be measured.
		setBuffer(elemBuffer);

		// numeric values for writing out
		int rgb= FISTannotUtils.getColor(annot);		// region/text color
		int lineRGB= FISTannotUtils.getPenColor(annot);
		boolean fill= annot.isInteractive();	// filled, as the fill tools mark it and drawing reads it
		// Ovals, rectangles and plain text with no colour ("None") are always written as filled.
		if ((type == 11 || type == 12 || type == 14) && ! annot.hasColor())
			fill= true;	// no-color implies fill=true
		int width= annot.getBorderWidth();		// width of line/border

		// Each colour takes four bytes: a zero, then the low byte first; 0x123456 becomes 00 56 34
		// 12.
		writeInt24Prefixed(rgb);
		writeInt24Prefixed(lineRGB);
		writeByteValue(fill ? 1 : 0);
		writeInt16(width);

		// Every case starts with a 16-bit angle (zero where unused); types 3 and -1 have already
		// returned.
		switch (type) {
			case 10:
			   	// For arrows, size is the head angle and offset the head length; non-positive
			   	// values fall back to 20 and 25, and adding 0.5 before the cast rounds, so 19.6 is
			   	// written as 20.
			   	double angle = annot.getSize();
			   	if (angle <= 0) angle = 20;
			   	double len = annot.getOffset();
			   	if (len <= 0) len = 25;

				writeInt16((int)(angle + 0.5));
				int left= 0;
 				int top= 0;
				FISTposition fpos= annot.getPosition();
				if (fpos != null) {
				   	left= fpos.getX();
 				   	top= fpos.getY();
				}
				int right= 0;
 				int bottom= 0;
				FISTposition fpos2= annot.getSecondPosition();
				if (fpos2 != null) {
				   	right= fpos2.getX();
 				   	bottom= fpos2.getY();
				}

				// The line endpoints appear twice, separated by a zero and the head length. After
				// the second copy come the two 2-element arrays that computeArrowPoints fills.
				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);
				writeInt32(0);
			   	writeInt16((int)(len + 0.5));

				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);
				int start[]= new int[2];
				int end[]= new int[2];
				FISTannotUtils.computeArrowPoints(left, top, right, bottom, angle, len, start, end);
				writeInt32(start[0]);
				writeInt32(start[1]);
				writeInt32(end[0]);
				writeInt32(end[1]);

				break;

			case 11:
			case 12:
				writeInt16(0);

				// The box is inclusive: left 10 with width 5 gives right 14. With no dimension,
				// right and bottom stay 0.
				left= 0;
 				top= 0;
				FISTposition fpos1= annot.getPosition();
				if (fpos1 != null) {
				   	left= fpos1.getX();
 				   	top= fpos1.getY();
				}
				right= 0;
 				bottom= 0;
				FISTdimension region= annot.getDimension();
				if (region != null) {
				   	right= left + region.getWidth() - 1;
 				   	bottom= top + region.getHeight() - 1;
				}

				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);
				break;

			case 13:
				writeInt16(0);

				// A straight line is written as its two endpoints, with a missing endpoint written
				// as 0,0.
				left= 0;
 				top= 0;
				FISTposition fpos3= annot.getPosition();
				if (fpos3 != null) {
				   	left= fpos3.getX();
 				   	top= fpos3.getY();
				}
				right= 0;
 				bottom= 0;
				FISTposition fpos4= annot.getSecondPosition();
				if (fpos4 != null) {
				   	right= fpos4.getX();
 				   	bottom= fpos4.getY();
				}

				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);
				break;

			case 14:
				// Rotation is negated and converted from radians to degrees; a rotation of -π/2 is
				// written as 90.
				writeInt16((int)(Math.toDegrees(-annot.getRotation()) + 0.5));	// angle

				left= 0;
 				top= 0;
				// These bounds may be measured from the text, and here right is left plus width
				// (exclusive), unlike the oval case; with no bounds the box collapses to a point.
				FISTposition fpos5= getBoundsPosition(annot);
				if (fpos5 != null) {
				   	left= fpos5.getX();
 				   	top= fpos5.getY();
				}
				right= left;
 				bottom= top;
				FISTdimension bounds= getBoundsDimension(annot);
				if (bounds != null) {
				   	right= left + bounds.getWidth();
 				   	bottom= top + bounds.getHeight();
				}

				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);

				for (int i= 0; i < 4; i++)
					writeByteValue(0);

				writeByteValue(4);
				writeByteValue(228);
				// Font height is the point size times 4/3, rounded; 12 pt gives 16, written as -16
				// and then 8.
				int fheight= (int)(annot.getPointSize() * 4.0 / 3.0 + 0.5);
				writeInt32(-fheight);
				writeInt32(fheight / 2);

				for (int i= 0; i < 10; i++)
					writeByteValue(0);

				String label= annot.getText();
				// The "][" substitute is used only for style parsing; the label written below
				// reads getText() again and may still be null.
				if (label == null)
					label= "][";
				Vector formattedLabel= FISTtextUtils.parseTokenText(label);
				// These mark the first and last String tokens in the parsed label. If there are
				// none, firstLine stays -1 and lastLine 0, and the style checks receive those
				// values.
				int firstLine= -1;
				int lastLine= 0;
				for (int i= 0; i < formattedLabel.size(); i++)
					if (formattedLabel.elementAt(i) instanceof String) {
						if (firstLine < 0)
							firstLine= i;
						lastLine= i;
					}

				// Weight is 700 when the label is bold and 0 otherwise; italic is written as 255,
				// underline and strike as 1.
				int weight= 0;
				if (FISTtextUtils.isBold(formattedLabel, firstLine, lastLine))
					weight= 700;
				writeInt16(weight);

				if (FISTtextUtils.isItalic(formattedLabel, firstLine, lastLine))
					writeByteValue(255);
				else
					writeByteValue(0);
				boolean hasUnderline= FISTtextUtils.isUnderline(formattedLabel, firstLine, lastLine);
				boolean hasStrike= FISTtextUtils.isStrike(formattedLabel, firstLine, lastLine);
				if (hasUnderline)
					writeByteValue(1);
				else
					writeByteValue(0);
				if (hasStrike)
					writeByteValue(1);
				else
					writeByteValue(0);

				for (int i= 0; i < 5; i++)
					writeByteValue(0);

				// font name
				writeChars(fontName(annot.getFontFace()), 32);
				writeByteValue(1);

				// dunno what these are
				for (int i= 0; i < 2; i++)
					writeByteValue(0);

				// write out the label string
				String plainText= FISTtextUtils.toPlainText(annot.getText());
				int labelLen= 0;
				if (plainText != null)
					labelLen= plainText.length();

				// The length field counts the 2-byte character count, the 16-byte box and the
				// text: "Hi" writes 20, then 2.
				writeInt16(18 + labelLen);
				writeInt16(labelLen);
				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);
				if (labelLen > 0)
					writeChars(plainText, labelLen);

				break;

			case 15:
				// Highlighter text shares the plain-text heading but has 20 padding bytes and no
				// style bytes. Its box is repeated, then two all-zero boxes follow.
				writeInt16((int)(Math.toDegrees(-annot.getRotation()) + 0.5));	// angle

				left= 0;
 				top= 0;
				FISTposition fpos7= getBoundsPosition(annot);
				if (fpos7 != null) {
				   	left= fpos7.getX();
 				   	top= fpos7.getY();
				}
				right= left;
 				bottom= top;
				FISTdimension bounds2= getBoundsDimension(annot);
				if (bounds2 != null) {
				   	right= left + bounds2.getWidth();
 				   	bottom= top + bounds2.getHeight();
				}

				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);

				for (int i= 0; i < 4; i++)
					writeByteValue(0);

				writeByteValue(4);
				writeByteValue(228);
				int fheight2= (int)(annot.getPointSize() * 4.0 / 3.0 + 0.5);
				writeInt32(-fheight2);
				writeInt32(fheight2 / 2);

				for (int i= 0; i < 20; i++)
					writeByteValue(0);

				// font name
				writeChars(fontName(annot.getFontFace()), 32);

				// bounding box again
				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);

				left= 0;
 				top= 0;
				right= 0;
 				bottom= 0;
				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);
				writeInt32(left);
				writeInt32(top);
				writeInt32(right);
				writeInt32(bottom);

				// write out the label string
				String plainText2= FISTtextUtils.toPlainText(annot.getText());
				labelLen= 0;
				// A null label writes only a zero count and no characters.
				if (plainText2 == null) {
					writeInt16(labelLen);
					break;
				}
				labelLen= plainText2.length();
				writeInt16(labelLen);
				writeChars(plainText2, labelLen);

				break;

			case 16:
				// Polygon points are offsets from the annotation position. The first pass takes a
				// bounding box over all polygons, skipping null arrays; with no points at all, the
				// box is all zeros.
				writeInt16(0);

				// points are relative to the annotation position
				int originX= 0, originY= 0;
				FISTposition startPos= annot.getPosition();
				if (startPos != null) {
					originX= startPos.getX();
					originY= startPos.getY();
				}
				int mostLeft= 0, mostTop= 0, mostRight= 0, mostBottom= 0;
				boolean first= true;
				// getIndex supplies the polygon count used by both passes.
				int polyCount= annot.getIndex();
				for (int i= 0; i < polyCount; i++) {
					int polyPts[]= annot.getCoords(i);
					if (polyPts == null)
						continue;
					// Coordinate arrays hold x,y pairs, so an even length is expected.
					for (int k= 0; k < polyPts.length; k+= 2) {
						int nextX= originX + polyPts[k];
						int nextY= originY + polyPts[k + 1];
						if (first) {
							mostLeft= nextX;
							mostRight= nextX;
							mostTop= nextY;
							mostBottom= nextY;
							first= false;
							continue;
						}
						if (nextX < mostLeft)
							mostLeft= nextX;
						else if (nextX > mostRight)
							mostRight= nextX;
						if (nextY < mostTop)
							mostTop= nextY;
						else if (nextY > mostBottom)
							mostBottom= nextY;
					}
				}

				writeInt32(mostLeft);
				writeInt32(mostTop);
				writeInt32(mostRight);
				writeInt32(mostBottom);
				writeInt32(0);

				// Each polygon writes its own box, its point count (half the array length), then
				// absolute points. Coords {0,0,10,5} at origin 100,200 give the box
				// 100,200,110,205 and a count of 2.
				writeInt16(polyCount);
				for (int i= 0; i < polyCount; i++) {
					mostLeft= 0; mostTop= 0; mostRight= 0; mostBottom= 0;
					int ptCount= 0;

					int polyPts[]= annot.getCoords(i);
					if (polyPts != null) {
						for (int k= 0; k < polyPts.length; k+= 2) {
							int nextX= originX + polyPts[k];
							int nextY= originY + polyPts[k + 1];
							if (k == 0) {
								mostLeft= nextX;
								mostRight= nextX;
								mostTop= nextY;
								mostBottom= nextY;
								continue;
							}
							if (nextX < mostLeft)
								mostLeft= nextX;
							else if (nextX > mostRight)
								mostRight= nextX;
							if (nextY < mostTop)
								mostTop= nextY;
							else if (nextY > mostBottom)
								mostBottom= nextY;
						}
						ptCount= polyPts.length / 2;
					}

					writeInt32(mostLeft);
					writeInt32(mostTop);
					writeInt32(mostRight);
					writeInt32(mostBottom);
					writeInt16(ptCount);

					if (polyPts != null) {
						for (int k= 0; k < polyPts.length; k+= 2) {
							writeInt32(originX + polyPts[k]);
							writeInt32(originY + polyPts[k + 1]);
						}
					}
				}

				break;
		}

 		// The extra 4 makes the size cover the 32-bit length field itself: a 60-byte body is
 		// announced as 64.
 		setBuffer(null);

 		int size= elemBuffer.getSize();
 		size+= 4;
 		writeInt32(size);
 		elemBuffer.copyTo(getWriter());
	}

	/**
	 *	Set the codePage to be used to encode strings.
	 */
	public void setCodePage(int cp) {
		codePage= cp;
	}

	/**
	 * Writes exactly length bytes, padding with zeros past the string's end or for null. A
	 * negative length means the string's own length, and writes nothing for null.
	 */
	private void writeChars(String store, int length) {
		if (length < 0 && store != null)
			length= store.length();
		for (int i= 0; i < length; i++) {
			if (store == null || i >= store.length())
				writeByteValue(0);
			else
				writeByteValue(ModcaFISTdocSaveUtils.encodeChar(store.charAt(i), codePage));
		}
	}

	/**
	 * Used for colours: the value is shifted and masked into three low-first bytes after a leading
	 * zero.
	 */
	private void writeInt24Prefixed(int number) {
		writeByteValue(0);
		writeByteValue(number & 0xFF);
		writeByteValue((number >> 8) & 0xFF);
		writeByteValue((number >> 16) & 0xFF);
	}

	private void writeRectFor(FISTposition pos, FISTdimension size) {
		int left= 0, top= 0, w= 0, h= 0;
		if (pos != null) {
			left= pos.getX();
			top= pos.getY();
		}
		if (size != null) {
			w= size.getWidth();
			h= size.getHeight();
		}
		writeRect(left, top, w, h);
	}

	/**
	 * Orders a closed rectangle as five 16-bit corner points that return to the start; the 20
	 * after tag 193 equals those ten 2-byte values.
	 */
	private void writeRect(int left, int top, int w, int h) {
		writeByteValue(193);
		writeByteValue(20);
		writeInt16(left);
		writeInt16(top);
		writeInt16(left + w);
		writeInt16(top);
		writeInt16(left + w);
		writeInt16(top + h);
		writeInt16(left);
		writeInt16(top + h);
		writeInt16(left);
		writeInt16(top);
	}

	private void writeEndAreaOp() {
		writeByteValue(96);
		writeByteValue(0);
	}

	private void writeBeginAreaOp(int mode) {
		writeByteValue(104);
		writeByteValue(mode);
	}

	private void writePatternOp(int pattern) {
		writeByteValue(40);
		writeByteValue(pattern);
	}

	private void writeLineJoinOp(int join) {
		writeByteValue(24);
		writeByteValue(join);
	}

	/**
	 * An exact RGB match selects the palette index, with the first match winning, so 0xffffff
	 * yields 0 rather than 7; any other value also writes index 0.
	 */
	private void writeColor(int rgb) {
		int hues[]= {0xffffff, 0xff, 0xff0000, 0xff00ff, 0x00ff00,
			0x00ffff, 0xffff00, 0xffffff, 0x000000, 0xaa, 0xff8000,
			0xaa00aa, 0x009200, 0x0092aa, 0xc4a020, 0x838383, 0x903000};
		for (int idx= 0; idx < hues.length; idx++) {
			if (hues[idx] == rgb) {
				writeColorOp(idx);
				return;
			}
		}
		writeColorOp(0);
	}

	private void writeColorOp(int color) {
		writeByteValue(10);
		writeByteValue(color);
	}

	/**
	 * Clears the buffer target, then writes the area's size as 16 bits, four zero bytes and the
	 * buffered orders; it writes nothing if beginAuxBuffer never ran.
	 */
	private void endAuxBuffer() {
		setBuffer(null);
		if (auxBuffer == null)
			return;
		writeInt16(auxBuffer.getSize());
		writeInt32(0);
		auxBuffer.copyTo(getWriter());
	}

	/**
	 * Writes 112, 12, a zero 32-bit value and two zero bytes straight to the stream before
	 * redirecting output to auxBuffer.
	 */
	private void beginAuxBuffer() {
		int L, C, S;
		L= C= S= 0;
		writeByteValue(112);
		writeByteValue(12);
		writeInt32(L);
		writeByteValue(C);
		writeByteValue(S);
		if (auxBuffer == null)
			auxBuffer= new ByteFISTbuffer();
		else
			auxBuffer.seal();
		setBuffer(auxBuffer);
	}

	/**
	 * Matching is by case-insensitive substring, with "courier" checked before "times"; null or
	 * anything else maps to Arial.
	 */
	private String fontName(String reqName) {
		String matchName= "Arial";
		if (reqName != null) {
			String name= reqName.toLowerCase();
			if (name.indexOf("courier") >= 0) {
				matchName= "Courier";
			} else if (name.indexOf("times") >= 0) {
				matchName= "Times New Roman";
			}
		}
		return matchName;
	}

	/**
	 * Uses the stored dimension, or else the measured text width and height; it returns null when
	 * there is neither a dimension nor text.
	 */
	private FISTdimension getBoundsDimension(FISTannotElem label) {
		FISTdimension rtz= label.getDimension();
		if (rtz == null) {
			int bounds[]= computeCoords(label);
			if (bounds != null)
				rtz= new FISTdimension(bounds[0], bounds[1]);
		}
		return rtz;
	}

	/**
	 * Shifts the anchor only when the size must be measured. Alignments 2, 5 and 8 move left by
	 * half the width, and 3, 6 and 9 by all of it; 4 to 6 move up half the height, and 7 to 9 all
	 * of it. Alignment 5 with width 40 and height 20 gives -20,-10, and that offset is then
	 * rotated about 0,0 by the label's rotation.
	 */
	private FISTposition getBoundsPosition(FISTannotElem label) {
		FISTposition pos= label.getPosition();
		if (pos != null && label.getDimension() == null) {
			int bounds[]= computeCoords(label);
			if (bounds != null) {
				int dx= 0, dy= 0;
				switch (label.getTextAlignment()) {
					case 2:
					case 5:
					case 8:
						dx= -bounds[0] / 2;
						break;
					case 3:
					case 6:
					case 9:
						dx= -bounds[0];
						break;
				}
				switch (label.getTextAlignment()) {
					case 4:
					case 5:
					case 6:
						dy= -bounds[1] / 2;
						break;
					case 7:
					case 8:
					case 9:
						dy= -bounds[1];
						break;
				}
				// rotate the offset
				double angle= label.getRotation();
				if (angle != 0) {
					int coord[]= {dx, dy};
					FISTgeomUtils.rotatePoint(0, 0, angle, coord);
					dx= coord[0];
					dy= coord[1];
				}
				pos= new FISTposition(pos.getX() + dx, pos.getY() + dy);
			}
		}
		return pos;
	}

	/**
	 * Returns null for null text; otherwise callers read the first two elements of measureText's
	 * result as width and height.
	 */
	private int[] computeCoords(FISTannotElem label) {
		int[] rtz= null;
		String text= label.getText();
		if (text != null) {
			rtz= FISTgraphicUtils.measureText(label.getScale(), label.getFontFace(), FISTannotUtils.getFontUnits(label), label.getPointSize(), text, label.getTextAlignment());
		}
		return rtz;
	}

	/**
	 *	Determine the type value for this annotation.
	 */
	public static int typeOf(FISTannotElem annot) {
		if (annot instanceof ArrowLineFISTannotElem)
			return 10;
		else if (annot instanceof OvalFISTannotElem)
			return 11;
		else if (annot instanceof RectFISTannotElem) {
			// Only a filled, interactive, non-highlighter rectangle is diverted to the type 3 area
			// path.
			if (annot.isFilled() && annot.isInteractive() && ! annot.isHilighter()) {
				// hold off for beginAuxBuffer()
				return 3;
			} else
				return 12;
		} else if (annot instanceof LineFISTannotElem)
			return 13;
		else if (annot instanceof TextFISTannotElem) {
			if (annot.isHilighter())
				return 15;
			else
				return 14;
		} else if (annot instanceof PolyFISTannotElem)
			return 16;
		else
			return -1;
	}

	/**
	 *	Write out the header to the stream.
	 */
	public static void writeHeader(int fontEnum, ByteFISTwriter stream) {
		// A fontEnum of 3 selects the longer fixed header; any other value gets the shorter one.
		// Either is written verbatim.
		if (fontEnum == 3) {
			byte header[]= {(byte)0xf7, 0x07, (byte)0xb0, 0x00, 0x00, 0x02,
				0x00, 0x01, 0x00, (byte)0xf6, 0x12, 0x40, 0x00, 0x00, 0x00,
				0x38, 0x40, 0x38, 0x40, 0x00, 0x00, 0x00, 0x00, 0x14,
				(byte)0x96, 0x00, 0x00, 0x02, 0x2a};
			stream.writeBytes(header, 0, header.length);
		} else {
			byte header[]= {(byte)0xf7, 0x0d, (byte)0xb0, 0x00, 0x00, 0x02,
				0x00, 0x06, 0x02, 0x03, 0x00, 0x00, 0x00, 0x00};
			stream.writeBytes(header, 0, header.length);
		}
	}

	/**
	 *	Constructor.
	 */
	public GocaFISTdocSaver(ModcaFISTdocSaver embedder) {
		// The embedder is passed to the base class along with the "goca" format names.
		super("goca", "Image/goca", embedder);
	}

	/**
	 *	Constructor.
	 */
	public GocaFISTdocSaver() {
		super("goca", "Image/goca");
	}
}
