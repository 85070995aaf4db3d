package sybeVel.imaging;

/**
 * Flips byte pixels through a lut into an int dest, either directly into its buffer or in chunks.
 */
public class StdByte2IntFISTrasterFlipper extends
		BaseFISTrasterFlipper implements LUTIntFISTrasterDest {
	private int srcDepth, dstDepth;
	
	public void putWithLut(int x, int y, int w, int h, int[] lut,
			byte[] bytes, int offset, int scansize) {
		IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
		FISTrasterLib lib = getRasterLib();
		if ((dest == null) || (lib == null)) {
			return;
		}
		
		// convert lut (if depths differ)
		if (dstDepth != srcDepth) {
			// Converts into a new array so the caller's lut is left unchanged.
			int[] lut2 = new int[lut.length];
			for (int i = 0; i < lut2.length; i++) {
				lut2[i] = FISTimagingUtils.convert(srcDepth, lut[i], dstDepth);
			}
			lut = lut2;
		}
		
		// store flip parameters: the base's flipY mirrors the columns, its flipX the rows
		boolean fx = isFlipY();
		boolean fy = isFlipX();
		
		// compute dest rectangle coordinates
		int nx = mapPointY(x, y, w, h);
		int ny = mapPointX(x, y, w, h);
		
		// check if dest exposes its pixel buffer
		IntFISTraster dest2 = dest.source();
		if (dest2 != null) {
			int[] destbuf = dest2.intBuffer();
			if (destbuf != null) {
				// flip directly into the dest buffer
				int dw = dest2.getWidth();
				int dh = dest2.getHeight();
				lib.byteIntFlip(bytes, offset, scansize, w, h, lut, destbuf, dest2.offset(), dest2.lineIncr(), dw, dh, nx, ny, fx, fy);
				return;
			}
		}
		
		// compute single step chunk
		// allocate chunkbuffer
		int maxsize = getQuarterLimit();
		int tw = computeRootStep(maxsize, w, h);
		int th = computeStep(maxsize, w, h, tw);
		int[] tmpbuf = getIntBuffer(tw * th);
		if (tmpbuf == null) {
			return;
		}
		
		// render step by step
		for (int y1 = 0, y2 = ny; y1 < h; y1 += th) {
			// The last band is trimmed to the remaining rows.
			if (y1 + th > h) th = h - y1;
			int offs2 = offset;
			int w2 = tw;
			for (int x1 = 0, x2 = nx; x1 < w; x1 += tw) {
				if (x1 + w2 > w) w2 = w - x1;
				int sw = w2;
				int sh = th;
				// flip to buffer
				lib.byteIntFlip(bytes, offs2, scansize + (w - w2), w2, th, lut, tmpbuf, 0, 0, sw, sh, 0, 0, fx, fy);
				dest.putInts(
						flipCoordinateInverse(x2, y2, w2, th, nx, ny, w, h),
						flipCoordinate(x2, y2, w2, th, nx, ny, w, h),
						sw, sh, tmpbuf, 0, 0);
				// update position
				offs2 += w2;
				x2 += w2;
			}
			// Advances th full rows of w + scansize bytes each.
			offset += th * (w + scansize);
			y2 += th;
		}
	}

	protected boolean canAccept(FISTrasterDest dest) {
		return (dest instanceof IntFISTrasterDest);
	}
	
	public StdByte2IntFISTrasterFlipper(int srcDepth, int dstDepth,
			IntFISTrasterDest dest, boolean flipx, boolean flipy) {
		super(8);
		this.srcDepth = srcDepth;
		this.dstDepth = dstDepth;
		setDest(dest);
		setFlip(flipx, flipy);
	}
}
