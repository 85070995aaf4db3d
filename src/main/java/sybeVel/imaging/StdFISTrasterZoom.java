/*
 * Zooms a source raster into a destination raster (the port), choosing a FISTrasterLib routine by
 * the element storage (byte, short or int) of the source, port and intermediate rasters.
 * Interpolated zooms run at once through checkPendingRender, or step by step: createPendingRender
 * packs buffers, offsets and a mode code into a StdFISTrasterZoomHQ, and pollObject is called
 * until the library marks hq.state complete. renderDirect does nearest neighbour sampling with the
 * same clipping. A bit raster, or a dest wrapper whose backing raster is another object, is drawn
 * into a scratch raster first and then copied with FISTrasterPipeline.applyAt. Intermediate and
 * scratch rasters and 256-entry lookup tables stay in fields and are reused until dispose.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;
import sybeVel.IntObjFISThashtable;

/**
 *	Raster zoom filter.  Zooms a raster either through an 
 *	<code>FISTinterpKernel</code> or by nearest neighbour sampling.
 *
 *	<p>Rendering can be done at once or deferred, in which case the pending 
 *	render is polled until it completes.  Intermediate rasters and lookup 
 *	tables are cached between calls.  The cubic kernel is used by default.</p>
 */
public class StdFISTrasterZoom extends BaseFISTrasterZoom {

	/**
	 * Reused by createIntermediate, one raster per storage type; replaced when a request's channel
	 * format differs or its size cannot be served from the stored raster.
	 */
	private IntFISTraster cachedIntRaster;
	private ShortFISTraster cachedShortRaster;
	private ByteFISTraster cachedByteRaster;

	/**
	 * Used only by createLocalIntermediate. The pooled raster owns the storage, and the spare
	 * holds the last sub-raster view made over it, so a repeated request for that size returns the
	 * same view object.
	 */
	private IntFISTraster spareIntRaster;
	private IntFISTraster pooledIntRaster;
	private ShortFISTraster spareShortRaster;
	private ShortFISTraster pooledShortRaster;
	private ByteFISTraster spareByteRaster;
	private ByteFISTraster pooledByteRaster;

	/**
	 * Lookup tables keyed by output * 1000 + input, filled on first use. The int and alt tables
	 * are kept apart, so getIntLut and getAltIntLut never return each other's entries.
	 */
	private IntObjFISThashtable intLutCache;
	private IntObjFISThashtable altIntLutCache;
	private IntObjFISThashtable shortLutCache;

	/**
	 * Scratch rasters for redirected ports, from getSizedIntRaster, getSizedShortRaster and
	 * getSizedByteRaster. Each render that needs a scratch raster of a type draws into this one
	 * stored raster or a view built over it.
	 */
	private IntFISTraster sizedIntRaster;
	private ShortFISTraster sizedShortRaster;
	private ByteFISTraster sizedByteRaster = null;

	/**
	 *	Dispose the filter object.
	 */
	protected void dispose() {
		sizedByteRaster = null;
		sizedShortRaster = null;
		sizedIntRaster = null;
		// Each lookup table is emptied before its field is dropped. The superclass dispose runs
		// last, after every field of this class has been released.
		if (shortLutCache != null) {
			shortLutCache.clear();
			shortLutCache = null;
		}
		if (altIntLutCache != null) {
			altIntLutCache.clear();
			altIntLutCache = null;
		}
		if (intLutCache != null) {
			intLutCache.clear();
			intLutCache = null;
		}
		pooledByteRaster = null;
		spareByteRaster = null;
		pooledShortRaster = null;
		spareShortRaster = null;
		pooledIntRaster = null;
		spareIntRaster = null;
		cachedByteRaster = null;
		cachedShortRaster = null;
		cachedIntRaster = null;
		super.dispose();
	}

	/**
	 * Cancels a deferred render. resetHq clears the mode and all references without the pipeline
	 * copy, so partial scratch output never reaches the real port. Objects of any other type are
	 * ignored.
	 */
	protected void releaseObject(Object render_state) {
		if (!(render_state instanceof StdFISTrasterZoomHQ))
			return;
		StdFISTrasterZoomHQ hq = (StdFISTrasterZoomHQ)render_state;
		resetHq(hq);
	}

	/**
	 * Performs one step of a deferred render. Returns -1 when the object is not a
	 * StdFISTrasterZoomHQ, 1 when the render was already finished or this step finishes it, and 0
	 * when more calls are needed. The same hq.state array goes to the library on every call, and
	 * completion is read back from it.
	 */
	protected int pollObject(Object render_state) {

		if (!(render_state instanceof StdFISTrasterZoomHQ))
			return -1;
		StdFISTrasterZoomHQ hq = (StdFISTrasterZoomHQ)render_state;
		boolean rendered = false;
		// Mode 0 is left by resetHq, after completion or release, so later polls report done
		// without calling the library.
		if (hq.mode == 0) 
			return 1;
		FISTrasterLib lib = hq.lib;
		switch (hq.mode) {
		case 1:
			// The byte-to-byte routine is given a null lookup table; the byte-to-short and
			// byte-to-int routines below get the table stored in hq.
			lib.byteZoom(hq.local_w, hq.local_h, hq.byte_local_buffer, hq.local_offset, hq.local_line_incr, hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h, hq.src_offsets, hq.port_w, hq.port_h, hq.byte_port_buffer, hq.port_offset, hq.port_line_incr, hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h, hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr, hq.local_x, hq.local_y, null, hq.state);
			break;
		case 11:
			lib.byteShortZoom(hq.local_w, hq.local_h, hq.byte_local_buffer, hq.local_offset, hq.local_line_incr, hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h, hq.src_offsets, hq.port_w, hq.port_h, hq.short_port_buffer, hq.port_offset, hq.port_line_incr, hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h, hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr, hq.local_x, hq.local_y, hq.byte_short_lut, hq.state);
			break;
		case 12:
			lib.shortZoom(hq.local_w, hq.local_h, hq.short_local_buffer, hq.local_offset, hq.local_line_incr, hq.component_bits, hq.component_shifts, hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h, hq.src_offsets, hq.port_w, hq.port_h, hq.short_port_buffer, hq.port_offset, hq.port_line_incr, hq.port_has_alpha, hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h, hq.short_inter_buffer, hq.inter_offset, hq.inter_line_incr, hq.local_x, hq.local_y, hq.zoom_alpha, hq.state);
			break;
		case 21:
			lib.byteIntZoom(hq.local_w, hq.local_h, hq.byte_local_buffer, hq.local_offset, hq.local_line_incr, hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h, hq.src_offsets, hq.port_w, hq.port_h, hq.int_port_buffer, hq.port_offset, hq.port_line_incr, hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h, hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr, hq.local_x, hq.local_y, hq.byte_int_lut, hq.state);
			break;
		case 22:
			lib.intZoom(hq.local_w, hq.local_h, hq.int_local_buffer, hq.local_offset, hq.local_line_incr, hq.component_bits, hq.component_shifts, hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h, hq.src_offsets, hq.port_w, hq.port_h, hq.int_port_buffer, hq.port_offset, hq.port_line_incr, hq.port_has_alpha, hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h, hq.int_inter_buffer, hq.inter_offset, hq.inter_line_incr, hq.local_x, hq.local_y, hq.zoom_alpha, hq.state);
			break;
		}
		// A negative first state entry marks the render as complete
		rendered = hq.state[0] < 0;
		// The copy to the real port happens once, only after the final step; until then the
		// scratch raster holds a partial result. The offsets are the clamped ones from
		// createPendingRender.
		if (rendered && hq.real_port != null && hq.port_ras != null) 
			new FISTrasterPipeline().applyAt(hq.port_ras, hq.real_port, hq.real_dx, hq.real_dy);
		// Resetting after completion drops every buffer reference and sets mode 0, so a further
		// poll returns 1 without touching the library.
		if (rendered)
			resetHq(hq);
		return ((rendered) ? 1 : 0);
	}

