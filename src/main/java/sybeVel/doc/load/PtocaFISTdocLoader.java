/*
 * Renders a PTOCA text stream, either onto a new StdFISTgraphic or, when isChecked() reports true,
 * into a plain string that becomes one editable text annotation. Callers configure origin, size,
 * resolution, resources and initial bytes through the setters before onDocProps runs, because that
 * method reads those fields. onDocProps draws loose bytes as characters until a 0x2B 0xD3 prefix.
 * After that prefix, length-prefixed control sequences go to processSequence, which moves the pen,
 * sets colour, draws rules, updates text state or calls drawText and drawChar. For Set Coded Font
 * Local, curDest points at the active destination so that the public font setters can reach it
 * during resources.applyCodedFont.
 */
package sybeVel.doc.load;

import sybeVel.FISTdimension;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTposition;
import sybeVel.FISTpropsObj;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.annot.TextFISTannotElem;

/**
 * Loader for a PTOCA text object.
 *
 **/
public class PtocaFISTdocLoader extends BaseFISTdocLoader {

  private int sequence;
  /**
   * Character set code used for both the destination encoding and character decoding; -1 until
   * setCharSet runs.
   */
  private int charSet;
  /**
   * Last code from setFontCode; after the stream ends it picks the annotation's font face and
   * bold/italic tags.
   */
  private int fontCode;
  private boolean scaled;	// true if Set Coded Font scales font size
  /**
   * Fixed advance per character in 1440ths of an inch; zero or less means glyphs use their own
   * advance. It also sizes the annotation text.
   */
  private int charIncrement;
  /**
   * Units per inch for every coordinate; 1440 by default, so one unit is then one 1440th.
   */
  private double unitScale;
  /**
   * Text area in units; -1 until set, and non-positive values leave rotation shifts and the
   * annotation size unset.
   */
  private int dimWidth;
  private int dimHeight;
  private int originX;
  private int originY;
  private byte[] initialBytes;

  /**
   * Value from control 0xC0; in graphic mode, line breaks return x to it.
   */
  private int fontId;
  /**
   * Extra gap between characters, signed by direction in signedShift.
   */
  private int shift;
  private int direction;
  /**
   * Advance after a space; -1 means a space is handled like any other character.
   */
  private int spaceAdvance;
  /**
   * Distance moved down per line break: 240 units at the default 1440 per inch, recomputed by
   * setResolution.
   */
  private int lineSpacing;
  /**
   * True when the last character was not a space. It decides whether the shift gap is added, and
   * pen moves and line breaks clear it.
   */
  private boolean afterChar;
  /**
   * Collected text when there is no graphic destination; null until the first character.
   */
  private StringBuffer text;
  /**
   * Horizontal and vertical rules counted in text mode; two of each mark the annotation as a
   * bordered box.
   */
  private int boxStartCount;
  private int boxEndCount;
  /**
   * Rotation in degrees from control 0xF6 in text mode, passed negated to the annotation's
   * setHeight.
   */
  private double rotation;

  /**
   * Resolves Set Coded Font Local; without it, that control only logs an error.
   */
  private PtocaFISTdocLoadResources resources = null;
  /**
   * Non-null only while resources.applyCodedFont runs, so setters called at other times change
   * just the fields.
   */
  private FISTgraphicDest curDest;

  /**
   * Defaults: no character set, font or increment, 1440 units per inch, no text area, and line
   * spacing of 240 units.
   */
  public PtocaFISTdocLoader() {
    sequence = -1;
    charSet = -1;
    fontCode = -1;
    scaled = false;
    charIncrement = -1;
    unitScale = 1440.0;
    dimWidth = -1;
    dimHeight = -1;
    originX = 0;
    originY = 0;
    initialBytes = null;
    fontId = 0;
    shift = 0;
    direction = 0;
    spaceAdvance = -1;
    lineSpacing = (int) (240 * unitScale / 1440.0 + 0.5);
    afterChar = false;
    text = null;
    boxStartCount = 0;
    boxEndCount = 0;
    rotation = 0;
    curDest = null;
  }

