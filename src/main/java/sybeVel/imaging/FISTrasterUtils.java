/*
 * Static entry points for creating, resampling, cropping, filtering and writing rasters, and for
 * asking what a raster can do. Most statics forward to one implementation object, loaded by class
 * name on first use through LocalFISTenvironment and dropped when setImplName changes the name. In
 * this class the protected hooks return only null or false, so results depend on the subclass that
 * is loaded. The rest is local: checked casts to dest interfaces, a type-bitmask match, a font
 * renderer cache per size, a lazily wrapped raster lib and a run-length byte expander.
 */
package sybeVel.imaging;

import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.awt.AwtFISTrasterUtils;

import java.util.Hashtable;

public class FISTrasterUtils {

	/**
	 * Maps a Double size to its shared master renderer; nothing here removes entries.
	 */
	private static Hashtable rendererCache = new Hashtable();
	/**
	 * Lookup and creation run under the cache lock, so concurrent callers share one master per
	 * size, and retain is called once when a master is cached. Each call returns a new
	 * StdScaledFISTfontRenderer over that master. If createFontRenderer returns null, nothing is
	 * cached, the wrapper gets null and the next call tries again. Keys compare by Double.equals,
	 * so 0.0 and -0.0 get separate masters.
	 */
	public static FISTfontRenderer getFontRenderer(double size) {
		Double key = new Double(size);
		MasterScaledFISTfontRenderer cfr;
		synchronized(rendererCache) {
			cfr = (MasterScaledFISTfontRenderer) rendererCache.get(key);
			if (cfr == null) {
				SimpleFISTfontRenderer r = AwtFISTrasterUtils.createFontRenderer();
				if (r != null) {
					cfr = new MasterScaledFISTfontRenderer(r, size);
					rendererCache.put(key, cfr);
					cfr.retain();
				}
			}
		}
		return new StdScaledFISTfontRenderer(cfr);
	}
	/**
	 * Like every forwarding static here, this throws NullPointerException when the implementation
	 * could not be loaded, because getInstance then returns null.
	 */
	public static FISTraster createRaster(int w, int h, int depth, int[] val_ar, int[] tran_ar) {
		return getInstance().newRaster(w, h, depth, val_ar, tran_ar);
	}
	public static BaseFISTrasterZoom createZoom() {
		return getInstance().newZoom();
	}
	/**
	 * True only for a ReducibleFISTraster that is untiled or whose tile covers it in both
	 * directions. For example, 256-wide tiles on a 1000-wide tiled raster give false.
	 */
	public static boolean canReduce(FISTraster t) {
		if (t instanceof ReducibleFISTraster) {
			if (t instanceof FISTtiledSource) {
				FISTtiledSource tile_src = (FISTtiledSource) t;
				if (tile_src.isTiled() && (tile_src.getTileWidth() < t.getWidth() || tile_src.getTileHeight() < t.getHeight()))
					return false;
			}
			return true;
		} else {
			return false;
		}
	}
	public static BaseFISTrasterFlipper createFlipper(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel, boolean f, boolean z) {
		return getInstance().newFlipper(depth, channels, dest, destChannels, dest_channel, f, z);
	}
	public static BaseFISTrasterRotater createRotater(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel, int angle) {
		return getInstance().newRotater(depth, channels, dest, destChannels, dest_channel, angle);
	}
	public static BaseFISTrasterReducer createReducer(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel, int scale) {
		return getInstance().newReducer(depth, channels, dest, destChannels, dest_channel, scale);
	}
	public static FISTrasterOpDest createOpDest(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel) {
		return getInstance().newOpDest(depth, channels, dest, destChannels, dest_channel);
	}
	/**
	 * A null raster gives false without loading the implementation. Otherwise the implementation
	 * answers, given the shared raster lib from getRasterLib.
	 */
	public static boolean shearX(FISTraster traster, int reqWidth, int reqHeight, int hints) {
		if (traster == null) return false;
		return getInstance().canRenderWith(traster, reqWidth, reqHeight, hints, getRasterLib());
	}
	public static boolean shearY(FISTraster traster, int req_width, int req_height, int hints) {
		if (traster == null) return false;
		return getInstance().canRenderAtWith(traster, req_width, req_height, hints, getRasterLib());
	}
	/**
	 * Offsets whose size reaches the raster's width or height are refused before the
	 * implementation is asked: width 100 rejects x of 100 or -100 but lets 99 through.
	 */
	public static boolean scroll(FISTraster traster, int x, int y) {
		if (traster == null || Math.abs(x) >= traster.getWidth() || Math.abs(y) >= traster.getHeight())
			return false;
		return getInstance().isInBoundsWith(traster, x, y, getRasterLib());
	}
	public static FISTraster cropToRegion(FISTraster traster, FISTregion fr) {
		return getInstance().cropWithRegion(traster, fr);
	}
	public static FISTraster filterRaster(FISTraster traster, FISTrasterFilter filter) {
		return getInstance().filterWith(traster, filter);
	}
	public static FISTraster extractRect(FISTraster src, int src_x, int src_y, int src_cols, int src_rows) {
		return getInstance().extractWith(src, src_x, src_y, src_cols, src_rows);
	}
	/**
	 * A null source gives null without loading the implementation; every other argument goes to
	 * the implementation unchanged.
	 */
	public static FISTraster scaleRaster(FISTraster src, int channels, int last_w, int last_h, double resolution, double aspect_ratio) {
		if (src == null) return null;
		return getInstance().scaleWith(src, channels, last_w, last_h, resolution, aspect_ratio);
	}
	/** True for a raster whose pixels are indexes into a palette. */
	public static boolean isIndexed(FISTraster r) {
		return r instanceof IndexedFISTraster;
	}
	/**
	 * Keeps the source's resolution and aspect ratio; resampleRasterChannels also keeps its
	 * channel count, which is how FISTrasterPipeline.apply sizes its result.
	 */
	public static FISTraster resampleRaster(FISTraster src, int channels, int width, int height) {
		if (src == null) return null;
		return scaleRaster(src, channels, width, height, src.getResolution(), src.getAspectRatio());
	}
	public static FISTraster resampleRasterChannels(FISTraster src, int width, int height) {
		if (src == null) return null;
		return scaleRaster(src, src.getChannels(), width, height, src.getResolution(), src.getAspectRatio());
	}