	/**
	 * Builds the state for a deferred interpolated zoom. Returns null when any raster, table,
	 * kernel or the library is null, or when no mode fits the storage types, so a caller holding
	 * null has nothing to poll. Unlike checkPendingRender it takes no port window and does no
	 * clipping.
	 */
	protected Object createPendingRender(FISTraster local_raster, FISTraster port, int h_incr, int v_incr, int out_x, int out_y, int out_w, int out_h, int[] src_offsets, FISTinterpKernel kernel, int[] src_weights, FISTraster inter_raster, int local_x, int local_y, int zoom_alpha) {
		FISTrasterLib lib = getRasterLib();
		if (local_raster == null || port == null || src_offsets == null || kernel == null || src_weights == null || inter_raster == null || lib == null)
			return null;

		StdFISTrasterZoomHQ hq = new StdFISTrasterZoomHQ();
		hq.lib = lib;
		hq.local_w = local_raster.getWidth();
		hq.local_h = local_raster.getHeight();
		hq.port_format = port.getChannels();
		hq.port_w = port.getWidth();
		hq.port_h = port.getHeight();
		hq.inter_w = inter_raster.getWidth();
		hq.inter_h = inter_raster.getHeight();

		hq.real_port = null;
		hq.real_dx = 0;
		hq.real_dy = 0;
		// Bit rasters are always redirected, into a byte scratch raster with channel format 100
		// sized out_w by out_h. Dest wrappers are redirected only when their backing raster is a
		// different object; otherwise the wrapper itself is drawn into.
		if (port instanceof BitFISTraster) {
			hq.real_port = port;
			port = getSizedByteRaster(100, out_w, out_h);
		}
		else if (port instanceof ByteFISTraster) {
			if (port instanceof ByteFISTrasterDest) {
				if (((ByteFISTrasterDest)port).getSource() != port) {
					hq.real_port = port;
					port = getSizedByteRaster(hq.port_format, out_w, out_h);
				} 
			}
		}
		else if (port instanceof ShortFISTraster) {
			if (port instanceof ShortFISTrasterDest) {
				if (((ShortFISTrasterDest)port).getShortRaster() != port) {
					hq.real_port = port;
					port = getSizedShortRaster(hq.port_format, out_w, out_h);
				}
			}
		}
		else if (port instanceof IntFISTraster) {
			if (port instanceof IntFISTrasterDest) {
				if (((IntFISTrasterDest)port).source() != port) {
					hq.real_port = port;
					port = getSizedIntRaster(hq.port_format, out_w, out_h);
				}
			}
		}

		// Example: out_x = -5, out_y = 12 gives real_dx = 0 and real_dy = 12, while out_x stays -5
		// and out_y becomes 0. Positive offsets move into the copy position because the scratch
		// raster's origin is placed at (real_dx, real_dy), and the port size becomes the scratch
		// size.
		if (hq.real_port != null) {
			hq.real_dx = out_x;
			if (hq.real_dx < 0) 
				hq.real_dx = 0;
			hq.real_dy = out_y;
			if (hq.real_dy < 0) 
				hq.real_dy = 0;
			if (out_x > 0) 
				out_x = 0;
			if (out_y > 0) 
				out_y = 0;
			hq.port_w = out_w;
			hq.port_h = out_h;
		}

		// Computed after redirection, so it reflects the raster actually drawn into, not the
		// caller's port.
		hq.port_has_alpha = (FISTimagingUtils.hasAlpha(port.getChannels()));

		// Mode codes: 1 is byte to byte, 11 byte to short, 12 short to short, 21 byte to int and
		// 22 int to int. Mode stays 0 when a combination is not listed or any buffer is null.
		hq.mode = 0;
		// A byte port needs byte source and byte intermediate rasters; a short source into a byte
		// port has no deferred path here.
		if (port instanceof ByteFISTraster && local_raster instanceof ByteFISTraster && inter_raster instanceof ByteFISTraster) {
			ByteFISTraster local = (ByteFISTraster)local_raster;
			ByteFISTraster p = (ByteFISTraster)port;
			ByteFISTraster inter = (ByteFISTraster)inter_raster;

			hq.byte_local_buffer = local.getBytes();
			hq.byte_port_buffer = p.getBytes();
			hq.byte_inter_buffer = inter.getBytes();

			if (hq.byte_local_buffer != null && hq.byte_port_buffer != null && hq.byte_inter_buffer != null) {

				hq.local_offset = local.getOffset();
				hq.local_line_incr = local.getLineStride();
				hq.port_offset = p.getOffset();
				hq.port_line_incr = p.getLineStride();
				hq.inter_offset = inter.getOffset();
				hq.inter_line_incr = inter.getLineStride();

				hq.mode = 1;
			}
		}
		else if (port instanceof ShortFISTraster) {
			ShortFISTraster p = (ShortFISTraster)port;
			hq.short_port_buffer = p.getPixels();
			if (hq.short_port_buffer != null) {
				hq.port_offset = p.getOffset();
				hq.port_line_incr = p.getStride();
				if (local_raster instanceof ByteFISTraster && inter_raster instanceof ByteFISTraster) {
					ByteFISTraster local = (ByteFISTraster)local_raster;
					ByteFISTraster inter = (ByteFISTraster)inter_raster;
					hq.byte_local_buffer = local.getBytes();
					hq.byte_inter_buffer = inter.getBytes();
					if (hq.byte_local_buffer != null && hq.byte_inter_buffer != null) {
						hq.local_offset = local.getOffset();
						hq.local_line_incr = local.getLineStride();
						hq.inter_offset = inter.getOffset();
						hq.inter_line_incr = inter.getLineStride();

						// 256-entry table keyed by the source's channel format and the port
						// format, used by the byte-to-short routine.
						hq.byte_short_lut = getShortLut(local.getChannels(), hq.port_format);
						hq.mode = 11;
					}
				}
				else if (local_raster instanceof ShortFISTraster && inter_raster instanceof ShortFISTraster) {
					ShortFISTraster local = (ShortFISTraster)local_raster;
					ShortFISTraster inter = (ShortFISTraster)inter_raster;

					// The component layout comes from the port format and is passed with the short
					// source buffer.
					hq.component_bits = FISTimagingUtils.componentSizes(hq.port_format);
					hq.component_shifts = FISTimagingUtils.componentShifts(hq.port_format);

					hq.short_local_buffer = local.getPixels();
					hq.short_inter_buffer = inter.getPixels();
					if (hq.short_local_buffer != null && hq.short_inter_buffer != null) {
						hq.local_offset = local.getOffset();
						hq.local_line_incr = local.getStride();
						hq.inter_offset = inter.getOffset();
						hq.inter_line_incr = inter.getStride();
						hq.mode = 12;
					}

				}
			}
		}
		else if (port instanceof IntFISTraster) {
			IntFISTraster p = (IntFISTraster)port;
			hq.int_port_buffer = p.intBuffer();
			if (hq.int_port_buffer != null) {
				hq.port_offset = p.offset();
				hq.port_line_incr = p.lineIncr();
				if (local_raster instanceof ByteFISTraster && inter_raster instanceof ByteFISTraster) {
					ByteFISTraster local = (ByteFISTraster)local_raster;
					ByteFISTraster inter = (ByteFISTraster)inter_raster;
					hq.byte_local_buffer = local.getBytes();
					hq.byte_inter_buffer = inter.getBytes();
					if (hq.byte_local_buffer != null && hq.byte_inter_buffer != null) {
						hq.local_offset = local.getOffset();
						hq.local_line_incr = local.getLineStride();
						hq.inter_offset = inter.getOffset();
						hq.inter_line_incr = inter.getLineStride();

						// The byte-to-int path uses getAltIntLut, while the immediate short-to-int
						// path in checkPendingRender uses getIntLut.
						hq.byte_int_lut = getAltIntLut(local.getChannels(), hq.port_format);
						hq.mode = 21;
					}
				}
				else if (local_raster instanceof IntFISTraster && inter_raster instanceof IntFISTraster) {
					IntFISTraster local = (IntFISTraster)local_raster;
					IntFISTraster inter = (IntFISTraster)inter_raster;

					hq.component_bits = FISTimagingUtils.componentSizes(hq.port_format);
					hq.component_shifts = FISTimagingUtils.componentShifts(hq.port_format);

					hq.int_local_buffer = local.intBuffer();
					hq.int_inter_buffer = inter.intBuffer();
					if (hq.int_local_buffer != null && hq.int_inter_buffer != null) {
						hq.local_offset = local.offset();
						hq.local_line_incr = local.lineIncr();
						hq.inter_offset = inter.offset();
						hq.inter_line_incr = inter.lineIncr();
						hq.mode = 22;
					}

				}
			}
		}

		// Releases the partly filled state before reporting failure.
		if (hq.mode == 0) {
			resetHq(hq);
			return null;
		}

		hq.port_ras = port;
		hq.h_incr = h_incr;
		hq.v_incr = v_incr;
		hq.out_x = out_x;
		hq.out_y = out_y;
		hq.out_w = out_w;
		hq.out_h = out_h;
		hq.src_offsets = src_offsets;
		hq.kernel = kernel;
		hq.src_weights = src_weights;
		hq.local_x = local_x;
		hq.local_y = local_y;
		hq.zoom_alpha = zoom_alpha;
		// A fresh 10-entry array with the first entry 0 means not yet complete; the library
		// routines advance it on each poll.
		hq.state = new int[10];
		hq.state[0] = 0;

		return hq;
	}

