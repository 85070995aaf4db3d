package sybeVel.imaging;

/** Working state of a high quality raster zoom. */
class StdFISTrasterZoomHQ {

    /**
     * A plain holder with no methods; until assigned, every int field is 0 and every array or
     * reference is null.
     */
    int[] src_weights;

    int[] src_offsets;

    /** local copy of the source pixels. */
    int local_x;
    int local_y;
    int local_w;
    int local_h;
    int local_offset;
    int local_line_incr;
    byte[] byte_local_buffer;
    short[] short_local_buffer;

    /** intermediate scaled lines. */
    int inter_w;
    int inter_h;
    int inter_offset;
    int inter_line_incr;
    byte[] byte_inter_buffer;
    short[] short_inter_buffer;

    /**
     * Int counterpart of the byte and short local buffers grouped above; the int intermediate
     * buffer below pairs the same way.
     */
    int[] int_local_buffer;

    int[] int_inter_buffer;

    /** the port that receives the output. */
    int port_w;
    int port_h;
    int port_offset;
    int port_line_incr;
    boolean port_has_alpha;
    int[] int_port_buffer;
    byte[] byte_port_buffer;
    short[] short_port_buffer;

    FISTraster real_port;

    int[] byte_int_lut;
    short[] byte_short_lut;

    FISTrasterLib lib;
    FISTinterpKernel kernel;
    int port_format;
    int[] component_shifts;
    int[] component_bits;
    FISTraster port_ras;
    int mode;
    int zoom_alpha;
    int real_dx;
    int real_dy;
    int out_x;
    int out_y;
    int out_w;
    int out_h;
    int v_incr;
    int h_incr;
    int state[];
}
