package sybeVel.ps.pdf;

import sybeVel.ByteFISTreader;
import sybeVel.FISTfunc;
import sybeVel.FISTmatrixUtils;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.ps.PdfReader;

import java.util.Hashtable;

/**
 * Sets a fill or stroke color from PDF operands, or paints a named pattern when the current space
 * is a pattern space. The subclass supplies the current format, lookup table and tint function
 * through the protected getters, and receives results through the paint and setColorValue hooks;
 * the base versions do nothing. Tiling patterns are rendered by interpreting their content stream
 * into a separate graphic. Shading patterns transform their coordinates through the pattern matrix
 * before painting. Without a pattern space, components come from operands or the tint function and
 * are packed into one int.
 */
public class BaseScOp extends BaseOp {
    protected void paintPattern(FISTgraphic tiling, int pattern_type, double scale, FISTgraphicDest dest) {
    }
    protected void paintRadialShading
    (boolean extend1, double x1, double y1, double r1, double x2, double y2,
    double r2, boolean extend2, int num, FISTfunc func, FISTgraphicDest dest) {
    }
    protected void paintAxialShading
    (boolean extend1, double x1, double y1, double x2, double y2,
     boolean extend2, int num, FISTfunc func, FISTgraphicDest dest) {
    }
    protected void setColorValue(int mode, int col, FISTgraphicDest dest) {
    }
    protected FISTpdfFunction getTintFunction(FISTpdfImaging img) {
	return null;
    }
    protected boolean isPatternSpace(FISTpdfImaging img) {
	return false;
    }
    protected int[] getLookupTable(FISTpdfImaging img) {
	return null;
    }
    protected int getComponentFormat(FISTpdfImaging img) {
	return 0;
    }
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	if (isPatternSpace(img)) {
	    String name = r.popString();
	    Object p = r.getResource("Pattern", name);
	    Hashtable pattern = null;
	    ByteFISTreader str = null;
	    // Only a stream pattern supplies content to interpret; a plain dictionary gives no stream,
	    // so no tiling graphic is built from it.
	    if (p instanceof Hashtable) {
		pattern = (Hashtable)p;
	    } else if (p instanceof FISTpdfStream) {
		pattern = ((FISTpdfStream)p).getDictionary();
		str = r.openStream((FISTpdfStream)p);
	    }
	    StdFISTgraphic tiling = null;
	    double scale = 1;
	    if (pattern != null) {
		StdFISTgraphic gr = null;
		double[] matrix = null;
		double[] mat = r.getDoubleArrayEntry(pattern, "Matrix");
		// The six-entry PDF matrix [a b c d e f] goes into a 3x3 row-major array: [2 0 0 2 10 20]
		// gives 2,0,_,0,2,_,10,20,1, and the indices 2 and 5 stay 0.
		if (mat != null) {
		    matrix = new double[9];
		    matrix[0] = mat[0];
		    matrix[1] = mat[1];
		    matrix[3] = mat[2];
		    matrix[4] = mat[3];
		    matrix[6] = mat[4];
		    matrix[7] = mat[5];
		    matrix[8] = 1;
		}
		int pattern_type = r.getIntEntry(pattern, "PatternType");
		if (pattern_type == 1) {
		    double[] bbox = r.getDoubleArrayEntry(pattern, "BBox");
		    double x_step = r.getIntEntry(pattern, "XStep");
		    double y_step = r.getIntEntry(pattern, "YStep");
		    if (matrix != null) {
			// The uniform scale of the pattern matrix is later passed to paintPattern; without a
			// matrix it stays 1.
			scale = FISTmatrixUtils.uniformScale(matrix);
		    }
		    if (str != null) {
			Hashtable resources = r.getDictionaryEntry(pattern, "Resources");
			if (resources != null) {
			    r.pushResources(resources);
			}
			// Resources, graphics state and destination are paired in mirrored order around
			// interpret; moving one step breaks the nesting.
			r.pushGraphicsState();
			gr = new StdFISTgraphic();
			gr.setResolution(720);
			gr.setTransparent(true);
			if (bbox != null) {
			    // The clip rect takes the box's lower-left corner and its extent, so a BBox of [0
			    // 0 10 20] gives (0, 0, 10, 20).
			    gr.setClipRect((int)bbox[0], (int)bbox[1], (int)(bbox[2]-bbox[0]), (int)(bbox[3]-bbox[1]));
			}
			r.pushDest(gr);
			// The content stream is interpreted while gr is the pushed destination.
			r.interpret(str);
			// Undoing in reverse order restores the destination, graphics state and resources the
			// caller had.
			r.popDest();
			r.popGraphicsState();
			if (resources != null) {
			    r.removeResources(resources);
			}
		    }
		} else if (pattern_type == 2) {
		    Object p_shading = r.getObjectEntry(pattern, "Shading");
		    if (p_shading instanceof Hashtable) {
			Hashtable shading = (Hashtable)p_shading;
			int shading_type = r.getIntEntry(shading, "ShadingType");
			FISTpdfColorspace colorspace =
			FISTpdfColorspace.fromObject(r.getObjectEntry(shading, "ColorSpace"), 8, r);
			switch (shading_type) {
			case 2:
			    /***** Axial Shading *****/
			    double[] coords = r.getDoubleArrayEntry(shading, "Coords");
			    // Both endpoints go through the same matrix, one (x, y) pair at a time, updating
			    // coords in place.
			    if (matrix != null) {
				double[] pt = new double[2];
				pt[0] = coords[0];
				pt[1] = coords[1];
				FISTmatrixUtils.transformPoint(matrix, pt);
				coords[0] = pt[0];
				coords[1] = pt[1];
				pt[0] = coords[2];
				pt[1] = coords[3];
				FISTmatrixUtils.transformPoint(matrix, pt);
				coords[2] = pt[0];
				coords[3] = pt[1];
			    }
			    double[] domain = r.getDoubleArrayEntry(shading, "Domain");
			    if (domain == null) {
				domain = new double[2];
				domain[0] = 0.0;
				domain[1] = 1.0;
			    }
			    FISTpdfFunction func = new FISTpdfFunction(r.getObjectEntry(shading, "Function"), r);
			    boolean[] extend = r.getBooleanArrayEntry(shading, "Extend");
			    // A missing Extend means neither end is extended.
			    if (extend == null) {
				extend = new boolean[2];
				extend[0] = false;
				extend[1] = false;
			    }
			    if (dest != null) {
				paintAxialShading(extend[0], coords[0], coords[1],
						  coords[2], coords[3], extend[1], colorspace.getComponents(),
						  func, dest);
			    }
			    break;
			case 3:
			    /***** Radial Shading *****/
			    double[] coords2 = r.getDoubleArrayEntry(shading, "Coords");
			    if (matrix != null) {
				double[] pt2 = new double[2];
				pt2[0] = coords2[0];
				pt2[1] = coords2[1];
				FISTmatrixUtils.transformPoint(matrix, pt2);
				coords2[0] = pt2[0];
				coords2[1] = pt2[1];
				// Radii have no position, so they are multiplied by the matrix's uniform scale
				// instead of being transformed as points.
				coords2[2] *= FISTmatrixUtils.uniformScale(matrix);
				pt2[0] = coords2[3];
				pt2[1] = coords2[4];
				FISTmatrixUtils.transformPoint(matrix, pt2);
				coords2[3] = pt2[0];
				coords2[4] = pt2[1];
				coords2[5] *= FISTmatrixUtils.uniformScale(matrix);
			    }
			    double[] domain2 = r.getDoubleArrayEntry(shading, "Domain");
			    if (domain2 == null) {
				domain2 = new double[2];
				domain2[0] = 0.0;
				domain2[1] = 1.0;
			    }
			    FISTpdfFunction func2 = new FISTpdfFunction(r.getObjectEntry(shading, "Function"), r);
			    boolean[] extend2 = r.getBooleanArrayEntry(shading, "Extend");
			    if (extend2 == null) {
				extend2 = new boolean[2];
				extend2[0] = false;
				extend2[1] = false;
			    }
			    if (dest != null) {
				paintRadialShading(extend2[0], coords2[0], coords2[1], coords2[2],
						   coords2[3], coords2[4], coords2[5], extend2[1],
						   colorspace.getComponents(), func2, dest);
			    }
			    break;
			default:
			    System.out.println("UNSUPPORTED shading_type="+shading_type);
			}
		    } else {
			System.out.println("UNIMPL pattern shading="+p_shading);
		    }
		} else {
		    System.out.println("UNIMPL pattern type="+pattern_type);
		}
		// Only the tiling branch sets gr, so shading patterns never reach paintPattern; they paint
		// directly above.
		if (gr != null) {
		    tiling = gr;
		}
	    } else {
		System.out.println("UNIMPL pattern "+name);
	    }
	    if (tiling != null && dest != null) {
		paintPattern(tiling, 40, scale, dest);
	    }
	    // Returning here keeps pattern operands from reaching the color-component code below.
	    return;
	}
	int mode = getComponentFormat(img);
	int[] table = getLookupTable(img);
	int col = 0;
	FISTpdfFunction tint = getTintFunction(img);
	// With a tint function its outputs supply the components, so the code below pops nothing from
	// the stack.
	if (tint != null) {
	    tint.readInputs(r);
	    tint.calculate();
	}
	if (table != null) {
	    int index = 0;
	    if (tint != null) {
		index = (int)tint.getOutput(0);
	    } else {
		index = r.popInt();
	    }
	    // The index is clamped into the table: with four entries, 7 becomes 3 and -2 becomes 0.
	    if (index < 0) {
		index = 0;
	    } else if (index >= table.length) {
		index = table.length-1;
	    }
	    col = table[index];
	} else {
	    switch (mode) {
	    case 1: {
		double red, g, b;
		if (tint != null) {
		    red = tint.getOutput(0);
		    g = tint.getOutput(1);
		    b = tint.getOutput(2);
		} else {
		    // Components are popped in reverse of push order, so blue comes off first.
		    b = r.popNumber();
		    g = r.popNumber();
		    red = r.popNumber();
		}
		// Each component is scaled to 0..255 and truncated, so red 1, green 0.5, blue 0 packs to
		// 0xFF7F00.
		col = (((int)(255*red))<<16)|
		( ((int)(255*g))<<8)|
		((int)(255*b));
		break;
	    }
	    case 4: {
		double y, m, c, k;
		if (tint != null) {
		    y = tint.getOutput(0);
		    m = tint.getOutput(1);
		    c = tint.getOutput(2);
		    k = tint.getOutput(3);
		} else {
		    k = r.popNumber();
		    c = r.popNumber();
		    m = r.popNumber();
		    y = r.popNumber();
		}
		// Four components fill all four bytes, the first output or first-pushed value in the top
		// byte.
		col = (((int)(255*y))<<24)|
		( ((int)(255*m))<<16)|
		(((int)(255*c))<<8)|
		((int)(255*k));
		break;
	    }
	    case 100: {
		double g;
		if (tint != null) {
		    g = tint.getOutput(0);
		} else {
		    g = r.popNumber();
		}
		col = (int)(255*g);
		break;
	    }
	    case 2: {
		double g;
		if (tint != null) {
		    g = tint.getOutput(0);
		} else {
		    g = r.popNumber();
		}
		// This format scales to 16 bits, so 0.5 gives 32767, against 127 for the 8-bit format 100.
		col = (int)(65535*g);
		break;
	    }
	    default:
		System.out.println("UNIMPL Sc format="+mode);
		// An unknown format returns before setColorValue, leaving the previous color in effect.
		return;
	    }
	}
	if (dest != null) {
	    setColorValue(mode, col, dest);
	}
    }
};