	/**
	 * Clears the mode and every object reference so buffers and scratch rasters are no longer held
	 * by the state. Integer geometry fields are left as they are, since mode 0 stops them from
	 * being used.
	 */
	private void resetHq(StdFISTrasterZoomHQ hq) {
		hq.mode = 0;
		hq.port_ras = null;
		hq.src_offsets = null;
		hq.kernel = null;
		hq.src_weights = null;
		hq.lib = null;
		hq.real_port = null;
		hq.byte_local_buffer = null;
		hq.byte_port_buffer = null;
		hq.byte_inter_buffer = null;
		hq.short_local_buffer = null;
		hq.short_port_buffer = null;
		hq.short_inter_buffer = null;
		hq.int_local_buffer = null;
		hq.int_port_buffer = null;
		hq.int_inter_buffer = null;
		hq.component_bits = null;
		hq.component_shifts = null;
		hq.byte_short_lut = null;
		hq.byte_int_lut = null;
		hq.state = null;
	}

	/**
	 * Runs a full interpolated zoom in one call, passing null as the library state. Returns true
	 * on success or when clipping leaves nothing to draw. Returns false when an argument or the
	 * library is null, or, after logging an error, when no routine fits the storage types or a
	 * buffer is null.
	 */
	protected boolean checkPendingRender(FISTraster local_raster, FISTraster port, int[] port_offsets, int h_incr, int v_incr, int out_x, int out_y, int out_w, int out_h, int[] src_offsets, FISTinterpKernel kernel, int[] src_weights, FISTraster inter_raster, int local_x, int local_y, int zoom_alpha) {
		FISTrasterLib lib = getRasterLib();
		if (local_raster == null || port == null || src_offsets == null || kernel == null || src_weights == null || inter_raster == null || lib == null)
			return false;

		FISTraster real_port = null;
		int real_x = 0;
		int real_y = 0;

		boolean rendered = false;
		int local_format = local_raster.getChannels();
		int local_w = local_raster.getWidth();
		int local_h = local_raster.getHeight();
		int port_format = port.getChannels();
		int port_w = port.getWidth();
		int port_h = port.getHeight();
		int inter_w = inter_raster.getWidth();
		int inter_h = inter_raster.getHeight();
		int w = port_w;
		int h = port_h;

		int port_base_x = 0;
		int port_base_y = 0;
		// port_offsets holds a window in the port: entries 0 and 1 are its origin, 2 and 3 its
		// width and height. Example: out_x = -4, base x = 10, window width 50, out_w = 80: out_x
		// becomes -14, out_w loses 10 to 70, then is cut to 50 to fit the window.
		if (port_offsets != null) {
			int paint_x = out_x;
			if (paint_x < 0) 
				paint_x = 0;
			int paint_y = out_y;
			if (paint_y < 0) 
				paint_y = 0;

			port_base_x = port_offsets[0];
			port_base_y = port_offsets[1];

			out_x -= port_base_x;
			out_y -= port_base_y;

			if (paint_x < port_base_x) 
				out_w -= (port_base_x - paint_x);
			if (paint_y < port_base_y) 
				out_h -= (port_base_y - paint_y);
			w = port_offsets[2];
			h = port_offsets[3];

			paint_x = out_x;
			if (paint_x < 0)
				paint_x = 0;
			paint_y = out_y;
			if (paint_y < 0)
				paint_y = 0;
			if (paint_x + out_w > w)
				out_w = w - paint_x;
			if (paint_y + out_h > h)
				out_h = h - paint_y;

			// An output area emptied by clipping counts as success with nothing drawn.
			if (out_w <= 0 || out_h <= 0)
				return true;
		}

		// Redirection as in createPendingRender, but the scratch raster is sized to the clipped
		// out_w and out_h.
		if (port instanceof BitFISTraster) {
			real_port = port;
			port = getSizedByteRaster(100, out_w, out_h);
		}
		else if (port instanceof ByteFISTraster) {
			if (port instanceof ByteFISTrasterDest) {
				if (((ByteFISTrasterDest)port).getSource() != port) {
					real_port = port;
					port = getSizedByteRaster(port_format, out_w, out_h);
				} 
			}
		}
		else if (port instanceof ShortFISTraster) {
			if (port instanceof ShortFISTrasterDest) {
				if (((ShortFISTrasterDest)port).getShortRaster() != port) {
					real_port = port;
					port = getSizedShortRaster(port_format, out_w, out_h);
				}
			}
		}
		else if (port instanceof IntFISTraster) {
			if (port instanceof IntFISTrasterDest) {
				if (((IntFISTrasterDest)port).source() != port) {
					real_port = port;
					port = getSizedIntRaster(port_format, out_w, out_h);
				}
			}
		}

		// The same clamping as createPendingRender. Here w and h, the drawing bounds, shrink to
		// the scratch size, and the window base is added back when copying.
		if (real_port != null) {
			real_x = out_x;
			if (real_x < 0) 
				real_x = 0;
			real_y = out_y;
			if (real_y < 0) 
				real_y = 0;
			if (out_x > 0) 
				out_x = 0;
			if (out_y > 0) 
				out_y = 0;
			w = out_w;
			h = out_h;
		}

		boolean port_has_alpha = (FISTimagingUtils.hasAlpha(port.getChannels()));

		if (port instanceof ByteFISTraster) {
			ByteFISTraster p = (ByteFISTraster)port;
			byte[] port_buffer = p.getBytes();
			if (port_buffer != null) {
				int port_offset = p.getOffset();
				int port_line_incr = p.getLineStride();

				// When drawing straight into the port, the start moves to the window origin, with
				// each row taken as port_w elements plus the line increment. Example: port_w 100,
				// increment 4, base (10, 3) adds 3 * 104 + 10 = 322; with w 50 the increment
				// becomes 54, skipping the unused 50 columns.
				if (real_port == null) {
					port_offset += port_base_y * (port_w + port_line_incr) + port_base_x;
					port_line_incr += port_w - w;
				}

				if (local_raster instanceof ByteFISTraster && inter_raster instanceof ByteFISTraster) {
					ByteFISTraster local = (ByteFISTraster)local_raster;
					ByteFISTraster inter = (ByteFISTraster)inter_raster;
					byte[] local_buffer = local.getBytes();
					byte[] inter_buffer = inter.getBytes();
					if (local_buffer != null && port_buffer != null && inter_buffer != null) {
						// Both the lookup table and the state are null: the byte-to-byte routine
						// uses no table, and a null state makes the call a single pass.
						lib.byteZoom(local_w, local_h, local_buffer, local.getOffset(), local.getLineStride(), h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, kernel, src_weights, inter_w, inter_h, inter_buffer, inter.getOffset(), inter.getLineStride(), local_x, local_y, null, null);
						rendered = true;
					}
				}
				else if (local_raster instanceof ShortFISTraster && inter_raster instanceof ShortFISTraster) {
					ShortFISTraster local = (ShortFISTraster)local_raster;
					ShortFISTraster inter = (ShortFISTraster)inter_raster;

					// A short source into a byte port uses the source's own component layout; no
					// deferred mode covers this combination.
					int[] local_component_bits = FISTimagingUtils.componentSizes(local_format);
					int[] local_component_shifts = FISTimagingUtils.componentShifts(local_format);
					short[] local_buffer = local.getPixels();
					short[] inter_buffer = inter.getPixels();
					if (local_buffer != null && inter_buffer != null) {
						lib.shortByteZoom(local_w, local_h, local_buffer, local.getOffset(), local.getStride(), local_component_bits, local_component_shifts, h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, kernel, src_weights, inter_w, inter_h, inter_buffer, inter.getOffset(), inter.getStride(), local_x, local_y, null, null);
						rendered = true;
					}

				}
			}
		}
		else if (port instanceof ShortFISTraster) {
			ShortFISTraster p = (ShortFISTraster)port;
			short[] port_buffer = p.getPixels();
			if (port_buffer != null) {
				int port_offset = p.getOffset();
				int port_line_incr = p.getStride();

				if (real_port == null) {
					port_offset += port_base_y * (port_w + port_line_incr) + port_base_x;
					port_line_incr += port_w - w;
				}

				if (local_raster instanceof ByteFISTraster && inter_raster instanceof ByteFISTraster) {
					ByteFISTraster local = (ByteFISTraster)local_raster;
					ByteFISTraster inter = (ByteFISTraster)inter_raster;
					byte[] local_buffer = local.getBytes();
					byte[] inter_buffer = inter.getBytes();
					if (local_buffer != null && inter_buffer != null) {
						lib.byteShortZoom(local_w, local_h, local_buffer, local.getOffset(), local.getLineStride(), h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, kernel, src_weights, inter_w, inter_h, inter_buffer, inter.getOffset(), inter.getLineStride(), local_x, local_y, getShortLut(local.getChannels(), port_format), null);
						rendered = true;
					}
				}
				else if (local_raster instanceof ShortFISTraster && inter_raster instanceof ShortFISTraster) {
					ShortFISTraster local = (ShortFISTraster)local_raster;
					ShortFISTraster inter = (ShortFISTraster)inter_raster;

					// The short-to-short call gets its component layout from the port format, the
					// same choice createPendingRender makes for mode 12.
					int[] local_component_bits = FISTimagingUtils.componentSizes(port_format);
					int[] local_component_shifts = FISTimagingUtils.componentShifts(port_format);
					short[] local_buffer = local.getPixels();
					short[] inter_buffer = inter.getPixels();
					if (local_buffer != null && inter_buffer != null) {
						lib.shortZoom(local_w, local_h, local_buffer, local.getOffset(), local.getStride(), local_component_bits, local_component_shifts, h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, port_has_alpha, kernel, src_weights, inter_w, inter_h, inter_buffer, inter.getOffset(), inter.getStride(), local_x, local_y, zoom_alpha, null);
						rendered = true;
					}

				}
			}
		}
		else if (port instanceof IntFISTraster) {
			IntFISTraster p = (IntFISTraster)port;
			int[] port_buffer = p.intBuffer();
			if (port_buffer != null) {
				int port_offset = p.offset();
				int port_line_incr = p.lineIncr();

				if (real_port == null) {
					port_offset += port_base_y * (port_w + port_line_incr) + port_base_x;
					port_line_incr += port_w - w;
				}

				if (local_raster instanceof ByteFISTraster && inter_raster instanceof ByteFISTraster) {
					ByteFISTraster local = (ByteFISTraster)local_raster;
					ByteFISTraster inter = (ByteFISTraster)inter_raster;
					byte[] local_buffer = local.getBytes();
					byte[] inter_buffer = inter.getBytes();
					if (local_buffer != null && inter_buffer != null) {
						lib.byteIntZoom(local_w, local_h, local_buffer, local.getOffset(), local.getLineStride(), h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, kernel, src_weights, inter_w, inter_h, inter_buffer, inter.getOffset(), inter.getLineStride(), local_x, local_y, getAltIntLut(local.getChannels(), port_format), null);
						rendered = true;
					}
				}
				else if (local_raster instanceof ShortFISTraster && inter_raster instanceof ShortFISTraster) {
					ShortFISTraster local = (ShortFISTraster)local_raster;
					ShortFISTraster inter = (ShortFISTraster)inter_raster;

					// A short source into an int port needs the layouts of both formats plus a
					// byte-indexed table from getIntLut.
					int[] local_component_bits = FISTimagingUtils.componentSizes(local_format);
					int[] local_component_shifts = FISTimagingUtils.componentShifts(local_format);
					int[] port_component_bits = FISTimagingUtils.componentSizes(port_format);
					int[] port_component_shifts = FISTimagingUtils.componentShifts(port_format);
					short[] local_buffer = local.getPixels();
					short[] inter_buffer = inter.getPixels();
					if (local_buffer != null && inter_buffer != null) {
						lib.shortIntZoom(local_w, local_h, local_buffer, local.getOffset(), local.getStride(), local_component_bits, local_component_shifts, h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, port_component_bits, port_component_shifts, kernel, src_weights, inter_w, inter_h, inter_buffer, inter.getOffset(), inter.getStride(), local_x, local_y, getIntLut(local.getChannels(), port_format), null);
						rendered = true;
					}

				}
				else if (local_raster instanceof IntFISTraster && inter_raster instanceof IntFISTraster) {
					IntFISTraster local = (IntFISTraster)local_raster;
					IntFISTraster inter = (IntFISTraster)inter_raster;

					int[] local_component_bits = FISTimagingUtils.componentSizes(local_format);
					int[] local_component_shifts = FISTimagingUtils.componentShifts(local_format);
					int[] local_buffer = local.intBuffer();
					int[] inter_buffer = inter.intBuffer();
					if (local_buffer != null && inter_buffer != null) {
						lib.intZoom(local_w, local_h, local_buffer, local.offset(), local.lineIncr(), local_component_bits, local_component_shifts, h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, port_has_alpha, kernel, src_weights, inter_w, inter_h, inter_buffer, inter.offset(), inter.lineIncr(), local_x, local_y, zoom_alpha, null);
						rendered = true;
					}

				}
			}
		}

		// Reached for any combination not handled above, or when a needed buffer is null.
		if (!rendered) {
			logError("HQ error: COULDN'T PERFORM ZOOM");
			return false;
		}

		// The window base is added back because real_x and real_y were measured inside the window,
		// while applyAt places pixels in the real port.
		if (real_port != null && port != null) 
			new FISTrasterPipeline().applyAt(port, real_port, real_x + port_base_x, real_y + port_base_y);

		return true;
	}

