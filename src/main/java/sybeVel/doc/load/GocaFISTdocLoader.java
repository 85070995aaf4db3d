/*
 * Reads a GOCA byte stream in most-significant-byte-first order and either draws it into a new
 * StdFISTgraphic or, when isChecked() is true and no graphic exists, turns it into annotation
 * elements passed to addObject. onDocProps scans byte by byte: the bytes 112 then 12 open a
 * drawing-order segment handed to readDrawOrders, and a nonzero type byte right after three zero
 * bytes is read as an annotation record by readAnnotation. Drawing state such as color, pattern,
 * pen width, current position, world matrix and collected area points lives in fields, so it
 * carries over from one order and one segment to the next. Coordinates go through mapX and mapY,
 * which shift and flip them by the window that setDesc stores, usually taken from readDesc.
 * Because of this, setDesc, setResolution, setCharSet and setOrigin must be called before
 * onDocProps for their values to apply.
 */
package sybeVel.doc.load;

import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTposition;
import sybeVel.FISTpropsObj;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.annot.ArrowLineFISTannotElem;
import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.LineFISTannotElem;
import sybeVel.imaging.annot.OvalFISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;

import java.util.Vector;

/**
 * Loads GOCA graphic objects, replaying their drawing orders to a graphic
 * or turning them into annotation elements.
 */
public class GocaFISTdocLoader extends BaseFISTdocLoader {
  //
  // loading parameters
  private int charSet = -1;
  /**
   * Added to the position of each filled-area annotation built at an end-area order. Set by
   * setOrigin.
   */
  private int originX = 0;
  private int originY = 0;
  /**
   * Given to the graphic in onDocProps and used as annotation zoom when positive. Also the scale
   * in setOffset and the unit radius for transformed arcs, where 240 is used instead when it is
   * not positive.
   */
  private double resolution = 1440.0;
  /**
   * Written by both setOffset and setPageDimensions, each with a different kind of value. -1 until
   * either is called.
   */
  private int offsetX = -1;
  private int offsetY = -1;
  /**
   * Set only by setDesc. While it is false, mapX, mapY, flipX and flipY return their input
   * unchanged.
   */
  private boolean hasWindow = false;
  private int windowLeft;
  private int windowRight;
  private int windowTop;
  private int windowBottom;
  //
  // loading state
  private int fillType = -1;
  /**
   * Color space code for colorValue: 1 after orders 0x0a, 0x26, or 0xb2 with RGB or 0x40, and 4
   * after 0xb2 with CMYK. Pens, area fills and area annotation colors read it.
   */
  private int colorSpace = -1;
  private int colorValue = -1;
  private int lineType = -1;
  private int fontMode = -1;
  /**
   * Order 0x11 sets it as a 16-bit value over 256, so 0x0180 gives 1.5. Order 0x19 sets it from a
   * whole byte. Lines use one hundredth of it, and only when it is positive.
   */
  private double penWidth = 0.0;
  private int lineJoin = -1;
  /**
   * Pattern code from order 0x28. At begin area, 0x40 is replaced by 0x0f and the code picks a
   * bitmap from getPattern.
   */
  private int pattern = -1;
  private int strokeCode = -1;
  /**
   * Flags byte of the last begin-area order. Bit 0x40 asks for a boundary at end area, both when
   * drawing and for annotations.
   */
  private int pathMode = -1;
  /**
   * True between begin area (0x68) and end area (0x60). Inside an area, line orders draw area
   * lines or collect contour points instead of drawing plain lines.
   */
  private boolean inPath = false;
  /**
   * Current position in mapped coordinates. Order 0x21 always updates it, but line orders update
   * it only when there is no graphic. Boxes and full arcs read it.
   */
  private int curX;
  private int curY;
  /**
   * Holds one int array of x,y pairs per line order inside an area, and only when there is no
   * graphic. End area turns these into annotations, then clears the list and sets it to null.
   */
  private Vector pathPoints = null;
  /**
   * World matrix from order 0x22, all zero until that order arrives. The arc orders scale each
   * entry by 1/256, and the direct oval path requires Xx and Yy to be positive with the other two
   * zero.
   */
  private int matrixXx = 0;
  private int matrixXy = 0;
  private int matrixYx = 0;
  private int matrixYy = 0;

  /**
   * Reads the structured fields of a graphic object, replays their drawing
   * orders and adds the resulting graphic (if one was created).
   */
  protected void onDocProps(FISTpropsObj pProps) {
    // init vars
    setMsbFirst(true);
    // init page for graphic objects
    FISTgraphicDest aGraphic = null;
    // Kept with its concrete type so it can be added as a picture at the end. In checked mode it
    // stays null, and every record then becomes an annotation element instead of drawing.
    StdFISTgraphic sg = null;
    if (!isChecked()) {
      sg = new StdFISTgraphic();
      sg.resetDefaults();
      aGraphic = sg;
    }
    // base
    if (aGraphic != null) {
      // The base font, size and position are set and then marked before any order runs. The
      // position is the window's top-left when a window is known, otherwise 0,0.
      aGraphic.setResolution(resolution);
      aGraphic.setFontName("Courier");
      aGraphic.setFontSize(1,10.0);
      int x = 0;
      int y = 0;
      if (hasWindow) {
        x = windowLeft;
        y = windowTop;
      }
      aGraphic.setPosition(x,y);
      aGraphic.markDefaults();
    }
    // loop while we have graphic objects
    int type;
    // Counts consecutive zero bytes. A nonzero byte after exactly three zeros is an annotation
    // type: 00 00 00 0b reads an oval record, while 00 00 00 00 0b does not, because the count is
    // then 4.
    int iNulls = 0;
    // The loop ends when readUInt8 returns a negative value.
    while ((type=readUInt8())>=0) {
      // analize structured field
      boolean bAnnot = false;
      // an annotation follows three null bytes
      if (type==0)
        iNulls++;
      else {
        if (iNulls==3)
          bAnnot = true;
        iNulls = 0;
      }
      // replay?
      if (type!=112) {
        // Annotation records are read only for type bytes other than 112. A 112 always starts the
        // structured-field scan, even after three zeros.
        if (bAnnot)
          readAnnotation(type,aGraphic);
        continue;
      }
      // start of structured field
      while ((type=readUInt8())==112);
      // Repeated 112 bytes are skipped. Only a following 12 opens a drawing-order segment, and any
      // other byte ends the scan with that byte consumed.
      if (type!=12)
        continue;
      // A 4-byte value and one byte are skipped. The byte after them holds the flags.
      readInt32();
      readUInt8();
      int iFlags = readUInt8();
      boolean bHasExt = ((iFlags&0x80)==0);
      boolean bFromGfx = ((iFlags&0x10)!=0);
      // The level is bits 1 and 2 of the flags. The switch has only a default branch, so every
      // level is parsed the same way.
      int iLevel = (iFlags>>1)&3;
      switch (iLevel) {
        default:  {
          // parse drawing orders
          int iLen = readUInt16();
          readInt32();
          // The 16-bit length read before the skipped 4 bytes goes to setLimit, and unread(true)
          // follows the orders. readDrawOrders itself stops only on a negative byte or an unknown
          // order.
          setLimit(iLen);
          readDrawOrders(aGraphic);
          // flush
          unread(true);
        }
      }
    }
    // add
    if (sg!=null)
      addPicture((FISTgraphic)sg);
  }