  /**
   * Same defaults as the no-argument constructor, with docLoader handed to the base class.
   */
  public PtocaFISTdocLoader(ModcaFISTdocLoader docLoader) {
    super(docLoader);
    this.sequence = -1;
    this.charSet = -1;
    this.fontCode = -1;
    this.scaled = false;
    this.charIncrement = -1;
    this.unitScale = 1440.0;
    this.dimWidth = -1;
    this.dimHeight = -1;
    this.originX = 0;
    this.originY = 0;
    this.initialBytes = null;
    this.fontId = 0;
    this.shift = 0;
    this.direction = 0;
    this.spaceAdvance = -1;
    this.lineSpacing = (int) (240 * unitScale / 1440.0 + 0.5);
    this.afterChar = false;
    this.text = null;
    this.boxStartCount = 0;
    this.boxEndCount = 0;
    this.rotation = 0;
    this.curDest = null;
  }

  /* (non-Javadoc)
   * @see BaseFISTdocLoader#isLoaderReady()
   */
  @Override
  protected boolean isLoaderReady() {
    return true;
  }

  /* (non-Javadoc)
   * @see BaseFISTdocLoader#onData(byte[], int, int)
   */
  @Override
  protected boolean onData(byte[] bbuf, int off, int count) {
    // Pushed chunks are not consumed; onDocProps pulls its bytes itself through the read methods.
    return false;
  }

  /* (non-Javadoc)
   * @see BaseFISTdocLoader#onDocProps(FISTpropsObj)
   */
  @Override
  protected void onDocProps(FISTpropsObj config) {
    // Multi-byte reads take the most significant byte first.
    setMsbFirst(true);
    FISTgraphicDest g = null;
    StdFISTgraphic pic = null;
    // A picture is drawn only when isChecked() is false; otherwise g stays null and every handler
    // collects text instead.
    if (!isChecked()) {
      pic = new StdFISTgraphic();
      pic.resetDefaults();
      g = pic;
    }
    // Start state: resolution, Courier at size 10, encoding for the current character set, pen at
    // 0,0, then text mode.
    if (g != null) {
      g.setResolution(unitScale);
      applyFont(g, "Courier");
      g.setFontAttribute(1, 10.0);
      g.setEncoding(ModcaFISTdocLoadUtils.getEncoding(charSet));
      g.moveTo(0, 0);
      g.beginText();
    }
    boolean first = true;
    int count;
    int type;
    // Queues initialBytes through appendBytes before the loop starts reading.
    if (initialBytes != null)
      appendBytes(initialBytes);
    while (true) {
      // Outside a chain, bytes are plain text until the prefix 0x2B 0xD3. A 0x2B followed by any
      // other byte logs an error, and that second byte is dropped.
      if (first) {
        count = readUInt8();
        if (count < 0)
          break;
        if (count != 0x2B) {
          drawChar(count, g);
          continue;
        }
        count = readUInt8();
        if (count < 0)
          break;
        if (count != 0xD3) {
          printError("bad continue");
          continue;
        }
        first = false;
      }
      // The length byte counts itself, the type byte and the data; setLimit gets the count after
      // the length byte, and unread(true) follows every sequence, known or not. A negative read
      // ends the loop.
      count = readUInt8();
      if (count < 0)
        break;
      setLimit(count - 1);
      type = readUInt8();
      if (type >= 0)
        processSequence(type, count, g);
      unread(true);
      // an odd type chains the next sequence without a new prefix
      first = (type & 1) == 0;
    }
    // The drawn picture is handed over whole once the stream ends.
    if (pic != null) {
      addPicture((FISTgraphic) pic);
    }
    // Text mode: the collected string becomes one annotation whose face and bold/italic tags
    // follow the last font code; unlisted codes give plain Helvetica.
    if (text != null) {
      String s = "";
      String u = "";
      String font = "Helvetica";
      double ex = 0.13;
      switch (fontCode) {
      case 0x0901:
        s = "<B>";
        u = "</B>";
        break;
      case 0x0902:
        s = "<I>";
        u = "</I>";
        break;
      case 0x0903:
        s = "<B><I>";
        u = "</I></B>";
        break;
      case 0x0904:
        font = "TimesRoman";
        break;
      case 0x0905:
        font = "TimesRoman";
        s = "<B>";
        u = "</B>";
        break;
      case 0x0906:
        font = "TimesRoman";
        s = "<I>";
        u = "</I>";
        break;
      case 0x0907:
        font = "TimesRoman";
        s = "<B><I>";
        u = "</I></B>";
        break;
      case 0x01A0:
        font = "Courier";
        ex = 2.0/24;
        break;
      case 0x01A4:
        font = "Courier";
        s = "<B>";
        u = "</B>";
        ex = 2.0/24;
        break;
      case 0x01A8:
        font = "Courier";
        s = "<I>";
        u = "</I>";
        ex = 2.0/24;
        break;
      case 0x01AC:
        font = "Courier";
        s = "<B><I>";
        u = "</I></B>";
        ex = 2.0/24;
        break;
      }
      // Point size is charIncrement times ex, rounded. An increment of 144 gives 12 with Courier's
      // 2/24 and 19 with the default 0.13 (18.72 + 0.5). Without an increment the size is 26.
      int internalLeading = 26;
      if (charIncrement > 0) {
        internalLeading = (int) (charIncrement * ex + 0.5);
      }
      TextFISTannotElem textObj = new TextFISTannotElem();
      textObj.setFontFace(font);
      textObj.setPointSize(internalLeading);
      textObj.setPixelPointUnits(96);
      textObj.setPosition(new FISTposition(originX, originY));
      // Size is set only when both dimensions are known.
      if (dimWidth > 0 && dimHeight > 0)
        textObj.setDimension(new FISTdimension(dimWidth, dimHeight));
      textObj.setText(s + new String(text) + u);
      textObj.setTextAlignment(1);
      textObj.setColor(0);
      // Two rules in each direction are taken as a drawn box, so the note gets a border and can be
      // resized.
      if (boxStartCount == 2 && boxEndCount == 2) {
        textObj.setBordered(true);
        textObj.setSecondColor(0xFFFF00);
        textObj.setResizable(true);
      }
      if (rotation != 0) {
        textObj.setHeight(-rotation);
      }
      if (unitScale > 0) {
        textObj.setZoom(unitScale);
      }
      textObj.setTextIsEditable(true);
      textObj.setTextIsNote(true);
      addObject(textObj);
      // Clearing the collected state lets a later call start a fresh annotation.
      text = null;
      boxStartCount = 0;
      boxEndCount = 0;
    }
  }

