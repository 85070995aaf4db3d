package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * Sets the stroke format to gray and hands the gray level to the destination.
 */
public class Gop extends BaseOp {
	
	/**
	 * Applies this operator.
	 * @param reader The object reader.
	 * @param imaging The imaging context.
	 * @param sink The operation sink.
	 */
	protected void apply(PdfReader reader, FISTpdfImaging imaging, FISTgraphicDest sink) {
		double gray = reader.popNumber();
		
		// format 2 is gray, as in g_op; the level is scaled to 0..65535
		int format = 2;
		int level = (int) (gray*65535);
		imaging.setStrokeFormat(format);
		
		if (sink != null) {
			sink.setFlagValue(format, level);
		}
	}
}