  /**
   * Reports ready unconditionally.
   */
  protected boolean isLoaderReady() {
    return true;
  }

  /**
   * Returns false for every buffer without reading from it.
   */
  protected boolean onData(byte[] abBuffer, int iOfs, int iLen) {
    return false;
  }

  /**
   * Reads an annotation record of the given type and either replays it to
   * the graphic or adds it as an annotation element.
   * @param	iType	annotation type code
   * @param	aGraphic	destination graphic, or null
   */
  private void readAnnotation(int iType, FISTgraphicDest aGraphic) {
    // Only types 0x0a to 0x10 are handled. Any other type returns without reading, so the caller
    // goes on scanning byte by byte.
    switch (iType) {
      case 0x0a:
      case 0x0b:
      case 0x0c:
      case 0x0d:
      case 0x0e:
      case 0x0f:
      case 0x10: {
        // read parts
        skip(14);
        // The record length counts its own 4 bytes. A length below 4 drops the record with nothing
        // more read, and unread is not called. Otherwise the remaining iLen-4 bytes go to
        // setLimit.
        int iLen = readInt32();
        if (iLen<4)
          return;
        setLimit(iLen-4);
        // bg becomes the pen color and the color of non-text annotations. fg matters only for text
        // annotations.
        int bg = readRgb();
        int fg = readRgb();
        // Filled only when this byte is exactly 1. For annotations the flag only leads to
        // setResizable(true).
        boolean bFilled = readUInt8()==1;
        int iLineType = readUInt16();
        if (aGraphic!=null) {
          // The pen color is set with space code 1. The line type goes to setLineAttribute with
          // code 0, later to setLineType, and for arrows also to setLineWidth.
          aGraphic.setPenColor(1,bg);
          aGraphic.setLineAttribute(0,iLineType);
        }
        // process annot
        BaseFISTannotElem annot = null;
        switch (iType) {
          case 0x0a: {
            // the arrow head's angle, the line, 0 and the head's length (GocaFISTdocSaver)
            int iAngle = readUInt16();
            int x1 = readInt32();
            int y1 = readInt32();
            int x2 = readInt32();
            int y2 = readInt32();
            skip(4);
            readUInt16();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            // x3,y3 and x4,y4 are the ends of the two head strokes. The graphic draws the shaft
            // and both strokes from x2,y2, while the annotation element keeps only the shaft and
            // uses iAngle as its offset.
            int x3 = readInt32();
            int y3 = readInt32();
            int x4 = readInt32();
            int y4 = readInt32();
            if (aGraphic!=null) {
              aGraphic.drawLine(x1,y1,x2,y2);
              aGraphic.drawLine(x2,y2,x3,y3);
              aGraphic.drawLine(x2,y2,x4,y4);
            }
            else {
              ArrowLineFISTannotElem elem = new ArrowLineFISTannotElem();
              annot = elem;
              elem.setPosition(new FISTposition(x1,y1));
              elem.setSecondPosition(new FISTposition(x2,y2));
              // For arrow annotations the line type value is also used as the line width.
              elem.setLineWidth((double)iLineType);
              elem.setOffset((double)iAngle);
            }
          } break;
          case 0x0b: case 0x0c: {
            skip(2);
            int x1 = readInt32();
            int y1 = readInt32();
            int x2 = readInt32();
            int y2 = readInt32();
            // The extent is inclusive: corners (10,20) and (19,29) give px=10 and py=10. A right
            // or bottom edge smaller than the left or top gives zero or a negative size, and this
            // is passed on as it is.
            int px = x2-x1+1;
            int py = y2-y1+1;
            if (iType==0x0b) {
              // oval
              if (aGraphic!=null)
                aGraphic.drawOval(x1,y1,px,py);
              else
                annot = new OvalFISTannotElem();
            }
            else {
              // rect
              if (aGraphic!=null)
                aGraphic.drawRect(x1,y1,px,py);
              else
                annot = new RectFISTannotElem();
            }
            // set geometry
            if (annot!=null) {
              // Reached only when no graphic was given, because an annotation exists only in that
              // case.
              annot.setPosition(new FISTposition(x1,y1));
              annot.setDimension(new FISTdimension(px,py));
              annot.setRotatable(true);
              annot.setBordered(true);
            }
          } break;
          case 0x0d: {
            skip(2);
            int x1 = readInt32();
            int y1 = readInt32();
            int x2 = readInt32();
            int y2 = readInt32();
            if (aGraphic!=null)
              aGraphic.drawLine(x1,y1,x2,y2);
            else {
              LineFISTannotElem elem = new LineFISTannotElem();
              elem.setPosition(new FISTposition(x1,y1));
              elem.setSecondPosition(new FISTposition(x2,y2));
              annot = elem;
            }
          } break;
          case 0x0e: {
            // text
            int iAngle = readUInt16();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            skip(6);
            // Only the magnitude of the height is kept.
            int h = readInt32();
            if (h<0)
              h = -h;
            readInt32();
            // The height is scaled by 3/4 and rounded half up: 14 gives 10.5+0.5, so 11, and 16
            // gives 12.5, truncated to 12.
            h = (int)(((double)h*3)/4.0+0.5);
            skip(10);
            // A weight of 700 or more counts as bold, both for the font style and for the <B>
            // markup.
            int iStile = readUInt16();
            // Italic only when this byte is 255. Underline and strike-through only when their
            // bytes are exactly 1.
            boolean bItalic = (readUInt8()==255);
            boolean bUline = (readUInt8()==1);
            boolean bXline = (readUInt8()==1);
            skip(5);
            // Fixed 32-byte field. mapFontName reduces it to Courier, TimesRoman or Helvetica.
            String sFont = readString(32);
            sFont = mapFontName(sFont);
            readUInt8();
            skip(2);
            readUInt16();
            // Byte count of the text, which follows the four rectangle coordinates.
            int iUsed = readUInt16();
            int x1 = readInt32();
            int y1 = readInt32();
            int x2 = readInt32();
            int y2 = readInt32();
            String sText = readString(iUsed);
            int sw = x2-x1+1;
            int sh = y2-y1+1;
            if (aGraphic!=null) {
              aGraphic.setFontName(sFont);
              aGraphic.setFontSize(1,(double)h);
              int type = 0;
              if (iStile>=700)
                type |= 1; // bold
              if (bItalic)
                type |= 2; // italic
              if (bUline)
                type |= 4; // underline
              if (bXline)
                type |= 8; // strike-through
              aGraphic.setFontStyle(type);
              // The text is drawn into the inclusive box, sw by sh, at x1,y1 with alignment code
              // 5. Type 0x0f uses the same code.
              aGraphic.drawText(sText,x1,y1,sw,sh,5);
            }
            else {
              TextFISTannotElem elem = new TextFISTannotElem();
              annot = elem;
              elem.setFontFace(sFont);
              elem.setPointSize(h);
              // mark up the text styles
              String sStart = "";
              String sEnd = "";
              if (iStile>=700) {
                sStart += "<B>";
                sEnd = "</B>"+sEnd;
              }
              if (bItalic) {
                sStart += "<I>";
                sEnd = "</I>"+sEnd;
              }
              if (bUline) {
                sStart += "<U>";
                sEnd = "</U>"+sEnd;
              }
              if (bXline) {
                sStart += "<S>";
                sEnd = "</S>"+sEnd;
              }
              sText = sStart+sText+sEnd;
              elem.setText(sText);
              elem.setPosition(new FISTposition(x1,y1));
              elem.setDimension(new FISTdimension(sw,sh));
              elem.setTextAlignment(1);
              // The angle is negated for the element, as it is for type 0x0f.
              elem.setAngle(-iAngle);
              elem.setFontDpi(96);
              elem.setWrap(true);
            }
          } break;
          case 0x0f: {
            // text
            int iAngle = readUInt16();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            skip(6);
            int h = readInt32();
            if (h<0)
              h = -h;
            readInt32();
            h = (int)(((double)h*3)/4.0+0.5);
            // Unlike 0x0e, no weight or style flags are read here. setFontStyle is not called, so
            // drawing keeps whatever style the graphic already has.
            skip(20);
            String sFont = readString(32);
            sFont = mapFontName(sFont);
            int x1 = readInt32();
            int y1 = readInt32();
            int x2 = readInt32();
            int y2 = readInt32();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            // The text length is a 16-bit count after eight skipped 32-bit values.
            int sLen = readUInt16();
            String sText = readString(sLen);
            int sw = x2-x1+1;
            int sh = y2-y1+1;
            if (aGraphic!=null) {
              aGraphic.setFontName(sFont);
              aGraphic.setFontSize(1,(double)h);
              // For a rotated text the state is saved, the origin moved to x1,y1 and rotated by
              // -iAngle, and the text drawn at 0,0, so it turns about its top-left corner.
              // restoreState runs only under the same condition, which keeps save and restore
              // paired.
              if (iAngle!=0) {
                aGraphic.saveState(-1);
                double matrix[] = FISTmatrixUtils.translationMatrix(x1,y1);
                aGraphic.concatMatrix(matrix);
                matrix = FISTmatrixUtils.rotationMatrix(-iAngle);
                aGraphic.concatMatrix(matrix);
                x1 = y1 = 0;
              }
              aGraphic.drawText(sText,x1,y1,sw,sh,5);
              if (iAngle!=0)
                aGraphic.restoreState(-2);
            }
            else {
              // print as annot
              TextFISTannotElem elem = new TextFISTannotElem();
              annot = elem;
              elem.setFontFace(sFont);
              elem.setPointSize(h);
              elem.setText(sText);
              elem.setPosition(new FISTposition(x1,y1));
              elem.setDimension(new FISTdimension(sw,sh));
              elem.setRotatable(true);
              elem.setAngle(-iAngle);
              elem.setBordered(true);
              elem.setFontDpi(96);
              // swap colors for text
              int iTrailer = bg;
              bg = fg;
              fg = iTrailer;
            }
          } break;
          case 0x10: {
            skip(2);
            readInt32();
            readInt32();
            readInt32();
            readInt32();
            skip(4);
            readUInt16();
            // Holds one int array per contour, and is filled only when there is no graphic.
            Vector ptl = null;
            for (;;) {
              // poly
              readInt32();
              readInt32();
              readInt32();
              readInt32();
              // The loop leaves only on a negative count. A zero count goes straight on to the
              // next contour header.
              int count = readUInt16();
              // contour
              if (count<0)
                break;
              if (count==0)
                continue;
              if (aGraphic!=null) {
                boolean bLine = false;
                for (int i=0;i<count;i++) {
                  // The first point sets the position before beginLine is called, and each later
                  // point then extends the line.
                  aGraphic.setPosition(readInt32(),readInt32());
                  if (!bLine) {
                    aGraphic.beginLine();
                    bLine = true;
                  }
                }
                if (bLine)
                  aGraphic.endLine();
              }
              else {
                int pg[] = new int[count*2];
                for (int i=0;i<count;i++) {
                  pg[2*i]   = readInt32();
                  pg[2*i+1] = readInt32();
                }
                if (ptl==null)
                  ptl = new Vector();
                ptl.addElement(pg);
              }
            }
            // build the polygon relative to its top left corner
            if (ptl!=null) {
              // minx and miny start from the first point of all contours, so the polygon is not
              // pinned to 0,0. For example, points (5,7) and (9,3) give minx 5, miny 3 and stored
              // points (0,4) and (4,0).
              int minx = 0;
              int miny = 0;
              boolean minmax = false;
              for (int j=0;j<ptl.size();j++) {
                int pg[] = (int[])ptl.elementAt(j);
                for (int i=0;i<pg.length;i+=2) {
                  int x = pg[i];
                  int y = pg[i+1];
                  if (!minmax) {
                    minx = x;
                    miny = y;
                    minmax = true;
                  }
                  else {
                    if (x<minx)
                      minx = x;
                    if (y<miny)
                      miny = y;
                  }
                }
              }
              PolyFISTannotElem elem = new PolyFISTannotElem();
              annot = elem;
              elem.setPosition(new FISTposition(minx,miny));
              for (int j=0;j<ptl.size();j++) {
                int pg[] = (int[])ptl.elementAt(j);
                for (int i=0;i<pg.length;i+=2) {
                  pg[i]   -= minx;
                  pg[i+1] -= miny;
                }
                // setPoints is called once per contour, in read order, with the shifted
                // coordinates.
                elem.setPoints(pg);
              }
            }
          } break;
        } // annot
        // Text uses fg as its color, with bg as second color only when the element is interactive.
        // Every other shape takes bg.
        if (annot!=null) {
          if (annot instanceof TextFISTannotElem) {
            annot.setColor(fg);
            if (annot.isInteractive())
              annot.setSecondColor(bg);
          }
          else
            annot.setColor(bg);
          annot.setLineType(iLineType);
          if (bFilled)
            annot.setResizable(true);
          addObject(annot);
        }
        // Reached for every handled record that passed the length check, whether or not an
        // annotation was made.
        unread(true);
        return;
      }
      default:
        return;
    } // annot type
  }

