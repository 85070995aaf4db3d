/*
 * Zooms byte rasters through a FISTrasterLib, either in one call (checkPendingRender with
 * byteZoom, renderDirect with byteZoomNearest) or as a pending job that is advanced by repeated
 * polls. createPendingRender packs sizes, buffers and parameters into a FaxFISTrasterZoomHQ,
 * pollObject feeds it to byteZoom until the library reports it finished, and completion or
 * releaseObject clears it. When the target is a bit raster, or a byte destination backed by a
 * different source object, drawing goes into a cached temporary byte raster that is then copied
 * onto the real target at a clamped offset. The three cached rasters are reused where size and
 * channel count allow, and each cache holds one reference that is released when it is replaced.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * An image zoomer using a cubic interpolation kernel by default.
 *
 * Supports incremental rendering through a pollable render state.
 * It also reuses the previously created temporary intermediate rasters.
 *
 */
public class FaxFISTrasterZoom extends BaseFISTrasterZoom {
    // Temporary destination used when the real port can't be written directly.
    private ByteFISTraster portRaster = null;
    // Reusable intermediate raster and the last sub-view created on it.
    private ByteFISTraster interRaster2 = null;
    private ByteFISTraster interView = null;
    /**
     * Cached raster handed out by createIntermediate; replaced, with its reference released, when
     * the channel count differs or the requested size cannot be carved from it.
     */
    private ByteFISTraster localRaster2 = null;

    /**
     * Forgets every cached raster before the base class disposes, so nothing from before disposal
     * is handed out again.
     */
    protected void dispose() {
        portRaster = null;
        interRaster2 = null;
        interView = null;
        localRaster2 = null;
        super.dispose();
    }

    /**
     * Only pending jobs built by createPendingRender are handled and anything else is ignored;
     * clearing sets mode 0, so a later poll reports the job as finished.
     */
    protected void releaseObject(Object param) {
        if (!(param instanceof FaxFISTrasterZoomHQ))
            return;
        FaxFISTrasterZoomHQ hq = (FaxFISTrasterZoomHQ) param;
        clearHQ(hq);
    }

    /**
     * Returns -1 when the object is not a pending job, 1 when it has finished or was already
     * cleared, and 0 while work remains; each poll makes one byteZoom call.
     */
    protected int pollObject(Object param) {
        if (!(param instanceof FaxFISTrasterZoomHQ))
            return -1;
        FaxFISTrasterZoomHQ hq = (FaxFISTrasterZoomHQ)param;
        // Mode 0 means the job was cleared, either after finishing or through releaseObject, so
        // the library is not called.
        if (hq.mode == 0) {
            return 1;
        }

        switch (hq.mode) {
            case 1:
                // The same state array is passed on every poll, so whatever the library records in
                // it carries over to the next call; on the first poll state[0] is 0.
                hq.lib.byteZoom(
                        hq.local_w, hq.local_h,
                        hq.byte_local_buffer, hq.local_offset, hq.local_line_incr,
                        hq.h_incr, hq.v_incr,
                        hq.out_x, hq.out_y, hq.out_w, hq.out_h,
                        hq.src_offsets,
                        hq.port_w, hq.port_h, hq.byte_port_buffer, hq.port_offset, hq.port_line_incr,
                        hq.kernel, hq.src_weights,
                        hq.inter_w, hq.inter_h, hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr,
                        hq.local_x, hq.local_y,
                        null, hq.state);
                break;
        }
        // A negative state[0] is the finish signal; any other value keeps the job pending.
        boolean done = hq.state[0] < 0;
        // The temporary raster is copied onto the real target once, after the last step, at the
        // non-negative offset kept in real_dx and real_dy.
        if (done && hq.real_port != null && hq.port_ras != null) {
            FISTrasterPipeline fsp = new FISTrasterPipeline();
            fsp.applyAt(hq.port_ras, hq.real_port, hq.real_dx, hq.real_dy);
        }
        // Clearing sets mode 0, so any poll after completion returns 1 at once.
        if (done) {
            clearHQ(hq);
        }
        return done ? 1 : 0;
    }

