/*
 * Writes documents and annotation sets as a stream of structured-field records. beginRecord
 * redirects writes into recordBuffer. endRecord then emits the length, 0xD3, the type and number
 * bytes, and the buffered body. Nearly every write* helper wraps one such pair, so helpers run one
 * after another rather than inside each other. saveDocument emits one begin/end group per document
 * part and adds raster records for image parts. addAnnotations emits one group per annotation and
 * hands the annotation body to a nested PTOCA or GOCA saver. Record names, font triplets and
 * character encoding read the shared context fields.
 */
package sybeVel.doc.save;

import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTwriter;
import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.FISTpropsObj;
import sybeVel.FISTtextUtils;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.imaging.FISTgraphicUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;
import sybeVel.imaging.export.BaseFISTrasterExporter;
import sybeVel.imaging.export.IocaFISTrasterExporter;

/*
** This class is used by FISTdocs to save documents in modca format.
*/
public class ModcaFISTdocSaver extends BaseFISTdocSaver
{
  /**
   * When true, endRecord writes byte 90 in front of each record; that byte is not counted in the
   * record length.
   */
  private boolean needsPrefix = false;
  /**
   * Body of the record currently open; it is created on the first beginRecord and reused by every
   * later one.
   */
  private ByteFISTbuffer recordBuffer;
  /**
   * Type and number bytes that endRecord writes after 0xD3, set by beginRecord;
   * beginRecord(168,175) gives the bytes A8 AF.
   */
  private int sequenceNumber;
  private int sequenceType;
  private java.util.Stack stateStack;
  private ModcaFISTdocSaverContext context;
  /**
   * When false, end records (type 169) carry no name field. Both entry points clear it first, so
   * writeEndText(name) in addAnnotations writes no name bytes.
   */
  private boolean extended;
  /**
   * When true, a null name gives begin records no name field; when false, a null name writes eight
   * 0xff bytes.
   */
  private boolean padOnNull;