  /**
   * Reads a character string of iBytes length and returns it in the UI
   * character set;
   * it either fills the requested number of bytes (if the string did not
   * terminate earlier) or skips over the remaining bytes (if the string
   * terminated earlier)
   */
  private String readString(int iBytes) {
    StringBuffer s = new StringBuffer();
    int type;
    // Reads at most iBytes bytes, and stops early on end of data or a byte that maps to char 0.
    // With iBytes 32 and a terminator at byte 6, five chars are kept, the loop leaves with 26 and
    // 26 bytes are skipped, so 32 are consumed. A full read leaves iBytes at -1, so nothing is
    // skipped.
    while ((iBytes--)!=0) {
      if ((type=readUInt8())<0)
        break;
      char ty = ModcaFISTdocLoadUtils.toChar(charSet,type);
      if (ty!=0)
        s.append(ty);
      else
        break;
    }
    // complete to end
    if (iBytes>0)
      skip(iBytes);
    // return
    return new String(s);
  }

  /**
   * Reads a blue, green, red color after a skipped byte and returns it
   * as 0xRRGGBB.
   */
  private int readRgb() {
    // The first byte is ignored, then come blue, green and red: bytes 00 11 22 33 give 0x332211.
    readUInt8();
    int bg = readUInt8();
    int b0 = readUInt8();
    int b1 = readUInt8();
    return (b1<<16)|(b0<<8)|bg;
  }