	public static FISTraster createRaster(int width, int height, int depth, double resolution, double aspectRatio, int channels) {
		return getInstance().newScaled(width, height, depth, resolution, aspectRatio, channels);
	}
	public static FISTraster createRaster(int width, int height, int depth, double resolution, double aspectRatio) {
		return getInstance().newScaledBasic(width, height, depth, resolution, aspectRatio);
	}
	public static FISTraster createRaster(int width, int height, int depth, int channels) {
		return getInstance().newRasterSized(width, height, depth, channels);
	}
	public static FISTraster createRaster(int width, int height, int depth) {
		return getInstance().newRasterBasic(width, height, depth);
	}

	/**
	 * Only a BaseFISTraster has finish called; any other raster is left as it is.
	 */
	public static void flushRaster(FISTraster r) {
		if (r instanceof BaseFISTraster) ((BaseFISTraster) r).finish();
	}
	/**
	 * Uses the raster's own writer when it is a BaseFISTraster that has one, and asks the
	 * implementation otherwise.
	 */
	public static FISTrasterWriter getWriter(FISTraster r) {
		if (r == null) return null;
		if (r instanceof BaseFISTraster) {
			FISTrasterWriter w = ((BaseFISTraster) r).getWriter();
			if (w != null) return w;
		}
		return getInstance().newWriter(r);
	}
	/**
	 * This and the getters below are checked casts: they return the raster as the interface when
	 * it implements it and null otherwise, including for a null raster.
	 */
	public static FISTcompositeDest getCompositeDest(FISTraster traster) {
		if (traster instanceof FISTcompositeDest) {
			return (FISTcompositeDest) traster;
		} else {
			return null;
		}
	}
	public static FISTpixelFuncDest getPixelFuncDest(FISTraster traster) {
		if (traster instanceof FISTpixelFuncDest) {
			return (FISTpixelFuncDest) traster;
		} else {
			return null;
		}
	}
	public static FISTimageDest getImageDest(FISTraster traster) {
		if (traster instanceof FISTimageDest) {
			return (FISTimageDest) traster;
		} else {
			return null;
		}
	}
	public static FISTpatternDest getPatternDest(FISTraster traster) {
		if (traster instanceof FISTpatternDest) {
			return (FISTpatternDest) traster;
		} else {
			return null;
		}
	}
	public static FISTregionDest getRegionDest(FISTraster traster) {
		if (traster instanceof FISTregionDest) {
			return (FISTregionDest) traster;
		}
		else {
			return null;
		}
	}
	/**
	 * type is a bitmask with one bit per dest interface, from 0x1 to 0x200, and the result is true
	 * when any set bit names an interface that dest implements. For example, 0x6 with a
	 * ShortFISTrasterDest matches through 0x4. A type of 0 never matches, and bits above 0x200 are
	 * ignored.
	 */
	public static boolean matchesDestType(int type, FISTrasterDest dest) {
		if ((type & 0x1) != 0 && dest instanceof BitFISTrasterDest) return true;
		if ((type & 0x2) != 0 && dest instanceof ByteFISTrasterDest) return true;
		if ((type & 0x4) != 0 && dest instanceof ShortFISTrasterDest) return true;
		if ((type & 0x8) != 0 && dest instanceof IntFISTrasterDest) return true;
		if ((type & 0x10) != 0 && dest instanceof IndexedFISTrasterDest) return true;
		if ((type & 0x20) != 0 && dest instanceof LUTShortFISTrasterDest) return true;
		if ((type & 0x40) != 0 && dest instanceof LUTIntFISTrasterDest) return true;
		if ((type & 0x80) != 0 && dest instanceof BitPixFISTrasterDest) return true;
		if ((type & 0x100) != 0 && dest instanceof RLEBitBitFISTrasterDest) return true;
		if ((type & 0x200) != 0 && dest instanceof RLEBitPixFISTrasterDest) return true;
		return false;
	}
	public static RLEBitPixFISTrasterDest asRLEBitPixDest(FISTraster traster) {
		if (traster instanceof RLEBitPixFISTrasterDest) {
			return (RLEBitPixFISTrasterDest) traster;
		} else {
			return null;
		}
	}
	public static RLEBitBitFISTrasterDest asRLEBitBitDest(FISTraster traster) {
		if (traster instanceof RLEBitBitFISTrasterDest) {
			return (RLEBitBitFISTrasterDest) traster;
		} else {
			return null;
		}
	}
	public static BitPixFISTrasterDest asBitPixDest(FISTraster traster) {
		if (traster instanceof BitPixFISTrasterDest) {
			return (BitPixFISTrasterDest) traster;
		} else {
			return null;
		}
	}
	public static BitFISTrasterDest getBitDest(FISTraster traster) {
		if (traster instanceof BitFISTrasterDest) {
			return (BitFISTrasterDest) traster;
		} else {
			return null;
		}
		
	}
	public static IndexedFISTrasterDest getIndexedDest(FISTraster traster) {
		if (traster instanceof IndexedFISTrasterDest) {
			return (IndexedFISTrasterDest) traster;
		} else
			return null;
	}
	public static LUTIntFISTrasterDest getLutIntDest(FISTraster traster) {
		if (traster instanceof LUTIntFISTrasterDest) {
			return (LUTIntFISTrasterDest) traster;
		} else {
			return null;
		}
	}
	public static IntFISTrasterDest getIntDest(FISTraster traster) {
		if (traster instanceof IntFISTrasterDest) {
			return (IntFISTrasterDest) traster;
		} else {
			return null;
		}
	}
	public static LUTShortFISTrasterDest asLUTShortDest(FISTraster r) {
		if (r instanceof LUTShortFISTrasterDest) {
			return (LUTShortFISTrasterDest) r;
		} else {
			return null;
		}
	}
	public static ShortFISTrasterDest getShortDest(FISTraster traster) {
		if (traster instanceof ShortFISTrasterDest) {
			return (ShortFISTrasterDest) traster;
		} else {
			return null;
		}
	}
	public static ByteFISTrasterDest getByteDest(FISTraster r) {
		if (r instanceof ByteFISTrasterDest) {
			return (ByteFISTrasterDest) r;
		} else {
			return null;
		}
	}
	/**
	 * FISTrasterPipeline.applyRegion relies on the null result to skip targets it cannot render
	 * into.
	 */
	public static FISTrasterDest asRasterDest(FISTraster traster) {
		if (traster instanceof FISTrasterDest) {
			return (FISTrasterDest) traster;
		} else {
			return null;
		}
	}
	/**
	 * Cached wrapper around the implementation's lib; setImplName does not clear it.
	 */
	private static FISTrasterLib lib = null;
	/**
	 * Wraps the implementation's lib in DebugFISTrasterLib once. If newLib gives null, the field
	 * stays null and later calls try again.
	 */
	public static synchronized FISTrasterLib getRasterLib() {
		if (lib == null) {
			FISTrasterLib clib = getInstance().newLib();
			if (clib != null) 
				lib = new DebugFISTrasterLib(clib);
		} 
		return lib;
	}

