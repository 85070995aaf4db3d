/*
 * Destination that draws strings picked by index from a table supplied through setStrings.
 */
package sybeVel.imaging;

import sybeVel.FISTstrings;

public interface StringsFISTgraphicDest {
	void drawStringAt(int index, boolean multiple);
	
	void setStrings(FISTstrings strings);
}