  /**
   * Reads GOCA drawing orders until the end of the data and replays them
   * to the graphic, or collects areas as annotation elements.
   */
  private void readDrawOrders(FISTgraphicDest aGraphic) {
    int type;
    while ((type=readUInt8())>=0) {
      BaseFISTannotElem annot = null;
      int by = 0;
      int px = 0;
      int py = 0;
      int sx1 = 0;
      int sy1 = 0;
      int sx2 = 0;
      int sy2 = 0;
      // Orders 0x01 and 0x04 carry a length byte and their bytes are skipped. The single-operand
      // attribute orders store their operand in fields that later orders read.
      switch (type) {
        case 0x00: {
        } break;
        case 0x01: {
          by = readUInt8();
          while ((by--)>0)
            readUInt8();
        } break;
        // This order has an extra byte after its length that the length does not count.
        case 0x04: {
          by = readUInt8();
          readUInt8();
          while ((by--)>0)
            readUInt8();
        } break;
        case 0x08: {
          fillType = readUInt8();
        } break;
        case 0x0a: {
          colorSpace = 1;
          // The one-byte color gets 0xff in its high byte before mapColor, so 0x07 becomes 0xff07.
          colorValue = 0xff00|readUInt8();
          colorValue = ModcaFISTdocLoadUtils.mapColor(colorValue);
        } break;
        case 0x0c: {
          lineType = readUInt8();
        } break;
        case 0x0d: {
          fontMode = readUInt8();
        } break;
        case 0x11: {
          by = readUInt8();
          // Only a 2-byte operand sets the width, for example 0x0180/256 = 1.5. Operands of any
          // other size are skipped.
          if (by==2)
            penWidth = readUInt16()/256.0;
          else {
            while ((by--)>0)
              readUInt8();
          }
        } break;
        case 0x18: {
          lineJoin = readUInt8();
        } break;
        case 0x19: {
          penWidth = readUInt8();
        } break;
        case 0x21: { // setCurrentPosition
          by = readUInt8();
          // Only a 4-byte operand, two 16-bit coordinates, moves the position. curX and curY keep
          // the mapped values, so boxes and arcs work in the same space.
          if (by==4) {
            px = mapX(readInt16());
            py = mapY(readInt16());
            curX = px;
            curY = py;
            if (aGraphic!=null)
              aGraphic.setPosition(px,py);
          }
          else {
            while ((by--)>0)
              readUInt8();
          }
        } break;
        case 0x22: { // setWorldTransfMatrix
          by = readUInt8();
          // The 8 bytes hold four 16-bit entries in the order Xx, Yy, Yx, Xy. Any other size
          // leaves the matrix unchanged.
          if (by==8) {
            matrixXx = readInt16();
            matrixYy = readInt16();
            matrixYx = readInt16();
            matrixXy = readInt16();
          }
          else {
            while ((by--)>0)
              readUInt8();
          }
        } break;
        case 0x26: { // setExtendedColor
          by = readUInt8();
          if (by==2) {
            colorSpace = 1;
            colorValue = ModcaFISTdocLoadUtils.mapColor(readUInt16());
          }
          else {
            while ((by--)>0)
              readUInt8();
          }
        } break;
        case 0x28: {
          pattern = readUInt8();
        } break;
        case 0x29: {
          strokeCode = readUInt8();
        } break;
        case 0x60: { // end area
          by = readUInt8();
          while ((by--)>0)
            readUInt8();
          // With a graphic the area is closed, with a boundary when bit 0x40 of the begin-area
          // flags is set. Without one, each collected contour becomes an annotation.
          if (aGraphic!=null) {
            if ((pathMode&0x40)!=0)
              aGraphic.endAreaWithBoundary();
            else
              aGraphic.endArea();
          }
          else if (pathPoints!=null) {
            for (int j=0;j<pathPoints.size();j++) {
              int pg[] = (int[])pathPoints.elementAt(j);
              if (pg!=null) {
                // Minimum and maximum start at the first point. An else-if is enough because a
                // value below the minimum cannot also be above the maximum.
                int minx = pg[0];
                int miny = pg[1];
                int maxx = minx;
                int maxy = miny;
                for (int i=2;i<pg.length;i+=2) {
                  if (pg[i]<minx)
                    minx = pg[i];
                  else if (pg[i]>maxx)
                    maxx = pg[i];
                  if (pg[i+1]<miny)
                    miny = pg[i+1];
                  else if (pg[i+1]>maxy)
                    maxy = pg[i+1];
                }
                // Points are shifted so the box corner is 0,0 before the rectangle test.
                for (int i=0;i<pg.length;i+=2) {
                  pg[i]   -= minx;
                  pg[i+1] -= miny;
                }
                // detect rect
                if (FISTgeomUtils.isRectangle(pg,false)) {
                  RectFISTannotElem rect = new RectFISTannotElem();
                  // The size is inclusive: x from 10 to 40 gives a width of 31.
                  rect.setDimension(new FISTdimension(maxx-minx+1,maxy-miny+1));
                  annot = rect;
                }
                else {
                  PolyFISTannotElem poly = new PolyFISTannotElem();
                  poly.setPoints(pg);
                  annot = poly;
                }
                // set contour
                annot.setPosition(new FISTposition(originX+minx,originY+miny));
                annot.setRotatable(true);
                if ((pathMode&0x40)!=0)
                  annot.setBordered(true);
                annot.setColor(FISTimagingUtils.convert(colorSpace,colorValue,1));
                annot.setFilled(true);
                if (resolution>0.0)
                  annot.setZoom(resolution);
                addObject(annot);
                // Set back to null so the add step after the switch does not add this element a
                // second time.
                annot = null;
              } // annot contour
            } // annot poly loop
            // Contours are dropped after use so the next area starts with an empty list.
            pathPoints.removeAllElements();
            pathPoints = null;
          }
          inPath = false;
        } break;
        case 0x68: { // begin area
          // These flags are kept for the end-area order.
          pathMode = readUInt8();
          inPath = true;
          if (aGraphic!=null) {
            // Fill color and pattern come from the state at begin time. Color and pattern orders
            // must therefore come before 0x68 to affect this area.
            aGraphic.setFillColor(colorSpace,colorValue);
            int iPt = pattern;
            // Pattern 0x40 becomes 0x0f. Codes with no bitmap, such as 0 or anything above 0x10,
            // give a solid fill.
            if (iPt!=0) {
              if (iPt==0x40)
                iPt = 0x0f;
            }
            int pt[] = getPattern(iPt);
            if (pt!=null)
              aGraphic.setFillPattern(pt);
            else
              aGraphic.setSolidFill();
            aGraphic.beginArea();
          }
        } break;
        case 0x80: { // box
          by = readUInt8();
          readUInt8();
          readUInt8();
          // px,py is one corner, and the current position is the opposite one. A box does not move
          // the current position.
          px = mapX(readInt16());
          py = mapY(readInt16());
          // A length of 8 or more adds one corner size used for both axes. A length of 10 or more
          // adds a separate vertical size.
          if (by>=8) { // rounded corners
            sx2 = readUInt16();
            sy2 = sx2;
          }
          if (by>=10)
            sy2 = readUInt16();
          // the current position is the opposite corner
          sx1 = curX-px;
          // A negative extent swaps the sides: a corner at x=50 with current x 20 gives sx1=-30,
          // so px becomes 20 and the width 30.
          if (sx1<0) {
            px += sx1;
            sx1 = -sx1;
          }
          sy1 = curY-py;
          if (sy1<0) {
            py += sy1;
            sy1 = -sy1;
          }
          if (aGraphic!=null) {
            // The corners are rounded only when both corner sizes are positive.
            if ((sx2>0)&&(sy2>0))
              aGraphic.drawRoundRect(px,py,sx1,sy1,sx2,sy2);
            else
              aGraphic.drawRect(px,py,sx1,sy1);
          }
        } break;
        case 0x81:
        case 0xc1: { // line, with or without a start point
          by = readUInt8();
          // 0xc1 carries its own start point, while 0x81 starts from the current position. Each
          // point is two 16-bit values, so by/4 points follow.
          if (by>=4) {
            // paint?
            if (aGraphic!=null) {
              // see if move is needed
              if (type==0xc1) {
                px = mapX(readInt16());
                py = mapY(readInt16());
                by -= 4;
                aGraphic.setPosition(px,py);
              }
              // begin
              if (inPath)
                aGraphic.beginAreaLine();
              else {
                // Outside an area the pen takes the current color. The width is set only when
                // penWidth is positive, at one hundredth: 150 gives 1.5.
                aGraphic.setPenColor(colorSpace,colorValue);
                // adjust pen width if defined
                if (penWidth>0.0)
                  aGraphic.setLineAttribute(10,0.01*penWidth);
                aGraphic.beginLine();
              }
              while (by>=4) {
                px = mapX(readInt16());
                py = mapY(readInt16());
                by -= 4;
                aGraphic.setPosition(px,py);
              }
              // end
              if (inPath)
                aGraphic.endAreaLine();
              else
                aGraphic.endLine();
            }
            else {
              // Without a graphic, the array holds the start point and each following point, with
              // curX and curY tracking the last one. It is kept only inside an area.
              int pg[] = null;
              if (type==0xc1) {
                sx1 = mapX(readInt16());
                py = mapY(readInt16());
                // For 0xc1 the start point is counted in by, so by/4 points fit exactly: by=12
                // gives 6 ints, the start point plus two points.
                pg = new int[(by/4)*2];
                pg[0] = sx1;
                pg[1] = py;
                curX = sx1;
                curY = py;
                by -= 4;
              }
              else {
                // For 0x81 an extra pair holds the current position: by=8 gives 6 ints.
                pg = new int[(by/4)*2+2];
                pg[0] = curX;
                pg[1] = curY;
              }
              // The write index starts after the first pair.
              px = 2;
              while (by>=4) {
                sx1 = mapX(readInt16());
                py = mapY(readInt16());
                pg[px++] = sx1;
                pg[px++] = py;
                curX = sx1;
                curY = py;
                by -= 4;
              }
              if (inPath) {
                if (pathPoints==null)
                  pathPoints = new Vector();
                pathPoints.addElement(pg);
              }
            }
          }
        } break;
        case 0x85: {
          by = readUInt8();
          // Points are read and dropped, and nothing is drawn.
          while (by>=4) {
            px = mapX(readInt16());
            py = mapY(readInt16());
            by -= 4;
          }
        } break;
        case 0x87: { // full arc
          // A byte value of 2 means no center follows and the current position is used. Any other
          // value is followed by a center.
          if (readUInt8()==2) { // use current position as center
            px = curX;
            py = curY;
          }
          else {
            px = mapX(readInt16());
            py = mapY(readInt16());
          }
          sx1 = readUInt16();
          if (aGraphic!=null) {
            // An axis-aligned matrix with positive scales is drawn directly. The diameter is
            // 2*scale*sx1/256, rounded: Xx=256 and sx1=100 give (51200+127)>>8 = 200.
            if ((matrixXx>0)&&(matrixXy==0)&&(matrixYx==0)&&(matrixYy>0)) {
              // simple case: axis-aligned ellipse
              int iW2 = ((matrixXx*2*sx1)+0x7f)>>8;
              int iH2 = ((matrixYy*2*sx1)+0x7f)>>8;
              aGraphic.drawOval(px-iW2/2,py-iH2/2,iW2,iH2);
            }
            else {
              // general case: transform a circle around the center
              aGraphic.saveState(-1);
              double matrix[] = new double[9];
              // The general case scales a circle of radius iLe by each matrix entry times
              // sx1/256/iLe, then translates it to the center.
              int iLe = (int)resolution;
              if (iLe<=0)
                iLe = 240;
              // flipX negates the x entries and flipY the y entries when the window's axes run in
              // reverse.
              matrix[0] = (double)(flipX(matrixXx)*sx1)/256.0/(double)iLe;
              matrix[1] = (double)(flipY(matrixXy)*sx1)/256.0/(double)iLe;
              matrix[3] = (double)(flipX(matrixYx)*sx1)/256.0/(double)iLe;
              matrix[4] = (double)(flipY(matrixYy)*sx1)/256.0/(double)iLe;
              matrix[6] = px;
              matrix[7] = py;
              matrix[8] = 1;
              // The matrix is applied between saveState and restoreState, so it does not leak into
              // later orders.
              aGraphic.concatMatrix(matrix);
              aGraphic.drawOval(-iLe,-iLe,2*iLe,2*iLe);
              aGraphic.restoreState(-2);
            }
          }
        } break;
        case 0xa3: { // partial arc
          readUInt8();
          px = mapX(readInt16());
          py = mapY(readInt16());
          sx1 = readUInt16();
          sx2 = readInt32();
          sy2 = readInt32();
          if (aGraphic!=null) {
            // The position is set and beginLine called before the arc, and endLine after it, in
            // both branches.
            aGraphic.setPosition(px,py);
            aGraphic.beginLine();
            // Both 32-bit values are divided by 65536, so 0x005A0000 gives 90.0. Their sign flips
            // when exactly one window axis is reversed.
            double dx = (double)(flipX(1)*flipY(1)*sx2)/65536.0;
            double dy = (double)(flipX(1)*flipY(1)*sy2)/65536.0;
            if ((matrixXx>0)&&(matrixXy==0)&&(matrixYx==0)&&(matrixYy>0)) {
              // simple case: axis-aligned ellipse
              int iW2 = ((matrixXx*2*sx1)+0x7f)>>8;
              int iH2 = ((matrixYy*2*sx1)+0x7f)>>8;
              aGraphic.drawArc(px-iW2/2,py-iH2/2,iW2,iH2,dx,dy);
            }
            else {
              // general case: transform a circle around the center
              aGraphic.saveState(-1);
              double matrix[] = new double[9];
              int iLe = (int)resolution;
              if (iLe<=0)
                iLe = 240;
              matrix[0] = (double)(flipX(matrixXx)*sx1)/256.0/(double)iLe;
              matrix[1] = (double)(flipY(matrixXy)*sx1)/256.0/(double)iLe;
              matrix[3] = (double)(flipX(matrixYx)*sx1)/256.0/(double)iLe;
              matrix[4] = (double)(flipY(matrixYy)*sx1)/256.0/(double)iLe;
              matrix[6] = px;
              matrix[7] = py;
              matrix[8] = 1;
              aGraphic.concatMatrix(matrix);
              aGraphic.drawArc(-iLe,-iLe,2*iLe,2*iLe,dx,dy);
              aGraphic.restoreState(-2);
            }
            aGraphic.endLine();
          }
        } break;
        case 0xb2: { // process color
          by = readUInt8();
          readUInt8();
          int iSpace = readUInt8();
          readInt32();
          // Each of res1 to res4 is a bit count. A component is shifted left by 8 minus its count
          // and masked to a byte: count 4 and value 0x0a give 0xa0.
          int res1 = readUInt8();
          int res2 = readUInt8();
          int res3 = readUInt8();
          int res4 = readUInt8();
          by -= 10;
          switch (iSpace) {
            case 1: { // RGB
              int r = ((readUInt8())<<(8-res1))&0xff;
              int g = ((readUInt8())<<(8-res2))&0xff;
              int b = ((readUInt8())<<(8-res3))&0xff;
              colorSpace = 1;
              colorValue = (r<<16)|(g<<8)|b;
              by -= 3;
            } break;
            case 4: { // CMYK
              int c = ((readUInt8())<<(8-res1))&0xff;
              int m = ((readUInt8())<<(8-res2))&0xff;
              int y = ((readUInt8())<<(8-res3))&0xff;
              int k = ((readUInt8())<<(8-res4))&0xff;
              colorSpace = 4;
              colorValue = (c<<24)|(m<<16)|(y<<8)|k;
              by -= 4;
            } break;
            case 0x06:
            case 0x08: {
              // Spaces 0x06 and 0x08 are only reported. Their bytes are flushed below and the
              // color state stays as it was.
              addClass("unsupported process color space: 0x"+
                Integer.toHexString(iSpace));
            } break;
            case 0x40: {
              colorSpace = 1;
              // A 16-bit color index is mapped to RGB through mapColor.
              colorValue = readUInt16();
              colorValue = ModcaFISTdocLoadUtils.mapColor(colorValue);
              by -= 2;
            } break;
          }
          // flush
          while ((by--)>0)
            readUInt8();
        } break;
        default: {
          // An unknown order ends the whole order loop, not only this order.
          addClass("UNKNOWN DRAWING ORDER: 0x"+Integer.toHexString(type));
          return;
        }
      }
      // add annot
      if (annot!=null) {
        // set color/line
        annot.setColor(FISTimagingUtils.convert(colorSpace,colorValue,1));
        annot.setFilled(true);
        if (resolution>0.0)
          annot.setZoom(resolution);
        addObject(annot);
      }
    }
  }

