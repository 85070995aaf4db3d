/*
 * Pops either a point or a point plus a matrix array, and pushes two results from
 * FISTmatrixUtils.solveX and solveY for that point under that matrix. When the top operand is a
 * number, the current imaging matrix is used; when it is an array, that array is turned into the
 * matrix.
 */
package sybeVel.ps.ops;

import sybeVel.FISTmatrixUtils;
import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.FISTpsUtils;

public class idtransform_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		double y = 0, x = 0, mat[] = null;

		// The top operand's type decides the form: a number is y with x below it, and an array is
		// the matrix with y and x below it.
		Object o = reader.popObject();
		if (o instanceof Number) {
			y = ((Number) o).doubleValue();
			x = reader.popNumber();
			FISTpsImaging imag = reader.getImaging();
			// With no imaging state, mat stays null and is still passed on to the solve calls.
			if (imag != null)
				mat = imag.getMatrix();
		} else if (o instanceof FISTpsArray) {
			mat = FISTpsUtils.arrayToMatrix((FISTpsArray) o);
			y = reader.popNumber();
			x = reader.popNumber();
		} else
			System.out.println("UNIMPL idtransform: " + o);

		// X is pushed before Y so Y ends on top of the stack.
		reader.pushNumber(FISTmatrixUtils.solveX(mat, x, y));
		reader.pushNumber(FISTmatrixUtils.solveY(mat, x, y));
	}

}