  /**
   * Interprets a control sequence.
   * @param type The control sequence type.
   * @param length The length, in bytes, of the sequence,
   *    including the type and length bytes.
   * @param g The graphic destination, or null to collect text.
   * @return true if the sequence was recognized, or false if unknown.
   */
  private boolean processSequence(int type, int length, FISTgraphicDest g) {
    int v;
    int n;
    boolean known = true;

    // The low bit only marks chaining, so 0xC1 is handled as 0xC0.
    switch (type & 0xFE) {
    // A named colour index sets both pen and fill.
    case 0x74:
      v = readUInt16();
      if (g != null) {
        int color = ModcaFISTdocLoadUtils.namedColor(v);
        g.setPenColor(1, color);
        g.setFillColor(1, color);
      }
      break;
    case 0x80:
      // Extended colour: a leading byte, the colour space n, a 4-byte value and four per-component
      // bit counts come before the component values.
      v = readUInt8();

      n = readUInt8();
      int rri = readInt32();
      int rb = readUInt8();
      int gb = readUInt8();
      int bb = readUInt8();
      int ab = readUInt8();
      int p = -1;
      int rgb = 0;

      // Each component is left-aligned in a byte: a 4-bit value 0x0A shifted by 8-4 gives 0xA0.
      // Space 1 packs RGB into 24 bits, space 4 packs four components into 32 bits, and 0x40 is a
      // named colour. Other spaces leave p at -1, so no colour is applied.
      switch (n) {
      case 1:
        rb = (readUInt8() << (8 - rb)) & 0xFF;
        gb = (readUInt8() << (8 - gb)) & 0xFF;
        bb = (readUInt8() << (8 - bb)) & 0xFF;
        p = 1;
        rgb = (rb << 16) | (gb << 8) | bb;
        break;
      case 4:
        rb = (readUInt8() << (8 - rb)) & 0xFF;
        gb = (readUInt8() << (8 - gb)) & 0xFF;
        bb = (readUInt8() << (8 - bb)) & 0xFF;
        ab = (readUInt8() << (8 - ab)) & 0xFF;
        p = 4;
        rgb = (rb << 24) | (gb << 16) | (bb << 8) | ab;
        break;
      case 0x40:
        p = 1;
        rgb = ModcaFISTdocLoadUtils.namedColor(readUInt16());
        break;
      case 6:
      case 8:
        addClass(new StringBuffer().append("unsupported process color space: 0x").append(Integer.toHexString(n)).toString());
      }
      if (p >= 0 && g != null) {
        g.setPenColor(p, rgb);
        g.setFillColor(p, rgb);
      }
      break;
    case 0xC0:
      v = readUInt16();
      fontId = v;
      break;
    // The direction byte is read only when the sequence is longer than four bytes; otherwise
    // direction becomes 0, the positive case.
    case 0xC2:
      v = readUInt16();
      n = 0;
      if (length > 4)
        n = readUInt8();
      shift = v;
      direction = n;
      break;
    case 0xC4:
      v = readUInt16();
      spaceAdvance = v;
      break;
    // Space advance in units, later passed to moveBy unchanged after each space.
    case 0xC6:
      v = readUInt16();
      if (g != null)
        g.moveToX(v);
      // Pen moves end a word, so the next character gets no shift gap before it.
      afterChar = false;
      break;
    // Relative x move; it can be negative, hence the signed read.
    case 0xC8:
      v = readInt16();
      if (g != null)
        g.moveBy(v, 0);
      afterChar = false;
      break;
    case 0xD0:
      v = readUInt16();
      lineSpacing = v;
      break;
    case 0xD2:
      v = readUInt16();
      if (g != null)
        g.moveToY(v);
      break;
    // Signed relative y move; unlike the x moves, it leaves afterChar unchanged.
    case 0xD4:
      v = readInt16();
      if (g != null)
        g.moveBy(0, v);
      break;
    // Line break: drawn text returns x to fontId and drops by lineSpacing; collected text gets a
    // newline.
    case 0xD8:
      if (g != null) {
        g.moveToX(fontId);
        g.moveBy(0, lineSpacing);
      } else {
        if (text == null)
          text = new StringBuffer();
        text.append('\n');
      }
      afterChar = false;
      break;
    case 0xDA:
      // drawText reads at most length-1 bytes and stops earlier if reads run out.
      drawText(length - 1, g);
      break;
    // Horizontal rule of length d. A 7-byte sequence adds a 3-byte width divided by 256, so
    // 0x000080 gives 0.5. Widths from 0 to 1 are stroked as a path inside save/restore; others go
    // to drawHorizontalRule. In text mode the rule is only counted.
    case 0xE4: {
      int d = readInt16();
      double factor = 1.0;
      if (length == 7)
        factor = readInt24() / 256.0;
      if (g != null) {
        g.saveState(-1);
        if (factor < 0.0 || factor > 1.0) {
          g.drawHorizontalRule(d, factor, 1);
        } else {
          g.beginPath(-1);
          g.setStroke(0, factor);
          g.startLine();
          g.moveBy(d, 0);
          g.endLine();
          g.stroke();
        }
        g.restoreState(-2);
      } else
        ++boxStartCount;
      break;
    }
    // Vertical counterpart of 0xE4, counted in boxEndCount in text mode.
    case 0xE6: {
      int d = readInt16();
      double factor = 1.0;
      if (length == 7)
        factor = readInt24() / 256.0;
      if (g != null) {
        g.saveState(-1);
        if (factor < 0.0 || factor > 1.0) {
          g.drawVerticalRule(factor, d, 1);
        } else {
          g.beginPath(-1);
          g.setStroke(0, factor);
          g.startLine();
          g.moveBy(0, d);
          g.endLine();
          g.stroke();
        }
        g.restoreState(-2);
      } else
        ++boxEndCount;
      break;
    }
    case 0xF6:
      v = readUInt16();
      n = readUInt16();
      // Shifting the first value right by 7 bits gives whole degrees, so 0x2D00 gives 90.
      double deg = v >> 7;
      if (g != null) {
        double[] m = null;
        if (deg != 0.0) {
          // The rotated area is moved back into place: 90 shifts x by dimWidth-1, 180 shifts both,
          // and 270 shifts y by dimHeight-1.
          int shiftX = 0;
          int shiftY = 0;
          if (dimWidth > 0 && deg >= 45.0 && deg < 225.0)
            shiftX = dimWidth - 1;
          if (dimHeight > 0 && deg >= 135.0 && deg < 315.0)
            shiftY = dimHeight - 1;
          m = FISTmatrixUtils.rotationMatrix(deg);
          if (shiftX != 0 || shiftY != 0) {
            double[] moveMatrix = FISTmatrixUtils.translationMatrix(shiftX, shiftY);
            m = FISTmatrixUtils.multiply(moveMatrix, m);
          }
        }
        // At zero degrees a null matrix is passed.
        g.setMatrix(m);
      } else {
        // Text mode keeps the angle for the annotation.
        rotation = deg;
      }
      break;
    case 0xF8:
      break;
    // Repeat string: the first value is the total number of characters to draw, cycling through
    // the bytes that follow, so "AB" with 5 draws ABABA.
    case 0xEE:
      int code = readUInt16();
      if (length > 3) {
        byte[] tbuf = new byte[length - 3];
        int rn = readBytes(tbuf, 0, length - 3);
        int i = 0;
        for (int j = code; j-- > 0;) {
          int charCode = tbuf[i] & 0xFF;
          drawChar(charCode, g);
          if (++i >= rn)
            i = 0;
        }
      }
      break;
    case 0xF0:
      v = readUInt8();
      if (resources != null) {
        // curDest is set only for this call, so the font setters reach this destination. In text
        // mode g is null, and the setters only update fields.
        curDest = g;
        resources.applyCodedFont(this, v);
        curDest = null;
      } else {
        printError(new StringBuffer().append("NO RESOURCES for Set Coded Font Local: ").append(v).toString());
      }
      break;
    default:
      known = false;
    }
    // Unknown types are logged through addClass; onDocProps does not check the result.
    if (known)
      return true;
    addClass(new StringBuffer().append("PTOCA processSequence UNKNOWN type=").append(typeName(type)).append(" length=").append(length).toString());
    return false;
  }

