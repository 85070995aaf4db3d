/*
 * Encodes chars read from a reader as UTF-8 bytes written to a writer, one code at a time, until
 * the reader returns a negative value.
 */
package sybeVel;

/** <p>Class to perform utf encoding.
* </p>
 *
 */
public class FISTutfUtils 
{
 /**<p>Writes the utf-8 encoding of every char read from rd to wr.</p>
  */
 public static void encodeUtf8(CharFISTreader rd, ByteFISTwriter wr)
  {if (rd==null || wr==null) return;
   while (true)
    {int cd=rd.readChar(); if (cd<0) break;
     writeUtf8Char(cd,wr);
    }
  }

 public static void writeUtf8Char(int cd, ByteFISTwriter wr)
  {if (wr==null) return;
   // Negative codes and codes of 0x200000 or more write nothing. Example: 0xE9 is below 0x800,
   // giving the bytes 0xC3 and 0xA9.
   if (cd>=0)
    if (cd<0x80) wr.writeByte((byte)cd); 
     else if (cd<0x800)
      {wr.writeByte((byte)(0xC0|(cd>>6)));
       wr.writeByte((byte)(0x80|(cd&0x3F)));
      }
     else if (cd<0x10000)
      {wr.writeByte((byte)(0xE0|(cd>>12)));
       wr.writeByte((byte)(0x80|((cd>>6)&0x3F)));
       wr.writeByte((byte)(0x80|(cd&0x3F)));
      }
     else if (cd<0x200000)
      {wr.writeByte((byte)(0xF0|(cd>>18)));
       wr.writeByte((byte)(0x80|((cd>>12)&0x3F)));
       wr.writeByte((byte)(0x80|((cd>>6)&0x3F)));
       wr.writeByte((byte)(0x80|(cd&0x3F)));
      }
  }

}
