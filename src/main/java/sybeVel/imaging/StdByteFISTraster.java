/*
 * Wraps a byte array as an 8-bit raster whose pixel (x, y) sits at offset + y * (mode +
 * lineStride) + x, so several rasters can view one array. Drawing entry points check that the
 * array and raster library exist, then pass the array, offset, padding and bounds to
 * FISTrasterLib, choosing a compositing variant when needsBlend is true. readToByte feeds another
 * byte destination through its writeBytes. getSource exposes this raster for direct writes only
 * when no blending or indirection is active.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

/**
 * 8 bit unsigned byte raster.
 */
public class StdByteFISTraster extends BaseExtFISTraster implements FISTregionDest, RLEBitPixFISTrasterDest, BitPixFISTrasterDest, ByteFISTrasterDest, ByteFISTraster {

	/**
	 * Dropping the arrays makes every later drawing call return early, since each checks bytes for
	 * null first; getSample then answers -1.
	 */
	@Override
	protected void dispose() {
		this.bytes = null;
		this.ints = null;
		super.dispose();
	}

	/**
	 * Scratch ints sized 3 * max(mode, depth), allocated on first use by drawRegion,
	 * fillScaledRaster or fillScaledColor and shared by them afterwards; mode 640 and depth 480
	 * give 1920 ints.
	 */
	protected int[] ints;
	protected byte[] bytes;
	/**
	 * Index of pixel (0, 0) in bytes; nonzero when this raster views a region inside another
	 * raster's array.
	 */
	protected int offset;
	/**
	 * Extra bytes after each row of mode pixels, so one row step is mode + lineStride; zero for
	 * arrays allocated here.
	 */
	protected int lineStride;

	/**
	 * Uses the caller's array with no size check, so off and stride must keep every addressed
	 * pixel inside it.
	 */
	public StdByteFISTraster(int w, int h, int d, byte[] bs, int off, int stride) {
		super(w, h, d);
		this.bytes = bs;
		this.offset = off;
		this.lineStride = stride;
		this.setUserData(this.bytes);
	}

	/**
	 * Takes the source array from index 0 with zero padding whenever it holds at least w * h
	 * bytes; otherwise allocates a new array and copies no pixels, only resolution, aspect ratio
	 * and bands.
	 */
	public StdByteFISTraster(ByteFISTraster you, int w, int h) {
		super(you.getChannels(), w, h);

		byte[] bs = you.getBytes();
		if (bs != null && w * h <= bs.length) {
			this.bytes = bs;
			this.offset = 0;
			this.lineStride = 0;
			this.linkSource(you);
		} else
			this.initBytes();

		this.setResolution(you.getResolution());
		this.setAspectRatio(you.getAspectRatio());
		this.setBands(you.getBands());
		this.setUserData(this.bytes);
	}

	// shares the source's bytes when the region lies inside them, else copies the region
	public StdByteFISTraster(ByteFISTraster you, int x0, int y0, int w, int h) {
		super(you.getChannels(), w, h);

		int w0 = you.getWidth();
		int h0 = you.getHeight();
		byte[] bs0 = you.getBytes();
		// A region reaching outside the source, or a source without an array, gets a private copy
		// filled by readToByte, which clips the region to the source.
		if (x0 < 0 || y0 < 0 || x0 + w > w0 || y0 + h > h0 || bs0 == null) {
			this.initBytes();
			you.readToByte(x0, y0, w, h, this, 0, 0);
		} else {
			int off0 = you.getOffset();
			int stride0 = you.getLineStride();
			this.bytes = bs0;
			// Example: source width 100, stride 0, offset 0 and origin (10, 20) give offset 20 *
			// 100 + 10 = 2010.
			this.offset = off0 + y0 * (w0 + stride0) + x0;
			// Chosen so mode + lineStride equals the source row step w0 + stride0, keeping row
			// addressing aligned with the shared array.
			this.lineStride = stride0 + (w0 - this.mode);
			this.linkSource(you);
			this.copySettings(you);
		}

		this.setResolution(you.getResolution());
		this.setAspectRatio(you.getAspectRatio());
		this.setBands(you.getBands());
		this.setUserData(this.bytes);
	}

	/**
	 * Allocates one unpadded mode * depth array; a size of zero or less leaves bytes unchanged, so
	 * the drawing methods then do nothing.
	 */
	protected void initBytes() {
		int sz = this.mode * this.depth;
		if (sz > 0) {
			this.bytes = this.allocBytes(sz);
			this.offset = 0;
			this.lineStride = 0;
		}
	}

