/*
 * Pops the marked-content tag operand and prints it to standard output; nothing is drawn.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* print the marked-content point tag
*/
public class MPop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		String id=code.popString();
		System.out.println("MP "+id);
	}
	
}
