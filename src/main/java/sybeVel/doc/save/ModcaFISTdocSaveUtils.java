package sybeVel.doc.save;

import java.nio.charset.Charset;

/**
 * MO:DCA helper of the savers: encodes characters into a code page through the Java platform's
 * "Cp" charsets (Cp500 when the page is unknown).
 */
public class ModcaFISTdocSaveUtils
{
   /** Byte of c in the code page (e.g. 500, 37, 437); the page's space if c has none. */
   public static int encodeChar(char c, int codePage)
   {
      Charset cs;
      try { cs = Charset.forName("Cp" + (codePage > 0 ? codePage : 500)); }
      catch (IllegalArgumentException e) { cs = Charset.forName("Cp500"); }
      if (!cs.newEncoder().canEncode(c)) c = ' ';
      return String.valueOf(c).getBytes(cs)[0] & 0xff;
   }
}
