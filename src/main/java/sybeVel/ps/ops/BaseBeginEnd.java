/*
 * Shared helpers for bracketed operator groups. A begin operator pushes a named marker onto the
 * operand stack, and readUntilMarker later gathers everything pushed above that marker into an
 * array.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsReader;

import java.util.Vector;

public class BaseBeginEnd {

   // reads the string's characters as one big-endian number
   protected int toInt(Object obj) {
      if (obj instanceof StringBuffer) {
         int v = 0;
         int i;
         StringBuffer strBuffer = (StringBuffer)obj;
         for (i=0; i<strBuffer.length(); i++) {
            v *= 256;
            // Example: a two-character buffer with codes 1 and 2 gives 1*256+2 = 258. An empty
            // buffer gives 0, and more than four 8-bit characters overflow int.
            v += strBuffer.charAt(i);
         }
         return v;
      } else return -1;
   }


   // pops objects down to the named marker, keeping their original order
   protected FISTpsArray readUntilMarker(String name,
                                         FISTpsReader decoder) {
      Vector ops = null;
      // Popped items arrive top first, so each later one is inserted at the front to restore push
      // order: marker, a, b, c gives [a, b, c]. A marker with another name is collected as an
      // ordinary item. No items at all yields null instead of an empty array.
      while (true) {
         Object op = decoder.popObject();
         if (op instanceof BaseBeginEndMarker &&
             ((BaseBeginEndMarker)op).name.equals(name)) {
            if (ops==null)
               return null;
            else return new BaseBeginEndArray(ops);
         } else if (ops==null) {
            ops = new Vector();
            ops.addElement(op);
         } else ops.insertElementAt(op, 0);
      }
   }


   protected void writeMarker(String name,
                              FISTpsReader decoder) {
      BaseBeginEndMarker marker = new BaseBeginEndMarker();
      marker.name = name;
      decoder.pushOperand(marker);
   }


   protected BaseBeginEnd() {
   }

}