  /**
   * Writes one document with a group per annotation. The page index comes from the
   * "doc.page_index" property and is set to 0 when missing or negative. It goes 0-based into the
   * image header and 1-based into the group name. Items that are not FISTannotElem, and
   * annotations whose type code is negative, produce no group.
   */
  public void addAnnotations(java.util.Vector annotations, int flags)
  {
    extended = false;
    openOutput();
    writeDocumentStart(null);
    if (annotations != null)
    {
      for (int i = 0; i < annotations.size(); i++)
      {
        Object obj = annotations.elementAt(i);
        int appage = -1;
        if (obj instanceof FISTpropsObj)
          appage = ((FISTpropsObj) obj).getInt("doc.page_index");
        if (appage < 0)
          appage = 0;
        int page_num = appage + 1;
        if (obj instanceof FISTannotElem)
        {
          FISTannotElem ann = (FISTannotElem) obj;
          String name;
          FISTposition pos = computePosition(ann);
          FISTdimension dim = computeDimension(ann);
          // Type 15 with non-empty text takes the text path with a PTOCA body; any other
          // non-negative type takes the graphics path with a GOCA body.
          int typecode = GocaFISTdocSaver.typeOf(ann);
          if (typecode == 15 && FISTtextUtils.emptyToNull(ann.getText()) != null)
          {
            boolean bold = false;
            boolean italic = false;
            String text = ann.getText();
            if (text != null)
            {
              java.util.Vector vec = FISTtextUtils.parseTokenText(text);
              if (vec != null)
              {
                // Finds the first and last String tokens, and textstart stays -1 when there are
                // none. Tokens [tag, "a", tag, "b"] give 1 and 3, so style is judged over that
                // span.
                int textstart = -1;
                int textend = 0;
                for (int z = 0; z < vec.size(); z++)
                {
                  if (vec.elementAt(z) instanceof String)
                  {
                    if (textstart < 0)
                      textstart = z;
                    textend = z;
                  }
                }
                bold = FISTtextUtils.isBold(vec,textstart,textend);
                italic = FISTtextUtils.isItalic(vec,textstart,textend);
                vec.removeAllElements();
              }
            }
            PtocaFISTdocSaver saver = new PtocaFISTdocSaver(this);
            saver.setCodePage(context.code_page);
            // The name is the page number and the 1-based annotation index, each padded to four
            // digits. Page index 0 with the third annotation gives "00010003", exactly the eight
            // bytes writePaddedString emits.
            name = new StringBuffer().append(zeroPad(page_num)).append(zeroPad(i+1)).toString();
            // Text group order: begin presentation, image header, begin text, font, page area,
            // object area, end page, begin page, body record EE9B, end resource, end text.
            writeBeginPresentation(name);
            writeImageHeader(1,appage,pos);
            writeBeginText(null);
            writeFont(1,ann.getFontFace(),ann.getPointSize(),bold,italic);
            writePageArea(1440.0,dim);
            writeObjectArea(1440.0,dim);
            writeEndPage(null);
            writeBeginPage(null);
            // The nested saver writes the annotation body while record EE9B is open, between
            // beginRecord and endRecord.
            beginRecord(238,155);
            saver.writeAnnotation(ann,dim);
            endRecord();
            writeEndResource(null);
            writeEndText(name);
          }
          else if (typecode >= 0)
          {
            GocaFISTdocSaver saver = new GocaFISTdocSaver(this);
            saver.setCodePage(context.code_page);
            name = new StringBuffer().append(zeroPad(page_num)).append(zeroPad(i+1)).toString();
            // Graphics group order: begin presentation, image header, begin text, page area, end
            // page, begin resource, segment name, image size, matrix, triplets, format code, end
            // name, body record EEBB, end segment name, end text.
            writeBeginPresentation(name);
            writeImageHeader(typecode,appage,pos);
            writeBeginText(null);
            writePageArea(1440.0,dim);
            writeEndPage(null);
            writeBeginResource(null);
            writeBeginSegmentName(null);
            writeImageSize(1,1440.0,dim);
            writeMatrix(1,1440.0,null);
            writeTripletRecord(16);
            writeFormatCode(typecode);
            writeEndName(null);
            beginRecord(238,187);
            saver.writeAnnotation(ann,dim);
            endRecord();
            writeEndSegmentName(null);
            writeEndText(name);
          }
        }
      }
    }
    // The closing record is written even when annotations is null, so the start record always gets
    // its end record.
    writeEndPresentation(null);
    closeOutput();
  }

  /**
   * Left-pads the decimal form with '0' to at least four characters and never truncates: 7 gives
   * "0007", while 12345 stays "12345" and is later cut to eight bytes by writePaddedString.
   */
  private String zeroPad(int n)
  {
    String s = new StringBuffer().append("").append(n).toString();
    while (s.length() < 4)
      s = new StringBuffer().append("0").append(s).toString();
    return s;
  }

  /**
   * Writes one presentation group per part. Image parts get name, placement, raster and
   * name-segment records inside the group, and other parts get only the begin/end pair. A null doc
   * yields just the start and end records.
   */
  public void saveDocument(FISTdoc doc)
  {
    extended = false;
    openOutput();
    writeDocumentStart(null);
    if (doc != null)
    {
      for (int i = 0; i < doc.getPartCount(); i++)
      {
        FISTdocPart part = doc.getPart(i);
        writeBeginPresentation(null);
        if (part instanceof FISTdocImage)
        {
          writeBeginName(null);
          writeRasterPlacement(((FISTdocImage)part).getRaster());
          writeRaster(((FISTdocImage)part).getRaster());
          writeNameSegment(null);
        }
        writeEndText(null);
      }
    }
    writeEndPresentation(null);
    closeOutput();
  }

  public boolean supportsAnnotations()
  {
    return true;
  }

  /**
   * The triplets are built in a scratch buffer so their size is known first. The length prefix
   * counts its own two bytes, so 10 triplet bytes give 12.
   */
  private void writeTripletsWithLength(ModcaFISTdocSaveTriplets triplets)
  {
    ByteFISTbuffer buf1 = new ByteFISTbuffer();
    triplets.writeTo(buf1);
    writeInt16(buf1.getSize() + 2);
    buf1.copyTo(getWriter());
  }

  private void writeTriplets(ModcaFISTdocSaveTriplets triplets)
  {
    triplets.writeTo(getWriter());
  }

