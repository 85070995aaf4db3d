/*
 * Pops either x y or x y matrix, maps the point through a matrix, and pushes the resulting x then
 * y.
 */
package sybeVel.ps.ops;

import sybeVel.FISTmatrixUtils;
import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.FISTpsUtils;

public class transform_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	double[] pt = new double[2];
	Object tmp = r.popObject();
	// A number on top means the x y form; its matrix is the imaging state's current matrix, or
	// null when no imaging is attached.
	if (tmp instanceof Number) {
	    pt[1] = ((Number)tmp).doubleValue();
	    pt[0] = r.popNumber();
	    double[] matrix = null;
	    FISTpsImaging img = r.getImaging();
	    if (img != null) {
		matrix = img.getMatrix();
	    }
	    FISTmatrixUtils.transformPoint(matrix, pt);
	} else if (tmp instanceof FISTpsArray) {
	    double[] matrix = FISTpsUtils.arrayToMatrix((FISTpsArray)tmp);
	    // y is popped before x because it sits above x on the stack.
	    pt[1] = r.popNumber();
	    pt[0] = r.popNumber();
	    FISTmatrixUtils.transformPoint(matrix, pt);
	} else {
	    System.out.println("UNIMPL transform: "+tmp);
	}
	// In the unmatched case pt is still zero-filled, so 0 0 is pushed.
	r.pushNumber(pt[0]);
	r.pushNumber(pt[1]);
    }
};