	/**
	 * Class name that getInstance instantiates.
	 */
	private static String implName = "sybeVel.imaging.StdFISTrasterUtils";
	/**
	 * A null or unchanged name is ignored; a new name clears the instance so that the next
	 * getInstance loads it.
	 */
	public static synchronized void setImplName(String implName) {
		if (implName != null && !implName.equals(FISTrasterUtils.implName)) {
			FISTrasterUtils.implName = implName;
			FISTrasterUtils.instance = null;
		}
	}
	private static FISTrasterUtils instance;
	/**
	 * If instantiate returns anything other than a FISTrasterUtils, instance stays null and the
	 * load is tried again on the next call.
	 */
	private static synchronized FISTrasterUtils getInstance() {
		if (instance == null) {
			Object o = LocalFISTenvironment.instantiate(implName);
			if (o instanceof FISTrasterUtils) instance = (FISTrasterUtils) o;
		}
		return instance;
	}

	/**
	 * Default hooks: a loaded subclass that overrides none of them makes every forwarding static
	 * return null or false.
	 */
	protected FISTraster newRaster(int w, int h, int d, int[] val_ar, int[] tran_ar) {
		return null;
	}
	protected BaseFISTrasterZoom newZoom() {
		return null;
	}
	protected BaseFISTrasterFlipper newFlipper(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel, boolean f, boolean z) {
		return null;
	}
	protected BaseFISTrasterRotater newRotater(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel, int angle) {
		return null;
	}
	protected BaseFISTrasterReducer newReducer(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel, int scale) {
		return null;
	}
	protected FISTrasterOpDest newOpDest(int depth, int channels, FISTrasterDest dest, int destChannels, int[] dest_channel) {
		return null;
	}
	protected boolean canRenderWith(FISTraster traster, int reqWidth, int reqHeight, int hints, FISTrasterLib lib) {
		return false;
	}
	protected boolean canRenderAtWith(FISTraster traster, int req_width, int req_height, int hints, FISTrasterLib lib) {
		return false;
	}
	protected boolean isInBoundsWith(FISTraster traster, int x, int y, FISTrasterLib lib) {
		return false;
	}
	protected FISTraster cropWithRegion(FISTraster src, FISTregion fr) {
		return null;
	}
	protected FISTraster filterWith(FISTraster traster, FISTrasterFilter filter) {
		return null;
	}
	protected FISTraster extractWith(FISTraster src, int src_x, int src_y, int src_cols, int src_rows) {
		return null;
	}
	protected FISTraster scaleWith(FISTraster src, int channels, int last_w, int last_h, double resolution, double aspect_ratio) {
		return null;
	}
	protected FISTraster newScaled(int width, int height, int depth, double resolution, double aspectRatio, int channels) {
		return null;
	}
	protected FISTraster newScaledBasic(int width, int height, int depth, double resolution, double aspectRatio) {
		return null;
	}
	protected FISTraster newRasterSized(int width, int height, int depth, int channels) {
		return null;
	}
	protected FISTraster newRasterBasic(int width, int height, int depth) {
		return null;
	}
	protected FISTrasterWriter newWriter(FISTraster r) {
		return null;
	}
	protected FISTrasterLib newLib() {
		return null;
	}