	/**
	 * Nearest neighbour zoom with no kernel, weights or intermediate raster. Clipping, redirection
	 * and the return values match checkPendingRender, with a different log message.
	 */
	protected boolean renderDirect(FISTraster local_raster, FISTraster port, int[] port_offsets, int h_incr, int v_incr, int out_x, int out_y, int out_w, int out_h, int[] src_offsets, int local_x, int local_y) {
		FISTrasterLib lib = getRasterLib();
		if (local_raster == null || port == null || lib == null)
			return false;

		FISTraster real_port = null;
		int real_x = 0;
		int real_y = 0;

		boolean rendered = false;
		int local_w = local_raster.getWidth();
		int local_h = local_raster.getHeight();
		int port_format = port.getChannels();
		int port_w = port.getWidth();
		int port_h = port.getHeight();
		int w = port_w;
		int h = port_h;

		int port_base_x = 0;
		int port_base_y = 0;
		if (port_offsets != null) {
			int paint_x = out_x;
			if (paint_x < 0) 
				paint_x = 0;
			int paint_y = out_y;
			if (paint_y < 0) 
				paint_y = 0;

			port_base_x = port_offsets[0];
			port_base_y = port_offsets[1];

			out_x -= port_base_x;
			out_y -= port_base_y;

			if (paint_x < port_base_x) 
				out_w -= (port_base_x - paint_x);
			if (paint_y < port_base_y) 
				out_h -= (port_base_y - paint_y);
			w = port_offsets[2];
			h = port_offsets[3];

			paint_x = out_x;
			if (paint_x < 0)
				paint_x = 0;
			paint_y = out_y;
			if (paint_y < 0)
				paint_y = 0;
			if (paint_x + out_w > w)
				out_w = w - paint_x;
			if (paint_y + out_h > h)
				out_h = h - paint_y;

			if (out_w <= 0 || out_h <= 0)
				return true;
		}

		if (port instanceof BitFISTraster) {
			real_port = port;
			port = getSizedByteRaster(100, out_w, out_h);
		}
		else if (port instanceof ByteFISTraster) {
			if (port instanceof ByteFISTrasterDest) {
				if (((ByteFISTrasterDest)port).getSource() != port) {
					real_port = port;
					port = getSizedByteRaster(port_format, out_w, out_h);
				} 
			}
		}
		else if (port instanceof ShortFISTraster) {
			if (port instanceof ShortFISTrasterDest) {
				if (((ShortFISTrasterDest)port).getShortRaster() != port) {
					real_port = port;
					port = getSizedShortRaster(port_format, out_w, out_h);
				}
			}
		}
		else if (port instanceof IntFISTraster) {
			if (port instanceof IntFISTrasterDest) {
				if (((IntFISTrasterDest)port).source() != port) {
					real_port = port;
					port = getSizedIntRaster(port_format, out_w, out_h);
				}
			}
		}

		if (real_port != null) {
			real_x = out_x;
			if (real_x < 0) 
				real_x = 0;
			real_y = out_y;
			if (real_y < 0) 
				real_y = 0;
			if (out_x > 0) 
				out_x = 0;
			if (out_y > 0) 
				out_y = 0;
			w = out_w;
			h = out_h;
		}

		// A byte port needs a byte source; a short or int source into a byte port falls through to
		// the error.
		if (local_raster instanceof ByteFISTraster && port instanceof ByteFISTraster) {
			ByteFISTraster local = (ByteFISTraster)local_raster;
			ByteFISTraster p = (ByteFISTraster)port;
			byte[] local_buffer = local.getBytes();
			byte[] port_buffer = p.getBytes();
			if (local_buffer != null && port_buffer != null) {
				int local_offset = local.getOffset();
				int local_line_incr = local.getLineStride();
				int port_offset = p.getOffset();
				int port_line_incr = p.getLineStride();

				if (real_port == null) {
					port_offset += port_base_y * (port_w + port_line_incr) + port_base_x;
					port_line_incr += port_w - w;
				}

				lib.byteZoomNearest(local_w, local_h, local_buffer, local_offset, local_line_incr, h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, local_x, local_y, null);
				rendered = true;
			}
		}
		else if (port instanceof ShortFISTraster) {
			ShortFISTraster p = (ShortFISTraster)port;
			short[] port_buffer = p.getPixels();
			if (port_buffer != null) {
				int port_offset = p.getOffset();
				int port_line_incr = p.getStride();

				if (real_port == null) {
					port_offset += port_base_y * (port_w + port_line_incr) + port_base_x;
					port_line_incr += port_w - w;
				}

				// Byte sources are widened through the table for their channel format and the
				// port's; short sources are sampled with no conversion table.
				if (local_raster instanceof ByteFISTraster) {
					ByteFISTraster local = (ByteFISTraster)local_raster;
					byte[] local_buffer = local.getBytes();
					if (local_buffer != null) {
						lib.byteShortZoomNearest(local_w, local_h, local_buffer, local.getOffset(), local.getLineStride(), h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, local_x, local_y, getShortLut(local.getChannels(), p.getChannels()));
						rendered = true;
					}
				}
				else if (local_raster instanceof ShortFISTraster) {
					ShortFISTraster local = (ShortFISTraster)local_raster;
					short[] local_buffer = local.getPixels();
					if (local_buffer != null) {
						lib.shortZoomNearest(local_w, local_h, local_buffer, local.getOffset(), local.getStride(), h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, local_x, local_y);
						rendered = true;
					}

				}
			}
		}
		else if (port instanceof IntFISTraster) {
			IntFISTraster p = (IntFISTraster)port;
			int[] port_buffer = p.intBuffer();
			if (port_buffer != null) {
				int port_offset = p.offset();
				int port_line_incr = p.lineIncr();

				if (real_port == null) {
					port_offset += port_base_y * (port_w + port_line_incr) + port_base_x;
					port_line_incr += port_w - w;
				}

				// Byte sources use the getAltIntLut table, and int sources are sampled directly; a
				// short source into an int port has no nearest neighbour path here.
				if (local_raster instanceof ByteFISTraster) {
					ByteFISTraster local = (ByteFISTraster)local_raster;
					byte[] local_buffer = local.getBytes();
					if (local_buffer != null) {
						lib.byteIntZoomNearest(local_w, local_h, local_buffer, local.getOffset(), local.getLineStride(), h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, local_x, local_y, getAltIntLut(local.getChannels(), p.getChannels()));
						rendered = true;
					}
				}
				else if (local_raster instanceof IntFISTraster) {
					IntFISTraster local = (IntFISTraster)local_raster;
					int[] local_buffer = local.intBuffer();
					if (local_buffer != null) {
						lib.intZoomNearest(local_w, local_h, local_buffer, local.offset(), local.lineIncr(), h_incr, v_incr, out_x, out_y, out_w, out_h, src_offsets, w, h, port_buffer, port_offset, port_line_incr, local_x, local_y);
						rendered = true;
					}
				}
			}
		}

		if (!rendered) {
			logError("NN error: COULDN'T PERFORM ZOOM");
			return false;
		}

		if (real_port != null && port != null) 
			new FISTrasterPipeline().applyAt(port, real_port, real_x + port_base_x, real_y + port_base_y);

		return true;
	}

