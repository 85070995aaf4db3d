/*
 * Operand-stack sentinel whose name readUntilMarker compares to find where its group starts.
 */
package sybeVel.ps.ops;

class BaseBeginEndMarker {
   String name;

   BaseBeginEndMarker() { }

}