    /**
     * Returns null when a required argument or the library is missing, or when local, port and
     * inter are not all byte rasters with buffers; otherwise a job with mode 1 and state[0] at 0.
     */
    protected Object createPendingRender(FISTraster local, FISTraster port, int h_incr, int v_incr,
                                         int dx, int dy,
                                         int out_w, int out_h,
                                         int[] src_offsets,
                                         FISTinterpKernel kernel, int[] src_weights,
                                         FISTraster inter,
                                         int local_x, int local_y,
                                         int band_sep) {
        FISTrasterLib fstl = getRasterLib();
        if (!(local != null && port != null
                    && src_offsets != null && kernel != null && src_weights != null
                    && inter != null) || fstl == null) {
            return null;
        }
        FaxFISTrasterZoomHQ hp = new FaxFISTrasterZoomHQ();
        hp.lib = fstl;
        hp.local_w = local.getWidth();
        hp.local_h = local.getHeight();
        // The port's channel count becomes the format of the temporary raster when a byte
        // destination is redirected.
        hp.port_format = port.getChannels();
        hp.port_w = port.getWidth();
        hp.port_h = port.getHeight();
        hp.inter_w = inter.getWidth();
        hp.inter_h = inter.getHeight();
        hp.real_port = null;
        hp.real_dx = 0;
        hp.real_dy = 0;

        if (port instanceof BitFISTraster) {
            // Render into a temporary byte raster; the result is copied onto the bit raster afterwards.
            hp.real_port = port;
            port = getPortRaster(100, out_w, out_h);
        } else if (port instanceof ByteFISTraster &&
                port instanceof ByteFISTrasterDest &&
                ((ByteFISTrasterDest)port).getSource() != port) {
            // A byte destination whose getSource() is another object takes the same detour, with a
            // temporary raster of its own channel count.
            hp.real_port = port;
            port = getPortRaster(hp.port_format, out_w, out_h);
        }
        // The offset is split: the positive part becomes the copy position on the real port and
        // the negative part stays as the render offset into the temporary raster. For dx = 30 the
        // temporary is drawn from x 0 and copied at x 30; for dx = -10 it is drawn at -10 and
        // copied at x 0.
        if (hp.real_port != null) {
            hp.real_dx = dx;
            if (hp.real_dx < 0) {
                hp.real_dx = 0;
            }
            hp.real_dy = dy;
            if (hp.real_dy < 0) {
                hp.real_dy = 0;
            }
            if (dx > 0) {
                dx = 0;
            }
            if (dy > 0) {
                dy = 0;
            }
            // The temporary raster is out_w by out_h, so the port size given to the library
            // shrinks to match.
            hp.port_w = out_w;
            hp.port_h = out_h;
        }
        // Mode stays 0 unless all three rasters are byte rasters with non-null buffers; only then
        // are their offsets and line increments recorded.
        hp.mode = 0;
        if ((port instanceof ByteFISTraster) &&
                (local instanceof ByteFISTraster) &&
                (inter instanceof ByteFISTraster)) {
            ByteFISTraster fsborig_2 = (ByteFISTraster)local;
            ByteFISTraster fsd_2 = (ByteFISTraster)port;
            ByteFISTraster fsd2_2 = (ByteFISTraster)inter;

            hp.byte_local_buffer = fsborig_2.getBytes();
            hp.byte_port_buffer = fsd_2.getBytes();
            hp.byte_inter_buffer = fsd2_2.getBytes();
            if (hp.byte_local_buffer != null &&
                    hp.byte_port_buffer != null &&
                    hp.byte_inter_buffer != null) {
                hp.local_offset = fsborig_2.getOffset();
                hp.local_line_incr = fsborig_2.getLineStride();

                hp.port_offset = fsd_2.getOffset();
                hp.port_line_incr = fsd_2.getLineStride();

                hp.inter_offset = fsd2_2.getOffset();
                hp.inter_line_incr = fsd2_2.getLineStride();
                hp.mode = 1;
            }
        }
        // With no usable byte path the partly filled job is cleared, and null tells the caller no
        // pending render exists.
        if (hp.mode == 0) {
            clearHQ(hp);
            return null;
        }
        hp.port_ras = port;
        hp.h_incr = h_incr;
        hp.v_incr = v_incr;
        hp.out_x = dx;
        hp.out_y = dy;
        hp.out_w = out_w;
        hp.out_h = out_h;
        hp.src_offsets = src_offsets;
        hp.kernel = kernel;
        hp.src_weights = src_weights;
        hp.local_x = local_x;
        hp.local_y = local_y;
        // A fresh array per job, handed to the library on each poll; state[0] = 0 marks the job as
        // not yet finished.
        hp.state = new int[10];
        hp.state[0] = 0;
        return hp;
    }