	/**
	 * Returns an intermediate raster for the interpolated zoom, reusing the one cached for its
	 * storage type. Bit ports get byte storage. Short or int ports get byte storage in the
	 * source's channel format when the source is byte-like; otherwise storage matches the port's
	 * type and format.
	 */
	protected FISTraster createIntermediate(FISTraster local_raster, int w, int h, FISTraster render_to, boolean with_alpha) {
		if (render_to == null)
			return null;
		int type = render_to.getChannels();
		boolean bytes = false;
		boolean shorts = false;
		boolean ints = false;

		if (render_to instanceof BitFISTraster)
			bytes = true;
		else if (render_to instanceof ShortFISTraster) {
			if (isByteLike(local_raster)) {
				bytes = true;
				type = local_raster.getChannels();
			}
		}
		else if (render_to instanceof IntFISTraster) {
			if (isByteLike(local_raster)) {
				bytes = true;
				type = local_raster.getChannels();
			}
		}
		// With alpha the format becomes its alpha variant. If that needs more than 8 bits while
		// bytes were chosen or the port is byte-based, storage moves to shorts, because a byte
		// raster cannot hold it.
		if (with_alpha) {
			type = FISTimagingUtils.toAlphaType(type);
			if (bytes || render_to instanceof ByteFISTraster) {
				if (FISTimagingUtils.bitDepth(type) > 8) {
					bytes = false;
					shorts = true;
				}
			}
		}

		// Reuse order: the same size returns the cached raster itself; a smaller size returns a
		// view at (0, 0); a size accepted by fitsBytes returns a raster built over the cached one.
		// Example: cached 200 by 100, request 150 by 80, gives a view.
		if (bytes || (!shorts && (render_to instanceof ByteFISTraster))) {
			if (cachedByteRaster != null) {
				if (cachedByteRaster.getChannels() == type) {
					int proto_w = cachedByteRaster.getWidth();
					int proto_h = cachedByteRaster.getHeight();
					if (w == proto_w && h == proto_h)
						return cachedByteRaster;
					else if (w <= proto_w && h <= proto_h)
						return new StdByteFISTraster(cachedByteRaster, 0, 0, w, h);
					else if (StdByteFISTraster.fitsBytes(cachedByteRaster, w, h))
						return new StdByteFISTraster(cachedByteRaster, w, h);
				}
				// Reached on a format mismatch or when the size cannot be served. The old raster
				// is dereferenced before being replaced, balancing the reference taken when it was
				// stored.
				dereference(cachedByteRaster);
			}
			cachedByteRaster = new StdByteFISTraster(type, w, h);
			reference(cachedByteRaster);
			return cachedByteRaster;
		}
		// Short ports fall through to short storage here, int ports to int storage below; any
		// other port type returns null.
		if (!shorts && (render_to instanceof ShortFISTraster)) 
			shorts = true;
		if (shorts) {
			if (cachedShortRaster != null) {
				if (cachedShortRaster.getChannels() == type) {
					int proto_w = cachedShortRaster.getWidth();
					int proto_h = cachedShortRaster.getHeight();
					if (w == proto_w && h == proto_h)
						return cachedShortRaster;
					else if (w <= proto_w && h <= proto_h)
						return new StdShortFISTraster(cachedShortRaster, 0, 0, w, h);
					else if (StdShortFISTraster.canHold(cachedShortRaster, w, h))
						return new StdShortFISTraster(cachedShortRaster, w, h);
				}
				dereference(cachedShortRaster);
			}
			cachedShortRaster = new StdShortFISTraster(type, w, h);
			reference(cachedShortRaster);
			return cachedShortRaster;
		}
		if (!ints && (render_to instanceof IntFISTraster))
			ints = true;
		if (ints) {
			if (cachedIntRaster != null) {
				if (cachedIntRaster.getChannels() == type) {
					int proto_w = cachedIntRaster.getWidth();
					int proto_h = cachedIntRaster.getHeight();
					if (w == proto_w && h == proto_h)
						return cachedIntRaster;
					else if (w <= proto_w && h <= proto_h)
						return new StdIntFISTraster(cachedIntRaster, 0, 0, w, h);
					else if (StdIntFISTraster.canHold(cachedIntRaster, w, h))
						return new StdIntFISTraster(cachedIntRaster, w, h);
				}
				dereference(cachedIntRaster);
			}
			cachedIntRaster = new StdIntFISTraster(type, w, h);
			reference(cachedIntRaster);
			return cachedIntRaster;
		}

		return null;
	}