	/**
	 * Same test the source-sharing constructor applies: a 100 by 50 request fits an array of at
	 * least 5000 bytes.
	 */
	public static boolean fitsBytes(ByteFISTraster you, int w, int h) {
		byte[] bs = you.getBytes();
		return (bs != null && w * h <= bs.length);
	}

	public StdByteFISTraster(int w, int h, int d, FISTmemoryPolicy mp) {
		super(w, h, d);
		this.setMemoryPolicy2(mp);
		this.initBytes();
		this.setUserData(this.bytes);
	}

	public StdByteFISTraster(int w, int h, int d) {
		this(w, h, d, null);
	}

	/**
	 * Passes 100 as the first argument of the three-int constructor, with w and h moved to its
	 * second and third places.
	 */
	public StdByteFISTraster(int w, int h) {
		this(100, w, h);
	}

	protected FISTrasterWriter createWriter() {
		return new StdByteFISTrasterWriter(this, this);
	}

	/**
	 * Only byte destinations are served; any other destination gets 0 and nothing is written.
	 */
	public int render(int x0, int y0, int w, int h, FISTrasterDest dest, int dx, int dy) {
		if (dest instanceof ByteFISTrasterDest) {
			ByteFISTrasterDest d2 = (ByteFISTrasterDest) dest;
			return this.readToByte(x0, y0, w, h, d2, dx, dy);
		}

		return 0;
	}

	public int readToByte(int x0, int y0, int w, int h, ByteFISTrasterDest dest, int dx, int dy) {
		// A negative origin shifts the destination by the same amount: x0 = -3, w = 10 becomes x0
		// = 0, w = 7 with dx raised by 3.
		if (x0 < 0) {
			w += x0;
			dx -= x0;
			x0 = 0;
		}

		if (y0 < 0) {
			h += y0;
			dy -= y0;
			y0 = 0;
		}

		// Trim to mode columns and depth rows; w or h may end up zero or negative, which the check
		// below treats as nothing to copy.
		if (x0 + w > this.mode)
			w = this.mode - x0;

		if (y0 + h > this.depth)
			h = this.depth - y0;

		byte[] bs = this.bytes;

		if (w > 0 && h > 0 && bs != null && dest != null) {
			// stride2 is the gap after each copied row: with mode 100, lineStride 0 and w 30 the
			// reader skips 70 bytes to reach the next row.
			int stride2 = this.mode + this.lineStride - w;
			int off2 = this.offset + y0 * (this.mode + this.lineStride) + x0;
			dest.writeBytes(dx, dy, w, h, bs, off2, stride2);
		}

		// Returns 2 whether or not anything was copied.
		return 2;
	}

	/**
	 * Takes w by h bytes from bs starting at off2, skipping stride2 bytes after each row, and
	 * places them at (x0, y0); the C variant also receives the composite mode and opacity.
	 */
	public void writeBytes(int x0, int y0, int w, int h, byte[] bs, int off2, int stride2) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (bs == null || bs0 == null || lib == null)
			return;