  private ModcaFISTdocSaveTriplets newTriplets()
  {
    return new ModcaFISTdocSaveTriplets(context.code_page);
  }

  /**
   * Writes the angle times 128 as 16 bits: 90 gives 11520, 180 gives 23040 and 270 gives 34560.
   * Any other value, including 0, writes 0.
   */
  private void writeRotation(int rotangle)
  {
    switch (rotangle)
    {
      case 90:
        writeInt16(11520);
        break;
      case 180:
        writeInt16(23040);
        break;
      case 270:
        writeInt16(34560);
        break;
      default:
        writeInt16(0);
        break;
    }
  }

  /**
   * Always writes exactly len bytes. Characters past len are dropped, and missing positions (all
   * of them for null) become 0xff. Each character is encoded with the context code page.
   */
  private void writePaddedString(String str, int len)
  {
    int i;
    for (i = 0; i < len; i++)
    {
      if (str != null && i < str.length())
        writeByteValue(ModcaFISTdocSaveUtils.encodeChar(str.charAt(i), context.code_page));
      else
        writeByteValue(0xff);
    }
  }

  /**
   * setBuffer(null) comes first so the header and the copied body go to the real writer, not back
   * into recordBuffer. The length is the body plus 5 header bytes: two length bytes, 0xD3, type and
   * number. Nothing is written if no record was ever begun.
   */
  private void endRecord()
  {
    setBuffer(null);
    if (recordBuffer == null)
      return;
    if (needsPrefix)
      writeByteValue(90);
    writeInt16(recordBuffer.getSize() + 5);
    writeByteValue(211);
    writeByteValue(sequenceType);
    writeByteValue(sequenceNumber);
    recordBuffer.copyTo(getWriter());
  }

  /**
   * Later writes go into recordBuffer until endRecord. Records do not nest: a second beginRecord before
   * endRecord reuses the same buffer.
   */
  private void beginRecord(int st, int sn)
  {
    sequenceType = st;
    sequenceNumber = sn;
    if (recordBuffer == null)
      recordBuffer = new ByteFISTbuffer();
    else
      recordBuffer.seal();
    setBuffer(recordBuffer);
    // Three zero bytes start every body; they are counted in the length that endRecord writes.
    writeByteValue(0);
    writeInt16(0);
  }

  /**
   * The context defaults to char set 980 and code page 850, and MSB-first order is set before any
   * write; extended starts true but both entry points clear it.
   */
  public ModcaFISTdocSaver()
  {
    super("modca","Image/modca");
    recordBuffer = null;
    setMsbFirst(true);
    padOnNull = true;
    extended = true;
    context = new ModcaFISTdocSaverContext();
    stateStack = new java.util.Stack();
    context.char_set = 980;
    context.code_page = 850;
  }

/*
** Structured field writing.
*/

  protected FISTdimension computeDimension(FISTannotElem annot)
  {
    double scale = annot.getScale();
    if (scale <= 0.0)
      return null;
    int width = 0;
    int height = 0;
    FISTdimension dim = annot.getDimension();
    if (dim != null)
    {
      width = dim.getWidth();
      height = dim.getHeight();
    }
    else
    {
      FISTposition pos1 = annot.getPosition();
      FISTposition pos2 = annot.getSecondPosition();
      if (pos1 != null && pos2 != null)
      {
        // The span is inclusive, so x values 10 and 4 give a width of 7 whichever comes first.
        width = pos2.getX() - pos1.getX();
        if (width < 0)
          width = -width;
        ++width;
        height = pos2.getY() - pos1.getY();
        if (height < 0)
          height = -height;
        ++height;
      }
      else
      {
        int npoly = annot.getIndex();
        if (npoly > 0)
        {
          for (int i = 0; i < npoly; i++)
          {
            int[] pts = annot.getCoords(i);
            if (pts != null)
            {
              // Coordinates are x,y pairs, and the box is measured from the origin: a largest x of
              // 49 gives width 50.
              for (int j = 0; j < pts.length; j += 2)
              {
                if (pts[j] >= width)
                  width = pts[j] + 1;
                if (pts[j+1] >= height)
                  height = pts[j+1] + 1;
              }
            }
          }
        }
        else
        {
          String str = annot.getText();
          if (str != null)
          {
            int[] size = FISTgraphicUtils.measureText(scale,annot.getFontFace(),FISTannotUtils.getFontUnits(annot),annot.getPointSize(),str,annot.getTextAlignment());
            if (size != null)
            {
              width = size[0];
              height = size[1];
            }
          }
        }
      }
    }
    // Null is returned only when both sides are non-positive; a size with one zero side is kept.
    if (width <= 0 && height <= 0)
      return null;
    // With scale 96, a width of 48 becomes 48 × 15 = 720, rounded by adding 0.5 before truncating.
    double factor = 1440.0 / scale;
    FISTdimension ret = new FISTdimension();
    ret.setWidth((int)(factor * width + 0.5));
    ret.setHeight((int)(factor * height + 0.5));
    return ret;
  }