  /**
   * Returns a display string for a control sequence type.
   * @param n The control sequence type.
   * @return A display string for the type.
   */
  private String typeName(int n) {
    // Every type falls to the default, so 0x9c gives "?unknown TT? 0x9c".
    switch (n) {
    default:
      return new StringBuffer().append("?unknown TT? 0x").append(Integer.toHexString(n)).toString();
    }
  }

  /**
   * Reads and draws a run of text.
   * @param fcount The text length.
   * @param g The graphic destination, or null to collect text.
   */
  private void drawText(int fcount, FISTgraphicDest g) {
    int sh = signedShift();
    // Each pass collects characters up to the next space that needs its own handling, draws them,
    // then handles that space. The loop ends on a pass that finds no such space.
    while (true) {
      // A shift gap goes before the first character only when the previous character was not a
      // space.
      boolean emitSpace = afterChar;
      int spaceStop = -1;
      StringBuffer sbuf = null;
      for (int j = 0; j < fcount; ++j) {
        int gcode = readUInt8();
        if (gcode < 0)
          break;
        char c = ModcaFISTdocLoadUtils.decodeChar(charSet, gcode);
        this.afterChar = (c != ' ');
        // Spaces are split out only while a space advance or shift is in effect. fcount drops by
        // the bytes consumed, so with 6 bytes and a space at index 2, the next pass reads 3.
        if (c == ' ' && (spaceAdvance >= 0 || sh != 0)) {
          spaceStop = gcode;
          fcount -= j + 1;
          break;
        }
        if (sbuf == null)
          sbuf = new StringBuffer();
        // Graphic mode keeps raw codes for the destination's encoding; text mode keeps decoded
        // characters.
        sbuf.append(g != null ? (char) gcode : c);
      }
      if (sbuf != null) {
        if (g != null) {
          // A fixed increment applies only to an unscaled font with a positive charIncrement; the
          // show flag is then false and the advance is added here.
          boolean hasIncrement = (charIncrement > 0 && !scaled);
          // With a shift, characters go out one at a time so that the gap, converted from 1440ths
          // to units, can come before each one.
          if (sh != 0) {
            for (int i = 0; i < sbuf.length(); ++i) {
              if (emitSpace)
                g.advanceBy(sh * unitScale / 1440.0, 0);
              g.showChar(sbuf.charAt(i), !hasIncrement);
              if (hasIncrement) {
                g.advanceBy(charIncrement * unitScale / 1440.0, 0);
              }
              emitSpace = true;
            }
          } else {
            g.showText(new String(sbuf), !hasIncrement);
            if (hasIncrement) {
              // Total advance for the run: 144 per character at 240 units per inch over 5
              // characters gives 144*240*5/1440 = 120 units.
              double endx = charIncrement * unitScale * sbuf.length();
              endx /= 1440.0;
              g.advanceBy(endx, 0);
            }
          }
        } else if (text == null) {
          text = sbuf;
          sbuf = null;
        } else {
          text.append((Object) sbuf);
        }
      }
      if (spaceStop < 0)
        break;
      // The split-out space is drawn and then moved by spaceAdvance when one is set; when only a
      // shift caused the split, it is shown with its own advance.
      if (g != null) {
        if (spaceAdvance >= 0) {
          g.showChar(spaceStop, false);
          g.moveBy(spaceAdvance, 0);
        } else {
          g.showChar(spaceStop, true);
        }
      } else {
        if (text == null)
          text = new StringBuffer();
        text.append(' ');
      }
      if (sbuf != null)
        sbuf.setLength(0);
    }
  }

