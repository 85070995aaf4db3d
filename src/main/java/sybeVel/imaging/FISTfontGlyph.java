/*
 * Glyph that draws itself into a graphic destination and reports its advance.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTfontGlyph extends FISTobj
{
	void draw(FISTgraphicDest gdest);	

	FISTgraphic getGraphic();

	boolean isSolid();

	double getAdvance();
}
