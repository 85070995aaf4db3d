/*
 * Implements lineto: pops a target point, moves the current position there and draws a line from
 * the old position.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsGraphics;
import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class lineto_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		// Operands are popped even when there is no imaging state, which leaves the stack
		// consistent.
		double y = reader.popNumber(), x = reader.popNumber();
		FISTpsImaging imaging = reader.getImaging();
		if (imaging != null) {
			// The old position must be read before setPosition overwrites it, or the line would
			// have zero length.
			double x2=imaging.getX(), y2=imaging.getY();
			imaging.setPosition(x, y);
			// The position still moves when there is no graphics target; only the drawing is
			// skipped.
			FISTpsGraphics graphics = reader.getGraphics();
			if (graphics != null)
				graphics.drawLine(x2, y2, x, y);
		}
	}

}
