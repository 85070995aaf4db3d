/*
 * Implements moveto: pops a point and makes it the current position without drawing anything.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class moveto_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		// The operands are consumed even when there is no imaging state, in which case nothing
		// else happens.
		double y = reader.popNumber(), x = reader.popNumber();
		FISTpsImaging imaging = reader.getImaging();
		if (imaging != null) {
			imaging.setPosition(x, y);
		}
	}

}