  /**
   * Returns the fill bitmap (width first, then one int per row) for a GOCA
   * pattern code, or null for none.
   */
  private int[] getPattern(int iPattern) {
    // The first entry is the row width (32), and each following int is one row. The number of rows
    // differs by code.
    switch (iPattern) {
      case 0x1:
        return new int[] { 32, 0xaaaaaaaa, 0x55555555 };
      case 0x2:
        return new int[] { 32, 0xaaaaaaaa, 0x00000000 };
      case 0x3:
        return new int[] { 32, 0xcccccccc, 0xcccccccc, 0x00000000, 0x00000000 };
      case 0x4:
        return new int[] { 32, 0x18181818, 0x18181818, 0x00000000, 0x00000000,
          0x81818181, 0x81818181, 0x00000000, 0x00000000 };
      case 0x5:
        return new int[] { 32, 0x30303030, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x03030303, 0x87878787, 0x87878787,
          0x03030303, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x30303030, 0x78787878, 0x78787878 };
      case 0x6:
        return new int[] { 32, 0x00f800f8, 0x00700070, 0x00000000, 0x00000000,
          0x00000000, 0x70007000, 0xf800f800, 0xf800f800,
          0xf800f800, 0x70007000, 0x00000000, 0x00000000,
          0x00000000, 0x00700070, 0x00f800f8, 0x00f800f8 };
      case 0x7:
        return new int[] { 32, 0x0000ff80, 0x0000ff80, 0x0000ff80, 0x0000ff80,
          0x00007f00, 0x00003e00, 0x00000000, 0x00000000,
          0x00000000, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x3e000000, 0x7f000000, 0xff800000,
          0xff800000, 0xff800000, 0xff800000, 0xff800000,
          0x7f000000, 0x3e000000, 0x00000000, 0x00000000,
          0x00000000, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x3e000000, 0x7f000000, 0xff800000 };
      case 0x8:
        return new int[] { 32, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0xc0000007, 0xe000000f, 0xf000001f,
          0xf000001f, 0xf000001f, 0xf000001f, 0xf000001f,
          0xe000000f, 0xc0000007, 0x00000000, 0x00000000,
          0x00000000, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x00000000, 0x00000000, 0x00000000 };
      case 0x9:
        return new int[] { 32, 0xe0e0e0e0 };
      case 0xa:
        return new int[] { 32, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff,
          0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff,
          0x00000000, 0x00000000, 0x00000000, 0x00000000,
          0x00000000, 0x00000000, 0x00000000, 0x00000000 };
      case 0xb:
        return new int[] { 32, 0x000000ff, 0x000001fe, 0x000003fc, 0x000007f8,
          0x00000ff0, 0x00001fe0, 0x00003fc0, 0x00007f80,
          0x0000ff00, 0x0001fe00, 0x0003fc00, 0x0007f800,
          0x000ff000, 0x001fe000, 0x003fc000, 0x007f8000,
          0x00ff0000, 0x01fe0000, 0x03fc0000, 0x07f80000,
          0x0ff00000, 0x1fe00000, 0x3fc00000, 0x7f800000,
          0xff000000, 0xfe000001, 0xfc000003, 0xf8000007,
          0xf000000f, 0xe000001f, 0xc000003f, 0x8000007f };
      case 0xc:
        return new int[] { 32, 0x01fe0000, 0x07f80000, 0x1fe00000, 0x7f800000,
          0xfe000001, 0xf8000007, 0xe000001f, 0x8000007f,
          0x000001fe, 0x000007f8, 0x00001fe0, 0x00007f80,
          0x0001fe00, 0x0007f800, 0x001fe000, 0x007f8000 };
      case 0xd:
        return new int[] { 32, 0x003fc000, 0x001fe000, 0x000ff000, 0x0007f800,
          0x0003fc00, 0x0001fe00, 0x0000ff00, 0x00007f80,
          0x00003fc0, 0x00001fe0, 0x00000ff0, 0x000007f8,
          0x000003fc, 0x000001fe, 0x000000ff, 0x8000007f,
          0xc000003f, 0xe000001f, 0xf000000f, 0xf8000007,
          0xfc000003, 0xfe000001, 0xff000000, 0x7f800000,
          0x3fc00000, 0x1fe00000, 0x0ff00000, 0x07f80000,
          0x03fc0000, 0x01fe0000, 0x00ff0000, 0x007f8000 };
      case 0xe:
        return new int[] { 32, 0xff000000, 0x3fc00000, 0x0ff00000, 0x03fc0000,
          0x00ff0000, 0x003fc000, 0x000ff000, 0x0003fc00,
          0x0000ff00, 0x00003fc0, 0x00000ff0, 0x000003fc,
          0x000000ff, 0xc000003f, 0xf000000f, 0xfc000003 };
      case 0xf:
        return new int[] { 32, 0x00000000 };
      case 0x10:
        return new int[] { 32, 0xffffffff };
      default:
        return null;
    }
  }