	// Bytes are packed big-endian into the ints; a 255 byte starts a run of
	// (next byte + 4) copies of the byte after it.
	protected byte[] expandRuns(int[] runs, int len) {
		// The output is exactly len bytes, so input past that is ignored and a final run may be
		// cut short.
		byte[] ar = new byte[len];
		// ri indexes runs, rpix is the current int and rsi the shift of its next byte (24, 16, 8,
		// then 0). runs[0] is read even when len is 0, so runs must not be empty.
		int ri=0, run=0, pix=-1, rpix=runs[ri], rsi=24;
		for (int i=0; i < ar.length; i++) {
			// Inside a run the last value is repeated without reading any input.
			if (run > 0) {
				ar[i] = (byte) pix;
			} else {
				// A shift below 0 means all four bytes of rpix are used, so the next int is
				// loaded. Input that ends before len bytes are produced throws
				// ArrayIndexOutOfBoundsException.
				if (rsi < 0) {
					ri++;
					rpix = runs[ri];
					rsi = 24;
				}
				pix = (rpix>>rsi)&0xff;
				rsi -= 8;
				// After an escape, the next byte is the count and the one after it the value, and
				// either may sit in the next int.
				if (pix == 255) {
					if (rsi < 0) {
						ri++;
						rpix = runs[ri];
						rsi = 24;
					}
					// Worked example: the int 0x05FF0207 first yields 5. The escape then reads
					// count 2, so run becomes 6 and the value 7. This pass writes one 7 and the
					// next five passes write the rest, six 7s in all.
					run = 4 + ((rpix>>rsi) & 0xff);
					rsi -= 8;
					if (rsi < 0) {
						ri++;
						rpix = runs[ri];
						rsi = 24;
					}
					pix = (rpix>>rsi) & 0xff;
					rsi -= 8;
				}
				ar[i] = (byte) pix;
			}
			// Counts down on every pass. After a plain byte, run goes negative, which still makes
			// the next pass read fresh input.
			run--;
		}
		return ar;
	}
}
