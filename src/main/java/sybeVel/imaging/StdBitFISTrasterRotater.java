/*
 * Rotates a block of packed 1-bit pixels by the stored angle and writes the result to a bit
 * destination. If the destination exposes its int buffer, one library call rotates the whole block
 * straight into it. Otherwise the block is cut into tiles sized from the quarter limit, and each
 * tile is rotated into a shared scratch buffer and then written out. Nothing happens unless both
 * the destination and the library are set.
 */
package sybeVel.imaging;

public class StdBitFISTrasterRotater extends
		BaseFISTrasterRotater implements BitFISTrasterDest {
	
	public void writePixels(int x, int y, int w, int h, int[] bits,
			int offset, int scansize, int linestride) {
		BitFISTrasterDest dest = (BitFISTrasterDest) getDest();
		FISTrasterLib lib = getRasterLib();
		if ((dest == null) || (lib == null)) {
			return;
		}
		
		// store angle
		int angle = getAngle();
		
		// compute dest rectangle coordinates
		int nx = mapInverse(x, y, w, h);
		// nx and ny are the top-left corner of the rotated rectangle in destination space, and
		// both paths place their output relative to it.
		int ny = mapForward(x, y, w, h);
		
		// check if dest exposes its pixel buffer
		BitFISTraster dest2 = dest.getBitRaster();
		if (dest2 != null) {
			int[] destbuf = dest2.getInts();
			if (destbuf != null) {
				// rotate directly into the dest buffer
				int dw = dest2.getWidth();
				int dh = dest2.getHeight();
				lib.bitRotate(bits, offset, scansize, linestride, w, h, destbuf, dest2.getWordOffset(), dest2.getBitOffset(), dest2.getLineStride(), dw, dh, nx, ny, angle);
				return;
			}
		}
		
		// compute single step chunk
		// allocate chunkbuffer
		int maxsize = getQuarterLimit();
		int tw = computeRootStep(maxsize, w, h);
		// This is the number of ints per tile row at one bit per pixel, rounded up; a tile 100
		// pixels wide needs 4 ints.
		int tl = (tw + 31) / 32;
		int th = computeStep(maxsize, w, h, tw);
		int[] tmpbuf = getIntBuffer(tl * th);
		if (tmpbuf == null) {
			return;
		}
		
		// render step by step
		for (int y1 = 0, y2 = ny; y1 < h; y1 += th) {
			if (y1 + th > h) th = h - y1;
			int offs2 = scansize;
			int w2 = tw;
			for (int x1 = 0, x2 = nx; x1 < w; x1 += tw) {
				// The last tile in a band is narrowed to the pixels that remain, and w2 is reset
				// to tw at the start of each band.
				if (x1 + w2 > w) w2 = w - x1;
				int sw = rotatedHeight(w2, th);
				int sh = rotatedWidth(w2, th);
				// rotate to buffer
				lib.bitRotate(bits, offset, offs2, linestride, w2, th, tmpbuf, 0, 0, tl, sw, sh, 0, 0, angle);
				// write from buffer to dest
				dest.writePixels(
						mapInverseCoord(x2, y2, w2, th, nx, ny, w, h),
						mapForwardCoord(x2, y2, w2, th, nx, ny, w, h),
						sw, sh, tmpbuf, 0, 0, tl);
				// increment pos
				offs2 += w2;
				x2 += w2;
			}
			offset += th * linestride;
			y2 += th;
		}
	}
	
	/**
	 * Returns null, so this rotater offers no buffer to write into directly.
	 */
	public BitFISTraster getBitRaster() {
		return null;
	}
	
	protected boolean canAccept(FISTrasterDest dest) {
		return (dest instanceof BitFISTrasterDest);
	}
	
	public StdBitFISTrasterRotater(BitFISTrasterDest dest, int angle) {
		super(1);
		setDest(dest);
		setAngle(angle);
	}
	
}
