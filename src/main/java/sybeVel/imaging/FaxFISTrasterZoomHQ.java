/*
 * State of one pending zoom between polls: the library, raster sizes, byte buffers with offsets
 * and line increments, kernel and weights, progress array, and the real target with its copy
 * offset.
 */
package sybeVel.imaging;

class FaxFISTrasterZoomHQ {
    // 0: nothing to render, 1: byte buffers ready for the interpolating zoom
    int mode;
    int h_incr;
    int v_incr;
    FISTraster port_ras;
    int src_offsets[];
    int out_x, out_y;
    int out_w, out_h;
    int local_x, local_y;

    byte[] byte_local_buffer;
    int local_line_incr;
    int local_offset;
    int local_w;
    int local_h;
    byte[] byte_port_buffer;
    int port_line_incr;
    int port_offset;
    int port_w;
    int port_h;
    int port_format;
    byte[] byte_inter_buffer;
    int inter_line_incr;
    int inter_offset;
    int inter_w;
    int inter_h;
    FISTrasterLib lib;

    FISTinterpKernel kernel;
    int[] src_weights;

    FISTraster real_port;
    int real_dx;
    int real_dy;

    /**
     * Starts with state[0] at 0; pollObject treats a negative value as finished.
     */
    int[] state;
}
