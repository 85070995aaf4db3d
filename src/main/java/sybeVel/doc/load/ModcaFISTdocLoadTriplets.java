/*
 * Decodes a run of MO:DCA-style triplets from a byte array slice and keeps the last value seen for
 * each recognised field, for callers to read through the getters afterwards. The constructor fixes
 * the slice, and parseAll walks it one triplet at a time: a length byte, an id byte, then a body
 * read with the big-endian helpers, after which the position jumps to the triplet's declared end.
 * The fields start as "unset" markers and are overwritten as triplets arrive, so the getters mean
 * something only after parsing. Optional tracing prints one line per decoded triplet, and triplet
 * ids with no handler are collected as messages without duplicates.
 */
package sybeVel.doc.load;

import sybeVel.IntObjFISThashtable;

import java.io.PrintStream;
import java.util.Vector;

/**
  * The MODCA triplet decoder engine.
  */

public class ModcaFISTdocLoadTriplets
{

    /**
     * Shared with every read helper, and released (set to null) by release, so parsing has to
     * happen before release.
     */
    private byte[]       data; // The data buffer
    /**
     * Exclusive bound set by the constructor as the start position plus the length; readByte
     * checks only this bound, not the array length.
     */
    private int          end ; // Strict end of data
    private int          pos ; // Current data position
    /**
     * Passed unchanged to ModcaFISTdocLoadUtils.decodeChar for every character that readString
     * decodes.
     */
    private int          encoding; // The encoding

    /**
     * Each int field here stays -1 until a triplet carrying it is parsed, so -1 means "not
     * present"; a later triplet with the same id overwrites an earlier value.
     */
    private int          flags = -1;
    private int          repeatingGroup= -1;
    private int          level = -1;
    private int          sequence = -1;
    private int          toner = -1;
    private int          orientation = -1;
    private int          scaleUnit = -1;
    private int          scale = -1;
    private int          unitCode = -1;
    private int          month = -1;
    private int          count = -1;
    private int          offset175 = -1;
    private int          baseOffset = -1;
    private int          fieldExtent = -1;
    private int          fieldOffset = -1;
    private int          byteExtent = -1;
    private int          pageNum = -1;
    private int          schemeId = -1;
    private int          posY = -1;
    private int          posX = -1;
    private int          ySize = -1;
    private int          xSize = -1;
    /**
     * These two flags stay false unless an X'4B' triplet sets them; the trace output labels false
     * as inches.
     */
    private boolean      yInCm = false;
    private boolean      xInCm = false;
    /**
     * Set only by X'36' triplets, holding the text decoded from that triplet's body after its
     * first two payload bytes.
     */
    private String       attrValue = null;
    private int          byteOffset = -1;
    private int          descPos = -1;
    private int          section = -1;
    private int          id = -1;
    private int          type = -1;
    private int          objType = -1;
    private int          tripletId = -1;
    private int          tripletType = -1;
    /**
     * Filled by X'04' triplets and read back through getOption, not through a getter named after
     * the field.
     */
    private int          byteExtentValue = -1;
    /**
     * Created lazily on the first name-valued X'02' triplet and keyed by that triplet's flag byte;
     * stays null if none is parsed.
     */
    private IntObjFISThashtable table = null;
    private int          fontWidth = -1;
    private int          typeface = -1;
    private int          codePage = -1;
    private int          charSet = -1;
    /**
     * Holds distinct "unhandled triplet" texts in arrival order; null until the first one is
     * added.
     */
    private Vector       messages = null;


    private boolean      tracing = false; // Decode packed font info in X'02' triplets
    private String       prefix  = null ; // Trace prefix
    private PrintStream  printStream = null; // Trace stream

    /**
     * Handles finalization.
     */

    protected void finalize()
    { release(); }

    /**
     * Releases persistent resources.
     */

    public void release()
    { data = null;
      // Clearing the vector and the table before dropping them also empties them for any caller
      // that still holds a reference to either.
      if (messages != null)
         { messages.removeAllElements();
           messages = null; }
      if (table != null)
         { table.clear();
           table = null; }
      attrValue = null; }

    // Access

    /**
     * Gets the 'flags' value.
     * @return The value.
     */

    public int getFlags()
    { return flags; }

    /**
     * Gets the 'repeating_group' value.
     * @return The value.
     */

    public int getRepeatingGroup()
    { return repeatingGroup; }

