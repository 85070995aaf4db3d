/*
 * Implements copy for the operand stack and for arrays, dictionaries and strings, chosen by the
 * type of the top item. For containers the second item is the source. Its entries are duplicated
 * into the destination through copyValue, and a result is pushed.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Enumeration;
import java.util.Hashtable;

public class copy_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      Object obj = decoder.popObject();
      if (obj instanceof Integer) {
         int i = 0;
         int size = ((Integer)obj).intValue();
         // A count outside 0 to the stack depth is reported, and nothing is copied.
         if (size<0 || size>decoder.getOperandCount()) {
            System.out.println(new StringBuffer().append("BAD copy count: ").append(size).toString());
            return;
         }
         for (i=0; i<size; i++) {
            // Each pass reads the same index, size-1, while each push deepens the stack by one.
            // With that index counted from the top, a b c and a count of 2 give a b c b c.
            decoder.pushOperand(decoder.getObjectAt(size-1));
         }
      } else if (obj instanceof FISTpsArray) {
         FISTpsArray destArray = (FISTpsArray)obj;
         FISTpsArray srcArray = (FISTpsArray)decoder.popObject();
         int size = srcArray.size();
         int i;
         for (i=0; i<size; i++) {
            Object o = srcArray.getElement(i);
            destArray.setElement(i, copyValue(decoder, o));
         }
         decoder.pushOperand(decoder.getSubArray(destArray, 0, size));
      } else if (obj instanceof Hashtable) {
         Hashtable destDict = (Hashtable)obj;
         Hashtable srcDict = (Hashtable)decoder.popObject();
         Enumeration en = srcDict.keys();
         while (en.hasMoreElements()) {
            Object key = en.nextElement();
            destDict.put(key, copyValue(decoder, srcDict.get(key)));
         }
         decoder.pushOperand(destDict);
      } else if (obj instanceof StringBuffer) {
         StringBuffer destBuf = (StringBuffer)obj;
         StringBuffer srcBuf = (StringBuffer)decoder.popObject();
         if (destBuf.length()<srcBuf.length())
            destBuf.setLength(srcBuf.length());
         // The destination keeps any extra tail, but the pushed result is a fresh buffer holding
         // only the copied characters. Copying source "ab" into "xyz" makes the destination "abz"
         // and pushes "ab".
         StringBuffer buf = new StringBuffer();
         for (int j=0; j<srcBuf.length(); j++) {
            char ch = srcBuf.charAt(j);
            destBuf.setCharAt(j, ch);
            buf.append(ch);
         }
         decoder.pushOperand(buf);
      } else System.out.println("UNKNOWN copy o!!!");
   }


   /**
    * Nested arrays are taken as a full-length subarray, and dictionaries by Hashtable's shallow
    * clone. Strings become a new buffer with the same characters. Other values are shared.
    */
   private Object copyValue(FISTpsReader decoder,
                            Object o) {
      if (o instanceof FISTpsArray) {
         FISTpsArray array = (FISTpsArray)o;
         return decoder.getSubArray(array, 0, array.size());
      } else if (o instanceof Hashtable) {
         return ((Hashtable)o).clone();
      } else if (o instanceof StringBuffer) {
         StringBuffer sb = new StringBuffer();
         sb.append(new String((StringBuffer)o));
         return sb;
      } else return o;
   }

}