  /**
   * Scales the first position by 1440/scale, so scale 200 and x 100 give 720. Returns null when
   * there is no position or scale is not positive.
   */
  protected FISTposition computePosition(FISTannotElem annot)
  {
    FISTposition pos1 = annot.getPosition();
    if (pos1 == null)
      return null;
    double scale = annot.getScale();
    if (scale <= 0.0)
      return null;
    double factor = 1440.0 / scale;
    FISTposition ret = new FISTposition();
    ret.setX((int)(factor * pos1.getX() + 0.5));
    ret.setY((int)(factor * pos1.getY() + 0.5));
    return ret;
  }

  /**
   * The body is a fixed 8-byte prefix, then 32-bit page index, x and y (zeros when pos is null), a
   * 16-bit zero, the type code byte and 1.
   */
  protected void writeImageHeader(int typcode, int appage, FISTposition pos)
  {
    beginRecord(238,238); // sf EEEE
    byte[] bytes = {(byte)0,(byte)0x18,(byte)0xd3,(byte)0xaf,(byte)0xd8,(byte)0,(byte)0,(byte)1};
    writeBytes(bytes,0,bytes.length);
    writeInt32(appage); // page selection
    if (pos != null)
    {
      writeInt32(pos.getX()); // page origin
      writeInt32(pos.getY());
    }
    else
    {
      writeInt32(0);
      writeInt32(0);
    }
    writeInt16(0);
    writeByteValue(typcode);
    writeByteValue(1);
    endRecord();
  }

/*
** Structured-field-writing primitives.
*/

  protected void writeNameSegment(String no_key)
  {
    beginRecord(169,251); // sf A9FB
    if (extended && (no_key != null || !padOnNull))
      writePaddedString(no_key,8);
    endRecord();
  }

  /**
   * Exports the whole raster with strip rows -1 and copies the exported bytes into one EEFB
   * record. When export returns null, no record is written. reference and acceptsObject bracket
   * the use of buf2.
   */
  protected void writeRaster(FISTraster raster)
  {
    BaseFISTrasterExporter exp = new IocaFISTrasterExporter(); // sf EEFB
    exp.setStripRows(-1);
    ByteFISTbuffer buf2 = exp.exportRasterToBuffer(raster,null);
    if (buf2 == null)
      return;
    reference(buf2);
    beginRecord(238,251);
    // The copy lands in the open record because beginRecord has redirected output to recordBuffer.
    buf2.copyTo((ByteFISTwriter) this);
    endRecord();
    acceptsObject(buf2);
  }

  /**
   * The placement group uses the raster resolution for both image size and matrix, and the raster
   * pixel size for the size record.
   */
  protected void writeRasterPlacement(FISTraster raster)
  {
    writeBeginSegmentName(null);
    writeImageSize(1,raster.getResolution(),new FISTdimension(raster.getWidth(),raster.getHeight()));
    writeMatrix(1,raster.getResolution(),null);
    writeRasterSize(raster);
    writeEndName(null);
  }

