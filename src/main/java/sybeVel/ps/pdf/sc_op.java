/*
 * Fill-side variant of BaseScOp. Its overrides send the color to the destination's fill color and
 * read the tint function, lookup table and component format from the imaging state's fill fields,
 * so the shared color logic acts on fill rather than stroke.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;

public class sc_op
    extends BaseScOp
{
    protected void setColorValue(int format, int color, FISTgraphicDest dest)
    {
        dest.setFillColor(format, color);
    }
    
    protected FISTpdfFunction getTintFunction(FISTpdfImaging imaging)
    {
        return imaging.getFillTintFunction();
    }
    
    protected int[] getLookupTable(FISTpdfImaging imaging)
    {
        return imaging.getFillLookupTable();
    }
    
    protected int getComponentFormat(FISTpdfImaging imaging)
    {
        return imaging.getFillFormat();
    }
}