	/**
	 * Makes the same storage and format choice as createIntermediate, but keeps its rasters in the
	 * pooled and spare fields, never in the fields used by createIntermediate.
	 */
	protected FISTraster createLocalIntermediate(FISTraster local_raster, int w, int h, FISTraster render_to, boolean with_alpha) {
		if (render_to == null)
			return null;
		int type = render_to.getChannels();
		boolean bytes = false;
		boolean shorts = false;
		boolean ints = false;

		if (render_to instanceof BitFISTraster)
			bytes = true;
		else if (render_to instanceof ShortFISTraster) {
			if (isByteLike(local_raster)) {
				bytes = true;
				type = local_raster.getChannels();
			}
		}
		else if (render_to instanceof IntFISTraster) {
			if (isByteLike(local_raster)) {
				bytes = true;
				type = local_raster.getChannels();
			}
		}
		if (with_alpha) {
			type = FISTimagingUtils.toAlphaType(type);
			if (bytes || render_to instanceof ByteFISTraster) {
				if (FISTimagingUtils.bitDepth(type) > 8) {
					bytes = false;
					shorts = true;
				}
			}
		}

		if (bytes || (!shorts && (render_to instanceof ByteFISTraster))) {
			// The spare is taken and the field cleared first, so the previous view survives only
			// when this request matches its size; a new view or a fresh pooled raster drops it.
			ByteFISTraster spare = spareByteRaster;
			spareByteRaster = null;
			if (pooledByteRaster != null) {
				if (pooledByteRaster.getChannels() == type) {
					int proto_w = pooledByteRaster.getWidth();
					int proto_h = pooledByteRaster.getHeight();
					// The full pooled raster is checked before the spare, so an exact match
					// returns the pooled raster even when a spare of the same size exists.
					if (w == proto_w && h == proto_h)
						return pooledByteRaster;
					else if (spare != null && w == spare.getWidth() && h == spare.getHeight()) {
						spareByteRaster = spare;
						return spareByteRaster;
					}
					else if (w <= proto_w && h <= proto_h) {
						spareByteRaster = new StdByteFISTraster(pooledByteRaster, 0, 0, w, h);
						return spareByteRaster;
					}
					else if (StdByteFISTraster.fitsBytes(pooledByteRaster, w, h)) {
						spareByteRaster = new StdByteFISTraster(pooledByteRaster, w, h);
						return spareByteRaster;
					}
				}
				// When the pooled raster cannot serve the request, it is dereferenced and a new
				// one of exactly w by h becomes the pool, with no spare view.
				dereference(pooledByteRaster);
			}
			pooledByteRaster = new StdByteFISTraster(type, w, h);
			reference(pooledByteRaster);
			return pooledByteRaster;
		}
		if (!shorts && (render_to instanceof ShortFISTraster)) 
			shorts = true;
		if (shorts) {
			ShortFISTraster spare = spareShortRaster;
			spareShortRaster = null;
			if (pooledShortRaster != null) {
				if (pooledShortRaster.getChannels() == type) {
					int proto_w = pooledShortRaster.getWidth();
					int proto_h = pooledShortRaster.getHeight();
					if (w == proto_w && h == proto_h)
						return pooledShortRaster;
					else if (spare != null && w == spare.getWidth() && h == spare.getHeight()) {
						spareShortRaster = spare;
						return spareShortRaster;
					}
					else if (w <= proto_w && h <= proto_h) {
						spareShortRaster = new StdShortFISTraster(pooledShortRaster, 0, 0, w, h);
						return spareShortRaster;
					}
					else if (StdShortFISTraster.canHold(pooledShortRaster, w, h)) {
						spareShortRaster = new StdShortFISTraster(pooledShortRaster, w, h);
						return spareShortRaster;
					}
				}
				dereference(pooledShortRaster);
			}
			pooledShortRaster = new StdShortFISTraster(type, w, h);
			reference(pooledShortRaster);
			return pooledShortRaster;
		}
		if (!ints && (render_to instanceof IntFISTraster))
			ints = true;
		if (ints) {
			IntFISTraster spare = spareIntRaster;
			spareIntRaster = null;
			if (pooledIntRaster != null) {
				if (pooledIntRaster.getChannels() == type) {
					int proto_w = pooledIntRaster.getWidth();
					int proto_h = pooledIntRaster.getHeight();
					if (w == proto_w && h == proto_h)
						return pooledIntRaster;
					else if (spare != null && w == spare.getWidth() && h == spare.getHeight()) {
						spareIntRaster = spare;
						return spareIntRaster;
					}
					else if (w <= proto_w && h <= proto_h) {
						spareIntRaster = new StdIntFISTraster(pooledIntRaster, 0, 0, w, h);
						return spareIntRaster;
					}
					else if (StdIntFISTraster.canHold(pooledIntRaster, w, h)) {
						spareIntRaster = new StdIntFISTraster(pooledIntRaster, w, h);
						return spareIntRaster;
					}
				}
				dereference(pooledIntRaster);
			}
			pooledIntRaster = new StdIntFISTraster(type, w, h);
			reference(pooledIntRaster);
			return pooledIntRaster;
		}

		return null;
	}

