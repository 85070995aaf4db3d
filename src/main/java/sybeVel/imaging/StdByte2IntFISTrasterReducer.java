/*
 * Shrinks a block of 8-bit palette-indexed pixels by the stored factor into an int destination.
 * When the depths differ, the palette is first converted to dstDepth. The component sizes and
 * shifts of dstDepth go to the library's reduce. If the destination exposes its int buffer, one
 * call reduces the whole block; otherwise the source is walked in chunks of factor times the
 * scratch tile size, and each reduced tile is written with putInts.
 */
package sybeVel.imaging;

public class StdByte2IntFISTrasterReducer extends
		BaseFISTrasterReducer implements LUTIntFISTrasterDest {
	private int srcDepth, dstDepth;
	
	public void putWithLut(int x, int y, int w, int h, int[] lut, byte[] b,
			int offset, int linestride) {
		IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
		FISTrasterLib lib = getRasterLib();
		if ((dest == null) || (lib == null)) {
			return;
		}
		
		// convert lut (if depths differ)
		if (dstDepth != srcDepth) {
			// A new array is built so the caller's lut stays unchanged.
			int[] lut2 = new int[lut.length];
			for (int i = 0; i < lut2.length; i++) {
				lut2[i] = FISTimagingUtils.convert(srcDepth, lut[i], dstDepth);
			}
			lut = lut2;
		}
		
		// get color components
		int[] sizes = FISTimagingUtils.componentSizes(dstDepth);
		int[] shifts = FISTimagingUtils.componentShifts(dstDepth);
		
		// store reduce factor
		int factor = getFactor();
		
		// compute dest rectangle coordinates
		int nx = reduceSpanY(x);
		int ny = reduceSpanX(y);
		
		// check if dest exposes its pixel buffer
		IntFISTraster dest2 = dest.source();
		if (dest2 != null) {
			int[] destbuf = dest2.intBuffer();
			if (destbuf != null) {
				int dw = dest2.getWidth();
				int dh = dest2.getHeight();
				lib.byteIntReduce(b, offset, linestride, w, h, sizes, shifts, lut, destbuf, dest2.offset(), dest2.lineIncr(), dw, dh, nx, ny, factor);
				return;
			}
		}
		
		// compute single step chunk
		// allocate chunkbuffer
		int maxsize = getQuarterLimit();
		int tw = reduceRootDimensions(maxsize, w, h);
		int th = reduceDimensions(maxsize, w, h, tw);
		int[] tmpbuf = getIntBuffer(tw * th);
		if (tmpbuf == null) {
			return;
		}
		
		// render step by step
		int dw = tw * factor;
		// dw and dh are extents in source pixels that reduce to one tw by th tile.
		int dh = th * factor;
		for (int y1 = 0, y2 = ny; y1 < h; y1 += dh) {
			if (y1 + dh > h) dh = h - y1;
			int offs2 = offset;
			// Restored at each band, because the last chunk of the previous band narrowed it.
			dw = tw * factor;
			// The number of destination rows for this band, rounded up so a partial group still
			// gives a row; dh 7 with factor 3 gives 3.
			int h2 = (dh + factor - 1) / factor;
			int nx0 = nx;
			for (int x1 = 0; x1 < w; x1 += dw) {
				if (x1 + dw > w) dw = w - x1;
				int w2 = (dw + factor - 1) / factor;
				// A stride of linestride + (w - dw) skips the rest of each full row after the dw
				// bytes read.
				lib.byteIntReduce(b, offs2, linestride + (w - dw), dw, dh, sizes, shifts, lut, tmpbuf, 0, 0, w2, h2, 0, 0, factor);
				dest.putInts(nx0, y2, w2, h2, tmpbuf, 0, 0);
				offs2 += dw;
				nx0 += w2;
			}
			// Moves down dh rows, each w bytes plus linestride.
			offset += dh * (w + linestride);
			y2 += h2;
		}
	}
	
	protected boolean canAccept(FISTrasterDest dest) {
		return (dest instanceof IntFISTrasterDest);
	}
	
	public StdByte2IntFISTrasterReducer(int srcDepth, int dstDepth,
									IntFISTrasterDest dest, int factor) {
		super(8);
		this.srcDepth = srcDepth;
		this.dstDepth = dstDepth;
		setDest(dest);
		setFactorValue(factor);
	}
}