  /**
   * Maps a raw font name to one of the base fonts.
   */
  private String mapFontName(String sRawName) {
    // Matching is a case-insensitive substring test, checked in order. A name containing both
    // courier and times gives Courier, and null or anything else gives Helvetica.
    if (sRawName!=null) {
      String ll = sRawName.toLowerCase();
      if (ll.indexOf("courier")>=0)
        return "Courier";
      else if (ll.indexOf("times")>=0)
        return "TimesRoman";
      else
        return "Helvetica";
    }
    else
      return "Helvetica";
  }

  /**
   * Negates a y distance when the window's top is below its bottom.
   */
  private int flipY(int y) {
    // Returns -y only with a window whose top value is greater than its bottom.
    if (hasWindow)
      return ((windowTop>windowBottom))?(-y):(y);
    else
      return y;
  }

  /**
   * Maps an input y coordinate relative to the window top (if known).
   */
  private int mapY(int y) {
    if (hasWindow) {
      // With a window, y is measured from windowTop and negated unless top is below bottom: top
      // 1000, bottom 0 and y 900 give -(900-1000) = 100.
      return ((windowTop<windowBottom))?
        (y-windowTop):-(y-windowTop);
    }
    else
      return y;
  }

  /**
   * Negates an x distance when the window's left is right of its right.
   */
  private int flipX(int x) {
    return (hasWindow&&(windowLeft>windowRight))?(-x):(x);
  }