    /**
     * Gets the 'level' value.
     * @return The value.
     */

    public int getLevel()
    { return level; }

    /**
     * Gets the 'sequence' value.
     * @return The value.
     */

    public int getSequence()
    { return sequence; }

    /**
     * Gets the 'toner' value.
     * @return The value.
     */

    public int getToner()
    { return toner; }

    /**
     * Gets the 'orientation' value.
     * @return The value.
     */

    public int getOrientation()
    { return orientation; }

    /**
     * Gets the 'scale_unit' value.
     * @return The value.
     */

    public int getScaleUnit()
    { return scaleUnit; }

    /**
     * Gets the 'scale' value.
     * @return The value.
     */

    public int getScale()
    { return scale; }

    /**
     * Gets the 'unit_code' value.
     * @return The value.
     */

    public int getUnitCode()
    { return unitCode; }

    /**
     * Gets the 'month' value.
     * @return The value.
     */

    public int getMonth()
    { return month; }

    /**
     * Gets the 'count' value.
     * @return The value.
     */

    public int getCount()
    { return count; }

    /**
     * Gets the '175' offset.
     * @return The value.
     */

    public int getOffset175()
    { return offset175; }

    /**
     * Gets the 'base_offs' value.
     * @return The value.
     */

    public int getBaseOffset()
    { return baseOffset; }

    /**
     * Gets the 'field_extent' value.
     * @return The value.
     */

    public int getFieldExtent()
    { return fieldExtent; }

    /**
     * Gets the 'field_offset' value.
     * @return The value.
     */

    public int getFieldOffset()
    { return fieldOffset; }

    /**
     * Gets the 'byte_extent' value.
     * @return The value.
     */

    public int getByteExtent()
    { return byteExtent; }

    /**
     * Gets the 'page_num' value.
     * @return The value.
     */

    public int getPageNum()
    { return pageNum; }

    /**
     * Gets the 'scheme_id' value.
     * @return The value.
     */

    public int getSchemeId()
    { return schemeId; }

    /**
     * Gets the y position.
     * @return The value.
     */

    public int getPosY()
    { return posY; }

    /**
     * Gets the x position.
     * @return The value.
     */

    public int getPosX()
    { return posX; }

    /**
     * Gets the y size.
     * @return The value.
     */

    public int getYSize()
    { return ySize; }

    /**
     * Gets the x size.
     * @return The value.
     */

    public int getXSize()
    { return xSize; }

    /**
     * Gets the value of ysize in centimeters.
     * @return The value.
     */

    public boolean isYInCm()
    { return yInCm; }

    /**
     * Gets the value of xsize in centimeters.
     * @return The value.
     */

    public boolean isXInCm()
    { return xInCm; }

    /**
     * Gets the 'attr_value' value.
     * @return The value.
     */

    public String getAttrValue()
    { return attrValue; }

    /**
     * Gets the 'byte_offs' value.
     * @return The value.
     */

    public int getByteOffset()
    { return byteOffset; }

    /**
     * Gets the 'desc_pos' value.
     * @return The value.
     */

    public int getDescPos()
    { return descPos; }

    /**
     * Gets the section value.
     * @return The value.
     */

    public int getSection()
    { return section; }

    /**
     * Gets the 'id' value.
     * @return The value.
     */

    public int getId()
    { return id; }

    /**
     * Gets the 'type' value.
     * @return The value.
     */

    public int getType()
    { return type; }

    /**
     * Gets the 'obj_type' value.
     * @return The value.
     */

    public int getObjType()
    { return objType; }

    /**
     * Gets the 'tripletId' value.
     * @return The value.
     */

    public int getTripletId()
    { return tripletId; }

    /**
     * Gets the 'tripletType' value.
     * @return The value.
     */

    public int getTripletType()
    { return tripletType; }

    /**
     * Gets the option.
     * @return The value.
     */

    public int getOption()
    { return byteExtentValue; }

    /**
     * Gets an object name for a given type.
     * @param type The type.
     * @return The value.
     */

    public String getObjectName(int type)
    { if (table == null) return null;
      // The key is the flag byte that preceded the name in an X'02' triplet, so a type never seen
      // in parsing yields whatever the table returns for a missing key.
      return (String)table.get(type); }

    /**
     * Gets the font width.
     * @return The font width.
     */

    public int getFontWidth()
    { return fontWidth; }

    /**
     * Gets the font typeface.
     * @return The font typeface.
     */