  /**
   * Draws a single character.
   * @param gcode The code to be drawn.
   * @param g The graphic destination, or null to collect text.
   */
  private void drawChar(int gcode, FISTgraphicDest g) {
    char c = ModcaFISTdocLoadUtils.decodeChar(charSet, gcode);
    if (g != null) {
      // The shift gap goes only between two non-space characters, converted from 1440ths to units.
      if (afterChar && c != ' ') {
        int ns = signedShift();
        if (ns != 0) {
          g.advanceBy(ns * unitScale / 1440.0, 0);
        }
      }
      boolean hasIncrement = (charIncrement > 0 && !scaled);
      // A space with an explicit advance always takes the fixed path and moves by spaceAdvance
      // instead of charIncrement.
      if (c == ' ' && spaceAdvance >= 0)
        hasIncrement = true;
      g.showChar(gcode, !hasIncrement);
      if (hasIncrement) {
        if (c == ' ' && spaceAdvance >= 0) {
          g.moveBy(spaceAdvance, 0);
        } else {
          g.advanceBy(charIncrement * unitScale / 1440.0, 0);
        }
      }
    } else {
      if (text == null)
        text = new StringBuffer();
      text.append(c);
    }
    // Recorded last so the next character knows whether to add the gap.
    afterChar = (c != ' ');
  }