  /**
   * Maps an input x coordinate relative to the window left (if known).
   */
  private int mapX(int x) {
    // With left 0 and right 2000, x 500 gives 500. With left 2000 and right 0, it gives
    // -(500-2000) = 1500.
    return (hasWindow)?((windowLeft<windowRight)?(x-windowLeft):-(x-windowLeft)):x;
  }

  /**
   * Sets the origin added to the positions of area annotations.
   */
  public void setOrigin(int x,int y) {
    originX = x;
    originY = y;
  }

  /**
   * Sets the descriptor with the window of the graphic object.
   */
  public void setDesc(Object g) {
    // Any other object, or a descriptor without a window, leaves the window state as it was.
    // hasWindow is never reset here.
    if (g instanceof GocaFISTdocLoaderDesc) {
      GocaFISTdocLoaderDesc desc = (GocaFISTdocLoaderDesc)g;
      if (desc.window) {
        hasWindow = true;
        windowLeft = desc.x_left;
        windowRight = desc.x_right;
        windowTop = desc.y_top;
        windowBottom = desc.y_bottom;
      }
    }
  }

  /**
   * Sets the offset, converted to units of the current resolution.
   */
  public void setOffset(double fx,double fy) {
    // Rounded to nearest with the current resolution: 0.5 at 1440 gives 720. setResolution must
    // therefore come first.
    offsetX = (int)(fx*resolution+0.5);
    offsetY = (int)(fy*resolution+0.5);
  }