    /**
     * Drops every array and object reference held by the job and sets mode 0, which pollObject
     * treats as finished; the numeric sizes and offsets keep their values.
     */
    private void clearHQ(FaxFISTrasterZoomHQ hq) {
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
        hq.state = null;
    }

    /**
     * Runs the whole kernel zoom in one call: true on success or when clipping leaves nothing to
     * draw, false when arguments, the library or byte buffers are missing. Names stand as given:
     * inter is passed in the destination slot of byteZoom and is the raster written, port fills
     * the intermediate slot, and dx, dy go where pollObject passes h_incr, v_incr.
     */
    protected boolean checkPendingRender(FISTraster local,
                                         FISTraster inter,
                                         int[] port_offsets,
                                         int dx, int dy,
                                         int out_x, int out_y, int out_w, int out_h,
                                         int[] src_offsets,
                                         FISTinterpKernel kernel, int[] src_weights,
                                         FISTraster port,
                                         int local_x,
                                         int local_y,
                                         int band_sep) {
        FISTrasterLib fstl = getRasterLib();
        if (!(local != null &&
                    inter != null &&
                    src_offsets != null && kernel != null && src_weights != null &&
                    port != null) ||
                fstl == null) {
            return false;
        }
        int local_w = local.getWidth();
        int local_h = local.getHeight();
        int inter_format = inter.getChannels();

        int inter_w = inter.getWidth();
        int inter_h = inter.getHeight();

        int port_w = port.getWidth();
        int port_h = port.getHeight();

        int port_offs_x = 0;
        int port_offs_y = 0;
        int port_offs_w = inter_w;
        int port_offs_h = inter_h;
        // port_offsets holds x, y, width and height of a target sub-region; out_x and out_y become
        // relative to it, and out_w and out_h lose the part left of or above it and beyond its
        // right and bottom edges. Example: out_x 5, out_w 100, region x 20 width 50 gives out_x
        // -15, out_w 85, then out_w 50.
        if (port_offsets != null) {
            int out_x2 = out_x;
            if (out_x2 < 0) {
                out_x2 = 0;
            }
            int out_y2 = out_y;
            if (out_y2 < 0) {
                out_y2 = 0;
            }
            port_offs_x = port_offsets[0];
            port_offs_y = port_offsets[1];
            out_x -= port_offs_x;
            out_y -= port_offs_y;
            if (out_x2 < port_offs_x) {
                out_w -= port_offs_x - out_x2;
            }
            if (out_y2 < port_offs_y) {
                out_h -= port_offs_y - out_y2;
            }
            port_offs_w = port_offsets[2];
            port_offs_h = port_offsets[3];
            int clip_x = out_x;
            if (clip_x < 0) {
                clip_x = 0;
            }
            int clip_y = out_y;
            if (clip_y < 0) {
                clip_y = 0;
            }
            if (clip_x + out_w > port_offs_w) {
                out_w = port_offs_w - clip_x;
            }
            if (clip_y + out_h > port_offs_h) {
                out_h = port_offs_h - clip_y;
            }
            // An empty clipped area returns true without touching any raster.
            if (out_w <= 0 || out_h <= 0) {
                return true;
            }
        }

        int real_dx = 0, real_dy = 0;
        FISTraster real_port = null;
        if (inter instanceof BitFISTraster) {
            // Render into a temporary byte raster; the result is copied onto the bit raster afterwards.
            real_port = inter;
            inter = getPortRaster(100, out_w, out_h);
        } else if (inter instanceof ByteFISTraster &&
                inter instanceof ByteFISTrasterDest &&
                ((ByteFISTrasterDest)inter).getSource() != inter) {
            real_port = inter;
            inter = getPortRaster(inter_format, out_w, out_h);
        }
        // Same split as in createPendingRender, but the copy position is shifted by the region
        // origin so it lands in whole-target coordinates; in the example above real_dx becomes 0 +
        // 20 = 20 while out_x stays -15.
        if (real_port != null) {
            real_dx = out_x;
            if (real_dx < 0) {
                real_dx = 0;
            }
            real_dy = out_y;
            if (real_dy < 0) {
                real_dy = 0;
            }
            if (out_x > 0) {
                out_x = 0;
            }
            if (out_y > 0) {
                out_y = 0;
            }
            port_offs_w = out_w;
            port_offs_h = out_h;
            real_dx += port_offs_x;
            real_dy += port_offs_y;
        }
        // done becomes true only when all three are byte rasters and is reset if any buffer is
        // null; both failures are logged below.
        boolean done = false;
        if ((inter instanceof ByteFISTraster) &&
            (local instanceof ByteFISTraster) &&
            (port instanceof ByteFISTraster)
           ) {
            done = true;
            ByteFISTraster fsborig_2 = (ByteFISTraster)local;
            ByteFISTraster fsd_2 = (ByteFISTraster)inter;
            ByteFISTraster fsd2_2 = (ByteFISTraster)port;

            byte[] b_orig_2 = fsborig_2.getBytes();
            byte[] b_d = fsd_2.getBytes();
            byte[] b_d2 = fsd2_2.getBytes();
            if (b_orig_2 != null &&
                    b_d != null &&
                    b_d2 != null) {
                int cur_orig_offset_2 = fsborig_2.getOffset();
                int orig_incr_2 = fsborig_2.getLineStride();
                int cur_d_offset_2 = fsd_2.getOffset();
                int d_incr_2 = fsd_2.getLineStride();
                if (real_port == null) {
                    // Writing straight into the destination: start at the clip
                    // origin and skip the unused part of each row
                    cur_d_offset_2 += port_offs_y * (inter_w + d_incr_2) + port_offs_x;
                    // The row step is kept: the offset arithmetic treats a row as inter_w + d_incr
                    // elements, so writing only port_offs_w of them adds the difference to the
                    // increment. Example: inter_w 200, increment 0, region at (20, 10) 50 wide:
                    // the start moves by 10 * 200 + 20 = 2020 and the increment becomes 150.
                    d_incr_2 += inter_w - port_offs_w;
                }
                // No state array is passed here, unlike the call in pollObject.
                fstl.byteZoom(
                        local_w, local_h,
                        b_orig_2, cur_orig_offset_2, orig_incr_2,
                        dx, dy,
                        out_x, out_y, out_w, out_h,
                        src_offsets,
                        port_offs_w, port_offs_h, b_d, cur_d_offset_2, d_incr_2,
                        kernel, src_weights,
                        port_w, port_h, b_d2, fsd2_2.getOffset(), fsd2_2.getLineStride(),
                        local_x, local_y,
                        null, null);
            } else {
                done = false;
            }
        }
        if (!done) {
            logError("HQ error: COULDN'T PERFORM ZOOM");
            return false;
        }
        if (real_port != null && inter != null) {
            FISTrasterPipeline fsp = new FISTrasterPipeline();
            fsp.applyAt(inter, real_port, real_dx, real_dy);
        }
        return true;
    }