  /**
   * Returns the text shift, signed by the direction,
   * or 0 for an unknown direction.
   * @return The text shift (as signed).
   */
  private int signedShift() {
    // Direction 0 keeps the shift and 1 negates it, so shift 20 with direction 1 gives -20.
    switch (direction) {
    case 0:
      return shift;
    case 1:
      return -shift;
    default:
      return 0;
    }
  }

  /**
   * Sets the starting byte array, available immediately to be read.
   * @param bbuf The array to be read from.
   */
  public void setInitialBytes(byte[] bbuf) {
    // Needs to be set before onDocProps, which queues the array at its start.
    initialBytes = bbuf;
  }

  /**
   * Sets the x,y position (in units) in the logical page.
   * @param x The x-position in units.
   * @param y The y-position in units.
   */
  public void setOrigin(int x, int y) {
    // Read only as the annotation position in text mode.
    originX = x;
    originY = y;
  }

  /**
   * Sets the text area size.
   * @param w Width, in inches.
   * @param h Height, in inches.
   */
  public void setDimensions(double w, double h) {
    // Converted with the current unitScale, so setResolution needs to come first: 8.5 inches at
    // 1440 gives 12240 units.
    dimWidth = (int) (w * unitScale + 0.5);
    dimHeight = (int) (h * unitScale + 0.5);
  }

  /**
   * Sets the text area size in units, as the page descriptor gives it.
   */
  public void setPageDimensions(int w, int h) {
    // Taken as units without conversion.
    dimWidth = w;
    dimHeight = h;
  }

