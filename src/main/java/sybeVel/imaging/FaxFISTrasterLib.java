/*
 * Routes one large raster interface for fax images either to static helper routines or to console
 * stubs. A supported call, mostly one that writes byte or bit data or one of the run encoders,
 * passes every argument unchanged and in the same order to one of the StdFISTrasterLib helper
 * classes, and any int it gets back is returned as is. Every other call writes one line beginning
 * "RL unsupported:" to standard output and returns. The class declares no fields, so calls share
 * no state here and need no particular order.
 */
package sybeVel.imaging;

/*****************************************************************/
/*              FaxFISTrasterLib                                 */
/*                                                               */
/* Raster library for fax images. Byte and bit operations are    */
/* passed on to the standard implementations; every other        */
/* operation only prints an "unsupported" warning and leaves     */
/* its output unchanged. Methods returning a count return -1     */
/* when unsupported.                                             */
/*****************************************************************/

public class FaxFISTrasterLib implements FISTrasterLib {

    //--- DWT / DCT

    public void blitDwt (float[] srcBand, int srcOfs, int srcWidth, int srcHeight,
                         int dstOfs, int dstWidth, int dstHeight,
                         int x, int y, int width, int height,
                         int[] map, int l, int k, int bs, int m) {
        // This blitDwt overload takes an int map with l, k, bs and m. It copies nothing: srcBand
        // and map come back exactly as passed, and the printed bltDWT line is the only sign to the
        // caller that nothing happened.
        System.out.println("RL unsupported: bltDWT");
        }

    /**
     * This overload differs from the one above only by its byte map with mOfs and mWidth in place
     * of the int map and extra ints. Both are stubs, so whichever one a call binds to, the result
     * is the same.
     */
    public void blitDwt (float[] srcBand, int srcOfs, int srcWidth, int srcHeight,
                         int dstOfs, int dstWidth, int dstHeight,
                         int x, int y, int width, byte[] map,
                         int mOfs, int mWidth, int l, int m) {
        System.out.println("RL unsupported: bltDWT");
        }

    /**
     * The three maps each come with their own weight, but none is read. src and dst keep their
     * contents, so a caller that reads dst afterwards sees whatever it held before the call.
     */
    public void combineDwt (int height, int width, int srcWidth, int srcHeight,
                            float[] src, int srcOfs, int[] firstMap, float firstWeight,
                            int[] secondMap, float secondWeight, int[] thirdMap, float thirdWeight,
                            int dstOfs, float[] dst, int dstWidth) {
        System.out.println("RL unsupported: combineDWT");
        }

    /**
     * Returns -1 where a count is expected. A caller using the result as an array length or loop
     * bound must test for it first: new int[-1] throws NegativeArraySizeException, and a loop "for
     * i < -1" runs zero times without any error.
     */
    public int compressDwt (int[] raster, int pitch, int[] count) {
        System.out.println("RL unsupported: compressDWT");
        // The sentinel comes back after the notice is printed, and nothing is stored into count.
        // Any value the caller left in count[0] beforehand survives the call.
        return -1;
        }

    /**
     * The short[] overload with a rowRun array behaves like the int version. rowRun is not written
     * and the result is the same -1, so one test covers both overloads.
     */
    public int compressDwt (short[] raster, int[] rowRun) {
        System.out.println("RL unsupported: compressDWT");
        return -1;
        }

    /**
     * Behind the cChannelIntIDCT notice. dst, buffer and itbHeads keep their prior contents
     * whatever quant and indices hold, and tOfs and bs have no effect.
     */
    public void compressedChannelIntIdct (int[] dst, int dstPitch, int id, int ibwCount,
                                          int[] quant, short[] indices, int[] buffer, int iPitch,
                                          int[] itbHeads, int axPitch, int tOfs, int width, int bs) {
        System.out.println("RL unsupported: cChannelIntIDCT");
        }

    /**
     * The channelIntIDCT variant. frame is not written at dstOfs or anywhere else, so a caller
     * that goes on to display frame shows stale pixels rather than failing.
     */
    public void channelIntIdct (short[] chID, int id, int ibwCount, int scale,
                                int[] vQuant, int[] frame, int dstOfs, int[] vCosM, int vCosPitch,
                                int width, int height, int bs) {
        System.out.println("RL unsupported: channelIntIDCT");
        }

    /**
     * The third count-returning stub. coeffs and channelData are left alone, and the result is -1
     * for every input, including count 0, so -1 cannot be confused with "zero entries produced".
     */
    public int compressDct (short[] coeffs, int count, int[] channelData) {
        System.out.println("RL unsupported: compressDCT");
        return -1;
        }

    //--- Run fill / run Y ops

