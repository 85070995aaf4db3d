package sybeVel.doc.save;

import java.io.UnsupportedEncodingException;

/**
 * MO:DCA helper of the savers: encodes characters into an EBCDIC code page through the Java
 * platform's "Cp" charsets (Cp500 when the page is unknown).
 */
public class ModcaFISTdocSaveUtils
{
   /** EBCDIC byte of c in the code page (e.g. 500, 37); the EBCDIC space 0x40 if c has none. */
   public static int encodeChar(char c, int codePage)
   {
      byte[] b;
      try { b = String.valueOf(c).getBytes("Cp" + (codePage > 0 ? codePage : 500)); }
      catch (UnsupportedEncodingException e) {
         if (codePage == 500) throw new RuntimeException(e.toString());
         return encodeChar(c, 500);
      }
      // The charset writes '?' (0x6F) for a character it cannot map.
      if (b.length != 1 || (b[0] == 0x6f && c != '?')) return 0x40;
      return b[0] & 0xff;
   }
}
