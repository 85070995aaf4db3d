/*
 * Read-only array view over the Vector collected by readUntilMarker. The Vector is held as passed,
 * writes are ignored, and the array never reports itself executable.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;

import java.util.Vector;

class BaseBeginEndArray implements FISTpsArray {
   private Vector elements;


   public void setExecutable(boolean executable) {}


   public boolean isExecutable() {
      return false;
   }


   public void setElement(int index,
                          Object value) {}


   public Object getElement(int index) {
      return elements.elementAt(index);
   }


   public int size() {
      return elements.size();
   }


   BaseBeginEndArray(Vector bfOps) {
      this.elements = bfOps;
   }

}