    public void runIntRow (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                           int y1, int nb, int bandOfs, int tx, int sx, int width,
                           int[] runCount, int[] tics, int ticOfs, int ticCount,
                           int[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                           int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                           boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        // This is the runIntRow overload that takes sx and width as plain ints and no source
        // array. It prints the label runIntFillY, so a log search for calls to this method must
        // use that text.
        System.out.println("RL unsupported: runIntFillY");
        }

    /**
     * The short-pixel fill with foreground and background is unsupported. The dst rows reached
     * through rowOffsets stay as they were, and runCount and tics are not advanced, so a caller
     * tracking progress through them sees no change.
     */
    public void runShortFill (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx, short foreground, short background,
                              int[] runCount, int[] tics, int ticOfs, int ticCount,
                              short[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                              int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                              boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: runShortFillY");
        }

    /**
     * A supported byte fill. All 27 arguments go to StdFISTrasterLibY.runByteFillY in the same
     * order, and nothing is checked here, so any bounds rule on rowOffsets, patterns, tables or
     * masks is whatever that helper enforces.
     */
    public void runByteFill (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx, byte foreground, byte background,
                             int ticOfs, int ticCount,
                             byte[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                             int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                             boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        // Unlike the int and short fills, this signature has no runCount or tics arrays; only
        // ticOfs and ticCount are forwarded. Any exception from the helper reaches the caller
        // unchanged because nothing here catches it.
        StdFISTrasterLibY.runByteFillY (dst, rowOffsets, dstOfs, patterns,
                                    y1, nb, bandOfs, tx, foreground, background,
                                    ticOfs, ticCount,
                                    tables, tabPitch, tabSeg, tabCount, mapPitch,
                                    masks, maskPitch, maskOfs, maskWidth, maskHeight,
                                    headerCk, conversion, widths, extraOfs, extraLen);
        }

    /**
     * A bit-level fill with boolean foreground and background and int tables addressed from
     * tabOfs. It is forwarded to StdFISTrasterLibY.runBitFillY. It takes extraOfs but no extraLen,
     * unlike runByteFill, so the helper receives one trailing int fewer.
     */
    public void runBitFill (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx, boolean foreground, boolean background,
                            int ticOfs, int ticCount,
                            int[] tables, int tabOfs, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                            int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                            boolean headerCk, int conversion, int[] widths, int extraOfs) {
        // Argument order is kept exactly, so tabOfs sits between tables and tabPitch in both
        // signatures. Reordering parameters on one side only would still compile wherever the
        // swapped values are both int, yet would silently misroute them.
        StdFISTrasterLibY.runBitFillY (dst, rowOffsets, dstOfs, patterns,
                                  y1, nb, bandOfs, tx, foreground, background,
                                  ticOfs, ticCount,
                                  tables, tabOfs, tabPitch, tabSeg, tabCount, mapPitch,
                                  masks, maskPitch, maskOfs, maskWidth, maskHeight,
                                  headerCk, conversion, widths, extraOfs);
        }

    /**
     * This runIntRow overload takes a source int array with srcOfs, srcPitch, sx and sy. It is
     * unsupported and prints runIntY, the same label as the constant-value overload below, so the
     * console line alone cannot tell the two calls apart.
     */
    public void runIntRow (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                           int y1, int nb, int bandOfs, int tx,
                           int[] src, int srcOfs, int srcPitch, int sx, int sy,
                           int[] runCount, int[] tics, int ticOfs, int ticCount,
                           int[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                           int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                           boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: runIntY");
        }

    /**
     * The constant-value overload is selected when an int value stands where the sibling has the
     * source array and its four ints. Its only effect is the runIntY line; dst and runCount are
     * not touched.
     */
    public void runIntRow (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                           int y1, int nb, int bandOfs, int tx, int value,
                           int[] runCount, int[] tics, int ticOfs, int ticCount,
                           int[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                           int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                           boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: runIntY");
        }

    /**
     * The short counterpart with a short value and short tables. Apart from the runShortY notice
     * the call returns with dst unchanged.
     */
    public void runShortRow (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx, short value,
                             int[] runCount, int[] tics, int ticOfs, int ticCount,
                             short[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                             int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                             boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: runShortY");
        }

    /**
     * This runByteBlit overload, with a source byte array followed by tables, goes to
     * StdFISTrasterLibY.runByteY, not to StdFISTrasterLibB as the runByteBlit overloads further
     * down do. Which helper handles a call is decided purely by the argument list the caller
     * passes.
     */
    public void runByteBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx,
                             byte[] src, int srcOfs, int srcPitch, int sx, int sy, int srcWidth, int srcHeight,
                             byte[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                             int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                             boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        StdFISTrasterLibY.runByteY (dst, rowOffsets, dstOfs, patterns,
                                     y1, nb, bandOfs, tx,
                                     src, srcOfs, srcPitch, sx, sy, srcWidth, srcHeight,
                                     tables, tabPitch, tabSeg, tabCount, mapPitch,
                                     masks, maskPitch, maskOfs, maskWidth, maskHeight,
                                     headerCk, conversion, widths, extraOfs, extraLen);
        }

    /**
     * Writes one byte value rather than copying a source. It goes to another
     * StdFISTrasterLibY.runByteY overload, reached because value, ticOfs and ticCount stand where
     * the previous call passes the source array and its six ints.
     */
    public void runByteRow (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx, byte value,
                            int ticOfs, int ticCount,
                            byte[] tables, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                            int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                            boolean headerCk, int conversion, int[] widths, int extraOfs, int extraLen) {
        StdFISTrasterLibY.runByteY (dst, rowOffsets, dstOfs, patterns,
                                     y1, nb, bandOfs, tx, value,
                                     ticOfs, ticCount,
                                     tables, tabPitch, tabSeg, tabCount, mapPitch,
                                     masks, maskPitch, maskOfs, maskWidth, maskHeight,
                                     headerCk, conversion, widths, extraOfs, extraLen);
        }

    /**
     * Sends a boolean value and int tables with their own tabOfs to StdFISTrasterLibY.runBitY.
     * Like runBitFill it ends at extraOfs with no extraLen.
     */
    public void runBitRow (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                           int y1, int nb, int bandOfs, int tx, boolean value,
                           int ticOfs, int ticCount,
                           int[] tables, int tabOfs, int tabPitch, int tabSeg, int tabCount, int mapPitch,
                           int[] masks, int maskPitch, int maskOfs, int maskWidth, int maskHeight,
                           boolean headerCk, int conversion, int[] widths, int extraOfs) {
        StdFISTrasterLibY.runBitY (dst, rowOffsets, dstOfs, patterns,
                                    y1, nb, bandOfs, tx, value,
                                    ticOfs, ticCount,
                                    tables, tabOfs, tabPitch, tabSeg, tabCount, mapPitch,
                                    masks, maskPitch, maskOfs, maskWidth, maskHeight,
                                    headerCk, conversion, widths, extraOfs);
        }

    //--- Alpha BLT

    public void intBlitA (int[] dst, int dstPitch, int dstOfs, int dw, int dh,
                          int[] mask, int maskPitch, int maskOfs,
                          int x, int y, int width, int height) {
        // The int-destination masked blit is unsupported. The mask is not applied and dst keeps
        // its contents for any x, y, width and height, including rectangles that reach past dw by
        // dh, so no bounds error can come from this call.
        System.out.println("RL unsupported: intBltA");
        }

    public void shortBlitA (int[] dst, int dstPitch, int dstOfs, int dw, int dh,
                            short[] mask, int maskPitch, int maskOfs,
                            int x, int y, int width, int height) {
        // The short-mask version writes nothing to its int dst and only prints shortBltA.
        System.out.println("RL unsupported: shortBltA");
        }

    /**
     * Although its mask is byte data, this blit onto a short destination is not among the calls
     * routed to a helper. Callers get only the byteBltA line, and dst is unchanged.
     */
    public void byteBlitA (short[] dst, int dstPitch, int dstOfs, int dw, int dh,
                           byte[] mask, int maskPitch, int maskOfs,
                           int x, int y, int width, int height) {
        System.out.println("RL unsupported: byteBltA");
        }

    //--- Color BLT

    public void runIntRotateCompressed (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                                        int y1, int nb, int bandOfs, int tx,
                                        int foreground, int background,
                                        int[] palette, int[] lut, int[] target,
                                        int srcOfs, int srcPitch, int x, int y, int width, int height,
                                        boolean clip, int direction, boolean flip,
                                        int[] widths, int extraOfs, int extraLen) {
        // This would combine rotation with colour lookup through palette and lut for int pixels.
        // direction, flip and clip have no effect here, and only runIntRotateC is printed.
        System.out.println("RL unsupported: runIntRotateC");
        }

    public void runIntBltC (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx,
                            int foreground, int background,
                            int[] palette, int[] lut, int[] target,
                            int srcOfs, int srcPitch, int x, int y, int width, int height,
                            boolean clip, int[] widths, int extraOfs, int extraLen) {
        // The int colour blit without rotation is likewise unsupported. target is not read and dst
        // keeps its bytes at every rowOffsets entry.
        System.out.println("RL unsupported: runIntBltC");
        }

    public void runShortRotateCompressed (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                                          int y1, int nb, int bandOfs, int tx,
                                          short foreground, short background,
                                          int[] palette, int[] lut, short[] target,
                                          int srcOfs, int srcPitch, int x, int y, int width, int height,
                                          boolean clip, int direction, boolean flip,
                                          int[] widths, int extraOfs, int extraLen) {
        // The short-pixel rotate with palette and lut prints runShortRotateC and leaves target and
        // dst untouched.
        System.out.println("RL unsupported: runShortRotateC");
        }

    public void runShortBltC (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx,
                              short foreground, short background,
                              int[] palette, int[] lut, short[] target,
                              int srcOfs, int srcPitch, int x, int y, int width, int height,
                              boolean clip, int[] widths, int extraOfs, int extraLen) {
        // The short colour blit prints runShortBltC and returns without writing anything.
        System.out.println("RL unsupported: runShortBltC");
        }

    /**
     * The byte rotate-and-colour call is supported through StdFISTrasterLibBC.runByteRotateC.
     * Unlike the int and short versions it has no palette or lut parameters, so foreground,
     * background and target are all that reach the helper besides geometry.
     */
    public void runByteRotateC (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                                int y1, int nb, int bandOfs, int tx,
                                byte foreground, byte background, byte[] target,
                                int srcOfs, int srcPitch, int x, int y, int width, int height,
                                boolean clip, int direction, boolean flip,
                                int[] widths, int extraOfs, int extraLen) {
        StdFISTrasterLibBC.runByteRotateC (dst, rowOffsets, dstOfs, patterns,
                                     y1, nb, bandOfs, tx,
                                     foreground, background, target,
                                     srcOfs, srcPitch, x, y, width, height,
                                     clip, direction, flip,
                                     widths, extraOfs, extraLen);
        }

    /**
     * The byte colour blit is forwarded to StdFISTrasterLibBC.runByteBltC. It matches
     * runByteRotateC minus direction and flip, so both helpers share the same leading argument
     * run.
     */
    public void runByteBltC (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx,
                             byte foreground, byte background, byte[] target,
                             int srcOfs, int srcPitch, int x, int y, int width, int height,
                             boolean clip, int[] widths, int extraOfs, int extraLen) {
        StdFISTrasterLibBC.runByteBltC (dst, rowOffsets, dstOfs, patterns,
                                    y1, nb, bandOfs, tx,
                                    foreground, background, target,
                                    srcOfs, srcPitch, x, y, width, height,
                                    clip, widths, extraOfs, extraLen);
        }

    /**
     * Reads from an int source addressed by srcBit as well as srcOfs and srcPitch, but that source
     * is not read here. target is left as passed and the bitIntBltC notice is printed.
     */
    public void bitIntBlitC (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                             int foreground, int background,
                             int[] palette, int[] lut, int[] target,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: bitIntBltC");
        }

    /**
     * The bit-source blit to a short target is unsupported: palette, lut and target are not
     * touched.
     */
    public void bitShortBlitC (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                               short foreground, short background,
                               int[] palette, int[] lut, short[] target,
                               int dstOfs, int dstPitch, int x, int y, int width, int height,
                               int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: bitShortBltC");
        }

    /**
     * The bit-source blit into a byte target is supported through StdFISTrasterLibBC.bitByteBltC.
     * It has no palette or lut, only byte foreground and background, which go through unchanged.
     */
    public void bitByteBlitC (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                              byte foreground, byte background, byte[] target,
                              int dstOfs, int dstPitch, int x, int y, int width, int height,
                              int[] widths, int extraOfs, int extraLen) {
        StdFISTrasterLibBC.bitByteBltC (src, srcOfs, srcPitch, srcBit, sx, sy,
                                    foreground, background, target,
                                    dstOfs, dstPitch, x, y, width, height,
                                    widths, extraOfs, extraLen);
        }

    /**
     * The int colour blit with palette and lut prints intBltC; target keeps its contents.
     */
    public void intBlitC (int[] src, int srcOfs, int srcPitch, int sx, int sy,
                          int[] palette, int[] lut, int[] target,
                          int dstOfs, int dstPitch, int x, int y, int width, int height,
                          int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: intBltC");
        }

    /**
     * The short colour blit prints shortBltC and copies nothing from src to target.
     */
    public void shortBlitC (short[] src, int srcOfs, int srcPitch, int sx, int sy,
                            int[] palette, int[] lut, short[] target,
                            int dstOfs, int dstPitch, int x, int y, int width, int height,
                            int[] widths, int extraOfs, int extraLen) {
        System.out.println("RL unsupported: shortBltC");
        }

    /**
     * The byte blit to target is forwarded to StdFISTrasterLibBC.byteBltC with no palette. widths,
     * extraOfs and extraLen are passed through as given.
     */
    public void byteBltC (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                          byte[] target,
                          int dstOfs, int dstPitch, int x, int y, int width, int height,
                          int[] widths, int extraOfs, int extraLen) {
        StdFISTrasterLibBC.byteBltC (src, srcOfs, srcPitch, sx, sy,
                                 target,
                                 dstOfs, dstPitch, x, y, width, height,
                                 widths, extraOfs, extraLen);
        }

    //--- Zoom

    @Override
    public void shortIntZoom (int bLow, int bHigh, short[] src, int srcOfs, int srcPitch,
                              int[] palette, int[] lut,
                              int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                              int[] xTable, int xOfs, int xLen,
                              int[] dst, int dstOfs, int dstPitch,
                              int[] yTable, int[] weights,
                              FISTinterpKernel kernel, int[] taps, int tapOfs, int tapLen,
                              short[] lineBuf, int x, int y, int width, int height,
                              int[] accum, int[] range) {
        // Zooms from short source pixels through palette and lut into an int destination, with
        // yTable and weights besides xTable. As a stub, dst, accum and lineBuf stay as passed and
        // kernel is never called.
        System.out.println("RL unsupported: shortIntZoom");
        }

    /**
     * The short-to-byte zoom lacks the yTable and weights arrays of the short-to-int one. Its only
     * effect is the shortByteZoom line, so dst keeps its prior bytes.
     */
    @Override
    public void shortByteZoom (int bLow, int bHigh, short[] src, int srcOfs, int srcPitch,
                               int[] palette, int[] lut,
                               int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                               int[] xTable, int xOfs, int xLen,
                               byte[] dst, int dstOfs, int dstPitch,
                               FISTinterpKernel kernel, int[] taps, int tapOfs, int tapLen,
                               short[] lineBuf, int x, int y, int width, int height,
                               byte[] accum, int[] range) {
        System.out.println("RL unsupported: shortByteZoom");
        }

    @Override
    public void byteIntZoom (int bLow, int bHigh, byte[] src, int srcOfs, int srcPitch,
                             int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                             int[] xTable, int xOfs, int xLen,
                             int[] dst, int dstOfs, int dstPitch,
                             FISTinterpKernel kernel, int[] taps, int tapOfs, int tapLen,
                             byte[] lineBuf, int x, int y, int width, int height,
                             int[] accum, int[] range) {
        // The byte source to int destination zoom with a kernel is unsupported. taps, accum and
        // range are not written, so a caller reusing them for a later supported zoom finds them
        // unchanged.
        System.out.println("RL unsupported: byteIntZoom");
        }

    /**
     * The nearest-neighbour variant has no kernel or taps. It prints byteIntZoomNN and leaves dst
     * and lineBuf untouched.
     */
    @Override
    public void byteIntZoomNearest (int bLow, int bHigh, byte[] src, int srcOfs, int srcPitch,
                                    int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                    int[] xTable, int xOfs, int xLen,
                                    int[] dst, int dstOfs, int dstPitch, int width, int height,
                                    int[] lineBuf) {
        System.out.println("RL unsupported: byteIntZoomNN");
        }

    @Override
    public void byteShortZoom (int bLow, int bHigh, byte[] src, int srcOfs, int srcPitch,
                               int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                               int[] xTable, int xOfs, int xLen,
                               short[] dst, int dstOfs, int dstPitch,
                               FISTinterpKernel kernel, int[] taps, int tapOfs, int tapLen,
                               byte[] lineBuf, int x, int y, int width, int height,
                               short[] accum, int[] range) {
        // The byte-to-short kernel zoom prints byteShortZoom; short dst and accum keep their
        // contents.
        System.out.println("RL unsupported: byteShortZoom");
        }

    @Override
    public void byteShortZoomNearest (int bLow, int bHigh, byte[] src, int srcOfs, int srcPitch,
                                      int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                      int[] xTable, int xOfs, int xLen,
                                      short[] dst, int dstOfs, int dstPitch, int width, int height,
                                      short[] lineBuf) {
        // The byte-to-short nearest-neighbour zoom prints byteShortZoomNN and returns.
        System.out.println("RL unsupported: byteShortZoomNN");
        }

    /**
     * The int zoom adds horz and channels to the usual kernel parameters. Neither has an effect,
     * since the call only prints intZoom.
     */
    @Override
    public void intZoom (int bLow, int bHigh, int[] src, int srcOfs, int srcPitch,
                         int[] palette, int[] lut,
                         int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                         int[] xTable, int xOfs, int xLen,
                         int[] dst, int dstOfs, int dstPitch,
                         boolean horz,
                         FISTinterpKernel kernel, int[] taps, int tapOfs, int tapLen,
                         int[] lineBuf, int x, int y, int width, int height, int channels,
                         int[] range) {
        System.out.println("RL unsupported: intZoom");
        }

    @Override
    public void intZoomNearest (int bLow, int bHigh, int[] src, int srcOfs, int srcPitch,
                                int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                int[] xTable, int xOfs, int xLen,
                                int[] dst, int dstOfs, int dstPitch, int width, int height) {
        // The int nearest-neighbour zoom prints intZoomNN and does not read src.
        System.out.println("RL unsupported: intZoomNN");
        }

    /**
     * The short zoom mirrors the int one, including horz and channels, and is equally a stub.
     */
    @Override
    public void shortZoom (int bLow, int bHigh, short[] src, int srcOfs, int srcPitch,
                           int[] palette, int[] lut,
                           int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                           int[] xTable, int xOfs, int xLen,
                           short[] dst, int dstOfs, int dstPitch,
                           boolean horz,
                           FISTinterpKernel kernel, int[] taps, int tapOfs, int tapLen,
                           short[] lineBuf, int x, int y, int width, int height, int channels,
                           int[] range) {
        System.out.println("RL unsupported: shortZoom");
        }

    @Override
    public void shortZoomNearest (int bLow, int bHigh, short[] src, int srcOfs, int srcPitch,
                                  int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                  int[] xTable, int xOfs, int xLen,
                                  short[] dst, int dstOfs, int dstPitch, int width, int height) {
        // The short nearest-neighbour zoom prints shortZoomNN only.
        System.out.println("RL unsupported: shortZoomNN");
        }

    @Override
    public void byteZoom (int bLow, int bHigh, byte[] src, int srcOfs, int srcPitch,
                          int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                          int[] xTable, int xOfs, int xLen,
                          byte[] dst, int dstOfs, int dstPitch,
                          FISTinterpKernel kernel, int[] taps, int tapOfs, int tapLen,
                          byte[] lineBuf, int x, int y, int width, int height,
                          byte[] accum, int[] range) {
        // The byte kernel zoom is the one kernel zoom that is supported here. All 29 arguments,
        // including kernel, taps and accum, go to StdFISTrasterLibZ.byteZoom in the same order;
        // bLow and bHigh are passed through without any range check.
        StdFISTrasterLibZ.byteZoom (bLow, bHigh, src, srcOfs, srcPitch,
                                 sx, sy, srcWidth, srcHeight, dstWidth, dstHeight,
                                 xTable, xOfs, xLen,
                                 dst, dstOfs, dstPitch,
                                 kernel, taps, tapOfs, tapLen,
                                 lineBuf, x, y, width, height,
                                 accum, range);
        }

    /**
     * The byte nearest-neighbour zoom is supported and maps to StdFISTrasterLibZ.byteZoomNN. That
     * helper name ends in NN, like the labels the unsupported nearest-neighbour stubs print.
     */
    @Override
    public void byteZoomNearest (int bLow, int bHigh, byte[] src, int srcOfs, int srcPitch,
                                  int sx, int sy, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                  int[] xTable, int xOfs, int xLen,
                                  byte[] dst, int dstOfs, int dstPitch, int width, int height,
                                  byte[] lineBuf) {
        // lineBuf is the caller's byte array handed straight to the helper. Whatever the helper
        // leaves in it is visible to the caller after return.
        StdFISTrasterLibZ.byteZoomNN (bLow, bHigh, src, srcOfs, srcPitch,
                                      sx, sy, srcWidth, srcHeight, dstWidth, dstHeight,
                                      xTable, xOfs, xLen,
                                      dst, dstOfs, dstPitch, width, height,
                                      lineBuf);
        }

    //-----------------------------//
    // Wide raster ops

    public int bitRunWide (int[] data, int xOfs, int xW, int yH,
                           int yOfs, int yW, short[] dmask, int maskW, int maskH,
                           int w, int h, int scW, int scH, int comp_rt) {
        // Returns the helper's int result untouched. Nothing here maps or checks it, so any
        // sentinel value StdFISTrasterLibW.bitRunW uses reaches the caller exactly as produced;
        // comp_rt is forwarded last, as received.
        return StdFISTrasterLibW.bitRunW (data, xOfs, xW, yH,
                                  yOfs, yW, dmask, maskW, maskH,
                                  w, h, scW, scH, comp_rt);
        }

    //-----------------------------//
    // Map ops

    public void intMap (int s_paban, int[] src, int srcOfs, int jinx,
                        int ofsx, int ofsy, short[] tables, int[] aBus, int abdy,
                        int w1, int h1, int w2, int h2, int navgen) {
        // The int map is unsupported. src and aBus keep their contents, and only intMap is
        // printed.
        System.out.println("RL unsupported: intMap");
   }

    /**
     * The short map prints shortMap and writes nothing into dst.
     */
    public void shortMap (int bw, short[] src, int srcOfs, int mbox_w,
                          int ofsx, int ofsy, short[] dst, short[] dstOfs, int b_w,
                          int w1, int h1, int w2, int h2, int rn) {
        System.out.println("RL unsupported: shortMap");
        }

    /**
     * The byte map is forwarded to StdFISTrasterLibM.byteMap. All 14 arguments keep their order,
     * including dmask and aBus, so this wrapper adds nothing to the helper's behaviour.
     */
    public void byteMap (int line, byte[] dst, int jinx, int srcOfs,
                         int ofsx, int ofsy, short[] dmask, byte[] aBus, int b_w,
                         int w1, int h1, int w2, int h2, int n1) {
        StdFISTrasterLibM.byteMap (line, dst, jinx, srcOfs, ofsx, ofsy,
                                dmask, aBus, b_w, w1, h1, w2, h2, n1);
        }

    //-----------------------------//
    // Convert ops  (INT)

    public void intShortConvert (int scaneven, int[] src, int srcOfs, int asj,
                                 int ofsx, int ofsy, int srcScanW, short[] dst, int keym, int y,
                                 int bit_w, int bit_h, int rgn, int andbit) {
        // The int-to-short conversion prints intShortConvert; dst keeps its contents.
        System.out.println("RL unsupported: intShortConvert");
        }

    /**
     * The int-to-byte conversion with a mode is unsupported. mode selects nothing here and dst is
     * not written at dstOfs.
     */
    public void intByteConvert (int mode, int[] src, int srcOfs, int srcPitch,
                                int ofsx, int ofsy, int srcScanW, byte[] dst, int dstOfs, int dstPitch,
                                int x, int y, int width, int height) {
        System.out.println("RL unsupported: intByteConvert");
        }

    /**
     * The int-to-int conversion prints intConvert and leaves h as passed.
     */
    public void intConvert (int scaneven, int[] src, int srcOfs, int f,
                            int b1xy, int b2xy, int srcScanW, int[] h, int ofs, int z,
                            int bit_h, int w, int hlook, int inmap) {
        System.out.println("RL unsupported: intConvert");
        }



    //--- SHORT convert ops

    @Override
    public void shortIntConvert (int r, short[] v,
                                 int dx, int dy, int w1, int h1,
                                 int q, int[] auxs, int aOfs,
                                 int da, int lp, int sob, int rs, int lxi) {
  // The short-to-int conversion prints shortIntConvert; auxs is not written from aOfs onward.
  System.out.println("RL unsupported: shortIntConvert");
    }

    /**
     * The short-to-byte conversion leaves js unchanged whatever mode is passed.
     */
    @Override
    public void shortByteConvert (int mode, short[] nb,
                                  int w1, int h1, int aber, int ws,
                                  int l, byte[] js, int jl,
                                  int ad, int yPos, int offset2, int wTot, int nwang) {
                System.out.println("RL unsupported: shortByteConvert");
    }

    /**
     * The short-to-short conversion prints shortConvert and does not touch j or nb.
     */
    @Override
    public void shortConvert (int aOfs, short[] nb,
                              int asj, int l, int aofs,
                              int astroke, int bOfs, short[] j,
                              int bby, int sroot, int sna, int tstb, int mamo, int rsa) {
                System.out.println("RL unsupported: shortConvert");
    }


    //--- Reduce ops

    @Override
    public void runIntReduce (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx,
                              int[] palette, int[] lut, int foreground, int background,
                              int[] target, int srcOfs, int srcPitch,
                              int x, int y, int width, int height, int factor) {
                // The int reduce with palette and lut leaves dst and target unchanged. The factor
                // argument has no effect, so reducing by any amount, including 0, produces no
                // output and no error.
                System.out.println("RL unsupported: runIntReduce");
    }

    /**
     * The short reduce prints runShortReduce and leaves both dst and target untouched.
     */
    @Override
    public void runShortReduce (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                                int y1, int nb, int bandOfs, int tx,
                                int[] palette, int[] lut, short foreground, short background,
                                short[] target, int srcOfs, int srcPitch,
                                int x, int y, int width, int height, int factor) {
                System.out.println("RL unsupported: runShortReduce");
    }

    /**
     * The byte reduce through rowOffsets and patterns is forwarded to
     * StdFISTrasterLibS.runByteReduce. factor is passed through without any check, so a factor of
     * 0 or below is handled entirely by the helper.
     */
    public void runByteReduce (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                               int y1, int nb, int bandOfs, int tx,
                               byte foreground, byte background,
                               byte[] target, int srcOfs, int srcPitch,
                               int x, int y, int width, int height, int factor) {
        StdFISTrasterLibS.runByteReduce (dst, rowOffsets, dstOfs, patterns,
                                     y1, nb, bandOfs, tx,
                                     foreground, background,
                                     target, srcOfs, srcPitch,
                                     x, y, width, height, factor);

        }

    /**
     * The byte source to int destination reduce with palette, lut and weights is unsupported; dst
     * stays as passed.
     */
    public void byteIntReduce (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                               int[] palette, int[] lut, int[] weights, int[] dst,
                               int dstOfs, int dstPitch, int x, int y, int width, int height,
                               int factor) {
        System.out.println("RL unsupported: byteIntReduce");
    }

    /**
     * The bit-source reduce into int pixels prints bitIntReduce and does not read src at srcBit.
     */
    public void bitIntReduce (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                              int[] palette, int[] lut, int foreground, int background, int[] dst,
                              int dstOfs, int dstPitch, int x, int y, int width, int height,
                              int factor) {
        System.out.println("RL unsupported: bitIntReduce");
   }

    /**
     * The bit-source reduce into short pixels prints bitShortReduce and writes nothing.
     */
    public void bitShortReduce (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                                int[] palette, int[] lut, short foreground, short background, short[] dst,
                                int dstOfs, int dstPitch, int x, int y, int width, int height,
                                int factor) {
        System.out.println("RL unsupported: bitShortReduce");
        }

    /**
     * The bit-source reduce into bytes is forwarded to StdFISTrasterLibS.bitByteReduce. Byte
     * foreground and background reach the helper as the caller gave them.
     */
    public void bitByteReduce (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                               byte foreground, byte background, byte[] dst,
                               int dstOfs, int dstPitch, int x, int y, int width, int height,
                               int factor) {
        StdFISTrasterLibS.bitByteReduce (src, srcOfs, srcPitch, srcBit, sx, sy,
                                     foreground, background, dst,
                                     dstOfs, dstPitch, x, y, width, height,
                                     factor);
        }

    /**
     * The int reduce prints intReduce; palette and lut are not consulted.
     */
    public void intReduce (int[] src, int srcOfs, int srcPitch, int sx, int sy,
                           int[] palette, int[] lut, int[] dst,
                           int dstOfs, int dstPitch, int x, int y, int width, int height,
                           int factor) {
        System.out.println("RL unsupported: intReduce");
        }

    /**
     * The short reduce prints shortReduce, and dst keeps its contents.
     */
    public void shortReduce (short[] src, int srcOfs, int srcPitch, int sx, int sy,
                             int[] palette, int[] lut, short[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int factor) {
        System.out.println("RL unsupported: shortReduce");
        }

    /**
     * The plain byte reduce goes to StdFISTrasterLibS.byteReduce, with factor last as in every
     * reduce signature in this group.
     */
    public void byteReduce (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                            byte[] dst,
                            int dstOfs, int dstPitch, int x, int y, int width, int height,
                            int factor) {
        StdFISTrasterLibS.byteReduce (src, srcOfs, srcPitch, sx, sy,
                                          dst,
                                          dstOfs, dstPitch, x, y, width, height,
                                          factor);
        }

    //---- Shear

    @Override
    public void intShearV (int[] src, int srcOfs, int srcPitch, int sx, int sy,
                           int[] palette, int[] lut, int background, int[] dst,
                           int dstOfs, int dstPitch, int x, int y, int width, int height,
                           int shear) {
                // The int vertical shear leaves dst as passed for any shear value, and background
                // is not written into it.
                System.out.println("RL unsupported: intShearV");
    }

    /**
     * The int horizontal shear prints intShearH only.
     */
    public void intShearH (int[] src, int srcOfs, int srcPitch, int sx, int sy,
                           int[] palette, int[] lut, int background, int[] dst,
                           int dstOfs, int dstPitch, int x, int y, int width, int height,
                           int shear) {
        System.out.println("RL unsupported: intShearH");
        }

    /**
     * The short vertical shear prints shortShearV only.
     */
    public void shortShearV (short[] src, int srcOfs, int srcPitch, int sx, int sy,
                             int[] palette, int[] lut, short background, short[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int shear) {
        System.out.println("RL unsupported: shortShearV");
        }

    /**
     * The short horizontal shear prints shortShearH only.
     */
    public void shortShearH (short[] src, int srcOfs, int srcPitch, int sx, int sy,
                             int[] palette, int[] lut, short background, short[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int shear) {
        System.out.println("RL unsupported: shortShearH");
        }

    /**
     * The byte vertical shear is forwarded to StdFISTrasterLibH.byteShearV. background goes along
     * unchanged, and shear is passed through whatever its sign or size.
     */
    public void byteShearV (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                            byte background, byte[] dst,
                            int dstOfs, int dstPitch, int x, int y, int width, int height,
                            int shear) {
                StdFISTrasterLibH.byteShearV (src, srcOfs, srcPitch, sx, sy,
                                          background, dst,
                                          dstOfs, dstPitch, x, y, width, height,
                                          shear);
        }

    /**
     * The horizontal byte shear is forwarded to StdFISTrasterLibH.byteShearH with exactly the same
     * parameter list as byteShearV. Exchanging the two methods in a caller compiles but changes
     * the shear axis.
     */
    public void byteShearH (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                            byte background, byte[] dst,
                            int dstOfs, int dstPitch, int x, int y, int width, int height,
                            int shear) {
                StdFISTrasterLibH.byteShearH (src, srcOfs, srcPitch, sx, sy,
                                          background, dst,
                                          dstOfs, dstPitch, x, y, width, height,
                                          shear);
        }

    //-----------------------------//
    // Rotate ops

    public void runIntRotate (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx,
                              int foreground, int background, int[] target,
                              int srcOfs, int srcPitch, int x, int y, int width, int height,
                              boolean clip, int direction, boolean flip, int[] widths) {

                // The run-based int rotate prints runIntRotate. direction and flip select nothing
                // here, and target is left unchanged.
                System.out.println("RL unsupported: runIntRotate");
    }

    /**
     * The run-based short rotate prints runShortRotate only.
     */
    public void runShortRotate (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                                int y1, int nb, int bandOfs, int tx,
                                short foreground, short background, short[] target,
                                int srcOfs, int srcPitch, int x, int y, int width, int height,
                                boolean clip, int direction, boolean flip, int[] widths) {
                System.out.println("RL unsupported: runShortRotate");
    }

    /**
     * The run-based byte rotate is forwarded to StdFISTrasterLibR.runByteRotate, with direction
     * before flip in both signatures.
     */
    public void runByteRotate (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                               int y1, int nb, int bandOfs, int tx,
                               byte foreground, byte background, byte[] target,
                               int srcOfs, int srcPitch, int x, int y, int width, int height,
                               boolean clip, int direction, boolean flip, int[] widths) {
        StdFISTrasterLibR.runByteRotate (dst, rowOffsets, dstOfs, patterns,
                                      y1, nb, bandOfs, tx,
                                      foreground, background, target,
                                      srcOfs, srcPitch, x, y, width, height,
                                      clip, direction, flip, widths);

        }

    /**
     * The bit variant declares flip before direction, the reverse of runByteRotate, and forwards
     * them in that same order. A caller switching between the two must reorder the arguments, and
     * since one is boolean and the other int, a mistake fails to compile rather than misbehaving.
     */
    public void runBitRotate (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx,
                              int[] target, int targetBit,
                              int srcOfs, int srcPitch, int x, int y, int width, int height,
                              boolean flip, int direction, int extraOfs, int[] widths) {
        StdFISTrasterLibR.runBitRotate (dst, rowOffsets, dstOfs, patterns,
                                y1, nb, bandOfs, tx,
                                target, targetBit,
                                srcOfs, srcPitch, x, y, width, height,
                                flip, direction, extraOfs, widths);
        }

    /**
     * The byte-to-int rotate through a palette is unsupported; dst stays as passed for every
     * direction value.
     */
    public void byteIntRotate (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                               int[] palette, int[] dst,
                               int dstOfs, int dstPitch, int x, int y, int width, int height,
                               int direction) {
                System.out.println("RL unsupported: byteIntRotate");

    }

    /**
     * The bit-source rotate into int pixels prints bitIntRotate only.
     */
    public void bitIntRotate (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                              int foreground, int background, int[] dst,
                              int dstOfs, int dstPitch, int x, int y, int width, int height,
                              int direction) {
                System.out.println("RL unsupported: bitIntRotate");

    }

    /**
     * The bit-source rotate into short pixels prints bitShortRotate only.
     */
    public void bitShortRotate (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                                short foreground, short background, short[] dst,
                                int dstOfs, int dstPitch, int x, int y, int width, int height,
                                int direction) {
                System.out.println("RL unsupported: bitShortRotate");
    }

    /**
     * The bit-source rotate into bytes is forwarded to StdFISTrasterLibR.bitByteRotate. Every
     * direction value goes through untouched, and its meaning is whatever that helper gives it.
     */
    public void bitByteRotate (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                               byte foreground, byte background, byte[] dst,
                               int dstOfs, int dstPitch, int x, int y, int width, int height,
                               int direction) {
        StdFISTrasterLibR.bitByteRotate (src, srcOfs, srcPitch, srcBit, sx, sy,
                                     foreground, background, dst,
                                     dstOfs, dstPitch, x, y, width, height,
                                     direction);
        }

    /**
     * The float rotate is unsupported, so float rasters cannot be rotated through this class. dst
     * is not written.
     */
    public void floatRotate (float[] src, int srcOfs, int srcPitch, int sx, int sy,
                             float[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int direction) {
        System.out.println("RL unsupported: floatRotate");
        }

    /**
     * The int rotate prints intRotate only.
     */
    public void intRotate (int[] src, int srcOfs, int srcPitch, int sx, int sy,
                           int[] dst,
                           int dstOfs, int dstPitch, int x, int y, int width, int height,
                           int direction) {
        System.out.println("RL unsupported: intRotate");
        }

    /**
     * The short rotate prints shortRotate only.
     */
    public void shortRotate (short[] src, int srcOfs, int srcPitch, int sx, int sy,
                             short[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int direction) {
        System.out.println("RL unsupported: shortRotate");
        }

    /**
     * The plain byte rotate goes to StdFISTrasterLibR.byteRotate with the same 13 arguments in the
     * same order.
     */
    public void byteRotate (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                            byte[] dst,
                            int dstOfs, int dstPitch, int x, int y, int width, int height,
                            int direction) {
        StdFISTrasterLibR.byteRotate (src, srcOfs, srcPitch, sx, sy,
                                   dst,
                                   dstOfs, dstPitch, x, y, width, height,
                                   direction);
        }

    /**
     * The bit rotate carries both srcBit and dstBit, so source and destination can start at
     * different bit positions in their int words. Both are forwarded unchanged to
     * StdFISTrasterLibR.bitRotate.
     */
    public void bitRotate (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                           int[] dst,
                           int dstOfs, int dstPitch, int dstBit, int x, int y, int width, int height,
                           int direction) {
        StdFISTrasterLibR.bitRotate (src, srcOfs, srcPitch, srcBit, sx, sy,
                                  dst,
                                  dstOfs, dstPitch, dstBit, x, y, width, height,
                                  direction);
        }

    //--- Flip - rl (right/left), bt (bottom/top)

    public void runIntFlip (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx,
                            int foreground, int background, int[] target,
                            int srcOfs, int srcPitch, int x, int y, int width, int height,
                            boolean clip, boolean rl, boolean bt, int[] widths) {
                // The run-based int flip prints runIntFlip. Whether rl or bt is set, target and
                // dst keep their contents.
                System.out.println("RL unsupported: runIntFlip");

    }

    /**
     * The run-based short flip prints runShortFlip only.
     */
    public void runShortFlip (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx,
                              short foreground, short background, short[] target,
                              int srcOfs, int srcPitch, int x, int y, int width, int height,
                              boolean clip, boolean rl, boolean bt, int[] widths) {
                System.out.println("RL unsupported: runShortFlip");

    }

    /**
     * The run-based byte flip goes to StdFISTrasterLibF.runByteFlip. The rl and bt flags pass
     * through as given, so both false, both true and either alone are all left to the helper.
     */
    public void runByteFlip (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx,
                             byte foreground, byte background, byte[] target,
                             int srcOfs, int srcPitch, int x, int y, int width, int height,
                             boolean clip, boolean rl, boolean bt, int[] widths) {
        StdFISTrasterLibF.runByteFlip (dst, rowOffsets, dstOfs, patterns,
                                   y1, nb, bandOfs, tx,
                                   foreground, background, target,
                                   srcOfs, srcPitch, x, y, width, height,
                                   clip, rl, bt, widths);
        }

    /**
     * The bit run flip has no clip flag, unlike runByteFlip; it takes an int value after bt
     * instead. That value is forwarded with the rest to StdFISTrasterLibF.runBitFlip.
     */
    public void runBitFlip (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx,
                            int[] target, int targetBit,
                            int srcOfs, int srcPitch, int x, int y, int width, int height,
                            boolean rl, boolean bt, int value, int[] widths) {
        StdFISTrasterLibF.runBitFlip (dst, rowOffsets, dstOfs, patterns,
                                   y1, nb, bandOfs, tx,
                                   target, targetBit,
                                   srcOfs, srcPitch, x, y, width, height,
                                   rl, bt, value, widths);
        }

    /**
     * The byte-to-int flip through a palette prints byteIntFlip and leaves dst untouched.
     */
    public void byteIntFlip (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                             int[] palette, int[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             boolean rl, boolean bt) {
                System.out.println("RL unsupported: byteIntFlip");

    }

    /**
     * The bit-source flip into int pixels prints bitIntFlip only.
     */
    public void bitIntFlip (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                            int foreground, int background, int[] dst,
                            int dstOfs, int dstPitch, int x, int y, int width, int height,
                            boolean rl, boolean bt) {
                System.out.println("RL unsupported: bitIntFlip");

    }

    //-----------------------------//

    public void bitShortFlip (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                              short foreground, short background, short[] dst,
                              int dstOfs, int dstPitch, int x, int y, int width, int height,
                              boolean rl, boolean bt) {
                // The bit-source flip into short pixels prints bitShortFlip only.
                System.out.println("RL unsupported: bitShortFlip");

    }

    /**
     * The bit-source flip into bytes is forwarded to StdFISTrasterLibF.bitByteFlip with foreground
     * and background unchanged.
     */
    public void bitByteFlip (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                             byte foreground, byte background, byte[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             boolean rl, boolean bt) {
        StdFISTrasterLibF.bitByteFlip (src, srcOfs, srcPitch, srcBit, sx, sy,
                                    foreground, background, dst,
                                    dstOfs, dstPitch, x, y, width, height,
                                    rl, bt);
        }

    /**
     * The int flip prints intFlip only.
     */
    public void intFlip (int[] src, int srcOfs, int srcPitch, int sx, int sy,
                         int[] dst,
                         int dstOfs, int dstPitch, int x, int y, int width, int height,
                         boolean rl, boolean bt) {
                System.out.println("RL unsupported: intFlip");

    }

    //-----------------------------//

    public void shortFlip (short[] src, int srcOfs, int srcPitch, int sx, int sy,
                           short[] dst,
                           int dstOfs, int dstPitch, int x, int y, int width, int height,
                           boolean rl, boolean bt) {
                // The short flip prints shortFlip only.
                System.out.println("RL unsupported: shortFlip");

    }

    /**
     * The plain byte flip goes to StdFISTrasterLibF.byteFlip, with rl then bt last, matching every
     * flip signature here.
     */
    public void byteFlip (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                          byte[] dst,
                          int dstOfs, int dstPitch, int x, int y, int width, int height,
                          boolean rl, boolean bt) {
        StdFISTrasterLibF.byteFlip (src, srcOfs, srcPitch, sx, sy,
                                 dst,
                                 dstOfs, dstPitch, x, y, width, height,
                                 rl, bt);
        }

    /**
     * The bit flip passes separate srcBit and dstBit offsets to StdFISTrasterLibF.bitFlip, in the
     * same order as bitRotate uses them.
     */
    public void bitFlip (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                         int[] dst,
                         int dstOfs, int dstPitch, int dstBit, int x, int y, int width, int height,
                         boolean rl, boolean bt) {
        StdFISTrasterLibF.bitFlip (src, srcOfs, srcPitch, srcBit, sx, sy,
                                dst,
                                dstOfs, dstPitch, dstBit, x, y, width, height,
                                rl, bt);
        }

    //-----------------------------//
    // Misc

    public int mergeRuns (int count, short[][] runs, int runOfs, int runLen,
                          short[] first, int firstOfs, int firstLen,
                          short[] merged, int mergedOfs, int mergedLen) {
        // runs, first and merged are not read or written, so merged keeps whatever the caller put
        // in it from mergedOfs on.
        System.out.println("RL unsupported: mergeRuns");
        // -1 stands where a merged-run count would come back. It is returned even when count is 0,
        // so a caller cannot read it as "no runs".
        return -1;
        }

    //-----------------------------//
    @Override
    public int runRunBlit (short[] h, int hn, int rbacc, boolean tsW, short[] l, int bpi) {
        // Returns StdFISTrasterLibB.runRunBlt's int result directly. h, hn, rbacc, tsW, l and bpi
        // are passed in their declared order with no conversion.
        return StdFISTrasterLibB.runRunBlt (h, hn, rbacc, tsW, l, bpi);
    }

    //-----------------------------//
    // BLT primitives

    public void channelIntBlit (short[] src, int srcOfs,
                                int w0, int byPrevH1, int dstOfs, int aboff, int hOfs2,
                                int[] bashBuf, int bdsize, int cblen, int dstPitch,
                                int nLen, int cmw, int bp) {
        // The int channel blit is unsupported; bashBuf is not written at any offset.
        System.out.println("RL unsupported: channelIntBlt");
        }

    //--- Int

    public void runIntBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx,
                            FISTpixelFunc func, int sx, int sy, int[] target,
                            int srcOfs, int srcPitch, int x, int y, int width, int height) {
        // This runIntBlit overload takes an FISTpixelFunc, but the function is never called, so
        // any side effects a caller expects from it do not happen.
        System.out.println("RL unsupported: runIntBlt");
        }

    /**
     * The runIntBlit overload with a source int array and its own target offsets prints runIntBlt,
     * the same label as its siblings, so logs cannot show which overload ran.
     */
    public void runIntBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx,
                            int[] src, int srcOfs, int srcPitch, int sx, int sy, int srcWidth, int srcHeight,
                            int[] target, int targetOfs, int targetPitch, int x, int y, int width, int height,
                            int[] widths) {
        System.out.println("RL unsupported: runIntBlt");
        }

    /**
     * The foreground and background overload prints runIntBlt and leaves target unchanged,
     * regardless of clip.
     */
    public void runIntBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx,
                            int foreground, int background, int[] target,
                            int srcOfs, int srcPitch, int x, int y, int width, int height,
                            boolean clip, int[] widths) {
        System.out.println("RL unsupported: runIntBlt");
        }

    //--- Short

    public void runShortBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx,
                              short[] src, int srcOfs, int srcPitch, int sx, int sy, int srcWidth, int srcHeight,
                              short[] target, int targetOfs, int targetPitch, int x, int y, int width, int height,
                              int[] widths) {
        // The short runShortBlit overload with a source array and target offsets is unsupported;
        // target is not written.
        System.out.println("RL unsupported: runShortBlt");
        }

    /**
     * The short foreground and background overload prints runShortBlt only.
     */
    public void runShortBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                              int y1, int nb, int bandOfs, int tx,
                              short foreground, short background, short[] target,
                              int srcOfs, int srcPitch, int x, int y, int width, int height,
                              boolean clip, int[] widths) {
        System.out.println("RL unsupported: runShortBlt");
        }


    //--- Byte

    public void runByteBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx,
                             FISTpixelFunc func, int sx, int sy, byte[] target,
                             int srcOfs, int srcPitch, int x, int y, int width, int height) {
                // The byte overload taking an FISTpixelFunc is supported through
                // StdFISTrasterLibB.runByteBlt. func is handed over as is, so whether and how
                // often it is called depends on that helper.
                StdFISTrasterLibB.runByteBlt (dst, rowOffsets, dstOfs, patterns,
                                          y1, nb, bandOfs, tx,
                                          func, sx, sy, target,
                                          srcOfs, srcPitch, x, y, width, height);
        }

    /**
     * Supported like the func overload, but this one carries a source byte array and a separate
     * targetOfs and targetPitch. Both go to a different StdFISTrasterLibB.runByteBlt overload,
     * chosen by argument types.
     */
    public void runByteBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx,
                             byte[] src, int srcOfs, int srcPitch, int sx, int sy, int srcWidth, int srcHeight,
                             byte[] target, int targetOfs, int targetPitch, int x, int y, int width, int height,
                             int[] widths) {
                StdFISTrasterLibB.runByteBlt (dst, rowOffsets, dstOfs, patterns,
                                          y1, nb, bandOfs, tx,
                                          src, srcOfs, srcPitch, sx, sy, srcWidth, srcHeight,
                                          target, targetOfs, targetPitch, x, y, width, height,
                                          widths);

        }

    /**
     * The foreground and background byte overload with clip is forwarded to a third runByteBlt
     * overload. Its argument list ends in clip and widths, with no extraOfs or extraLen.
     */
    public void runByteBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                             int y1, int nb, int bandOfs, int tx,
                             byte foreground, byte background, byte[] target,
                             int srcOfs, int srcPitch, int x, int y, int width, int height,
                             boolean clip, int[] widths) {
                StdFISTrasterLibB.runByteBlt (dst, rowOffsets, dstOfs, patterns,
                                          y1, nb, bandOfs, tx, foreground, background, target,
                                          srcOfs, srcPitch, x, y, width, height, clip, widths);

        }

    //--- Bit

    public void runBitBlit (byte[] dst, int[] rowOffsets, int dstOfs, short[][] patterns,
                            int y1, int nb, int bandOfs, int tx,
                            int[] target, int targetBit,
                            int srcOfs, int srcPitch, int x, int y, int width, int height,
                            int value, int[] widths) {
                StdFISTrasterLibB.runBitBlt (dst, rowOffsets, dstOfs, patterns,
                                         y1, nb, bandOfs, tx,
                                         target, targetBit,
                                         srcOfs, srcPitch, x, y, width, height,
                                         value, widths);

        }

    /**
     * This runBitBlit overload takes value first, then a runs array with runOfs and runCount for
     * one row y, rather than the row table the other overload uses. It is forwarded to the
     * matching StdFISTrasterLibB.runBitBlt.
     */
    public void runBitBlit (int value, short[][] runs, int runOfs, int runCount, int y,
                            int[] target, int targetBit, int dstOfs, int dstPitch, int x, int width,
                            int[] widths, int extraOfs, int extraLen) {
                StdFISTrasterLibB.runBitBlt (value, runs, runOfs, runCount, y,
                                         target, targetBit, dstOfs, dstPitch, x, width,
                                         widths, extraOfs, extraLen);
        }

    //-----------------------------//
    // Run encoding

    public int intRunBlit (int[] src, int srcOfs, int x, int width, int background,
                           short[] runs, int runOfs, int runLen, int maxRuns) {
        // Encodes runs from an int source even though the destination runs are short values. The
        // helper's return comes back unchanged, so capacity limits tied to maxRuns and runLen are
        // enforced only there.
        return StdFISTrasterLibB.intRunBlt (src, srcOfs, x, width, background, runs, runOfs, runLen, maxRuns);
        }


    //-----------------------------//

    public int bitRunBlit (int[] src, int srcOfs, int srcBit, int width,
                           short[] runs, int runOfs, int runLen, int maxRuns, boolean invert) {
        // Encodes runs from bit data starting at srcBit, with invert passed last. The result from
        // StdFISTrasterLibB.bitRunBlt is returned unchanged.
        return StdFISTrasterLibB.bitRunBlt (src, srcOfs, srcBit, width,
                            runs, runOfs, runLen, maxRuns, invert);
        }

    //-----------------------------//


    public void byteIntBlit (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                             int[] palette, int[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int[] widths) {
                // The byte-to-int blit through a palette prints byteIntBlt only; dst is not
                // written.
                System.out.println("RL unsupported: byteIntBlt");
    }

    /**
     * The byte-to-short blit through a short palette prints byteShortBlt only.
     */
    public void byteShortBlit (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                               short[] palette, short[] dst,
                               int dstOfs, int dstPitch, int x, int y, int width, int height,
                               int[] widths) {
        System.out.println("RL unsupported: byteShortBlt");
    }
    //-----------------------------//

    public void bitIntBlit (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                            int foreground, int background, int[] dst,
                            int dstOfs, int dstPitch, int x, int y, int width, int height,
                            int[] widths) {
        // The bit-source blit into int pixels prints bitIntBlt; foreground and background are not
        // applied.
        System.out.println("RL unsupported: bitIntBlt");
    }

    public void bitShortBlit (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                              short foreground, short background, short[] dst,
                              int dstOfs, int dstPitch, int x, int y, int width, int height,
                              int[] widths) {
                // The bit-source blit into short pixels prints bitShortBlt only.
                System.out.println("RL unsupported: bitShortBlt");
    }

    /**
     * The bit-source blit into bytes is supported through StdFISTrasterLibB.bitByteBlt, with
     * widths as the last argument.
     */
    public void bitByteBlit (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                             byte foreground, byte background, byte[] dst,
                             int dstOfs, int dstPitch, int x, int y, int width, int height,
                             int[] widths) {
        StdFISTrasterLibB.bitByteBlt (src, srcOfs, srcPitch, srcBit, sx, sy,
                                  foreground, background, dst,
                                  dstOfs, dstPitch, x, y, width, height,
                                  widths);

        }

    //-----------------------------//

    public void intBlit (int[] src, int srcOfs, int srcPitch, int sx, int sy,
                         int[] dst,
                         int dstOfs, int dstPitch, int x, int y, int width, int height,
                         int[] widths) {
        // The int blit prints intBlt; dst keeps its contents.
        System.out.println("RL unsupported: intBlt");
    }

    //-----------------------------//

    public void shortBlit (short[] src, int srcOfs, int srcPitch, int sx, int sy,
                           short[] dst,
                           int dstOfs, int dstPitch, int x, int y, int width, int height,
                           int[] widths) {
        // The short blit prints shortBlt only.
        System.out.println("RL unsupported: shortBlt");
        }

    /**
     * The plain byte blit is forwarded to StdFISTrasterLibB.byteBlt with the same 13 arguments.
     * Overlap between src and dst, if both are the same array, is handled or not entirely by the
     * helper.
     */
    @Override
    public void byteBlit (byte[] src, int srcOfs, int srcPitch, int sx, int sy,
                          byte[] dst,
                          int dstOfs, int dstPitch, int x, int y, int width, int height,
                          int[] widths) {
        StdFISTrasterLibB.byteBlt (src, srcOfs, srcPitch, sx, sy,
                                dst,
                                dstOfs, dstPitch, x, y, width, height,
                                widths);
        }

    /**
     * This bitBlit overload carries a rop before widths and separate srcBit and dstBit. rop
     * reaches StdFISTrasterLibB.bitBlt untouched, so its allowed values are set there.
     */
    public void bitBlit (int[] src, int srcOfs, int srcPitch, int srcBit, int sx, int sy,
                         int[] dst,
                         int dstOfs, int dstPitch, int dstBit, int x, int y, int width, int height,
                         int rop, int[] widths) {
        StdFISTrasterLibB.bitBlt (src, srcOfs, srcPitch, srcBit, sx, sy,
                               dst,
                               dstOfs, dstPitch, dstBit, x, y, width, height,
                               rop, widths);
        }

    /**
     * The shorter bitBlit overload has no pitches and no rop, only width, height, widths, extraOfs
     * and extraLen. It goes to the matching StdFISTrasterLibB.bitBlt overload.
     */
    public void bitBlit (int[] src, int srcOfs, int srcBit, int width,
                         int[] dst, int dstOfs, int dstBit, int x, int y, int height,
                         int[] widths, int extraOfs, int extraLen) {
        StdFISTrasterLibB.bitBlt (src, srcOfs, srcBit, width,
                               dst, dstOfs, dstBit, x, y, height,
                               widths, extraOfs, extraLen);
        }


    //--- FILL primitives

    public void intFill (int value, int[] dst, int dstOfs,
                         int dstPitch, int width, int height) {
        // The int fill prints intFill and writes nothing. A caller clearing a buffer this way gets
        // the old contents back.
        System.out.println("RL unsupported: intFill");
        }

    //-----------------------------//

    public void shortFill (short value, short[] dst, int dstOfs,
                           int dstPitch, int width, int height) {
                // The short fill prints shortFill only.
                System.out.println("RL unsupported: shortFill");
    }

    /**
     * The byte fill is forwarded to StdFISTrasterLibF.byteFill. A width or height of 0 is passed
     * through as is, so what happens then is decided by the helper.
     */
    public void byteFill (byte value, byte[] dst, int dstOfs,
                          int dstPitch, int width, int height) {
        StdFISTrasterLibF.byteFill (value, dst, dstOfs,
                                 dstPitch, width, height);
        }

    public void bitFill (boolean value, int count, int[] dst, int dstOfs, int dstPitch,
                         int dstBit, int width, int height,
                         int[] widths, int extraOfs, int extraLen) {
                // The bit fill sends its boolean value, its count and dstBit to
                // StdFISTrasterLibF.bitFill, the only fill here to take widths and extras as well.
                StdFISTrasterLibF.bitFill (value, count, dst, dstOfs, dstPitch,
                                 dstBit, width, height,
                                 widths, extraOfs, extraLen);
        }



}
