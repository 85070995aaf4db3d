package sybeVel.ps;

import sybeVel.ByteFISTreader;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a CFF (Type 1C) font program. Each font of it becomes a font dictionary like those of a
 * Type1FontReader: FontBBox, FontMatrix, UniqueID, Private (Subrs, defaultWidthX, nominalWidthX),
 * the Type 2 CharStrings keyed by glyph name and, for a CID font, CharsFontDicts.
 */
public class Type1CFontReader
  extends BaseFISTpsReader {

  /** The CFF standard strings, string identifiers 0 to 390. */
  private static final String STANDARD_STRINGS = ".notdef space exclam quotedbl numbersign dollar "
    + "percent ampersand quoteright parenleft parenright asterisk plus comma hyphen period slash "
    + "zero one two three four five six seven eight nine colon semicolon less equal greater "
    + "question at A B C D E F G H I J K L M N O P Q R S T U V W X Y Z bracketleft backslash "
    + "bracketright asciicircum underscore quoteleft a b c d e f g h i j k l m n o p q r s t u v w "
    + "x y z braceleft bar braceright asciitilde exclamdown cent sterling fraction yen florin "
    + "section currency quotesingle quotedblleft guillemotleft guilsinglleft guilsinglright fi fl "
    + "endash dagger daggerdbl periodcentered paragraph bullet quotesinglbase quotedblbase "
    + "quotedblright guillemotright ellipsis perthousand questiondown grave acute circumflex tilde "
    + "macron breve dotaccent dieresis ring cedilla hungarumlaut ogonek caron emdash AE "
    + "ordfeminine Lslash Oslash OE ordmasculine ae dotlessi lslash oslash oe germandbls "
    + "onesuperior logicalnot mu trademark Eth onehalf plusminus Thorn onequarter divide "
    + "brokenbar degree thorn threequarters twosuperior registered minus eth multiply "
    + "threesuperior copyright Aacute Acircumflex Adieresis Agrave Aring Atilde Ccedilla Eacute "
    + "Ecircumflex Edieresis Egrave Iacute Icircumflex Idieresis Igrave Ntilde Oacute Ocircumflex "
    + "Odieresis Ograve Otilde Scaron Uacute Ucircumflex Udieresis Ugrave Yacute Ydieresis Zcaron "
    + "aacute acircumflex adieresis agrave aring atilde ccedilla eacute ecircumflex edieresis "
    + "egrave iacute icircumflex idieresis igrave ntilde oacute ocircumflex odieresis ograve "
    + "otilde scaron uacute ucircumflex udieresis ugrave yacute ydieresis zcaron exclamsmall "
    + "Hungarumlautsmall dollaroldstyle dollarsuperior ampersandsmall Acutesmall "
    + "parenleftsuperior parenrightsuperior twodotenleader onedotenleader zerooldstyle "
    + "oneoldstyle twooldstyle threeoldstyle fouroldstyle fiveoldstyle sixoldstyle sevenoldstyle "
    + "eightoldstyle nineoldstyle commasuperior threequartersemdash periodsuperior questionsmall "
    + "asuperior bsuperior centsuperior dsuperior esuperior isuperior lsuperior msuperior "
    + "nsuperior osuperior rsuperior ssuperior tsuperior ff ffi ffl parenleftinferior "
    + "parenrightinferior Circumflexsmall hyphensuperior Gravesmall Asmall Bsmall Csmall Dsmall "
    + "Esmall Fsmall Gsmall Hsmall Ismall Jsmall Ksmall Lsmall Msmall Nsmall Osmall Psmall Qsmall "
    + "Rsmall Ssmall Tsmall Usmall Vsmall Wsmall Xsmall Ysmall Zsmall colonmonetary onefitted "
    + "rupiah Tildesmall exclamdownsmall centoldstyle Lslashsmall Scaronsmall Zcaronsmall "
    + "Dieresissmall Brevesmall Caronsmall Dotaccentsmall Macronsmall figuredash hypheninferior "
    + "Ogoneksmall Ringsmall Cedillasmall questiondownsmall oneeighth threeeighths fiveeighths "
    + "seveneighths onethird twothirds zerosuperior foursuperior fivesuperior sixsuperior "
    + "sevensuperior eightsuperior ninesuperior zeroinferior oneinferior twoinferior "
    + "threeinferior fourinferior fiveinferior sixinferior seveninferior eightinferior "
    + "nineinferior centinferior dollarinferior periodinferior commainferior Agravesmall "
    + "Aacutesmall Acircumflexsmall Atildesmall Adieresissmall Aringsmall AEsmall Ccedillasmall "
    + "Egravesmall Eacutesmall Ecircumflexsmall Edieresissmall Igravesmall Iacutesmall "
    + "Icircumflexsmall Idieresissmall Ethsmall Ntildesmall Ogravesmall Oacutesmall "
    + "Ocircumflexsmall Otildesmall Odieresissmall OEsmall Oslashsmall Ugravesmall Uacutesmall "
    + "Ucircumflexsmall Udieresissmall Yacutesmall Thornsmall Ydieresissmall 001.000 001.001 "
    + "001.002 001.003 Black Bold Book Light Medium Regular Roman Semibold";

  private static String[] standardStrings;

  private byte[] data;
  private String[] strings;
  private FISTpsArray globalSubrs;
  private Hashtable fonts;
  private Hashtable fontDicts;


  @Override
  protected void dispose() {
    data = null;
    strings = null;
    globalSubrs = null;
    if (fonts != null) {
      fonts.clear();
      fonts = null;
    } // end if
    if (fontDicts != null) {
      fontDicts.clear();
      fontDicts = null;
    } // end if
    super.dispose();
  } // end method


  /**
   * Retrieve a named font if it exists.
   * @return A Type1Font object, or null if none exists by that name.
   */
  public Type1Font getFont(String fontName) {
    Type1Font type1Font = (Type1Font)fonts.get(fontName);
    if (type1Font == null) {
      Hashtable fontDict = (Hashtable)fontDicts.get(fontName);
      if (fontDict != null) {
        type1Font = new Type1CFontReaderFont(this, fontDict);
        fonts.put(fontName, type1Font);
      } // end if
    } // end if
    return type1Font;
  } // end method


  /**
   * List the fonts stored on this reader, or null if there are none.
   */
  public String[] getFontNames() {
    if (fontDicts.size() == 0) return null;
    String names[] = new String[fontDicts.size()];
    int i = 0;
    for (Enumeration e = fontDicts.keys(); e.hasMoreElements(); ) names[i++] = (String)e.nextElement();
    return names;
  } // end method


  /**
   * The number of global subroutines of the font program.
   */
  public int getCharstringLength() {
    return globalSubrs.size();
  } // end method


  /**
   * Runs a Type 2 charstring with the global subroutines of this font program, when count (the
   * number of them) is not zero.
   */
  public void executeCharstring(int mode, Hashtable charStrings, String glyphName, int lenIV,
      int count, FISTpsArray subrs, FISTpsArray otherSubrs, double[] widths, Hashtable fontDict,
      FISTpsCharstringDest dest) {
    executeCharstring(mode, charStrings, glyphName, lenIV, (count > 0) ? globalSubrs : null, subrs,
      otherSubrs, widths, fontDict, dest);
  } // end method


  private int card(int pos, int size) {
    int value = 0;
    for (int i = 0; i < size; i++) value = (value << 8) | (data[pos + i] & 0xff);
    return value;
  } // end method


  /**
   * Reads an INDEX: the start of each item and, last, the end of the INDEX.
   */
  private int[] readIndex(int pos) {
    int count = card(pos, 2);
    if (count == 0) return new int[] { pos + 2 };
    int offSize = card(pos + 2, 1);
    int base = pos + 2 + (count + 1) * offSize;
    int offs[] = new int[count + 1];
    for (int i = 0; i <= count; i++) offs[i] = base + card(pos + 3 + i * offSize, offSize);
    return offs;
  } // end method


  private StringBuffer item(int[] offs, int i) {
    StringBuffer sb = new StringBuffer(offs[i + 1] - offs[i]);
    for (int p = offs[i]; p < offs[i + 1]; p++) sb.append((char)(data[p] & 0xff));
    return sb;
  } // end method


  private FISTpsArray readCharstrings(int pos) {
    int offs[] = readIndex(pos);
    FISTpsArray array = getArrayAt(offs.length - 1);
    for (int i = 0; i + 1 < offs.length; i++) array.setElement(i, item(offs, i));
    return array;
  } // end method


  private String sid(int sid) {
    if (sid < standardStrings.length) return standardStrings[sid];
    sid -= standardStrings.length;
    return (sid < strings.length) ? strings[sid] : String.valueOf(sid);
  } // end method


  /**
   * Reads a DICT: its operands keyed by operator, escaped operators as 1200 plus the second byte.
   */
  private Hashtable readDict(int pos, int end) {
    Hashtable dict = new Hashtable();
    Vector operands = new Vector();
    while (pos < end) {
      int b0 = data[pos++] & 0xff;
      if (b0 <= 21) {
        int op = (b0 == 12) ? 1200 + (data[pos++] & 0xff) : b0;
        double values[] = new double[operands.size()];
        for (int i = 0; i < values.length; i++) values[i] = ((Double)operands.elementAt(i)).doubleValue();
        dict.put(new Integer(op), values);
        operands.removeAllElements();
      } else if (b0 == 28) {
        operands.addElement(new Double((short)card(pos, 2)));
        pos += 2;
      } else if (b0 == 29) {
        operands.addElement(new Double(card(pos, 4)));
        pos += 4;
      } else if (b0 == 30) {
        StringBuffer num = new StringBuffer();
        for (boolean done = false; !done; ) {
          int b = data[pos++] & 0xff;
          for (int shift = 4; shift >= 0 && !done; shift -= 4) {
            int nibble = (b >> shift) & 0xf;
            if (nibble <= 9) num.append((char)('0' + nibble));
            else if (nibble == 0xa) num.append('.');
            else if (nibble == 0xb) num.append('E');
            else if (nibble == 0xc) num.append("E-");
            else if (nibble == 0xe) num.append('-');
            else if (nibble == 0xf) done = true;
          } // end for
        } // end for
        operands.addElement(Double.valueOf(num.toString()));
      } else if (b0 >= 32 && b0 <= 246) {
        operands.addElement(new Double(b0 - 139));
      } else if (b0 >= 247 && b0 <= 250) {
        operands.addElement(new Double((b0 - 247) * 256 + (data[pos++] & 0xff) + 108));
      } else if (b0 >= 251 && b0 <= 254) {
        operands.addElement(new Double(-(b0 - 251) * 256 - (data[pos++] & 0xff) - 108));
      } // end else
    } // end while
    return dict;
  } // end method


  private Hashtable readPrivate(double[] sizeOffset) {
    if (sizeOffset == null || sizeOffset.length < 2) return null;
    int start = (int)sizeOffset[1];
    Hashtable dict = readDict(start, start + (int)sizeOffset[0]);
    Hashtable priv = new Hashtable();
    double value[] = (double[])dict.get(new Integer(20));
    if (value != null) priv.put("defaultWidthX", new Double(value[0]));
    value = (double[])dict.get(new Integer(21));
    if (value != null) priv.put("nominalWidthX", new Double(value[0]));
    value = (double[])dict.get(new Integer(19));
    if (value != null) priv.put("Subrs", readCharstrings(start + (int)value[0]));
    return priv;
  } // end method


  /**
   * Names the glyphs from the charset: glyph names, or CIDs for a CID font.
   */
  private String[] readCharset(double[] offset, int numGlyphs, boolean cid) {
    String names[] = new String[numGlyphs];
    int pos = (offset != null) ? (int)offset[0] : 0;
    if (numGlyphs > 0) names[0] = cid ? "0" : sid(0);
    if (pos <= 2) {
      // Predefined charsets: glyph n has string identifier n.
      for (int g = 1; g < numGlyphs; g++) names[g] = cid ? String.valueOf(g) : sid(g);
      return names;
    } // end if
    int format = card(pos++, 1);
    for (int g = 1; g < numGlyphs; ) {
      int first = card(pos, 2);
      int left = 0;
      pos += 2;
      if (format == 1) left = card(pos++, 1);
      else if (format == 2) { left = card(pos, 2); pos += 2; }
      for (int i = 0; i <= left && g < numGlyphs; i++) names[g++] = cid ? String.valueOf(first + i) : sid(first + i);
    } // end for
    return names;
  } // end method


  private Hashtable readFont(Hashtable top) {
    Hashtable font = new Hashtable();
    double value[] = (double[])top.get(new Integer(5));
    if (value != null) font.put("FontBBox", toArray(value));
    value = (double[])top.get(new Integer(1207));
    font.put("FontMatrix", toArray((value != null) ? value : new double[] { 0.001, 0, 0, 0.001, 0, 0 }));
    value = (double[])top.get(new Integer(13));
    if (value != null) font.put("UniqueID", new Double(value[0]));
    Hashtable priv = readPrivate((double[])top.get(new Integer(18)));
    if (priv != null) font.put("Private", priv);
    value = (double[])top.get(new Integer(17));
    if (value == null) return font;
    int offs[] = readIndex((int)value[0]);
    int numGlyphs = offs.length - 1;
    String names[] = readCharset((double[])top.get(new Integer(15)), numGlyphs, top.get(new Integer(1230)) != null);
    Hashtable charStrings = new Hashtable();
    for (int g = 0; g < numGlyphs; g++) charStrings.put(names[g], item(offs, g));
    font.put("CharStrings", charStrings);
    double fdArray[] = (double[])top.get(new Integer(1236));
    double fdSelect[] = (double[])top.get(new Integer(1237));
    if (fdArray != null && fdSelect != null) {
      // A CID font: each glyph takes the Private dictionary of the font dictionary FDSelect names.
      int fdOffs[] = readIndex((int)fdArray[0]);
      Hashtable fds[] = new Hashtable[fdOffs.length - 1];
      for (int i = 0; i < fds.length; i++) {
        fds[i] = new Hashtable();
        priv = readPrivate((double[])readDict(fdOffs[i], fdOffs[i + 1]).get(new Integer(18)));
        if (priv != null) fds[i].put("Private", priv);
      } // end for
      Hashtable charFontDicts = new Hashtable();
      int pos = (int)fdSelect[0];
      int format = card(pos, 1);
      for (int g = 0; g < numGlyphs; g++) {
        int fd = 0;
        if (format == 0) {
          fd = card(pos + 1 + g, 1);
        } else {
          for (int r = 0, ranges = card(pos + 1, 2); r < ranges; r++) {
            if (g >= card(pos + 3 + r * 3, 2)) fd = card(pos + 5 + r * 3, 1);
          } // end for
        } // end else
        if (fd < fds.length) charFontDicts.put(names[g], fds[fd]);
      } // end for
      font.put("CharsFontDicts", charFontDicts);
    } // end if
    return font;
  } // end method


  /**
   * Create a new Type1CFontReader that reads the whole font program from the reader.
   */
  public Type1CFontReader(ByteFISTreader reader) {
    if (standardStrings == null) standardStrings = STANDARD_STRINGS.split(" ");
    fonts = new Hashtable();
    fontDicts = new Hashtable();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b = reader.readByte(); b >= 0; b = reader.readByte()) out.write(b);
    data = out.toByteArray();
    int nameOffs[] = readIndex(card(2, 1));
    int topOffs[] = readIndex(nameOffs[nameOffs.length - 1]);
    int stringOffs[] = readIndex(topOffs[topOffs.length - 1]);
    strings = new String[stringOffs.length - 1];
    for (int i = 0; i < strings.length; i++) strings[i] = item(stringOffs, i).toString();
    globalSubrs = readCharstrings(stringOffs[stringOffs.length - 1]);
    for (int f = 0; f + 1 < nameOffs.length && f + 1 < topOffs.length; f++) {
      fontDicts.put(item(nameOffs, f).toString(), readFont(readDict(topOffs[f], topOffs[f + 1])));
    } // end for
  } // end constructor
}
