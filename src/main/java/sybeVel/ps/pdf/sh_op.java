/*
 * Paints a named shading resource directly. It looks up the Shading dictionary and reads its type,
 * color space, coordinates, function and extend flags. For types 2 and 3 it sets a temporary axial
 * or radial shading as the fill paint, fills with it and then restores the earlier fill paint. Any
 * other type is only logged.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

import java.util.Hashtable;

public class sh_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        String name = reader.popString();
        Object res = reader.getResource("Shading", name);
        // A missing or non-dictionary resource is logged and the operator does nothing else.
        if (!(res instanceof Hashtable)) {
            System.out.println("UNIMPL sh " + name);
            return;
        }

        Hashtable h = (Hashtable)res;
        int type = reader.getIntEntry(h, "ShadingType");
        FISTpdfColorspace cspace =
            FISTpdfColorspace.fromObject(reader.getObjectEntry(h, "ColorSpace"),
                                      8, reader);

        // The two cases differ only in the destination call and in how many Coords they read: four
        // for type 2 and six for type 3.
        switch (type) {
        case 2:
            {
                double[] coords = reader.getDoubleArrayEntry(h, "Coords");

                double[] domain = reader.getDoubleArrayEntry(h, "Domain");
                if (domain == null)
                    domain = new double[] { 0, 1 };

                FISTpdfFunction func =
                    new FISTpdfFunction(reader.getObjectEntry(h, "Function"),
                                     reader);

                // When Extend is absent, neither end is extended.
                boolean[] extend = reader.getBooleanArrayEntry(h, "Extend");
                if (extend == null)
                    extend = new boolean[] { false, false };

                if (dest != null) {
                    // The shading replaces the fill paint only between this save and the
                    // restoreFillPaint that follows the fill.
                    dest.saveFillPaint(-1);
                    // Coords are read as x0 y0 x1 y1 here, so the array needs at least four
                    // values.
                    dest.shadeAxial(extend[0],
                           coords[0], coords[1],
                           coords[2], coords[3],
                           extend[1],
                           cspace.getComponents(),
                           func);
                    dest.fillShading();
                    dest.restoreFillPaint(-2);
                }
            }
            break;
        case 3:
            {
                double[] coords = reader.getDoubleArrayEntry(h, "Coords");

                double[] domain = reader.getDoubleArrayEntry(h, "Domain");
                if (domain == null)
                    domain = new double[] { 0, 1 };

                FISTpdfFunction func =
                    new FISTpdfFunction(reader.getObjectEntry(h, "Function"),
                                     reader);

                boolean[] extend = reader.getBooleanArrayEntry(h, "Extend");
                if (extend == null)
                    extend = new boolean[] { false, false };

                if (dest != null) {
                    dest.saveFillPaint(-1);
                    // Coords are read as x0 y0 r0 x1 y1 r1 here, so the array needs at least six
                    // values.
                    dest.shadeRadial(extend[0],
                           coords[0], coords[1], coords[2],
                           coords[3], coords[4], coords[5],
                           extend[1],
                           cspace.getComponents(),
                           func);
                    dest.fillShading();
                    dest.restoreFillPaint(-2);
                }
            }
            break;
        default:
            System.out.println("UNSUPPORTED sh Type=" + type);
            break;
        }
    }
}
