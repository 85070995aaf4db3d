/*
 * Pops a color space name and resolves it to a component count, a second count passed as bpc, an
 * optional lookup table, a pattern flag and a tint function. Built-in names take fixed values; any
 * other name is looked up among the ColorSpace resources. The results go to setColorSpaceState, an
 * empty hook that subclasses override to store them.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class BaseCsOp extends BaseOp {
    protected void setColorSpaceState(int num, int bpc, int[] table, boolean pat, FISTpdfFunction func, FISTpdfImaging img, FISTgraphicDest dest) {
    }
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	String name = r.popString();
	int num = 0;
	int bpc = 0;
	int[] table = null;
	boolean pat = false;
	FISTpdfFunction func = null;
	// A null name keeps every default: zero counts, no table, no pattern, no function.
	if (name == null) {
	} else if (name.equals("DeviceGray")) {
	    num = 2;
	    bpc = 0;
	} else if (name.equals("DeviceRGB")) {
	    num = 1;
	    bpc = 0;
	} else if (name.equals("DeviceCMYK")) {
	    num = 4;
	    bpc = 255;
	} else if (name.equals("Pattern")) {
	    pat = true;
	} else {
	    Object cs = r.getResource("ColorSpace", name);
	    if (cs != null) {
		FISTpdfColorspace colorspace;
		if (cs instanceof FISTpdfColorspace) {
		    colorspace = (FISTpdfColorspace)cs;
		} else {
		    // A raw resource is wrapped once and written back, so later lookups of the same name
		    // reuse the FISTpdfColorspace.
		    colorspace = new FISTpdfColorspace(cs, 8, r);
		    r.setResource("ColorSpace", name, colorspace);
		}
		num = colorspace.getComponents();
		// Component counts other than 1, 2 or 4 keep bpc at 0.
		switch (num) {
		case 1: bpc = 0; break;
		case 2: bpc = 0; break;
		case 4: bpc = 255; break;
		}
		table = colorspace.getLookup();
		if (colorspace.isPattern()) {
		    pat = true;
		}
		func = colorspace.getTintFunction();
	    } else {
		System.out.println("UNIMPL Cs "+name);
	    }
	}
	// Called in every case, including an unknown name, which passes the zero defaults.
	setColorSpaceState(num, bpc, table, pat, func, img, dest);
    }
};