  /**
   * Sets the unit resolution.
   * @param unit Number of units per inch.
   */
  public void setResolution(double unit) {
    unitScale = unit;
    // Line spacing returns to 240 1440ths in the new unit, so 240 units per inch gives 40.
    lineSpacing = (int) (240 * unitScale / 1440.0 + 0.5);
  }

  /**
   * Sets the font on the current destination.
   * @param f The new font.
   */
  public void setFont(FISTfont f) {
    // Takes effect only while curDest is set during applyCodedFont.
    if (curDest != null)
      curDest.setFont(f);
  }

  /**
   * Sets the default character increment.
   * @param inc The default character increment, in 1440ths of an inch.
   */
  public void setCharIncrement(int inc) {
    charIncrement = inc;
    // Font attribute 3 becomes 1000*inc/600 by integer division, so 144 gives 240. This is skipped
    // while a scaled font is active.
    if (!scaled && curDest != null) {
      curDest.setFontAttribute(3, (double) ((1000 * charIncrement) / 600));
    }
  }

  /**
   * Sets the font code, choosing family, style and size
   * on the current destination.
   * @param code The font code.
   */
  public void setFontCode(int code) {
    fontCode = code;
    // scaled is reset first, so only codes with a size factor mark the font as scaled. That turns
    // off fixed increments in drawText and drawChar and attribute 3 in setCharIncrement.
    scaled = false;
    if (curDest != null) {
      String family = "Helvetica";
      int style = 0;
      double ffactor = 0;
      // Style values 1, 2 and 3 go with the codes that the annotation tags as bold, italic and
      // both; unlisted codes leave Helvetica at style 0.
      switch (fontCode) {
        case 0x0B:
        case 0x01A0:
          family = "Courier";
          break;
        case 0x01A4:
          family = "Courier";
          ++style;
          break;
        case 0x01A8:
          family = "Courier";
          style += 2;
          break;
        case 0x01AC:
          family = "Courier";
          style += 3;
          break;
        case 0x02EF:
          family = "TimesRoman";
          ffactor = 8.0;
          break;
        case 0x041B:
          family = "TimesRoman";
          ffactor = 10.0;
          break;
        case 0x041D:
          family = "TimesRoman";
          ffactor = 10.0;
          ++style;
          break;
        case 0x0420:
          family = "TimesRoman";
          ffactor = 10.0;
          style += 2;
          break;
        case 0x0547:
          family = "TimesRoman";
          ffactor = 12.0;
          break;
        case 0x0901:
          style++;
          break;
        case 0x0902:
          style+=2;
          break;
        case 0x0903:
          style+=3;
          break;
        case 0x0904:
          family = "TimesRoman";
          break;
        case 0x0905:
          family = "TimesRoman";
          style++;
          break;
        case 0x0906:
          family = "TimesRoman";
          style+=2;
          break;
        case 0x0907:
          family = "TimesRoman";
          style+=3;
          break;
      }
      if (family != null)
        applyFont(curDest, family);
      if (style >= 0)
        curDest.setFontStyle(style);
      // A size factor sets attribute 1, the attribute onDocProps sets to 10 at the start.
      if (ffactor > 0) {
        curDest.setFontAttribute(1, ffactor);
        scaled = true;
      }
    }
  }

  /**
   * Sets the character set code.
   * @param code The character set code.
   */
  public void setCharSet(int code) {
    charSet = code;
    // Decoding in drawText and drawChar uses the new code at once; the destination encoding
    // changes only while curDest is set.
    if (curDest != null)
      curDest.setEncoding(ModcaFISTdocLoadUtils.getEncoding(charSet));
  }

  /**
   * Sets the sequence number.
   * @param n The sequence number.
   */
  public void setSequence(int n) {
    sequence = n;
  }

  /**
   * Associates resources for the object to use.
   * @param resi Resources, or null.
   */
  public void setResources(PtocaFISTdocLoadResources resi) {
    resources = resi;
  }

  /**
   * Applies a logical (generic) font to the destination: the loaded
   * font family if one is found, else the logical name.
   */
  protected void applyFont(FISTgraphicDest g, String logicalName) {
    // Falls back to the logical name alone when no family is loaded.
    FISTfontFamily family = this.loadFontFamily(logicalName);
    if (family != null)
      g.setFontFamily(family);
    else
      g.setFontName(logicalName);
  }

}