    /**
     * Counterpart of checkPendingRender that calls byteZoomNearest with dxx and dyy and no kernel
     * or weights; only local and port are needed, and port is the raster written. Returns true on
     * success or an empty clip, false on missing arguments or buffers.
     */
    protected boolean renderDirect(FISTraster local, 
                                   FISTraster port,
                                   int[] port_offsets,
                                   int dx, int dy,
                                   int out_x, int out_y, int out_w, int out_h,
                                   int[] src_offsets, int dxx, int dyy) {
        FISTrasterLib fstl = getRasterLib();
        if (!(local != null &&
                    port != null) ||
                fstl == null) {
            return false;
        }
        int local_w = local.getWidth();
        int local_h = local.getHeight();
        int inter_format = port.getChannels();

        int inter_w = port.getWidth();
        int inter_h = port.getHeight();

        int port_offs_x = 0;
        int port_offs_y = 0;
        int port_offs_w = inter_w;
        int port_offs_h = inter_h;
        // Clipping to port_offsets follows checkPendingRender, with the port's own size as the
        // default region.
        if (port_offsets != null) {
            int out_x2 = out_x;
            if (out_x2 < 0) {
                out_x2 = 0;
            }
            int out_y2 = out_y;
            if (out_y2 < 0) {
                out_y2 = 0;
            }
            port_offs_x = port_offsets[0];
            port_offs_y = port_offsets[1];
            out_x -= port_offs_x;
            out_y -= port_offs_y;
            if (out_x2 < port_offs_x) {
                out_w -= port_offs_x - out_x2;
            }
            if (out_y2 < port_offs_y) {
                out_h -= port_offs_y - out_y2;
            }
            port_offs_w = port_offsets[2];
            port_offs_h = port_offsets[3];
            int clip_x = out_x;
            if (clip_x < 0) {
                clip_x = 0;
            }
            int clip_y = out_y;
            if (clip_y < 0) {
                clip_y = 0;
            }
            if (clip_x + out_w > port_offs_w) {
                out_w = port_offs_w - clip_x;
            }
            if (clip_y + out_h > port_offs_h) {
                out_h = port_offs_h - clip_y;
            }
            if (out_w <= 0 || out_h <= 0) {
                return true;
            }
        }
        int real_dx = 0, real_dy = 0;
        FISTraster real_port = null;
        if (port instanceof BitFISTraster) {
            // Render into a temporary byte raster; the result is copied onto the bit raster afterwards.
            real_port = port;
            port = getPortRaster(100, out_w, out_h);
        } else if (port instanceof ByteFISTraster &&
                port instanceof ByteFISTrasterDest &&
                ((ByteFISTrasterDest)port).getSource() != port) {
            real_port = port;
            port = getPortRaster(inter_format, out_w, out_h);
        }
        // Copy position is the clamped out_x and out_y plus the region origin; any negative part
        // stays as the render offset into the temporary raster.
        if (real_port != null) {
            real_dx = out_x;
            if (real_dx < 0) {
                real_dx = 0;
            }
            real_dy = out_y;
            if (real_dy < 0) {
                real_dy = 0;
            }
            if (out_x > 0) {
                out_x = 0;
            }
            if (out_y > 0) {
                out_y = 0;
            }
            port_offs_w = out_w;
            port_offs_h = out_h;
            real_dx += port_offs_x;
            real_dy += port_offs_y;
        }
        boolean done = false;
        if ((port instanceof ByteFISTraster) &&
            (local instanceof ByteFISTraster)
           ) {
            done = true;
            ByteFISTraster fsborig_2 = (ByteFISTraster)local;
            ByteFISTraster fsd_2 = (ByteFISTraster)port;

            byte[] b_orig_2 = fsborig_2.getBytes();
            byte[] b_d = fsd_2.getBytes();
            if (b_orig_2 != null &&
                    b_d != null) {
                int cur_orig_offset_2 = fsborig_2.getOffset();
                int orig_incr_2 = fsborig_2.getLineStride();
                int cur_d_offset_2 = fsd_2.getOffset();
                int d_incr_2 = fsd_2.getLineStride();
                if (real_port == null) {
                    // Writing straight into the destination: start at the clip
                    // origin and skip the unused part of each row
                    cur_d_offset_2 += port_offs_y * (inter_w + d_incr_2) + port_offs_x;
                    // Same row-step bookkeeping as in checkPendingRender: the start moves to the
                    // region origin and the increment absorbs the width not written.
                    d_incr_2 += inter_w - port_offs_w;
                }
                fstl.byteZoomNearest(
                        local_w, local_h,
                        b_orig_2, cur_orig_offset_2, orig_incr_2,
                        dx, dy,
                        out_x, out_y, out_w, out_h,
                        src_offsets, port_offs_w, port_offs_h, b_d, cur_d_offset_2, d_incr_2,
                        dxx, dyy,
                        null);
            } else {
                done = false;
            }
        }
        if (!done) {
            logError("NN error: COULDN'T PERFORM ZOOM");
            return false;
        }
        if (real_port != null && port != null) {
            FISTrasterPipeline fsp = new FISTrasterPipeline();
            fsp.applyAt(port, real_port, real_dx, real_dy);
        }
        return true;
    }

