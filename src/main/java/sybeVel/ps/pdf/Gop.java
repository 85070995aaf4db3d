package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * Sets shape smoothness (flatness) tolerance.
 */
public class Gop extends BaseOp {
	
	/**
	 * Applies this operator.
	 * @param reader The object reader.
	 * @param imaging The imaging context.
	 * @param sink The operation sink.
	 */
	protected void apply(PdfReader reader, FISTpdfImaging imaging, FISTgraphicDest sink) {
		double smoothness = reader.getCurrentNumber();
		
		// set the smooth bit and smoothness
		int flags = 2;
		int validBits = (int) (smoothness*65535);
		imaging.setStrokeFormat(flags);
		
		if (sink != null) {
			sink.setFlagValue(flags, validBits);
		}
	}
}