    public int getTypeface()
    { return typeface; }

    /**
     * Gets the font code page.
     * @return The font code page.
     */

    public int getCodePage()
    { return codePage; }

    /**
     * Gets the font character set.
     * @return The font character set.
     */

    public int getCharSet()
    { return charSet; }

    /**
     * Gets the array of messages.
     * @return The value.
     */

    public String[] getMessages()
    { if (messages == null) return null;
      // Returns a new array each time, so changes to it do not affect the stored messages.
      String strings[] = new String[messages.size()];
      messages.copyInto(strings);
      return strings; }

    /**
     * Parses the triplets.
     */

    public void parseAll()
    { parseTriplets(); }

    /**
     * Enables decoding of packed font info in name triplets.
     */

    public void enableTracing()
    { tracing = true; }

    /**
     * Sets a trace stream.
     * @param stream The stream.
     * @param prefix The prefix.
     */

    public void setTrace(PrintStream stream,
                         String prefix)
    { printStream = stream;
      // A null stream turns tracing output off, because printHeader and printLine both test for
      // it; the prefix may be null and is then not printed.
      this.prefix = prefix; }

    // Triplet parsing

    protected void parseTriplets()
    { int start, length, value;
      // Each pass handles one triplet whose first byte is its total length, counting the length
      // and id bytes, so the payload is length minus 2 bytes.
      for (;;)
          { start = pos;
            // Get length
            length = readByte();
            // Stops at the end of the data, where readByte gives -1, and also on any length of 0,
            // 1 or 2, which is too short to hold an id and a payload; pos is not rewound, so
            // calling again resumes after the byte that stopped it.
            if (length < 3) break;
            // Get triplet ID
            value = readByte();
            // Every case reads its fields from the current position; the loop's final assignment
            // then moves pos to start plus length whether a case read fewer bytes, more bytes or
            // hit the end.
            switch (value)
                   { case 0x01 :
                          { // Character set info
                            // Both reads give -1 if the data runs out first.
                            int charset  = readUInt16(),
                                codepage = readUInt16();
                            if (printHeader(value))
                               printLine("charset="  +charset +
                                         " codepage="+codepage);
                            // A zero charset leaves both the stored charset and the stored code
                            // page as they were, so an earlier non-zero pair is kept.
                            if (charset != 0)
                               { charSet = charset;
                                 codePage= codepage; }}
                          break;
                     case 0x02 :
                          { // Name valued
                            // The flag byte is used both as the packed-info marker and as the key
                            // under which a name is stored; the byte after it is read only to move
                            // past it.
                            int flag = readByte();
                            readByte();
                            // Packed font info is decoded only when tracing is enabled, the flag
                            // is 0x84 and the payload after the two header bytes is exactly 8
                            // bytes (length 12); every other X'02' triplet is treated as a name.
                            if (tracing && flag == 0x84 && length-4 == 8)
                               { // Charset/codepage/typeface/width
                                 int cs = readUInt16(),
                                     cp = readUInt16();
                                 // Uses the same rule as X'01': a zero charset does not replace
                                 // the stored charset and code page, while typeface and width are
                                 // always overwritten.
                                 if (cs != 0)
                                    { charSet = cs;
                                      codePage= cp; }
                                 typeface  = readUInt16();
                                 fontWidth = readUInt16();
                                 if (printHeader(value))
                                    printLine("charset="  +cs    +
                                              " codepage="+cp    +
                                              " typeface="+typeface+
                                              " width="   +fontWidth); }
                            else
                               { // Name
                                 // The name takes the rest of the triplet: length minus 2 for the
                                 // length and id bytes, minus 2 for the flag and the byte after
                                 // it.
                                 String name = readString(length - 4);
                                 if (printHeader(value))
                                    printLine("type="+flag+
                                              " name="+name);
                                 if (table == null)
                                    table = new IntObjFISThashtable();
                                 table.put(flag, name); }}
                          break;
                     case 0x04 :
                          // Get option
                          byteExtentValue = readByte();
                          if (printHeader(value))
                             printLine("option="+byteExtentValue);
                          break;
                     case 0x18 :
                          { // Get type and id
                            // A one-byte type followed by a two-byte id, both kept for
                            // getTripletType and getTripletId.
                            tripletType = readByte();
                            tripletId   = readUInt16();
                            if (printHeader(value))
                               printLine("type="+tripletType+
                                         " id="+tripletId); }
                          break;
                     case 0x1d :
                          { // Resolution axes
                            // The axis values are only traced and are not stored in any field.
                            int i_axis = readUInt16();
                            int b_axis = readUInt16();
                            if (printHeader(value))
                               printLine("i_axis=" +i_axis+
                                         " b_axis="+b_axis); }
                          break;
                     case 0x1f :
                          { // Font descriptor
                            // Height and width are local and appear only in the trace output; the
                            // other reads and the skip of 10 bytes only move the position through
                            // the body.
                            int height, width;
                            readByte();
                            readByte();
                            height = readUInt16();
                            width  = readUInt16();
                            readByte();
                            skip(10);
                            readByte();
                            if (printHeader(value))
                               printLine("height=" +height +
                                         " width=" +width); }
                          break;
                     case 0x21 :
                          { // Attribute value
                            int i, j, x;
                            // Only the object type is kept; the three values after it appear only
                            // in the trace line.
                            objType = readByte();
                            i = readByte();
                            j = readUInt16();
                            x = readUInt16();
                            if (printHeader(value))
                               printLine("obj_type="     + objType   +
                                         " arch_version="+ i          +
                                         " dca_fnset="   + j          +
                                         " oca_fnset="   + x); }
                          break;
                     case 0x24 :
                          // Get type & id
                          type = readByte();
                          id   = readByte();
                          if (printHeader(value))
                              printLine("type="    +  type +
                                        " id="      +  id);
                          break;
                     case 0x25 :
                          // A single byte, kept as the section value.
                          section = readByte();
                          if (printHeader(value))
                             printLine("section="+section);
                          break;
                     case 0x26 :
                          { // Text orientation
                            // The rotation is read for tracing only and is not stored.
                            int char_rot = readUInt16();
                            if (printHeader(value))
                               printLine("char_rot="+char_rot); }
                          break;
                     case 0x2d :
                          // Get byte offset
                          byteOffset = readInt32();
                          if (printHeader(value))
                             printLine("byte_offs="+byteOffset);
                          break;
                     case 0x36 :
                          { // Get attr_value
                            readUInt16();
                            // The string starts after a two-byte field that is read and discarded,
                            // so it is length minus 4 bytes long.
                            attrValue = readString(length - 4);
                            if (printHeader(value))
                               printLine("attr_val="+attrValue); }
                          break;
                     case 0x43 :
                          // Get desc pos
                          descPos = readByte();
                          if (printHeader(value))
                             printLine("desc_pos="+descPos);
                          break;
                     case 0x4b :
                          { // Get xsize & ysize
                            int i;
                            // A unit byte of 0x01 sets the flag and any other value clears it; the
                            // two sizes follow as two-byte values.
                            xInCm  = (i = readByte()) == 0x01;
                            yInCm  = (i = readByte()) == 0x01;
                            xSize  = readUInt16();
                            ySize  = readUInt16();
                            if (printHeader(value))
                               printLine("x="+xSize+(xInCm?"cm":"in")+
                                         " y="+ySize+(yInCm?"cm":"in")); }
                          break;
                     case 0x4c :
                          { // Get x & y
                            int i;
                            i     = readByte();
                            // Each coordinate is three bytes, so values range from 0 to 16777215,
                            // or -1 on a short read; the leading byte is shown only in the trace.
                            posX  = readUInt24();
                            posY = readUInt24();
                            if (printHeader(value))
                               printLine("type="+i+
                                         " x="+  posX+
                                         " y="+ posY); }
                          break;
                     case 0x50 :
                          // Get scheme_id
                          schemeId = readUInt16();
                          if (printHeader(value))
                             printLine("scheme_id="+schemeId);
                          break;
                     case 0x56 :
                          // Get page_num
                          pageNum = readInt32();
                          if (printHeader(value))
                             printLine("page_num="+pageNum);
                          break;
                     case 0x57 :
                          // Record byte extent
                          byteExtent = readInt32();
                          if (printHeader(value))
                             printLine("byte_extent="+byteExtent);
                          break;
                     case 0x58 :
                          // Record field offset
                          fieldOffset = readInt32();
                          if (printHeader(value))
                             printLine("field_offs="+fieldOffset);
                          break;
                     case 0x59 :
                          // Record field extent
                          fieldExtent = readInt32();
                          if (printHeader(value))
                             printLine("field_extent="+fieldExtent);
                          break;
                     case 0x5a :
                          { // Get base offset & offset 175
                            int i, j;
                            // The first byte selects the target field and the four-byte value
                            // after the ignored second byte goes there; types other than 0xa8 and
                            // 0xaf are traced but dropped.
                            i = readByte();
                            readByte();
                            j = readInt32();
                            if (printHeader(value))
                               printLine("type="+i+
                                         " offset="+j);
                            switch (i)
                                   { case 0xa8 :
                                         baseOffset= j;
                                         break;
                                     case 0xaf :
                                         offset175= j;
                                         break;
                                     default   :
                                         break; }}
                          break;
                     case 0x5e :
                          { // Get type & count
                            int i, j;
                            i = readByte();
                            readByte();
                            j = readInt32();
                            // A length of 12 or more leaves room for a second four-byte value
                            // after the count, which is read and not kept.
                            if (length >= 12)
                               readInt32();
                            if (printHeader(value))
                               printLine("type="+  i+
                                         " count="+j);
                            // Only type 0xaf updates count; other types reach the trace output
                            // only.
                            switch (i)
                                   { case 0xaf :
                                         count= j;
                                         break;
                                     default   :
                                         break; }}
                          break;
                     case 0x62 :
                          { // Get file date and time
                            int base, j, year, day, hour, minute, second, hundredths;
                            // The month is the only part of this triplet stored in a field; the
                            // rest feeds the trace line.
                            month = readByte();
                            j     = readByte();
                            // The second byte picks the century: 0xf0 gives 2000, 0xf1 gives 2100,
                            // and any byte below 0xf0 gives 1900.
                            if (j >= 0xf0)
                               base = 2000+(j-0xf0)*100;
                             else
                               base = 1900;
                            // The year field is two digit bytes added to the century base, so
                            // bytes F2 F4 with base 2000 give 2000 + 24 = 2024; the day field is
                            // three digit bytes and the others are two each.
                            year      = base + decodeNumber(readUInt16());
                            day       =        decodeNumber(readUInt24());
                            hour      =        decodeNumber(readUInt16());
                            minute    =        decodeNumber(readUInt16());
                            second    =        decodeNumber(readUInt16());
                            hundredths=        decodeNumber(readUInt16());
                            if (printHeader(value))
                               printLine("year="     +year    +
                                         " day="     +day     +
                                         " hour="    +hour    +
                                         " minute="  +minute  +
                                         " second="  +second  +
                                         " hundredths="+hundredths); }
                          break;
                     case 0x63 :
                          // Get unit code, scale and scale unit
                          unitCode  = readByte();
                          scale     = readUInt16();
                          scaleUnit = readByte();
                          break;
                     case 0x65 :
                          { // Get comment
                            // The comment covers the whole payload, length minus 2 bytes, and may
                            // end earlier at a decoded NUL character.
                            String comment = readString(length - 2);
                            if (printHeader(value))
                               printLine("comment="+comment); }
                          break;
                     case 0x68 :
                          // Get orientation
                          orientation = readByte();
                          if (printHeader(value))
                             printLine("orient="+orientation);
                          break;
                     case 0x74 :
                          { // Get toner
                            // Only the second byte is kept; the first byte and the closing
                            // two-byte field are read to move past them.
                            readByte();
                            toner = readByte();
                            readUInt16();
                            if (printHeader(value))
                               printLine("toner="+toner); }
                          break;
                     case 0x80 :
                          // Get sequence & level
                          sequence = readInt32();
                          level     = readInt32();
                          if (printHeader(value))
                             printLine("seq="+sequence+
                                       " level="+level);
                          break;
                     case 0x81 :
                          // Get repeating group
                          repeatingGroup = readByte();
                          if (printHeader(value))
                             printLine("repeating_group="+repeatingGroup);
                          break;
                     case 0x83 :
                          // Get flags
                          flags = readByte();
                          if (printHeader(value))
                             printLine("flags="+flags);
                          break;
                     default   :
                           // The message holds the id in hex; parsing carries on with the next
                           // triplet because pos is still reset below.
                           addMessage("UNHANDLED TRIPLET ID=0x"+Integer.toHexString(value));
                           break; }
            // Reset position
            pos = start + length; }}