    /**
     * Returns a byte raster with compMask's channel count, or null when compMask is missing or is
     * neither a bit nor a byte raster. The cached localRaster2 is returned as is on an exact size
     * match, as a top-left sub-view when large enough, or as a reshaped view when fitsBytes
     * accepts the size; views are new objects and are not kept. Otherwise the cache is released
     * and replaced by a new raster.
     */
    protected FISTraster createIntermediate(FISTraster local, int out_w, int out_h,
                                            FISTraster compMask,
                                            boolean direct) {
        if (compMask == null) {
            return null;
        }
        int channels = compMask.getChannels();
        boolean is_bits = false;
        int entries = 0;
        int valentries = 0;
        if (compMask instanceof BitFISTraster) {
            is_bits = true;
        }
        if (!is_bits && !(compMask instanceof ByteFISTraster)) {
            return null;
        }
        if (localRaster2 != null) {
            if (localRaster2.getChannels() == channels) {
                int r_w = localRaster2.getWidth();
                int r_h = localRaster2.getHeight();
                if (out_w == r_w && out_h == r_h) {
                    return localRaster2;
                } else if (out_w <= r_w && out_h <= r_h) {
                    return new StdByteFISTraster(localRaster2,
                                                 0, 0, out_w, out_h);
                }
                if (StdByteFISTraster.fitsBytes(localRaster2,
                                                     out_w, out_h)) {
                    return new StdByteFISTraster(localRaster2,
                                                 out_w, out_h);
                }
            }
            dereference((FISTobj) localRaster2);
        }
        localRaster2 = new StdByteFISTraster(channels, out_w, out_h);
        reference(localRaster2);
        return localRaster2;
    }