	/**
	 * Channel format 101 is mapped to 100 before keying, so both share one table. Example: output
	 * 100, input 7 gives key 100007. Each entry i, from 0 to 255, is convert(output, i, input).
	 */
	protected int[] getIntLut(int output, int input) {
		switch(output) {
		case 101:
			output = 100;
			break;
		}
		int[] result = null;
		int idx = output * 1000 + input;
		// On the first call the table is created empty, so the lookup is skipped and the array is
		// built right away.
		if (intLutCache == null)
			intLutCache = new IntObjFISThashtable();
		else
			result = (int[])intLutCache.get(idx);
		if (result == null) {
			result = new int[256];
			for (int i = 0; i < 256; i++) 
				result[i] = FISTimagingUtils.convert(output, i, input);
			intLutCache.put(idx, result);
		}
		return result;
	}

	/**
	 * Builds the same values as getIntLut without the 101 remapping, in a separate cache.
	 */
	protected int[] getAltIntLut(int output, int input) {
		int[] result = null;
		int idx = output * 1000 + input;
		if (altIntLutCache == null)
			altIntLutCache = new IntObjFISThashtable();
		else
			result = (int[])altIntLutCache.get(idx);
		if (result == null) {
			result = new int[256];
			for (int i = 0; i < 256; i++) 
				result[i] = FISTimagingUtils.convert(output, i, input);
			altIntLutCache.put(idx, result);
		}
		return result;
	}