		if (this.needsBlend()) {
			lib.byteBltC(bs, off2, stride2, w, h, bs0, this.offset, this.lineStride, this.mode, this.depth,
					x0, y0, this.getPattern(), this.getCompositeMode(), this.opacityFixed());
		} else {
			lib.byteBlit(bs, off2, stride2, w, h, bs0, this.offset, this.lineStride, this.mode, this.depth, x0, y0,
					this.getPattern());
		}
	}

	/**
	 * Hands the run-length shape to runByteFill with val and bits narrowed to bytes; the scale
	 * values and the inv and lv flags pass through unchanged.
	 */
	public void drawRegion(int x0, int y0, int xf, int yf, int wf, int hf, int w, int h, int val, int bits,
			boolean inv, int lv, byte[] rle, int[] rleS, int offKRL, short[][] cache, int rlIxBndry,
			int rlHintStride) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (rle == null || bs0 == null || lib == null)
			return;

		if (this.ints == null) {
			int sz = this.mode;
			if (sz < this.depth)
				sz = this.depth;

			this.ints = this.allocInts(sz * 3);
		}

		lib.runByteFill(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) val, (byte) bits,
				wf, hf, bs0, this.offset, this.lineStride, this.mode, this.depth, this.ints, x0, y0, xf, yf, inv, lv,
				this.getPattern(), this.getCompositeMode(), this.opacityFixed());
	}

	public void fillScaledRaster(int x0, int y0, int xf, int yf, int wf, int hf, int w, int h, FISTraster gs,
			boolean inv, int lv, byte[] mask, int[] rleS, int offKRL, short[][] cache, int rlIxBndry,
			int rlHintStride) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (mask == null || bs0 == null || lib == null)
			return;

		// Only byte-backed sources are drawn; any other raster, or one without an array, makes the
		// call do nothing.
		if (gs instanceof ByteFISTraster) {
			ByteFISTraster bfi = (ByteFISTraster) gs;
			byte[] bs1 = bfi.getBytes();
			if (bs1 == null)
				return;

			if (this.ints == null) {
				int sz = this.mode;
				if (sz < this.depth)
					sz = this.depth;

				this.ints = this.allocInts(sz * 3);
			}

			lib.runByteBlit(mask, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, bs1, bfi.getOffset(),
					bfi.getLineStride(), bfi.getWidth(), bfi.getHeight(), wf, hf, bs0, this.offset, this.lineStride,
					this.mode, this.depth, this.ints, x0, y0, xf, yf, inv, lv, this.getPattern(),
					this.getCompositeMode(), this.opacityFixed());
		}
	}

	public void fillRotatedRaster(int x0, int y0, int w, int h, FISTraster gs, boolean inv, int lv, byte[] mask, int[] rleS,
			int offKRL, short[][] cache, int rlIxBndry, int rlHintStride) {
		// Forwards with xf = yf = 0 and wf = hf = 65536, so this method and fillRaster both end in
		// fillScaledRaster.
		this.fillScaledRaster(x0, y0, 0, 0, 65536, 65536, w, h, gs, inv, lv, mask, rleS, offKRL, cache, rlIxBndry,
				rlHintStride);
	}

	public void fillRaster(int x0, int y0, int w, int h, FISTraster gs, byte[] mask, int[] rleS, int offKRL,
			short[][] cache, int rlIxBndry, int rlHintStride) {
		// Fixes inv to false and lv to 0.
		this.fillRotatedRaster(x0, y0, w, h, gs, false, 0, mask, rleS, offKRL, cache, rlIxBndry, rlHintStride);
	}

	public void drawRle(int x0, int y0, int w, int h, int val, int bits, byte[] rle, int[] rleS, int offKRL,
			short[][] cache, int rlIxBndry, int rlHintStride) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (rle == null || bs0 == null || lib == null)
			return;

		// inv is fixed to false here, where fillColor passes true.
		if (this.needsBlend()) {
			lib.runByteBltC(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) val,
					(byte) bits, bs0, this.offset, this.lineStride, this.mode, this.depth, x0, y0, false,
					this.getPattern(), this.getCompositeMode(), this.opacityFixed());
		} else {
			lib.runByteBlit(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) val, (byte) bits, bs0,
					this.offset, this.lineStride, this.mode, this.depth, x0, y0, false, this.getPattern());
		}
	}

	public void fillColor(int x0, int y0, int w, int h, int mag, byte[] rle, int[] rleS, int offKRL, short[][] cache,
			int rlIxBndry, int rlHintStride) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (rle == null || bs0 == null || lib == null)
			return;

		// Fill source priority: a pixel function, wrapped in MaskFISTpixelFunc when a pattern is
		// set; then a byte-backed paint raster read from getRasterX, getRasterY; then a blended or
		// plain fill with mag.
		FISTpixelFunc f = this.getPixelFunc();
		int[] pat = null;
		if (f != null && (pat = this.getPattern()) != null) {
			f = new MaskFISTpixelFunc(pat, f);
		}

		if (f != null) {
			lib.runByteBlit(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, f, 0, 0, bs0, this.offset,
					this.lineStride, this.mode, this.depth, x0, y0);
		} else {
			// A paint raster that is not byte-backed is never read; the call falls through to the
			// solid mag fill.
			FISTraster g = this.getRaster();
			if (g instanceof ByteFISTraster) {
				ByteFISTraster bfi = (ByteFISTraster) g;
				lib.runByteBlit(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, bfi.getBytes(),
						bfi.getOffset(), bfi.getLineStride(), g.getWidth(), g.getHeight(), this.getRasterX(), this
								.getRasterY(), bs0, this.offset, this.lineStride, this.mode, this.depth, x0, y0,
						this.getPattern());
			} else if (this.needsBlend()) {
				lib.runByteBltC(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) 0,
						(byte) mag, bs0, this.offset, this.lineStride, this.mode, this.depth, x0, y0, true,
						this.getPattern(), this.getCompositeMode(), this.opacityFixed());
			} else {
				lib.runByteBlit(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) 0, (byte) mag, bs0,
						this.offset, this.lineStride, this.mode, this.depth, x0, y0, true, this.getPattern());
			}
		}
	}

	public void fillRotatedColor(int x0, int y0, int w, int h, int mag, boolean inv, int lv, byte[] mask, int[] rleS,
			int offKRL, short[][] cache, int rlIxBndry, int rlHintStride) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (mask == null || bs0 == null || lib == null)
			return;

		// Same choice as drawRle between composite and plain calls, using the rotate variants with
		// inv and lv.
		if (this.needsBlend()) {
			lib.runByteRotateC(mask, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) 0,
					(byte) mag, bs0, this.offset, this.lineStride, this.mode, this.depth, x0, y0, inv, lv, true,
					this.getPattern(), this.getCompositeMode(), this.opacityFixed());
		} else {
			lib.runByteRotate(mask, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) 0, (byte) mag, bs0,
					this.offset, this.lineStride, this.mode, this.depth, x0, y0, inv, lv, true, this.getPattern());
		}
	}

	public void fillScaledColor(int x0, int y0, int xf, int yf, int wf, int hf, int w, int h, int val, boolean inv,
			int lv, byte[] rle, int[] rleS, int offKRL, short[][] cache, int rlIxBndry, int rlHintStride) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (rle == null || bs0 == null || lib == null)
			return;

		if (this.ints == null) {
			int sz = this.mode;
			if (sz < this.depth)
				sz = this.depth;

			this.ints = this.allocInts(sz * 3);
		}

		lib.runByteRow(rle, rleS, offKRL, cache, rlIxBndry, rlHintStride, w, h, (byte) val, wf, hf, bs0,
				this.offset, this.lineStride, this.mode, this.depth, this.ints, x0, y0, xf, yf, inv, lv,
				this.getPattern(), this.getCompositeMode(), this.opacityFixed());
	}

	/**
	 * Expands rows of the int array ref, placed by offset0, lineStride0 and offset, into bytes,
	 * with mag and bias narrowed to bytes.
	 */
	public void writePixelRows(int x0, int y0, int w, int h, int mag, int bias, int[] ref, int offset0, int lineStride0,
			int offset) {
		byte[] bs0 = this.bytes;
		FISTrasterLib lib = this.getRasterLib();

		if (ref == null || bs0 == null || lib == null)
			return;

		if (this.needsBlend()) {
			lib.bitByteBlitC(ref, offset0, lineStride0, offset, w, h, (byte) mag, (byte) bias, bs0, this.offset,
					this.lineStride, this.mode, this.depth, x0, y0, this.getPattern(), this.getCompositeMode(),
					this.opacityFixed());
		} else {
			lib.bitByteBlit(ref, offset0, lineStride0, offset, w, h, (byte) mag, (byte) bias, bs0, this.offset,
					this.lineStride, this.mode, this.depth, x0, y0, this.getPattern());
		}
	}

	/**
	 * Returning this lets the byte flipper, reducer and rotater write straight into bytes; null
	 * sends them through writeBytes in chunks, so blending there still applies.
	 */
	public ByteFISTraster getSource() {
		return (this.isIndirect() || this.needsBlend()) ? null : this;
	}

	public int getSample(int x, int y) {
		byte[] bs = this.bytes;
		// -1 marks a point outside the raster or a missing array, distinct from every real sample
		// 0..255.
		if (x < 0 || y < 0 || x >= this.mode || y >= this.depth || bs == null)
			return -1;

		int i = this.offset + y * (this.mode + this.lineStride) + x;
		return bs[i] & 0xFF; // treat as unsigned
	}

	public void setSample(int x, int y, byte v) {
		byte[] bs = this.bytes;
		// Points outside the raster are ignored silently.
		if (x < 0 || y < 0 || x >= this.mode || y >= this.depth || bs == null)
			return;

		int i = this.offset + y * (this.mode + this.lineStride) + x;
		bs[i] = v;
	}

	public int getDepth() {
		return 2;
	}

	public int getLineStride() {
		return this.lineStride;
	}

	public int getOffset() {
		return this.offset;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

	public StdByteFISTraster fill(byte b) {
		// Records b as the bands value, then sets the whole mode by depth area to b; returns this
		// for chaining.
		this.setBands(b);
		byte[] bs = this.bytes;
		FISTrasterLib lib = this.getRasterLib();
		if (bs != null && lib != null)
			lib.byteFill(b, bs, this.offset, this.lineStride, this.mode, this.depth);
		return this;
	}

	/**
	 * Only sets the bands value; pixels stay as they are.
	 */
	public StdByteFISTraster withRotation(byte bands) {
		this.setBands(bands);
		return this;
	}

	public StdByteFISTraster withAspectRatio(double aspectRatio) {
		this.setAspectRatio(aspectRatio);
		return this;
	}

	public StdByteFISTraster withResolution(double resolution) {
		this.setResolution(resolution);
		return this;
	}

}
