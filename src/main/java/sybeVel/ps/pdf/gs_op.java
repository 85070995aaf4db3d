/*
 * Applies a named ExtGState resource. It looks up the dictionary for the popped name and walks its
 * keys, passing line width, cap, join, miter limit, stroke and fill alpha and blend mode on to the
 * destination. Keys it does not recognize are skipped without a message, and a missing or
 * non-dictionary resource is logged and ignored. Entries are read even when there is no
 * destination; their values are then dropped.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

import java.util.Enumeration;
import java.util.Hashtable;

public class gs_op
    extends BaseOp
{
    /**
     * Blend mode names are matched without regard to case, and index i pairs with kImageModes[i],
     * so the two arrays must keep the same length and order.
     */
    static final String[] kBlendModes = {
        "Normal", "Multiply", "Darken", "Lighten"
    };
    static final int[] kImageModes = {
        0, 1, 3, 4
    };
    
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        String name = reader.popString();
        Object res = reader.getResource("ExtGState", name);
        // Anything other than a Hashtable, including null, ends the operator after logging.
        if (!(res instanceof Hashtable)) {
            System.out.println("UNIMPL gs " + name);
            return;
        }

        Hashtable extstate = (Hashtable)res;
        Enumeration e = extstate.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            if ("Type".equals(key)) {
                continue;
            } else if ("LW".equals(key)) {
                double lw = reader.getNumberEntry(extstate, key);

                if (dest != null)
                    dest.setDoubleParam(40, lw);
            } else if ("LC".equals(key)) {
                int lc = reader.getIntEntry(extstate, key);

                if (dest != null)
                    switch (lc) {
                    // Cap codes 0, 1 and 2 become destination codes 2, 0 and 1; any other value
                    // leaves the cap unchanged.
                    case 0: dest.setLineCap(2); break;
                    case 1: dest.setLineCap(0); break;
                    case 2: dest.setLineCap(1); break;
                    }
            } else if ("LJ".equals(key)) {
                int lj = reader.getIntEntry(extstate, key);

                if (dest != null)
                    switch (lj) {
                    // Join codes 0 and 1 swap and 2 passes through unchanged; unknown codes are
                    // ignored.
                    case 0: dest.setLineJoin(1); break;
                    case 1: dest.setLineJoin(0); break;
                    case 2: dest.setLineJoin(2); break;
                    }
            } else if ("ML".equals(key)) {
                double ml = reader.getNumberEntry(extstate, key);

                if (dest != null)
                    dest.setMiterLimit(ml);
            } else if ("CA".equals(key)) {
                double ca = reader.getNumberEntry(extstate, key);

                if (dest != null)
                    dest.setStrokeAlpha(ca);
            } else if ("ca".equals(key)) {
                double ca = reader.getNumberEntry(extstate, key);

                if (dest != null) {
                    // Lowercase ca sets both the general alpha and the fill alpha, while uppercase
                    // CA above sets only the stroke alpha.
                    dest.setAlpha(ca);
                    dest.setFillAlpha(ca);
                }
            } else if ("BM".equals(key)) {
                int bm = -1;

                Object bmObj = reader.getEntry(extstate, key);
                if (bmObj instanceof String) {
                    for (int i = 0; i < kBlendModes.length; i++)
                        if (((String)bmObj).
                            equalsIgnoreCase(kBlendModes[i]))
                            bm = kImageModes[i];
                }

                // An unmatched name, a non-string value or a missing entry falls back to mode 0
                // after logging; for example "darken" matches index 2 and yields 3.
                if (bm < 0) {
                    System.out.println("UNIMPL gs BM: " + bmObj);
                    bm = 0;
                }

                if (dest != null)
                    dest.setBlendMode(bm);
            }
        }
    }
}