	protected short[] getShortLut(int output, int input) {
		short[] result = null;
		int idx = output * 1000 + input;
		if (shortLutCache == null)
			shortLutCache = new IntObjFISThashtable();
		else
			result = (short[])shortLutCache.get(idx);
		if (result == null) {
			result = new short[256];
			for (int i = 0; i < 256; i++) 
				result[i] = (short)FISTimagingUtils.convert(output, i, input);
			shortLutCache.put(idx, result);
		}
		return result;
	}

	/**
	 * Serves scratch rasters for redirected int ports, with the same reuse order as
	 * createIntermediate. Only one raster is stored, so a change of format, or a larger size that
	 * canHold rejects, replaces it.
	 */
	protected FISTraster getSizedIntRaster(int format, int w, int h) {
		if (sizedIntRaster != null) {
			if (sizedIntRaster.getChannels() == format) {
				int proto_w = sizedIntRaster.getWidth();
				int proto_h = sizedIntRaster.getHeight();
				if (w == proto_w && h == proto_h)
					return sizedIntRaster;
				else if (w <= proto_w && h <= proto_h)
					return new StdIntFISTraster(sizedIntRaster, 0, 0, w, h);
				else if (StdIntFISTraster.canHold(sizedIntRaster, w, h))
					return new StdIntFISTraster(sizedIntRaster, w, h);
			}
			dereference(sizedIntRaster);
		}
		sizedIntRaster = new StdIntFISTraster(format, w, h);
		reference(sizedIntRaster);
		return sizedIntRaster;
	}

	protected FISTraster getSizedShortRaster(int format, int w, int h) {
		if (sizedShortRaster != null) {
			if (sizedShortRaster.getChannels() == format) {
				int proto_w = sizedShortRaster.getWidth();
				int proto_h = sizedShortRaster.getHeight();
				if (w == proto_w && h == proto_h)
					return sizedShortRaster;
				else if (w <= proto_w && h <= proto_h)
					return new StdShortFISTraster(sizedShortRaster, 0, 0, w, h);
				else if (StdShortFISTraster.canHold(sizedShortRaster, w, h))
					return new StdShortFISTraster(sizedShortRaster, w, h);
			}
			dereference(sizedShortRaster);
		}
		sizedShortRaster = new StdShortFISTraster(format, w, h);
		reference(sizedShortRaster);
		return sizedShortRaster;
	}

	protected FISTraster getSizedByteRaster(int format, int w, int h) {
		if (sizedByteRaster != null) {
			if (sizedByteRaster.getChannels() == format) {
				int proto_w = sizedByteRaster.getWidth();
				int proto_h = sizedByteRaster.getHeight();
				if (w == proto_w && h == proto_h)
					return sizedByteRaster;
				else if (w <= proto_w && h <= proto_h)
					return new StdByteFISTraster(sizedByteRaster, 0, 0, w, h);
				else if (StdByteFISTraster.fitsBytes(sizedByteRaster, w, h))
					return new StdByteFISTraster(sizedByteRaster, w, h);
			}
			dereference(sizedByteRaster);
		}
		sizedByteRaster = new StdByteFISTraster(format, w, h);
		reference(sizedByteRaster);
		return sizedByteRaster;
	}

	/**
	 *	@return True if argument is interpreted as having pixel elements stored 
	 *	in bytes.  This includes byte rasters and rasters of format 100.
	 */
	protected boolean isByteLike(FISTraster ras) {
		if (ras == null)
			return false;
		if (ras instanceof ByteFISTraster)
			return true;
		// Non-byte rasters count as byte-like only by their channel code.
		int depth = ras.getChannels();
		switch (depth) {
		case 100:
			return true;
		}
		return false;
	}

	/**
	 *	Creates a new filter with default attributes.
	 */
	public StdFISTrasterZoom() {
		super();
		// Every cache and scratch field starts empty and is filled lazily by the first render that
		// needs it.
		sizedShortRaster = null;
		sizedIntRaster = null;
		shortLutCache = null;
		altIntLutCache = null;
		intLutCache = null;
		pooledByteRaster = null;
		spareByteRaster = null;
		pooledShortRaster = null;
		spareShortRaster = null;
		pooledIntRaster = null;
		spareIntRaster = null;
		cachedByteRaster = null;
		cachedShortRaster = null;
		cachedIntRaster = null;
		setKernel(new CubicFISTinterpKernel());
	}

}