  /**
   * Sets the page extent in units, as the page descriptor gives it.
   */
  public void setPageDimensions(int w,int h) {
    // Writes the same fields as setOffset but with raw values, so whichever call comes last
    // decides them.
    offsetX = w;
    offsetY = h;
  }

  public void setResolution(double fRes) {
    // Affects the graphic set up in the next onDocProps, the annotation zoom, later setOffset
    // calls and the unit radius of transformed arcs.
    resolution = fRes;
  }

  public void setCharSet(int iSetCode) {
    // readString uses it to map each byte to a char. It is -1 until set.
    charSet = iSetCode;
  }

  // ***********
  // construct
  // ***********

  /**
   * Builds basic object.
   */
  public GocaFISTdocLoader(ModcaFISTdocLoader aParent) {
    super(aParent);
  }

  /**
   * Builds a standalone object.
   */
  public GocaFISTdocLoader() {
  }

  /**
   * Reads the descriptor of a graphic object and returns its window, the
   * last one found, or null if there is none.
   */
  public static Object readDesc(BaseFISTdocLoader aLoader) {
    GocaFISTdocLoaderDesc desc = null;
    int type;
    // Reads to the end of the data. 0xf6 gives a window, 0xf7 has a length byte whose bytes are
    // skipped, and any other byte is consumed on its own.
    while ((type=aLoader.readUInt8())>=0) {
      switch (type) {
        case 0xf6: {
          aLoader.readUInt8();
          aLoader.readUInt8();
          aLoader.readUInt8();
          aLoader.readUInt8();
          aLoader.readUInt8();
          aLoader.readUInt16();
          aLoader.readUInt16();
          aLoader.readUInt16();
          // Four 16-bit values come in the order x-left, x-right, then two y values, after five
          // bytes and three 16-bit values are skipped. A later 0xf6 overwrites an earlier one.
          int x1 = aLoader.readInt16();
          int x2 = aLoader.readInt16();
          int y1 = aLoader.readInt16();
          int y2 = aLoader.readInt16();
          if (desc==null)
            desc = new GocaFISTdocLoaderDesc();
          desc.window = true;
          desc.x_left = x1;
          desc.x_right = x2;
          // y_top takes the second y value and y_bottom the first.
          desc.y_top = y2;
          desc.y_bottom = y1;
        } break;
        case 0xf7: {
          int len,i;
          len = aLoader.readUInt8();
          for (i=0;i<len;i++)
            aLoader.readUInt8();
        } break;
      }
    }
    return desc;
  }
}
