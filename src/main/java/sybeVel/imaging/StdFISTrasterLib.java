/*
 * Implements FISTrasterLib with no state of its own: every method makes exactly one static call
 * into one of the StdFISTrasterLib helper classes and, where it has an int result, returns that
 * value unchanged. No method here checks, clips or copies an argument, so null arrays, negative
 * sizes and offsets past an array's end reach the kernel exactly as the caller gave them.
 * Arguments keep their order on the way through, but a few methods leave some of their parameters
 * out; those cases are noted at each method. Many public names are overloaded, and Java picks both
 * the public method and the kernel overload at compile time from the array and scalar types, so
 * changing a parameter type can silently reroute a call.
 */
package sybeVel.imaging;

/**
 * The standard raster library: each operation runs the kernel of the StdFISTrasterLib pieces
 * (B for blits and run encoding, BC for compositing blits, D for wavelet and DCT data, F for
 * flips and fills, H for shears, M for sample maps and pixel model conversions, R for rotations,
 * S for reductions, W, Y for run rows, Z, Z1 and Z3 for zooms).
 */
public class StdFISTrasterLib implements FISTrasterLib {

  /**
   * Forwards all sixteen arguments in order to the StdFISTrasterLibD.bltDWT overload that takes a
   * float[] source and an int[] destination. The source and destination each carry their own
   * offset, stride, width and height, and x, y, width and height are passed separately from dstX
   * and dstY.
   */
  public void blitDwt(float[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int x, int y, int width, int height, int dstX, int dstY, int[] dst, int dstOffset, int dstStride, int dstWidth, int dstHeight) {
    StdFISTrasterLibD.bltDWT(src, srcOffset, srcStride, srcWidth, srcHeight, x, y, width, height, dstX, dstY, dst, dstOffset, dstStride, dstWidth, dstHeight);
  }

  /**
   * Shares the Java name with the blitDwt above but has fifteen parameters, a byte[] map and no
   * int[] destination, so the call binds to a different bltDWT overload. The float band, the byte
   * map with mOfs and mWidth, and l and m all go to the kernel untouched.
   */
  public void blitDwt(float[] srcBand, int srcOfs, int srcWidth, int srcHeight, int dstOfs, int dstWidth, int dstHeight, int x, int y, int width, byte[] map, int mOfs, int mWidth, int l, int m) {
    StdFISTrasterLibD.bltDWT(srcBand, srcOfs, srcWidth, srcHeight, dstOfs, dstWidth, dstHeight, x, y, width, map, mOfs, mWidth, l, m);
  }

  /**
   * Passes the rectangle, the float destination and three int sources, each paired with its own
   * float weight, to StdFISTrasterLibD.combineDWT. A single srcOffset is the only source offset
   * among the parameters, while the bias array has its own biasOffset.
   */
  public void combineDwt(int x, int y, int width, int height, float[] dst, int dstOffset, int[] first, float firstWeight, int[] second, float secondWeight, int[] third, float thirdWeight, int srcOffset, float[] bias, int biasOffset) {
    StdFISTrasterLibD.combineDWT(x, y, width, height, dst, dstOffset, first, firstWeight, second, secondWeight, third, thirdWeight, srcOffset, bias, biasOffset);
  }

  /**
   * Returns StdFISTrasterLibD.compressDWT's int result unchanged. values, count and counts go
   * through as given, and this method neither reads nor writes them.
   */
  public int compressDwt(int[] values, int count, int[] counts) {
    return StdFISTrasterLibD.compressDWT(values, count, counts);
  }

  /**
   * Unlike the int[] form, this one has no count parameter, so the kernel receives only the two
   * arrays. The kernel's result is returned as is.
   */
  public int compressDwt(short[] values, int[] counts) {
    return StdFISTrasterLibD.compressDWT(values, counts);
  }

  /**
   * Calls StdFISTrasterLibD.cChannelIntIDCT with every argument in order. This form reads an int[]
   * source with a short[] table and also passes bounds and flags, which channelIntIdct does not
   * take.
   */
  public void compressedChannelIntIdct(int[] src, int offset, int width, int height, int[] keys, short[] table, int[] dst, int dstOffset, int[] bounds, int x, int y, int stride, int flags) {
    StdFISTrasterLibD.cChannelIntIDCT(src, offset, width, height, keys, table, dst, dstOffset, bounds, x, y, stride, flags);
  }

  /**
   * The short[]-source counterpart of compressedChannelIntIdct. Here the table is int[] and an
   * explicit count is passed, but there is no bounds array and no flags. All arguments reach
   * StdFISTrasterLibD.channelIntIDCT in order.
   */
  public void channelIntIdct(short[] src, int offset, int width, int height, int[] keys, int[] table, int count, int[] dst, int dstOffset, int x, int y, int stride) {
    StdFISTrasterLibD.channelIntIDCT(src, offset, width, height, keys, table, count, dst, dstOffset, x, y, stride);
  }

  /**
   * Returns StdFISTrasterLibD.compressDCT's int unchanged. Like the int[] form of compressDwt, it
   * takes an explicit count besides the values and counts arrays.
   */
  public int compressDct(short[] values, int count, int[] counts) {
    return StdFISTrasterLibD.compressDCT(values, count, counts);
  }

  /**
   * Three overloads share the name runIntRow. This one, with fgValue and bgValue plus a source
   * array, is the only one routed to StdFISTrasterLibY.runIntFillY; the other two go to runIntY.
   * All twenty-nine arguments are passed in order, mode included.
   */
  public void runIntRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] palette, int[] lookup, int lookupOffset, int lookupSize, int[] src, int srcOffset, int srcStride, int srcX, int srcY, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runIntFillY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, palette, lookup, lookupOffset, lookupSize, src, srcOffset, srcStride, srcX, srcY, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * The source values and fgValue and bgValue are short, but the palette, lookup and destination
   * are int[]. All twenty-nine arguments go to StdFISTrasterLibY.runShortFillY unchanged and in
   * the same layout as the fill form of runIntRow.
   */
  public void runShortFill(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, int[] palette, int[] lookup, int lookupOffset, int lookupSize, short[] src, int srcOffset, int srcStride, int srcX, int srcY, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runShortFillY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, palette, lookup, lookupOffset, lookupSize, src, srcOffset, srcStride, srcX, srcY, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * Differs from the int and short fill forms by taking lookupOffset and lookupSize without any
   * palette or lookup array. The byte source still lands in an int[] destination, and
   * StdFISTrasterLibY.runByteFillY gets every argument in order.
   */
  public void runByteFill(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, int lookupOffset, int lookupSize, byte[] src, int srcOffset, int srcStride, int srcX, int srcY, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runByteFillY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, lookupOffset, lookupSize, src, srcOffset, srcStride, srcX, srcY, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * Takes boolean fgValue and bgValue and an int[] source with an extra srcBit. There is no mode
   * parameter, so runBitFillY receives none from here; the other arguments pass unchanged.
   */
  public void runBitFill(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, boolean fgValue, boolean bgValue, int lookupOffset, int lookupSize, int[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcBit, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset) {
    StdFISTrasterLibY.runBitFillY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, lookupOffset, lookupSize, src, srcOffset, srcStride, srcX, srcY, srcBit, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset);
  }

  /**
   * The second runIntRow overload reads an int[] source through xLookup and yLookup with a palette
   * range. It goes to StdFISTrasterLibY.runIntY rather than runIntFillY, and transparent and
   * background pass as plain ints.
   */
  public void runIntRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int xOffset, int yOffset, int[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runIntY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, src, srcOffset, srcStride, srcWidth, srcHeight, xLookup, yLookup, xOffset, yOffset, palette, paletteOffset, paletteSize, transparent, background, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * Uses the same kernel name as the source form above, but a single int value stands where src,
   * srcOffset, srcStride, srcWidth and srcHeight would be. That is how Java binds this call to the
   * value overload of StdFISTrasterLibY.runIntY.
   */
  public void runIntRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int value, int[] xLookup, int[] yLookup, int xOffset, int yOffset, int[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runIntY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, value, xLookup, yLookup, xOffset, yOffset, palette, paletteOffset, paletteSize, transparent, background, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * Value form for shorts: the palette is short[] while the destination stays int[], and
   * transparent and background remain int. All arguments go to StdFISTrasterLibY.runShortY in
   * order.
   */
  public void runShortRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short value, int[] xLookup, int[] yLookup, int xOffset, int yOffset, short[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runShortY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, value, xLookup, yLookup, xOffset, yOffset, palette, paletteOffset, paletteSize, transparent, background, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * This runByteBlit overload takes a byte[] source and a palette range but no x or y lookup
   * arrays. It is the only runByteBlit routed to StdFISTrasterLibY.runByteY; the other three call
   * StdFISTrasterLibB.runByteBlt.
   */
  public void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOffset, int yOffset, byte[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runByteY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, src, srcOffset, srcStride, srcWidth, srcHeight, xOffset, yOffset, palette, paletteOffset, paletteSize, transparent, background, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * Shares StdFISTrasterLibY.runByteY with the source form of runByteBlit. A single byte value
   * replaces the source array and its offset, stride and size, and Java resolves the kernel
   * overload from that difference.
   */
  public void runByteRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte value, int xOffset, int yOffset, byte[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibY.runByteY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, value, xOffset, yOffset, palette, paletteOffset, paletteSize, transparent, background, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset, mode);
  }

  /**
   * Boolean value form. bitOffset is passed just before the int[] destination, and there is no
   * mode parameter, so StdFISTrasterLibY.runBitY gets none from here.
   */
  public void runBitRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, boolean value, int xOffset, int yOffset, int[] palette, int paletteOffset, int paletteSize, int transparent, int background, int bitOffset, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset) {
    StdFISTrasterLibY.runBitY(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, value, xOffset, yOffset, palette, paletteOffset, paletteSize, transparent, background, bitOffset, dst, dstOffset, dstStride, dstX, dstY, opaque, alpha, bounds, boundsOffset);
  }

  /**
   * Calls StdFISTrasterLibBC.intBltA with int[] source and destination. The source corner x, y and
   * the destination corner dstX, dstY are separate, and width and height come last.
   */
  public void intBlitA(int[] src, int srcOffset, int srcStride, int x, int y, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height) {
    StdFISTrasterLibBC.intBltA(src, srcOffset, srcStride, x, y, dst, dstOffset, dstStride, dstX, dstY, width, height);
  }

  /**
   * The source is int[] but the destination is short[]. StdFISTrasterLibBC.shortBltA receives the
   * arguments in the same layout as intBlitA.
   */
  public void shortBlitA(int[] src, int srcOffset, int srcStride, int x, int y, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height) {
    StdFISTrasterLibBC.shortBltA(src, srcOffset, srcStride, x, y, dst, dstOffset, dstStride, dstX, dstY, width, height);
  }

  /**
   * The source is short[] and the destination is byte[]. The argument layout is the same as
   * intBlitA's, passed to StdFISTrasterLibBC.byteBltA.
   */
  public void byteBlitA(short[] src, int srcOffset, int srcStride, int x, int y, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height) {
    StdFISTrasterLibBC.byteBltA(src, srcOffset, srcStride, x, y, dst, dstOffset, dstStride, dstX, dstY, width, height);
  }

  /**
   * rowStarts, rowEnds, boundsOffset and mode are accepted but never passed on, so their values
   * have no effect here. The remaining arguments go in exactly the order runIntRotate passes them,
   * so this method makes the identical StdFISTrasterLibR.runIntRotate call.
   */
  public void runIntRotateCompressed(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] rowStarts, int[] rowEnds, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds, int boundsOffset, int mode) {
    // The component sizes and shifts of a mapped raster and the used part of its map do not
    // change whole pixels: drawn as the unmapped form.
    StdFISTrasterLibR.runIntRotate(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, alpha, invert, bounds);
  }

  /**
   * Unlike runIntRotateCompressed, this method forwards every argument to
   * StdFISTrasterLibBC.runIntBltC, including rowStarts, rowEnds, boundsOffset and mode. There is
   * no alpha or invert parameter.
   */
  public void runIntBltC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] rowStarts, int[] rowEnds, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibBC.runIntBltC(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, rowStarts, rowEnds, dst, dstOffset, dstStride, x, y, width, height, opaque, bounds, boundsOffset, mode);
  }

  /**
   * Follows the same pattern as runIntRotateCompressed. rowStarts, rowEnds, boundsOffset and mode
   * are dropped, and the resulting call is identical to the one runShortRotate makes.
   */
  public void runShortRotateCompressed(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, int[] rowStarts, int[] rowEnds, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds, int boundsOffset, int mode) {
    // The component sizes and shifts of a mapped raster and the used part of its map do not
    // change whole pixels: drawn as the unmapped form.
    StdFISTrasterLibR.runShortRotate(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, alpha, invert, bounds);
  }

  /**
   * Routed to StdFISTrasterLibB.runShortBlt, not to the BC piece that runIntBltC and runByteBltC
   * use. rowStarts, rowEnds, boundsOffset and mode are dropped, which leaves exactly the call the
   * fgValue form of runShortBlit makes.
   */
  public void runShortBltC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, int[] rowStarts, int[] rowEnds, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds, int boundsOffset, int mode) {
    // The component sizes and shifts of a mapped raster and the used part of its map do not
    // change whole pixels: drawn as the unmapped form.
    StdFISTrasterLibB.runShortBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, bounds);
  }

  /**
   * Takes no rowStarts or rowEnds. It forwards boundsOffset and mode to
   * StdFISTrasterLibBC.runByteRotateC, whereas runByteRotate calls the R piece without them.
   */
  public void runByteRotateC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibBC.runByteRotateC(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, alpha, invert, bounds, boundsOffset, mode);
  }

  /**
   * Forwards every argument to StdFISTrasterLibBC.runByteBltC, boundsOffset and mode included.
   * Like runIntBltC, it has no alpha parameter.
   */
  public void runByteBltC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibBC.runByteBltC(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, bounds, boundsOffset, mode);
  }

  /**
   * xLookup, yLookup, boundsOffset and boundsCount are dropped. The call goes to
   * StdFISTrasterLibB.bitIntBlt, the same kernel name bitIntBlit uses, with bounds as the last
   * argument.
   */
  public void bitIntBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, int noDataValue, int fillValue, int[] xLookup, int[] yLookup, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount) {
    // The component sizes and shifts of a mapped raster and the used part of its map do not
    // change whole pixels: drawn as the unmapped form.
    StdFISTrasterLibB.bitIntBlt(src, srcOffset, srcStride, srcWidth, srcHeight, bandCount, noDataValue, fillValue, dst, dstOffset, dstStride, dstX, dstY, width, height, bounds);
  }

  /**
   * Short counterpart of bitIntBlitC. The same four arguments are dropped, and the rest go to
   * StdFISTrasterLibB.bitShortBlt, the kernel name bitShortBlit also uses.
   */
  public void bitShortBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, short noDataValue, short fillValue, int[] xLookup, int[] yLookup, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount) {
    // The component sizes and shifts of a mapped raster and the used part of its map do not
    // change whole pixels: drawn as the unmapped form.
    StdFISTrasterLibB.bitShortBlt(src, srcOffset, srcStride, srcWidth, srcHeight, bandCount, noDataValue, fillValue, dst, dstOffset, dstStride, dstX, dstY, width, height, bounds);
  }

  /**
   * Has no lookup arrays and forwards every argument, boundsOffset and boundsCount included, to
   * StdFISTrasterLibBC.bitByteBltC. Unlike the int and short forms, it stays in the BC piece.
   */
  public void bitByteBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, byte noDataValue, byte fillValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount) {
    StdFISTrasterLibBC.bitByteBltC(src, srcOffset, srcStride, srcWidth, srcHeight, bandCount, noDataValue, fillValue, dst, dstOffset, dstStride, dstX, dstY, width, height, bounds, boundsOffset, boundsCount);
  }

  /**
   * Every argument goes to StdFISTrasterLibBC.intBltC, including the xLookup and yLookup arrays
   * and boundsOffset and boundsCount.
   */
  public void intBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount) {
    StdFISTrasterLibBC.intBltC(src, srcOffset, srcStride, srcWidth, srcHeight, xLookup, yLookup, dst, dstOffset, dstStride, dstX, dstY, width, height, bounds, boundsOffset, boundsCount);
  }

  /**
   * Drops xLookup, yLookup, boundsOffset and boundsCount, then calls StdFISTrasterLibB.shortBlt,
   * the kernel name shortBlit also uses.
   */
  public void shortBlitC(short[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount) {
    // The component sizes and shifts of a mapped raster and the used part of its map do not
    // change whole pixels: drawn as the unmapped form.
    StdFISTrasterLibB.shortBlt(src, srcOffset, srcStride, srcWidth, srcHeight, dst, dstOffset, dstStride, dstX, dstY, width, height, bounds);
  }

  /**
   * Takes no lookup arrays and forwards all arguments, boundsOffset and boundsCount included, to
   * StdFISTrasterLibBC.byteBltC.
   */
  public void byteBltC(byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount) {
    StdFISTrasterLibBC.byteBltC(src, srcOffset, srcStride, srcWidth, srcHeight, dst, dstOffset, dstStride, dstX, dstY, width, height, bounds, boundsOffset, boundsCount);
  }

  /**
   * The zooms are routed by the types in the method name: any name containing Int goes to
   * StdFISTrasterLibZ3, any with Short but no Int goes to StdFISTrasterLibZ1, and byteZoom and
   * byteZoomNearest go to StdFISTrasterLibZ. This form alone also takes rowBuffer and columnBuffer
   * besides kernelBuffer and workBuffer. The FISTinterpKernel object is passed through without
   * being called here.
   */
  public void shortIntZoom(int width, int height, short[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, int[] rowBuffer, int[] columnBuffer, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, short[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int[] dst, int[] bounds) {
    StdFISTrasterLibZ3.shortIntZoom(width, height, src, srcOffset, srcStride, xIndices, yIndices, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, rowBuffer, columnBuffer, kernel, kernelBuffer, bufferOffset, bufferSize, workBuffer, workOffset, workStride, dstOffset, dstStride, dst, bounds);
  }

  /**
   * Takes a short source with a byte palette and byte destination, sent to StdFISTrasterLibZ1. It
   * keeps the xIndices and yIndices arrays that every byte-source zoom lacks.
   */
  public void shortByteZoom(int width, int height, short[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, byte[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, short[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, byte[] dst, int[] bounds) {
    StdFISTrasterLibZ1.shortByteZoom(width, height, src, srcOffset, srcStride, xIndices, yIndices, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, kernel, kernelBuffer, bufferOffset, bufferSize, workBuffer, workOffset, workStride, dstOffset, dstStride, dst, bounds);
  }

  /**
   * Takes a byte source with an int palette and int destination, routed to StdFISTrasterLibZ3 by
   * the Int in its name. It has no index arrays, and its work buffer is byte[] like the source.
   */
  public void byteIntZoom(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, byte[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int[] dst, int[] bounds) {
    StdFISTrasterLibZ3.byteIntZoom(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, kernel, kernelBuffer, bufferOffset, bufferSize, workBuffer, workOffset, workStride, dstOffset, dstStride, dst, bounds);
  }

  /**
   * Nearest form of byteIntZoom, sent to StdFISTrasterLibZ3.byteIntZoomNN. It has no
   * FISTinterpKernel, kernel buffer, work buffer or bounds, but it keeps the palette range.
   */
  public void byteIntZoomNearest(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, int dstOffset, int dstStride, int[] dst) {
    StdFISTrasterLibZ3.byteIntZoomNN(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, dstOffset, dstStride, dst);
  }

  /**
   * Takes a byte source with a short palette and short destination, routed to StdFISTrasterLibZ1.
   * Apart from the element types, its parameters match byteIntZoom's one for one.
   */
  public void byteShortZoom(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, byte[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, short[] dst, int[] bounds) {
    StdFISTrasterLibZ1.byteShortZoom(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, kernel, kernelBuffer, bufferOffset, bufferSize, workBuffer, workOffset, workStride, dstOffset, dstStride, dst, bounds);
  }

  /**
   * Nearest counterpart of byteShortZoom, sent to StdFISTrasterLibZ1.byteShortZoomNN without the
   * kernel, buffers or bounds.
   */
  public void byteShortZoomNearest(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] palette, int paletteOffset, int paletteSize, int dstOffset, int dstStride, short[] dst) {
    StdFISTrasterLibZ1.byteShortZoomNN(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, dstOffset, dstStride, dst);
  }

  /**
   * Takes hasAlpha and bandCount, which the byte-source zooms do not, and has no bounds array.
   * Everything goes to StdFISTrasterLibZ3.intZoom in order.
   */
  public void intZoom(int width, int height, int[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, boolean hasAlpha, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, int[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int bandCount, int[] dst) {
    StdFISTrasterLibZ3.intZoom(width, height, src, srcOffset, srcStride, xIndices, yIndices, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, hasAlpha, kernel, kernelBuffer, bufferOffset, bufferSize, workBuffer, workOffset, workStride, dstOffset, dstStride, bandCount, dst);
  }

  /**
   * Like shortZoomNearest, and unlike the byte-source nearest forms, it takes no palette. The
   * destination array comes before dstOffset and dstStride, followed by dstX and dstY, and that
   * order is kept for StdFISTrasterLibZ3.intZoomNN.
   */
  public void intZoomNearest(int width, int height, int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] dst, int dstOffset, int dstStride, int dstX, int dstY) {
    StdFISTrasterLibZ3.intZoomNN(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, dst, dstOffset, dstStride, dstX, dstY);
  }

  /**
   * Takes a short source and short palette but an int[] destination. Following the naming rule it
   * goes to StdFISTrasterLibZ1, not Z3, and it mirrors intZoom's hasAlpha and bandCount.
   */
  public void shortZoom(int width, int height, short[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] palette, int paletteOffset, int paletteSize, boolean hasAlpha, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, short[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int bandCount, int[] dst) {
    StdFISTrasterLibZ1.shortZoom(width, height, src, srcOffset, srcStride, xIndices, yIndices, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, hasAlpha, kernel, kernelBuffer, bufferOffset, bufferSize, workBuffer, workOffset, workStride, dstOffset, dstStride, bandCount, dst);
  }

  /**
   * Takes a short source and short destination with no palette. It is sent to
   * StdFISTrasterLibZ1.shortZoomNN in the same layout as intZoomNearest.
   */
  public void shortZoomNearest(int width, int height, short[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] dst, int dstOffset, int dstStride, int dstX, int dstY) {
    StdFISTrasterLibZ1.shortZoomNN(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, dst, dstOffset, dstStride, dstX, dstY);
  }

  /**
   * This method and byteZoomNearest are the only zooms routed to StdFISTrasterLibZ. The layout is
   * byteIntZoom's, with a byte palette, work buffer and destination.
   */
  public void byteZoom(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, byte[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, byte[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, byte[] dst, int[] bounds) {
    StdFISTrasterLibZ.byteZoom(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, kernel, kernelBuffer, bufferOffset, bufferSize, workBuffer, workOffset, workStride, dstOffset, dstStride, dst, bounds);
  }

  /**
   * Byte-only nearest zoom for StdFISTrasterLibZ.byteZoomNN. It keeps the palette range and
   * dstOffset and dstStride but drops the kernel, buffers and bounds.
   */
  public void byteZoomNearest(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, byte[] palette, int paletteOffset, int paletteSize, int dstOffset, int dstStride, byte[] dst) {
    StdFISTrasterLibZ.byteZoomNN(width, height, src, srcOffset, srcStride, srcWidth, srcHeight, xOrigin, yOrigin, xStep, yStep, lookup, lookupOffset, lookupSize, palette, paletteOffset, paletteSize, dstOffset, dstStride, dst);
  }

  /**
   * Returns StdFISTrasterLibW.bitRunW's int unchanged. startBand, endBand and step go through as
   * given, so their valid range is whatever that kernel accepts.
   */
  public int bitRunWide(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short[] table, int tableOffset, int tableSize, int x, int y, int startBand, int endBand, int step) {
    return StdFISTrasterLibW.bitRunW(src, srcOffset, srcStride, width, height, bandCount, table, tableOffset, tableSize, x, y, startBand, endBand, step);
  }

  /**
   * Passes the band count, int source, short[] table and int destination to
   * StdFISTrasterLibM.intMap. tableOffset and tableSize come last, after the x, y corner.
   */
  public void intMap(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, short[] table, int[] dst, int dstOffset, int dstStride, int x, int y, int tableOffset, int tableSize) {
    StdFISTrasterLibM.intMap(bandCount, src, srcOffset, srcStride, width, height, table, dst, dstOffset, dstStride, x, y, tableOffset, tableSize);
  }

  /**
   * Same layout as intMap with a short source and short destination. The table is short[] in all
   * three map forms.
   */
  public void shortMap(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, short[] table, short[] dst, int dstOffset, int dstStride, int x, int y, int tableOffset, int tableSize) {
    StdFISTrasterLibM.shortMap(bandCount, src, srcOffset, srcStride, width, height, table, dst, dstOffset, dstStride, x, y, tableOffset, tableSize);
  }

  /**
   * Byte form of the same layout, for StdFISTrasterLibM.byteMap.
   */
  public void byteMap(int bandCount, byte[] src, int srcOffset, int srcStride, int width, int height, short[] table, byte[] dst, int dstOffset, int dstStride, int x, int y, int tableOffset, int tableSize) {
    StdFISTrasterLibM.byteMap(bandCount, src, srcOffset, srcStride, width, height, table, dst, dstOffset, dstStride, x, y, tableOffset, tableSize);
  }

  /**
   * All six convert methods call the one name StdFISTrasterLibM.convert, and Java picks the
   * overload from the source and destination array types; here that is int[] to short[]. shift,
   * minValue and maxValue go through as given.
   */
  public void intShortConvert(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, int shift, short[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue) {
    StdFISTrasterLibM.convert(bandCount, src, srcOffset, srcStride, width, height, shift, dst, dstOffset, dstStride, x, y, minValue, maxValue);
  }

  /**
   * int[] source to byte[] destination, through the same convert name and argument order.
   */
  public void intByteConvert(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, int shift, byte[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue) {
    StdFISTrasterLibM.convert(bandCount, src, srcOffset, srcStride, width, height, shift, dst, dstOffset, dstStride, x, y, minValue, maxValue);
  }

  /**
   * int[] to int[]. The argument list matches the other converts exactly, so only the array types
   * choose the overload.
   */
  public void intConvert(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, int shift, int[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue) {
    StdFISTrasterLibM.convert(bandCount, src, srcOffset, srcStride, width, height, shift, dst, dstOffset, dstStride, x, y, minValue, maxValue);
  }

  /**
   * short[] source with an int[] destination, resolved to its own convert overload.
   */
  public void shortIntConvert(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, int shift, int[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue) {
    StdFISTrasterLibM.convert(bandCount, src, srcOffset, srcStride, width, height, shift, dst, dstOffset, dstStride, x, y, minValue, maxValue);
  }

  /**
   * short[] source with a byte[] destination, resolved to its own convert overload.
   */
  public void shortByteConvert(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, int shift, byte[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue) {
    StdFISTrasterLibM.convert(bandCount, src, srcOffset, srcStride, width, height, shift, dst, dstOffset, dstStride, x, y, minValue, maxValue);
  }

  /**
   * short[] to short[]. None of the six convert methods takes a byte[] source.
   */
  public void shortConvert(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, int shift, short[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue) {
    StdFISTrasterLibM.convert(bandCount, src, srcOffset, srcStride, width, height, shift, dst, dstOffset, dstStride, x, y, minValue, maxValue);
  }

  /**
   * Goes to StdFISTrasterLibS.runPixelReduce with an int noDataValue, fillValue and int[]
   * destination. runShortReduce shares the kernel name and differs only in those types.
   */
  public void runIntReduce(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int[] palette, int noDataValue, int fillValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int mode) {
    StdFISTrasterLibS.runPixelReduce(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, src, palette, noDataValue, fillValue, dst, dstOffset, dstStride, x, y, width, height, mode);
  }

  /**
   * The source and palette stay int[], while noDataValue, fillValue and dst are short; those types
   * select the short runPixelReduce overload.
   */
  public void runShortReduce(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int[] palette, short noDataValue, short fillValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int mode) {
    StdFISTrasterLibS.runPixelReduce(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, src, palette, noDataValue, fillValue, dst, dstOffset, dstStride, x, y, width, height, mode);
  }

  /**
   * Has no source or palette arrays, only the two byte values and the byte[] destination. It goes
   * to StdFISTrasterLibS.runByteReduce rather than runPixelReduce.
   */
  public void runByteReduce(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte noDataValue, byte fillValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int mode) {
    StdFISTrasterLibS.runByteReduce(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, noDataValue, fillValue, dst, dstOffset, dstStride, x, y, width, height, mode);
  }

  /**
   * Reads a byte source through xLookup and yLookup into an int[] destination with a palette.
   * bitOffset is the last argument passed to StdFISTrasterLibS.byteIntReduce.
   */
  public void byteIntReduce(byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int[] palette, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int bitOffset) {
    StdFISTrasterLibS.byteIntReduce(src, srcOffset, srcStride, srcWidth, srcHeight, xLookup, yLookup, palette, dst, dstOffset, dstStride, dstX, dstY, width, height, bitOffset);
  }

  /**
   * Calls StdFISTrasterLibS.bitPixelReduce with an int noDataValue, fillValue and destination.
   * bitShortReduce reaches the short overload of the same name.
   */
  public void bitIntReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, int[] xLookup, int[] yLookup, int noDataValue, int fillValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode) {
    StdFISTrasterLibS.bitPixelReduce(src, srcOffset, srcStride, srcWidth, srcHeight, bandCount, xLookup, yLookup, noDataValue, fillValue, dst, dstOffset, dstStride, dstX, dstY, width, height, mode);
  }

  /**
   * Short noDataValue, fillValue and dst select the short bitPixelReduce overload. The int[]
   * source, bandCount and lookups pass unchanged.
   */
  public void bitShortReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, int[] xLookup, int[] yLookup, short noDataValue, short fillValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode) {
    StdFISTrasterLibS.bitPixelReduce(src, srcOffset, srcStride, srcWidth, srcHeight, bandCount, xLookup, yLookup, noDataValue, fillValue, dst, dstOffset, dstStride, dstX, dstY, width, height, mode);
  }

  /**
   * Has no lookup arrays and its own kernel, StdFISTrasterLibS.bitByteReduce, rather than
   * bitPixelReduce.
   */
  public void bitByteReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, byte noDataValue, byte fillValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode) {
    StdFISTrasterLibS.bitByteReduce(src, srcOffset, srcStride, srcWidth, srcHeight, bandCount, noDataValue, fillValue, dst, dstOffset, dstStride, dstX, dstY, width, height, mode);
  }

  /**
   * Takes an int source and int destination with x and y lookups and a mode, passed in order to
   * StdFISTrasterLibS.intReduce.
   */
  public void intReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode) {
    StdFISTrasterLibS.intReduce(src, srcOffset, srcStride, srcWidth, srcHeight, xLookup, yLookup, dst, dstOffset, dstStride, dstX, dstY, width, height, mode);
  }

  /**
   * Short version of intReduce with the same layout, for StdFISTrasterLibS.shortReduce.
   */
  public void shortReduce(short[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode) {
    StdFISTrasterLibS.shortReduce(src, srcOffset, srcStride, srcWidth, srcHeight, xLookup, yLookup, dst, dstOffset, dstStride, dstX, dstY, width, height, mode);
  }

  /**
   * Unlike intReduce and shortReduce, the byte form takes no lookup arrays; all its arguments go
   * to StdFISTrasterLibS.byteReduce.
   */
  public void byteReduce(byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode) {
    StdFISTrasterLibS.byteReduce(src, srcOffset, srcStride, srcWidth, srcHeight, dst, dstOffset, dstStride, dstX, dstY, width, height, mode);
  }

  /**
   * mask and palette are accepted but not passed on. maskOffset and maskStride are passed on,
   * along with every other argument, in order to StdFISTrasterLibH.intShearV.
   */
  public void intShearV(int[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, int noDataValue, int[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode) {
    StdFISTrasterLibH.intShearV(src, srcOffset, srcStride, width, height, noDataValue, dst, dstOffset, dstStride, x, y, maskOffset, maskStride, mode);
  }

  /**
   * Has the same parameters as intShearV and leaves out the same two arrays, mask and palette,
   * when calling StdFISTrasterLibH.intShearH.
   */
  public void intShearH(int[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, int noDataValue, int[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode) {
    StdFISTrasterLibH.intShearH(src, srcOffset, srcStride, width, height, noDataValue, dst, dstOffset, dstStride, x, y, maskOffset, maskStride, mode);
  }

  /**
   * Short form of intShearV with a short noDataValue. Here too mask and palette are not forwarded.
   */
  public void shortShearV(short[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, short noDataValue, short[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode) {
    StdFISTrasterLibH.shortShearV(src, srcOffset, srcStride, width, height, noDataValue, dst, dstOffset, dstStride, x, y, maskOffset, maskStride, mode);
  }

  /**
   * Short form of intShearH, dropping mask and palette in the same way.
   */
  public void shortShearH(short[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, short noDataValue, short[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode) {
    StdFISTrasterLibH.shortShearH(src, srcOffset, srcStride, width, height, noDataValue, dst, dstOffset, dstStride, x, y, maskOffset, maskStride, mode);
  }

  /**
   * The byte shear forms have no mask or palette array at all, so every parameter reaches
   * StdFISTrasterLibH.byteShearV.
   */
  public void byteShearV(byte[] src, int srcOffset, int srcStride, int width, int height, byte noDataValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode) {
    StdFISTrasterLibH.byteShearV(src, srcOffset, srcStride, width, height, noDataValue, dst, dstOffset, dstStride, x, y, maskOffset, maskStride, mode);
  }

  /**
   * Same parameters as byteShearV, all passed to StdFISTrasterLibH.byteShearH.
   */
  public void byteShearH(byte[] src, int srcOffset, int srcStride, int width, int height, byte noDataValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode) {
    StdFISTrasterLibH.byteShearH(src, srcOffset, srcStride, width, height, noDataValue, dst, dstOffset, dstStride, x, y, maskOffset, maskStride, mode);
  }

  /**
   * Every argument goes to StdFISTrasterLibR.runIntRotate. runIntRotateCompressed makes this
   * identical call after dropping its extra parameters.
   */
  public void runIntRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds) {
    StdFISTrasterLibR.runIntRotate(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, alpha, invert, bounds);
  }

  /**
   * Short counterpart of runIntRotate; runShortRotateCompressed ends in this same call.
   */
  public void runShortRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds) {
    StdFISTrasterLibR.runShortRotate(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, alpha, invert, bounds);
  }

  /**
   * Byte form sent to the R piece with no boundsOffset or mode, whereas runByteRotateC takes the
   * BC route and passes both.
   */
  public void runByteRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds) {
    StdFISTrasterLibR.runByteRotate(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, alpha, invert, bounds);
  }

  /**
   * Takes no fgValue or bgValue. bitOffset, opaque, alpha and mode follow the rectangle, bounds
   * comes last, and that order is kept for StdFISTrasterLibR.runBitRotate.
   */
  public void runBitRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int bitOffset, boolean opaque, int alpha, int mode, int[] bounds) {
    StdFISTrasterLibR.runBitRotate(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, dst, dstOffset, dstStride, x, y, width, height, bitOffset, opaque, alpha, mode, bounds);
  }

  /**
   * Writes a byte source into an int[] destination through colors, with foreground and background
   * passed last to StdFISTrasterLibR.byteIntRotate.
   */
  public void byteIntRotate(byte[] src, int srcOffset, int srcStride, int width, int height, int[] colors, int[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int foreground, int background) {
    StdFISTrasterLibR.byteIntRotate(src, srcOffset, srcStride, width, height, colors, dst, dstOffset, dstStride, x, y, bitOffset, foreground, background);
  }

  /**
   * oldValue, newValue, bandOffset, bandStride and mode pass unchanged to
   * StdFISTrasterLibR.bitIntRotate. Unlike bitIntBlit, the bit rotate forms take no bounds array.
   */
  public void bitIntRotate(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, int oldValue, int newValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int mode) {
    StdFISTrasterLibR.bitIntRotate(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, mode);
  }

  /**
   * Short destination with short oldValue and newValue, for StdFISTrasterLibR.bitShortRotate.
   */
  public void bitShortRotate(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short oldValue, short newValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int mode) {
    StdFISTrasterLibR.bitShortRotate(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, mode);
  }

  /**
   * Byte destination with byte oldValue and newValue, for StdFISTrasterLibR.bitByteRotate.
   */
  public void bitByteRotate(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, byte oldValue, byte newValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int mode) {
    StdFISTrasterLibR.bitByteRotate(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, mode);
  }

  /**
   * The only float operation outside the D piece. It passes a float source and destination,
   * separate x, y and dstX, dstY corners and a bandCount to StdFISTrasterLibR.floatRotate.
   */
  public void floatRotate(float[] src, int srcOffset, int srcStride, int width, int height, float[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount) {
    StdFISTrasterLibR.floatRotate(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, bandCount);
  }

  /**
   * Int form with the same layout as floatRotate, for StdFISTrasterLibR.intRotate.
   */
  public void intRotate(int[] src, int srcOffset, int srcStride, int width, int height, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount) {
    StdFISTrasterLibR.intRotate(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, bandCount);
  }

  /**
   * Short form with the same layout as floatRotate, for StdFISTrasterLibR.shortRotate.
   */
  public void shortRotate(short[] src, int srcOffset, int srcStride, int width, int height, short[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount) {
    StdFISTrasterLibR.shortRotate(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, bandCount);
  }

  /**
   * Byte form with the same layout as floatRotate, for StdFISTrasterLibR.byteRotate.
   */
  public void byteRotate(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount) {
    StdFISTrasterLibR.byteRotate(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, bandCount);
  }

  /**
   * Takes an int source and destination addressed by band and dstBand, with bandCount last, for
   * StdFISTrasterLibR.bitRotate.
   */
  public void bitRotate(int[] src, int srcOffset, int srcStride, int width, int height, int band, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int dstBand, int bandCount) {
    StdFISTrasterLibR.bitRotate(src, srcOffset, srcStride, width, height, band, dst, dstOffset, dstStride, x, y, dstX, dstY, dstBand, bandCount);
  }

  /**
   * Has one flip flag besides opaque and invert, and no alpha, unlike runIntRotate. All arguments
   * go to StdFISTrasterLibF.runIntFlip in order.
   */
  public void runIntFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, boolean invert, boolean flip, int[] bounds) {
    StdFISTrasterLibF.runIntFlip(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, invert, flip, bounds);
  }

  /**
   * Short counterpart of runIntFlip, for StdFISTrasterLibF.runShortFlip.
   */
  public void runShortFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, boolean invert, boolean flip, int[] bounds) {
    StdFISTrasterLibF.runShortFlip(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, invert, flip, bounds);
  }

  /**
   * Byte counterpart of runIntFlip, for StdFISTrasterLibF.runByteFlip.
   */
  public void runByteFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, boolean invert, boolean flip, int[] bounds) {
    StdFISTrasterLibF.runByteFlip(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, invert, flip, bounds);
  }

  /**
   * Takes no foreground or background values. bitOffset, opaque, invert and mode follow the
   * rectangle, and bounds is last, all passed to StdFISTrasterLibF.runBitFlip.
   */
  public void runBitFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int bitOffset, boolean opaque, boolean invert, int mode, int[] bounds) {
    StdFISTrasterLibF.runBitFlip(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, dst, dstOffset, dstStride, x, y, width, height, bitOffset, opaque, invert, mode, bounds);
  }

  /**
   * Writes a byte source into an int[] destination through colors, with bitOffset and mode
   * followed by separate flipX and flipY flags, for StdFISTrasterLibF.byteIntFlip. Unlike
   * byteIntRotate, it has no foreground or background values.
   */
  public void byteIntFlip(byte[] src, int srcOffset, int srcStride, int width, int height, int[] colors, int[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int mode, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.byteIntFlip(src, srcOffset, srcStride, width, height, colors, dst, dstOffset, dstStride, x, y, bitOffset, mode, flipX, flipY);
  }

  /**
   * Same layout as bitIntRotate, with mode replaced by flipX and flipY, for
   * StdFISTrasterLibF.bitIntFlip.
   */
  public void bitIntFlip(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, int oldValue, int newValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.bitIntFlip(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, flipX, flipY);
  }

  /**
   * Short form of bitIntFlip, for StdFISTrasterLibF.bitShortFlip.
   */
  public void bitShortFlip(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short oldValue, short newValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.bitShortFlip(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, flipX, flipY);
  }

  /**
   * Byte form of bitIntFlip, for StdFISTrasterLibF.bitByteFlip.
   */
  public void bitByteFlip(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, byte oldValue, byte newValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.bitByteFlip(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, flipX, flipY);
  }

  /**
   * Same layout as intRotate, with bandCount replaced by flipX and flipY, passed to
   * StdFISTrasterLibF.intFlip.
   */
  public void intFlip(int[] src, int srcOffset, int srcStride, int width, int height, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.intFlip(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, flipX, flipY);
  }

  /**
   * Short form of intFlip, for StdFISTrasterLibF.shortFlip.
   */
  public void shortFlip(short[] src, int srcOffset, int srcStride, int width, int height, short[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.shortFlip(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, flipX, flipY);
  }

  /**
   * Byte form of intFlip, for StdFISTrasterLibF.byteFlip.
   */
  public void byteFlip(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.byteFlip(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, flipX, flipY);
  }

  /**
   * Like bitRotate, but flipX and flipY stand where bitRotate has bandCount; passed to
   * StdFISTrasterLibF.bitFlip.
   */
  public void bitFlip(int[] src, int srcOffset, int srcStride, int width, int height, int band, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int dstBand, boolean flipX, boolean flipY) {
    StdFISTrasterLibF.bitFlip(src, srcOffset, srcStride, width, height, band, dst, dstOffset, dstStride, x, y, dstX, dstY, dstBand, flipX, flipY);
  }

  /**
   * Returns StdFISTrasterLibB.mergeRuns's int unchanged. rowCount, spans, row and count go first,
   * then the two short arrays, each with its own offset and length.
   */
  public int mergeRuns(int rowCount, short[][] spans, int row, int count, short[] first, int firstOffset, int firstLength, short[] second, int secondOffset, int secondLength) {
    return StdFISTrasterLibB.mergeRuns(rowCount, spans, row, count, first, firstOffset, firstLength, second, secondOffset, secondLength);
  }

  /**
   * Returns StdFISTrasterLibB.runRunBlt's int unchanged, with the inclusive flag passed through as
   * given.
   */
  public int runRunBlit(short[] spans, int offset, int length, boolean inclusive, short[] dst, int dstOffset) {
    return StdFISTrasterLibB.runRunBlt(spans, offset, length, inclusive, dst, dstOffset);
  }

  /**
   * Sends a single int value and the run array with minX, maxX and row to
   * StdFISTrasterLibB.channelIntBlt, together with the destination rectangle.
   */
  public void channelIntBlit(short[] spans, int offset, int length, int minX, int maxX, int row, int value, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height) {
    StdFISTrasterLibB.channelIntBlt(spans, offset, length, minX, maxX, row, value, dst, dstOffset, dstStride, dstX, dstY, width, height);
  }

  /**
   * Of the three runIntBlit overloads, this one (which takes a FISTpixelFunc instead of a source
   * array) and the fgValue form reach StdFISTrasterLibB.runIntBlt, while the int[] source form
   * reaches runImageBlt. func is passed on without being called here.
   */
  public void runIntBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, FISTpixelFunc func, int srcOffset, int srcStride, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height) {
    StdFISTrasterLibB.runIntBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, func, srcOffset, srcStride, dst, dstOffset, dstStride, x, y, width, height);
  }

  /**
   * int[] source form, routed to StdFISTrasterLibB.runImageBlt with the source corner and size,
   * the destination rectangle and bounds, in order.
   */
  public void runIntBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcWidth, int srcHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int[] bounds) {
    StdFISTrasterLibB.runImageBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, src, srcOffset, srcStride, srcX, srcY, srcWidth, srcHeight, dst, dstOffset, dstStride, x, y, width, height, bounds);
  }

  /**
   * fgValue, bgValue and opaque form, the second overload that reaches
   * StdFISTrasterLibB.runIntBlt.
   */
  public void runIntBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds) {
    StdFISTrasterLibB.runIntBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, bounds);
  }

  /**
   * short[] source form, which resolves to the short overload of StdFISTrasterLibB.runImageBlt.
   */
  public void runShortBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcWidth, int srcHeight, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int[] bounds) {
    StdFISTrasterLibB.runImageBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, src, srcOffset, srcStride, srcX, srcY, srcWidth, srcHeight, dst, dstOffset, dstStride, x, y, width, height, bounds);
  }

  /**
   * fgValue and bgValue form, for StdFISTrasterLibB.runShortBlt. runShortBltC makes this same call
   * after dropping its extra parameters.
   */
  public void runShortBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds) {
    StdFISTrasterLibB.runShortBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, bounds);
  }

  /**
   * FISTpixelFunc form for a byte[] destination, passed to StdFISTrasterLibB.runByteBlt.
   */
  public void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, FISTpixelFunc func, int srcOffset, int srcStride, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height) {
    StdFISTrasterLibB.runByteBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, func, srcOffset, srcStride, dst, dstOffset, dstStride, x, y, width, height);
  }

  /**
   * byte[] source form. Unlike the int and short source forms, it goes to runByteBlt rather than
   * runImageBlt.
   */
  public void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int[] bounds) {
    StdFISTrasterLibB.runByteBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, src, srcOffset, srcStride, srcX, srcY, srcWidth, srcHeight, dst, dstOffset, dstStride, x, y, width, height, bounds);
  }

  /**
   * fgValue, bgValue and opaque form, the third overload that reaches
   * StdFISTrasterLibB.runByteBlt.
   */
  public void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds) {
    StdFISTrasterLibB.runByteBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, fgValue, bgValue, dst, dstOffset, dstStride, x, y, width, height, opaque, bounds);
  }

  /**
   * Mask-and-rows form: bitOffset and mode come before bounds, and all arguments are passed to
   * StdFISTrasterLibB.runBitBlt.
   */
  public void runBitBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int bitOffset, int mode, int[] bounds) {
    StdFISTrasterLibB.runBitBlt(mask, rowOffsets, rowCount, spans, clipX, clipY, clipWidth, clipHeight, dst, dstOffset, dstStride, x, y, width, height, bitOffset, mode, bounds);
  }

  /**
   * This overload has no mask or rowOffsets. It passes rowCount and spans with minX, minY and
   * maxX, then a single value, bounds, boundsOffset and mode to the other runBitBlt overload.
   */
  public void runBitBlit(int rowCount, short[][] spans, int minX, int minY, int maxX, int[] dst, int dstOffset, int dstStride, int x, int y, int value, int[] bounds, int boundsOffset, int mode) {
    StdFISTrasterLibB.runBitBlt(rowCount, spans, minX, minY, maxX, dst, dstOffset, dstStride, x, y, value, bounds, boundsOffset, mode);
  }

  /**
   * Returns StdFISTrasterLibB.intRunBlt's int unchanged; minValue and maxValue go through as
   * given.
   */
  public int intRunBlit(int[] src, int offset, int stride, int width, int height, short[] counts, int countsOffset, int minValue, int maxValue) {
    return StdFISTrasterLibB.intRunBlt(src, offset, stride, width, height, counts, countsOffset, minValue, maxValue);
  }

  /**
   * Unlike intRunBlit, it has no stride parameter, and it adds masked. The result of
   * StdFISTrasterLibB.bitRunBlt is returned unchanged.
   */
  public int bitRunBlit(int[] src, int offset, int width, int height, short[] counts, int countsOffset, int minValue, int maxValue, boolean masked) {
    return StdFISTrasterLibB.bitRunBlt(src, offset, width, height, counts, countsOffset, minValue, maxValue, masked);
  }

  /**
   * Writes a byte source into an int[] destination through colors, with bitOffset, mode and
   * bounds, for StdFISTrasterLibB.byteIntBlt.
   */
  public void byteIntBlit(byte[] src, int srcOffset, int srcStride, int width, int height, int[] colors, int[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int mode, int[] bounds) {
    StdFISTrasterLibB.byteIntBlt(src, srcOffset, srcStride, width, height, colors, dst, dstOffset, dstStride, x, y, bitOffset, mode, bounds);
  }

  /**
   * Same layout as byteIntBlit with short colors and a short destination, for
   * StdFISTrasterLibB.byteShortBlt.
   */
  public void byteShortBlit(byte[] src, int srcOffset, int srcStride, int width, int height, short[] colors, short[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int mode, int[] bounds) {
    StdFISTrasterLibB.byteShortBlt(src, srcOffset, srcStride, width, height, colors, dst, dstOffset, dstStride, x, y, bitOffset, mode, bounds);
  }

  /**
   * oldValue, newValue, bandOffset, bandStride and bounds pass unchanged to
   * StdFISTrasterLibB.bitIntBlt.
   */
  public void bitIntBlit(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, int oldValue, int newValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int[] bounds) {
    StdFISTrasterLibB.bitIntBlt(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, bounds);
  }

  /**
   * Short form of bitIntBlit with short oldValue and newValue, for StdFISTrasterLibB.bitShortBlt.
   */
  public void bitShortBlit(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short oldValue, short newValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int[] bounds) {
    StdFISTrasterLibB.bitShortBlt(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, bounds);
  }

  /**
   * Byte form of bitIntBlit with byte oldValue and newValue, for StdFISTrasterLibB.bitByteBlt.
   */
  public void bitByteBlit(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, byte oldValue, byte newValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int[] bounds) {
    StdFISTrasterLibB.bitByteBlt(src, srcOffset, srcStride, width, height, bandCount, oldValue, newValue, dst, dstOffset, dstStride, dstX, dstY, bandOffset, bandStride, bounds);
  }

  /**
   * Takes an int[] source and destination with corners x, y and dstX, dstY and a bounds array, for
   * StdFISTrasterLibB.intBlt.
   */
  public void intBlit(int[] src, int srcOffset, int srcStride, int width, int height, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int[] bounds) {
    StdFISTrasterLibB.intBlt(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, bounds);
  }

  /**
   * Short form of intBlit with the same layout, for StdFISTrasterLibB.shortBlt.
   */
  public void shortBlit(short[] src, int srcOffset, int srcStride, int width, int height, short[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int[] bounds) {
    StdFISTrasterLibB.shortBlt(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, bounds);
  }

  /**
   * Byte form of intBlit with the same layout, for StdFISTrasterLibB.byteBlt.
   */
  public void byteBlit(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int[] bounds) {
    StdFISTrasterLibB.byteBlt(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, x, y, dstX, dstY, bounds);
  }

  /**
   * First bitBlit overload: one source band and a dstBand, plus bandCount and bounds.
   */
  public void bitBlit(int[] src, int srcOffset, int srcStride, int width, int height, int band, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int dstBand, int bandCount, int[] bounds) {
    StdFISTrasterLibB.bitBlt(src, srcOffset, srcStride, width, height, band, dst, dstOffset, dstStride, x, y, dstX, dstY, dstBand, bandCount, bounds);
  }

  /**
   * Second bitBlit overload: a bandOffsets array and one band, no bounds, and a destination given
   * only by array, offset and stride.
   */
  public void bitBlit(int[] src, int srcOffset, int srcStride, int bandCount, int[] bandOffsets, int width, int height, int x, int y, int band, int[] dst, int dstOffset, int dstStride) {
    StdFISTrasterLibB.bitBlt(src, srcOffset, srcStride, bandCount, bandOffsets, width, height, x, y, band, dst, dstOffset, dstStride);
  }

  /**
   * Passes value, destination, dstOffset, stride and size to StdFISTrasterLibF.intFill. There is
   * no x or y, so position enters only through dstOffset.
   */
  public void intFill(int value, int[] dst, int dstOffset, int dstStride, int width, int height) {
    StdFISTrasterLibF.intFill(value, dst, dstOffset, dstStride, width, height);
  }

  /**
   * Short form of intFill, for StdFISTrasterLibF.shortFill.
   */
  public void shortFill(short value, short[] dst, int dstOffset, int dstStride, int width, int height) {
    StdFISTrasterLibF.shortFill(value, dst, dstOffset, dstStride, width, height);
  }

  /**
   * Byte form of intFill, for StdFISTrasterLibF.byteFill.
   */
  public void byteFill(byte value, byte[] dst, int dstOffset, int dstStride, int width, int height) {
    StdFISTrasterLibF.byteFill(value, dst, dstOffset, dstStride, width, height);
  }

  /**
   * Takes a boolean value with bitOffset, then x, y and width, then bounds and boundsOffset, with
   * height last; that order is kept for StdFISTrasterLibF.bitFill.
   */
  public void bitFill(boolean value, int bitOffset, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int[] bounds, int boundsOffset, int height) {
    StdFISTrasterLibF.bitFill(value, bitOffset, dst, dstOffset, dstStride, x, y, width, bounds, boundsOffset, height);
  }
}