    // Decoder

    protected int decodeNumber(int bytes)
    { int value = 0, mpy = 1, byte0;
      // Reads the digit bytes from the low byte upward, the low byte being the units digit; for
      // 0xF1F2 the loop adds 2, then 1 times 10, giving 12.
      for (;;)
          { byte0  =    bytes & 0xff;
            // Any byte outside 0xf0 to 0xf9 ends the number, including the zero bytes left once
            // the input is shifted empty, so -1 from a short read (low byte 0xff) gives 0.
            if  (byte0 <  0xf0 || byte0 >  0xf9) break;
            // Each digit byte contributes its offset from 0xf0 times the current power of ten.
            value += (byte0-0xf0) * mpy;
            mpy   *=  10;
            // An arithmetic shift, so a negative input keeps 0xff in the low byte, which ends the
            // loop on the next pass.
            bytes >>= 8; }
      return value; }

    // Support

    protected void addMessage(String ms)
    { if (messages == null) messages = new Vector(); else
         if (messages.contains(ms)) return;
      // The first message is always added; later ones are added only if an equal string is not
      // already present, so a repeated unknown id is reported once.
      messages.addElement(ms); }

    /**
     * Reads at most length bytes, converting each through decodeChar with this decoder's encoding,
     * and stops early at the end of the data or at a decoded NUL; a zero or negative length gives
     * an empty string.
     */
    protected String readString(int length)
    { StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < length; i++)
          { int j = readByte();
            // Bytes not consumed after an early stop are passed over by the position reset in
            // parseTriplets, not here.
            if (j  <  0) break;
            char c = ModcaFISTdocLoadUtils.decodeChar(encoding, j);
            if (c == 0x00) break;
            buffer.append(c); }
      return     new String(buffer); }

    /**
     * Combines four bytes big-endian, for example 00 00 01 02 gives 258; a first byte of 0x80 or
     * more gives a negative int because the product wraps, and all 0xFF bytes give -1, the same as
     * the short-read result.
     */
    protected int readInt32()
    { int i, j, k, x;
      i = readByte(); j = readByte();
      k = readByte(); x = readByte();
      // Any byte read past the end is -1, and the whole value then becomes -1 rather than a
      // partial number.
      if (i >= 0 &&
          j >= 0 &&
          k >= 0 &&
          x >= 0) return (((i * 256 + j) * 256 + k) * 256 + x);
      return -1; }

    /**
     * Three bytes big-endian, so the result ranges from 0 to 16777215, or -1 if any byte lies past
     * the end.
     */
    protected int readUInt24()
    { int i, j, k;
      i = readByte(); j = readByte();
      k = readByte(); 
      if (i >= 0 &&
          j >= 0 &&
          k >= 0) return ((i * 256 + j) * 256 + k);
      return -1; }

    /**
     * Two bytes big-endian, for example 01 2C gives 300; -1 if either byte lies past the end.
     */
    protected int readUInt16()
    { int i, j;
      i = readByte(); j = readByte();
      if (i >= 0 &&
          j >= 0) return (i * 256 + j);
      return -1; }

    /**
     * Can move pos beyond end, after which every readByte returns -1 until the loop resets the
     * position.
     */
    protected void skip(int bytes)
    { pos += bytes; }

    /**
     * Masks with 0xff so a stored byte such as (byte)0x84 comes back as 132 rather than -124,
     * keeping -1 free to mean the end of the data.
     */
    protected int readByte()
    { if (pos < end) return ((int)data[pos++] & 0xff); else return -1; }

    /**
     * Does nothing without a stream, so callers guard it with printHeader to avoid building text
     * for nothing.
     */
    protected void printLine(String line)
    { if (printStream != null) printStream.println(line); }

    /**
     * Returns true only when a stream is set, so each case builds and prints its trace line only
     * then; the id is printed in decimal.
     */
    protected boolean printHeader(int id)
    { if (printStream != null)
         { if  (prefix != null) printStream.print(prefix);
           printStream.print("triplet "+id+": ");
           return true; }
      return false; }

    // Constructors

    /**
     * Creates a ModcaFISTdocLoadTriplets object.
     */

    public ModcaFISTdocLoadTriplets(byte data[],
                            int pos,
                            int len,
                            int encoding)
    { this.data = data;
      // Reading starts here and goes forward only; no getter exposes the position.
      this.pos  = pos;
      // The caller must keep pos plus len within the array, because readByte compares only against
      // this end and would index past the array otherwise.
      this.end  = this.pos + len;
      this.encoding = encoding; }

}
