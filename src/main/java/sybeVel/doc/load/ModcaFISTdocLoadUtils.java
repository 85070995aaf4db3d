package sybeVel.doc.load;

import sybeVel.FISTcharEncoding;
import sybeVel.StdFISTcharEncoding;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * MO:DCA helpers shared by the MO:DCA, PTOCA, GOCA and IOCA loaders: EBCDIC code pages (decoded
 * through the Java platform's "Cp" charsets, Cp500 when a page is unknown), the standard OCA
 * named colours, and the parts of a coded font name.
 */
public class ModcaFISTdocLoadUtils
{
   private static final Hashtable tables = new Hashtable();

   /** OCA named colours 0x0000-0x0010 as RGB. */
   private static final int[] NAMED = {
      0x000000, 0x0000ff, 0xff0000, 0xff00ff, 0x00ff00, 0x00ffff, 0xffff00, 0xffffff, 0x000000,
      0x0000aa, 0xff8000, 0xaa00aa, 0x009200, 0x0092aa, 0xc4a020, 0x838383, 0x903000 };

   private static char[] table(int codePage)
   {
      Integer key = new Integer(codePage);
      char[] t = (char[]) tables.get(key);
      if (t != null) return t;
      byte[] all = new byte[256];
      for (int i = 0; i < 256; i++) all[i] = (byte) i;
      String s;
      try { s = new String(all, "Cp" + codePage); }
      catch (UnsupportedEncodingException e) {
         if (codePage == 500) throw new RuntimeException(e.toString());
         t = table(500);
         tables.put(key, t);
         return t;
      }
      t = s.toCharArray();
      // Control codes decode to zero.
      for (int i = 0; i < 256; i++) if (Character.isISOControl(t[i])) t[i] = 0;
      tables.put(key, t);
      return t;
   }

   /** Character of EBCDIC byte b in the code page (e.g. 500, 37); zero for control codes. */
   public static char decodeChar(int codePage, int b)
   {
      if (b < 0 || b > 255) return 0;
      return table(codePage > 0 ? codePage : 500)[b];
   }

   public static char toChar(int charSet, int b)
   {
      return decodeChar(charSet, b);
   }

   /** Encoding whose decode maps EBCDIC bytes of the code page to Unicode. */
   public static FISTcharEncoding getEncoding(int codePage)
   {
      char[] t = table(codePage > 0 ? codePage : 500);
      int[] map = new int[256];
      for (int i = 0; i < 256; i++) map[i] = t[i];
      return new StdFISTcharEncoding(map);
   }

   /** RGB of an OCA named colour; 0xFF00-0xFF08 are the device forms, 0xFF08 the medium's white. */
   public static int namedColor(int value)
   {
      if (value == 0xff07 || value == 0xff00) return 0x000000;
      if (value == 0xff08) return 0xffffff;
      if (value > 0xff00 && value < 0xff07) value &= 0xff;
      return (value >= 0 && value < NAMED.length) ? NAMED[value] : 0x000000;
   }

   public static int mapColor(int value)
   {
      return namedColor(value);
   }

   public static int toColor(int value)
   {
      return namedColor(value);
   }

   /** Foreground colour of a bilevel image given its colour mapping (a named colour). */
   public static int getColorMap(int mapping)
   {
      return namedColor(mapping);
   }

   /**
    * The typeface code of a coded font or character set name: the two characters after its
    * two-character prefix ("X0GT10" gives "GT"); null for shorter names.
    */
   public static String getFaceName(String fontName)
   {
      if (fontName == null || fontName.trim().length() < 4) return null;
      return fontName.substring(2, 4);
   }

   /** Family name of a typeface code, null if unknown. */
   public static String getAfpAlias(String face)
   {
      if ("GT".equals(face) || "CR".equals(face) || "42".equals(face) || "PT".equals(face)) return "Courier";
      if ("H2".equals(face) || "H4".equals(face)) return "Helvetica";
      if ("N2".equals(face) || "T0".equals(face)) return "TimesRoman";
      return null;
   }

   /** True for the proportional faces, whose names carry a width class. */
   public static boolean hasAttributes(String face)
   {
      String alias = getAfpAlias(face);
      return alias != null && !"Courier".equals(alias);
   }

   /** Style bits (1 bold, 2 italic) of a name, or -1 when the name doesn't tell. */
   public static int getStyle(String fontName)
   {
      return -1;
   }

   /**
    * Point size of a fixed-pitch name ending in its pitch ("X0GT10": 10 characters an inch, 12
    * points), with factor[0] set to 1; -1 when the name doesn't tell.
    */
   public static int getPointSize(String fontName, double[] factor)
   {
      if (fontName == null) return -1;
      String name = fontName.trim();
      if (name.length() != 6) return -1;
      try {
         int pitch = Integer.parseInt(name.substring(4));
         if (pitch <= 0) return -1;
         factor[0] = 1.0;
         return 120 / pitch;
      }
      catch (NumberFormatException e) {
         return -1;
      }
   }

   /** Width class of a name, or -1 when the name doesn't tell. */
   public static int getWidthClass(String fontName, double[] factor)
   {
      return -1;
   }
}