  protected void writeRasterSize(FISTraster raster)
  {
    beginRecord(166,251); // sf A6FB
    writeByteValue(0);
    double dw = raster.getResolution();
    double dh = dw;
    double ratio = raster.getAspectRatio();
    // Only the axis with the smaller share is reduced: resolution 200 with ratio 0.5 gives 200 and
    // 100, and ratio 2 gives 100 and 200. A ratio of 1 or less than or equal to 0 keeps both.
    if (!(ratio <= 0.0))
    {
      if (ratio < 1.0)
        dh *= ratio;
      else if (ratio > 1.0)
        dw /= ratio;
    }
    // Resolutions are truncated, not rounded, to 16 bits.
    writeInt16((int) dw);
    writeInt16((int) dh);
    writeInt16(raster.getWidth());
    writeInt16(raster.getHeight());
    endRecord();
  }

  /**
   * Begin records (type 168) write a name when given one or when padOnNull is false; end records
   * (type 169) also need extended.
   */
  protected void writeBeginName(String nam)
  {
    beginRecord(168,251); // sf A8FB
    if (nam != null || !padOnNull)
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeEndName(String nam)
  {
    beginRecord(169,199); // sf A9C7
    if (extended && (nam != null || !padOnNull))
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeFormatCode(int typecode)
  {
    beginRecord(166,187); // sf A6BB
    GocaFISTdocSaver.writeHeader(typecode,getWriter());
    endRecord();
  }

  protected void writeTripletRecord(int typecode)
  {
    // The triplet block is prefixed by its own length, which counts the 2 length bytes.
    beginRecord(171,187); // sf ABBB
    // Triplets are buffered separately so their length can be written first.
    ByteFISTbuffer real1 = getBuffer();
    ByteFISTbuffer buf3 = new ByteFISTbuffer();
    setBuffer(buf3);
    ModcaFISTdocSaveTriplets triplets = newTriplets();
    triplets.setAttr33(typecode);
    writeTriplets(triplets);
    setBuffer(real1);
    writeInt16(2 + buf3.getSize());
    buf3.copyTo(getWriter());
    endRecord();
  }

  protected void writeMatrix(int id, double scale, FISTposition origin)
  {
    // Body: id, 23, then two identical groups of two zero 24-bit values, rotations 0 and 90, and a
    // zero byte.
    beginRecord(172,107); // sf AC6B
    writeByteValue(id);
    writeByteValue(23);
    writeInt24(0);
    writeInt24(0);
    writeRotation(0);
    writeRotation(90);
    writeByteValue(0);
    writeInt24(0);
    writeInt24(0);
    writeRotation(0);
    writeRotation(90);
    writeByteValue(0);
    endRecord();
  }

  private void writeMatrixTriplets(ModcaFISTdocSaveTriplets triplets, double scale, FISTdimension dim)
  {
    // Both scale fields are scale times ten, rounded: 1440 gives 14400. A null dim writes counts 0
    // and 0.
    triplets.setFlags(false,(int)(scale * 10.0 + 0.5),false,(int)(scale * 10.0 + 0.5));
    if (dim != null)
      triplets.setCounts(dim.getWidth(),dim.getHeight());
    else
      triplets.setCounts(0,0);
  }

  protected void writeImageSize(int id, double scale, FISTdimension dim)
  {
    beginRecord(166,107); // sf A66B
    ModcaFISTdocSaveTriplets triplets = newTriplets();
    triplets.setAttr67(id);
    writeMatrixTriplets(triplets,scale,dim);
    writeTriplets(triplets);
    endRecord();
  }

  protected void writeBeginSegmentName(String nam)
  {
    beginRecord(168,199); // sf A8C7
    if (nam != null || !padOnNull)
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeEndSegmentName(String nam)
  {
    beginRecord(169,187); // sf A9BB
    if (extended && (nam != null || !padOnNull))
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeBeginResource(String nam)
  {
    beginRecord(168,187); // sf A8BB
    if (nam != null || !padOnNull)
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeEndResource(String nam)
  {
    beginRecord(169,155); // sf A99B
    if (extended && (nam != null || !padOnNull))
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeBeginPage(String nam)
  {
    beginRecord(168,155); // sf A89B
    if (nam != null || !padOnNull)
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeEndPage(String nam)
  {
    beginRecord(169,201); // sf A9C9
    if (extended && (nam != null || !padOnNull))
      writePaddedString(nam,8);
    endRecord();
  }

  /**
   * Same layout as writePageArea except the trailer, which is a 16-bit zero here and a 24-bit zero
   * there.
   */
  protected void writeObjectArea(double scale, FISTdimension dim)
  {
    beginRecord(177,155); // sf B19B
    writeByteValue(0);
    writeByteValue(0);
    writeInt16((int)(scale * 10.0 + 0.5));
    writeInt16((int)(scale * 10.0 + 0.5));
    if (dim != null)
    {
      writeInt24(dim.getWidth());
      writeInt24(dim.getHeight()); // width, height
    }
    else
    {
      writeInt24(0);
      writeInt24(0);
    }
    writeInt16(0);
    endRecord();
  }

  protected void writePageArea(double scale, FISTdimension dim)
  {
    beginRecord(166,175); // sf A6AF
    writeByteValue(0);
    writeByteValue(0);
    writeInt16((int)(scale * 10.0 + 0.5));
    writeInt16((int)(scale * 10.0 + 0.5));
    if (dim != null)
    {
      writeInt24(dim.getWidth());
      writeInt24(dim.getHeight());
    }
    else
    {
      writeInt24(0);
      writeInt24(0);
    }
    writeInt24(0);
    endRecord();
  }

  /**
   * Picks a font number from the family and style and a size from the point size, then writes them
   * as triplets with a length prefix. Unknown families keep 0x900 and the 200/26 size rule.
   */
  protected void writeFont(int typecode, String fontname, int fontsize, boolean bold, boolean italic)
  {
    beginRecord(171,138); // sf AB8A
    ModcaFISTdocSaveTriplets triplets = newTriplets();
    triplets.setSizes(5,1);
    int fontno = 0x900;
    // The integer product is taken first: 13 points gives 2600 / 26.0 = 100.
    int size = (int)(fontsize * 200 / 26.0 + 0.5);
    if ("Helvetica".equalsIgnoreCase(fontname))
    {
      fontno = 0x900;
      if (bold)
      {
        if (italic)
          fontno = 0x903;
        else
          fontno = 0x901;
      }
      else if (italic)
        fontno = 0x902;
    }
    else if ("TimesRoman".equalsIgnoreCase(fontname))
    {
      fontno = 0x904;
      if (bold)
      {
        if (italic)
          fontno = 0x907;
        else
          fontno = 0x905;
      }
      else if (italic)
        fontno = 0x906;
    }
    else if ("Courier".equalsIgnoreCase(fontname))
    {
      // Courier sets bit 4 for bold and bit 8 for italic on 0x1a0, so bold italic gives 0x1ac.
      fontno = 0x1a0;
      if (bold)
        fontno |= 4;
      if (italic)
        fontno |= 8;
      // Courier uses its own size rule: 12 points gives 144.
      size = (int)(fontsize * 144 / 12.0 + 0.5);
    }
    triplets.setSecond(fontno,size);
    triplets.setThird(0x397,0x1b5);
    writeTripletsWithLength(triplets);
    endRecord();
  }

  protected void writeBeginText(String nam)
  {
    beginRecord(168,201); // sf A8C9
    if (nam != null || !padOnNull)
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeEndText(String nam)
  {
    beginRecord(169,175); // sf A9AF
    if (extended && (nam != null || !padOnNull))
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeBeginPresentation(String nam)
  {
    beginRecord(168,175); // sf A8AF
    if (nam != null || !padOnNull)
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeEndPresentation(String nam)
  {
    beginRecord(169,168); // sf A9A8
    if (extended && (nam != null || !padOnNull))
      writePaddedString(nam,8);
    endRecord();
  }

  protected void writeDocumentStart(String nam)
  {
    beginRecord(168,168); // sf A8A8
    // The name is always written here whatever padOnNull is, so null gives eight 0xff bytes.
    writePaddedString(nam,8);
    writeInt16(0);
    ModcaFISTdocSaveTriplets triplets = newTriplets();
    triplets.setThird(context.char_set,context.code_page);
    triplets.setExtents(1,0xc00);
    writeTriplets(triplets);
    endRecord();
  }

} // end of class
