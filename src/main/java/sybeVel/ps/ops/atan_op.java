/*
 * Pops the denominator, then the numerator, and pushes their angle in degrees, between 0 and 360.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class atan_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      boolean i = false;
      boolean j = false;
      double den = decoder.popNumber();
      if (den<0) {
         i = true;
         den = -den;
      }
      double num = decoder.popNumber();
      if (num<0) {
         j = true;
         num = -num;
      }

      double z;
      if (den==0)
         z = 90;
      else z = 180*Math.atan(num/den)/Math.PI;

      // move the first-quadrant angle into the quadrant given by the signs
      if (i)
         z = 180-z;

      // Example: numerator -1 over denominator -1 gives 45, then 135, then 225. A zero denominator
      // gives 90, or 270 when the numerator is negative.
      if (j)
         z = 360-z;

      decoder.pushNumber(z);
   }

}