    /**
     * Same reuse rules as createIntermediate, on interRaster2, with the last view kept in
     * interView. Past the format checks interView is taken out and put back only when a view is
     * returned, so it holds the latest call's view or null. Example: with a 200 by 100 raster, two
     * calls for 80 by 60 get the same view; a call for 200 by 100 gets the raster and drops the
     * view.
     */
    protected FISTraster createLocalIntermediate(FISTraster local, int out_w, int out_h,
                                                 FISTraster compMask,
                                                 boolean direct) {
        if (compMask == null) {
            return null;
        }
        int channels = compMask.getChannels();
        boolean is_bits = false;
        int entries = 0;
        int valentries = 0;
        if (compMask instanceof BitFISTraster) {
            is_bits = true;
        }
        if (!is_bits && !(compMask instanceof ByteFISTraster)) {
            return null;
        }
        ByteFISTraster field_view_2 = interView ;
        interView = null;
        if (interRaster2 != null) {
            if (interRaster2.getChannels() == channels) {
                int r_w = interRaster2.getWidth();
                int r_h = interRaster2.getHeight();
                if (out_w == r_w && out_h == r_h) {
                    return interRaster2;
                } else if (field_view_2 != null &&
                        out_w == field_view_2.getWidth() &&
                        out_h == field_view_2.getHeight()) {
                    // The kept view is reused only on an exact size match; any other smaller size
                    // gets a new sub-view.
                    interView = field_view_2;
                    return interView;
                } else if (out_w <= r_w && out_h <= r_h) {
                    interView = new StdByteFISTraster(interRaster2,
                            0, 0, out_w, out_h);
                    return interView;
                }
                if (StdByteFISTraster.fitsBytes(interRaster2,
                                                     out_w, out_h)) {
                    interView = new StdByteFISTraster(interRaster2,
                                                 out_w, out_h);
                    return interView;
                }
            }
            dereference((FISTobj) interRaster2);
        }
        interRaster2 = new StdByteFISTraster(channels, out_w, out_h);
        reference(interRaster2);
        return interRaster2;
    }

    // Temporary destination raster, reused when format and size allow
    protected FISTraster getPortRaster(int format, int w, int h) {
        // Exact match returns the cache; a smaller size, or one that fitsBytes accepts, gets a
        // view that is not kept; anything else releases the cache and allocates a new one.
        if (portRaster != null) {
            if (portRaster.getChannels() == format) {
                int r_w = portRaster.getWidth();
                int r_h = portRaster.getHeight();
                if (w == r_w && h == r_h) {
                    return portRaster;
                } else if (w <= r_w && h <= r_h) {
                    return new StdByteFISTraster(portRaster, 0, 0, w, h);
                }
                if (StdByteFISTraster.fitsBytes(portRaster, w, h)) {
                    return new StdByteFISTraster(portRaster, w, h);
                }
            }
            dereference((FISTobj) portRaster);
        }
        portRaster = new StdByteFISTraster(format, w, h);
        reference(portRaster);
        return portRaster;
    }

    public FaxFISTrasterZoom() {
        interRaster2 = null;
        interView = null;
        localRaster2 = null;
        setKernel(new CubicFISTinterpKernel());
    }
}
