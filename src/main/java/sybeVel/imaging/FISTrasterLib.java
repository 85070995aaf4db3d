/*
 * Declares a stateless contract of pixel operations that read and write caller-owned primitive
 * arrays (float, int, short and byte, plus int words used per bit), with positions given as int
 * offsets, strides and rectangle coordinates. It declares no fields and no default methods, so
 * every implementing class must supply every method, and callers share nothing between calls
 * except the arrays they pass. Most operations come in families that differ only in element type,
 * and many names are overloaded, so Java picks the variant from the argument count and types. One
 * large group shares a leading block of a byte[] mask, int[] row offsets, a row count, short[][]
 * spans and a clip rectangle. No call order is imposed at this level.
 */
package sybeVel.imaging;

/**
 * Low-level raster routines for converting, copying, resampling and compositing pixel data.
 */
public abstract interface FISTrasterLib {
  /**
   * Overloaded with the byte[] form below, and the two are not drop-in swaps. This int[] form
   * takes separate stride arguments and size pairs for source and destination. The byte form has
   * no strides and orders its offsets and sizes differently. Changing the destination type alone
   * therefore does not move a call to the other overload correctly.
   */
  public abstract void blitDwt(float[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int x, int y, int width, int height, int dstX, int dstY, int[] dst, int dstOffset, int dstStride, int dstWidth, int dstHeight);
  
  /**
   * Same float source as the int[] form, but the destination is byte[]. A Java byte holds only -128..127, so any value written here must fit that
   * range.
   */
  public abstract void blitDwt(float[] srcBand, int srcOfs, int srcWidth, int srcHeight, int dstOfs, int dstWidth, int dstHeight, int x, int y, int width, byte[] map, int mOfs, int mWidth, int l, int m);
  
  /**
   * The three int[] inputs each carry their own float weight but share the single srcOffset
   * argument, so all three are addressed from the same starting index. Callers must lay them out
   * identically. The float[] bias array is the only input with an offset of its own.
   */
  public abstract void combineDwt(int x, int y, int width, int height, float[] dst, int dstOffset, int[] first, float firstWeight, int[] second, float secondWeight, int[] third, float thirdWeight, int srcOffset, float[] bias, int biasOffset);
  
  /**
   * Returns an int, so whatever it reports is bounded by Integer.MAX_VALUE. This overload takes an
   * explicit count alongside the int[] values. The short[] overload on the next declaration takes
   * no count argument.
   */
  public abstract int compressDwt(int[] values, int count, int[] counts);
  
  /**
   * Resolved against the int[] overload purely by the first argument's array type and by arity.
   * Passing a short[] together with a count does not compile, because no short[]-plus-count
   * compressDwt exists.
   */
  public abstract int compressDwt(short[] values, int[] counts);
  
  /**
   * Takes its lookup table as short[], while channelIntIdct below takes an int[] table. Table
   * entries here are limited to -32768..32767. This form also adds a bounds array and an int flags
   * word that the other form lacks.
   */
  public abstract void compressedChannelIntIdct(int[] src, int offset, int width, int height, int[] keys, short[] table, int[] dst, int dstOffset, int[] bounds, int x, int y, int stride, int flags);
  
  /**
   * Differs from the compressed form in three ways: the source is short[] instead of int[], the
   * table is int[] instead of short[], and an explicit count replaces the bounds and flags
   * arguments.
   */
  public abstract void channelIntIdct(short[] src, int offset, int width, int height, int[] keys, int[] table, int count, int[] dst, int dstOffset, int x, int y, int stride);
  
  /**
   * Same shape as the short[] compressDwt plus a count argument. Because the name differs, it is a
   * separate method rather than an overload, and the compiler will not redirect calls between the
   * two.
   */
  public abstract int compressDct(short[] values, int count, int[] counts);
  
  /**
   * First of three runIntRow overloads, which differ in arity and in what follows the shared mask,
   * rows, spans and clip block. This one takes int foreground and background values, a palette, a
   * lookup array and an int[] source. Elements of spans are shorts, so any value stored there must
   * fit -32768..32767.
   */
  public abstract void runIntRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] palette, int[] lookup, int lookupOffset, int lookupSize, int[] src, int srcOffset, int srcStride, int srcX, int srcY, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Takes short source data and short fgValue and bgValue, but writes an int[] destination. The
   * element type of src and of the values is therefore not the element type that is written.
   */
  public abstract void runShortFill(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, int[] palette, int[] lookup, int lookupOffset, int lookupSize, short[] src, int srcOffset, int srcStride, int srcX, int srcY, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Byte counterpart of the fill above. It takes no palette or lookup array, and its byte fgValue
   * and bgValue are limited to -128..127.
   */
  public abstract void runByteFill(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, int lookupOffset, int lookupSize, byte[] src, int srcOffset, int srcStride, int srcX, int srcY, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Uses boolean foreground and background values and addresses the int[] source with an extra
   * srcBit argument. Unlike the int, short and byte fill forms, it has no trailing mode argument.
   */
  public abstract void runBitFill(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, boolean fgValue, boolean bgValue, int lookupOffset, int lookupSize, int[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcBit, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset);
  
  /**
   * This overload reads an int[] source with its own width and height, plus xLookup and yLookup
   * arrays and a transparent and background int pair. The overload at the next declaration
   * replaces the source array with a single int value.
   */
  public abstract void runIntRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int xOffset, int yOffset, int[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * The only runIntRow variant taking a single int value in place of source data. It is picked by
   * arity and types, not by name, so dropping or adding one argument can silently select a
   * different overload.
   */
  public abstract void runIntRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int value, int[] xLookup, int[] yLookup, int xOffset, int yOffset, int[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * The value and palette are short, yet the destination is int[], as in runShortFill. Palette
   * entries are limited to the short range even though the output elements are ints.
   */
  public abstract void runShortRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short value, int[] xLookup, int[] yLookup, int xOffset, int yOffset, short[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Among the four runByteBlit overloads, this one alone writes an int[] destination. The others
   * write byte[]. It also takes a byte[] palette with offset and size, and transparent and
   * background ints.
   */
  public abstract void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOffset, int yOffset, byte[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * A single byte value stands in for source data here, limited to -128..127. Palette entries
   * share that byte range.
   */
  public abstract void runByteRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte value, int xOffset, int yOffset, byte[] palette, int paletteOffset, int paletteSize, int transparent, int background, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Takes a boolean value and a bitOffset, and like runBitFill has no trailing mode argument.
   */
  public abstract void runBitRow(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, boolean value, int xOffset, int yOffset, int[] palette, int paletteOffset, int paletteSize, int transparent, int background, int bitOffset, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, boolean opaque, int alpha, int[] bounds, int boundsOffset);
  
  /**
   * The A blit family narrows one step per variant: this one is int[] to int[], shortBlitA is
   * int[] to short[], and byteBlitA is short[] to byte[].
   */
  public abstract void intBlitA(int[] src, int srcOffset, int srcStride, int x, int y, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height);
  
  /**
   * Reads an int[] source into a short[] destination. If an implementation narrows by a plain
   * cast, Java keeps the low 16 bits, so 70000 would become 4464.
   */
  public abstract void shortBlitA(int[] src, int srcOffset, int srcStride, int x, int y, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height);
  
  /**
   * Reads short[] into byte[]. Under a plain Java cast only the low 8 bits survive, so 300 would
   * become 44.
   */
  public abstract void byteBlitA(short[] src, int srcOffset, int srcStride, int x, int y, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height);
  
  /**
   * Same argument list as runIntBltC below plus an int alpha and a boolean invert. Both take
   * rowStarts and rowEnds arrays alongside the shared run block.
   */
  public abstract void runIntRotateCompressed(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] rowStarts, int[] rowEnds, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Differs from the rotate form by omitting alpha and invert. Otherwise the argument order
   * matches, so a call cannot be moved between them without dropping those two.
   */
  public abstract void runIntBltC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] rowStarts, int[] rowEnds, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Short counterpart of runIntRotateCompressed. The destination is short[], and fgValue and
   * bgValue must fit the short range.
   */
  public abstract void runShortRotateCompressed(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, int[] rowStarts, int[] rowEnds, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Short counterpart of runIntBltC, with no alpha or invert arguments.
   */
  public abstract void runShortBltC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, int[] rowStarts, int[] rowEnds, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Unlike the int and short compressed forms, the byte forms take no rowStarts or rowEnds arrays.
   */
  public abstract void runByteRotateC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Byte compressed blit without alpha or invert. The byte values limit foreground and background
   * to -128..127.
   */
  public abstract void runByteBltC(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Reads an int[] source with a bandCount and writes int[]. It uses xLookup and yLookup arrays
   * plus bounds with an offset and a count.
   */
  public abstract void bitIntBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, int noDataValue, int fillValue, int[] xLookup, int[] yLookup, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount);
  
  /**
   * Short destination form. The noDataValue and fillValue are shorts, so they must fit
   * -32768..32767.
   */
  public abstract void bitShortBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, short noDataValue, short fillValue, int[] xLookup, int[] yLookup, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount);
  
  /**
   * The byte form takes no xLookup or yLookup arrays, unlike the int and short variants.
   */
  public abstract void bitByteBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, byte noDataValue, byte fillValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount);
  
  /**
   * Element types match between src and dst. The xLookup and yLookup arrays and the bounds triple
   * follow the same layout as in bitIntBlitC.
   */
  public abstract void intBlitC(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount);
  
  /**
   * Short-to-short form of intBlitC with the same argument order.
   */
  public abstract void shortBlitC(short[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount);
  
  /**
   * Like bitByteBlitC, the byte form omits the x and y lookup arrays.
   */
  public abstract void byteBltC(byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int[] bounds, int boundsOffset, int boundsCount);
  
  /**
   * Every buffer is passed in by the caller: row, column, kernel and work buffers. The
   * FISTinterpKernel object is the only non-array reference argument. Source is short[],
   * destination int[].
   */
  public abstract void shortIntZoom(int width, int height, short[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, int[] rowBuffer, int[] columnBuffer, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, short[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int[] dst, int[] bounds);
  
  /**
   * Same as shortIntZoom except the palette and destination are byte[] and it takes no row or
   * column buffers.
   */
  public abstract void shortByteZoom(int width, int height, short[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, byte[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, short[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, byte[] dst, int[] bounds);
  
  /**
   * Byte source to int destination. Unlike the short-source zooms, it takes no xIndices or
   * yIndices arrays.
   */
  public abstract void byteIntZoom(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, byte[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int[] dst, int[] bounds);
  
  /**
   * The Nearest form drops the kernel, kernel buffer, work buffer and bounds, keeping only the
   * geometry, lookup and palette arguments of byteIntZoom.
   */
  public abstract void byteIntZoomNearest(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, int dstOffset, int dstStride, int[] dst);
  
  /**
   * Short-destination counterpart of byteIntZoom. The palette is short[], so entries fit
   * -32768..32767.
   */
  public abstract void byteShortZoom(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, byte[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, short[] dst, int[] bounds);
  
  /**
   * Nearest form of byteShortZoom, without kernel, buffers or bounds.
   */
  public abstract void byteShortZoomNearest(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] palette, int paletteOffset, int paletteSize, int dstOffset, int dstStride, short[] dst);
  
  /**
   * Adds a hasAlpha flag and a bandCount, and takes no bounds array, unlike the byte zooms.
   */
  public abstract void intZoom(int width, int height, int[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] palette, int paletteOffset, int paletteSize, boolean hasAlpha, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, int[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int bandCount, int[] dst);
  
  /**
   * Has no palette, and writes with dstX and dstY in place of a bounds array.
   */
  public abstract void intZoomNearest(int width, int height, int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, int[] dst, int dstOffset, int dstStride, int dstX, int dstY);
  
  /**
   * Short-source counterpart of intZoom, yet its destination is still int[] while the palette is
   * short[].
   */
  public abstract void shortZoom(int width, int height, short[] src, int srcOffset, int srcStride, int[] xIndices, int[] yIndices, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] palette, int paletteOffset, int paletteSize, boolean hasAlpha, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, short[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, int bandCount, int[] dst);
  
  /**
   * Short-to-short Nearest form with destination coordinates, mirroring intZoomNearest.
   */
  public abstract void shortZoomNearest(int width, int height, short[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, short[] dst, int dstOffset, int dstStride, int dstX, int dstY);
  
  /**
   * Byte-to-byte zoom with a byte[] palette, so all palette values are limited to -128..127.
   */
  public abstract void byteZoom(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, byte[] palette, int paletteOffset, int paletteSize, FISTinterpKernel kernel, int[] kernelBuffer, int bufferOffset, int bufferSize, byte[] workBuffer, int workOffset, int workStride, int dstOffset, int dstStride, byte[] dst, int[] bounds);
  
  /**
   * Nearest counterpart of byteZoom with no kernel, buffers or bounds.
   */
  public abstract void byteZoomNearest(int width, int height, byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int xOrigin, int yOrigin, int xStep, int yStep, int[] lookup, int lookupOffset, int lookupSize, byte[] palette, int paletteOffset, int paletteSize, int dstOffset, int dstStride, byte[] dst);
  
  /**
   * Returns an int result. Bands are selected with startBand, endBand and step, and entries of the
   * short[] table are limited to the short range.
   */
  public abstract int bitRunWide(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short[] table, int tableOffset, int tableSize, int x, int y, int startBand, int endBand, int step);
  
  /**
   * All three map variants use a short[] table whatever the array element type, so values taken
   * from it cannot exceed 32767 even for int data.
   */
  public abstract void intMap(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, short[] table, int[] dst, int dstOffset, int dstStride, int x, int y, int tableOffset, int tableSize);
  
  /**
   * Short-to-short map with the same table and argument layout as intMap.
   */
  public abstract void shortMap(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, short[] table, short[] dst, int dstOffset, int dstStride, int x, int y, int tableOffset, int tableSize);
  
  /**
   * Byte map still takes a short[] table. Table values outside -128..127 cannot be stored
   * unchanged in the byte[] destination.
   */
  public abstract void byteMap(int bandCount, byte[] src, int srcOffset, int srcStride, int width, int height, short[] table, byte[] dst, int dstOffset, int dstStride, int x, int y, int tableOffset, int tableSize);
  
  /**
   * The six convert methods cover int and short sources only, each into int, short or byte
   * destinations; no byte-source convert exists. The int shift, minValue and maxValue arguments
   * are ints even where the destination is narrower.
   */
  public abstract void intShortConvert(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, int shift, short[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue);
  
  /**
   * minValue and maxValue are ints while the destination is byte[]. A byte holds only -128..127,
   * so bounds wider than that cannot all be represented in the output.
   */
  public abstract void intByteConvert(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, int shift, byte[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue);
  
  /**
   * Same-type int conversion, still taking shift and the min and max pair.
   */
  public abstract void intConvert(int bandCount, int[] src, int srcOffset, int srcStride, int width, int height, int shift, int[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue);
  
  /**
   * Widening direction, short[] to int[]. Every short value fits an int, so no source value is
   * lost by the element type.
   */
  public abstract void shortIntConvert(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, int shift, int[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue);
  
  /**
   * short[] to byte[], with min and max passed as ints as in the other converts.
   */
  public abstract void shortByteConvert(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, int shift, byte[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue);
  
  /**
   * Same-type short conversion with the shared shift and min and max arguments.
   */
  public abstract void shortConvert(int bandCount, short[] src, int srcOffset, int srcStride, int width, int height, int shift, short[] dst, int dstOffset, int dstStride, int x, int y, int minValue, int maxValue);
  
  /**
   * Run-based reduce writing int[]. It takes an int[] source and palette, plus noDataValue and
   * fillValue as ints.
   */
  public abstract void runIntReduce(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int[] palette, int noDataValue, int fillValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int mode);
  
  /**
   * The source and palette are still int[], but noDataValue, fillValue and the destination are
   * short.
   */
  public abstract void runShortReduce(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int[] palette, short noDataValue, short fillValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int mode);
  
  /**
   * The byte run reduce takes no source or palette array, only byte noDataValue and fillValue.
   */
  public abstract void runByteReduce(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte noDataValue, byte fillValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int mode);
  
  /**
   * Reads a byte[] source into int[] through a palette, with a bitOffset that the other reduce
   * methods lack.
   */
  public abstract void byteIntReduce(byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int[] palette, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int bitOffset);
  
  /**
   * int[] source with bandCount into int[], using x and y lookups and an int mode.
   */
  public abstract void bitIntReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, int[] xLookup, int[] yLookup, int noDataValue, int fillValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode);
  
  /**
   * Short destination form; noDataValue and fillValue must fit the short range.
   */
  public abstract void bitShortReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, int[] xLookup, int[] yLookup, short noDataValue, short fillValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode);
  
  /**
   * Byte form without xLookup or yLookup, matching the pattern of bitByteBlitC.
   */
  public abstract void bitByteReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int bandCount, byte noDataValue, byte fillValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode);
  
  /**
   * Same-type reduce with lookup arrays and a trailing int mode.
   */
  public abstract void intReduce(int[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode);
  
  /**
   * Short-to-short counterpart of intReduce.
   */
  public abstract void shortReduce(short[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, int[] xLookup, int[] yLookup, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode);
  
  /**
   * Byte-to-byte form without lookup arrays.
   */
  public abstract void byteReduce(byte[] src, int srcOffset, int srcStride, int srcWidth, int srcHeight, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height, int mode);
  
  /**
   * intShearV and intShearH have identical parameter lists, so the compiler cannot catch a call
   * that names the wrong one. Only the method name picks the direction.
   */
  public abstract void intShearV(int[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, int noDataValue, int[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode);
  
  /**
   * Same signature as intShearV, so swapping the two names still compiles.
   */
  public abstract void intShearH(int[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, int noDataValue, int[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode);
  
  /**
   * Short form of the shear pair. The mask and palette stay int[], while noDataValue and the data
   * arrays are short.
   */
  public abstract void shortShearV(short[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, short noDataValue, short[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode);
  
  /**
   * Identical signature to shortShearV, with the same caution about mixing up the names.
   */
  public abstract void shortShearH(short[] src, int srcOffset, int srcStride, int width, int height, int[] mask, int[] palette, short noDataValue, short[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode);
  
  /**
   * The byte shears take no mask or palette arrays, but still take maskOffset and maskStride ints.
   */
  public abstract void byteShearV(byte[] src, int srcOffset, int srcStride, int width, int height, byte noDataValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode);
  
  /**
   * Identical signature to byteShearV.
   */
  public abstract void byteShearH(byte[] src, int srcOffset, int srcStride, int width, int height, byte noDataValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int maskOffset, int maskStride, int mode);
  
  /**
   * Run-based rotate with int foreground and background, an alpha and an invert flag. It has no
   * boundsOffset or mode argument.
   */
  public abstract void runIntRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds);
  
  /**
   * Short counterpart of runIntRotate; fgValue and bgValue must fit the short range.
   */
  public abstract void runShortRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds);
  
  /**
   * Byte counterpart of runIntRotate, limited to -128..127 for the two values.
   */
  public abstract void runByteRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int alpha, boolean invert, int[] bounds);
  
  /**
   * The bit form has no foreground or background values. It adds a bitOffset and a mode, and
   * places bounds last.
   */
  public abstract void runBitRotate(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int bitOffset, boolean opaque, int alpha, int mode, int[] bounds);
  
  /**
   * Reads byte[] into int[] through a colors array, with separate foreground and background ints
   * and a bitOffset.
   */
  public abstract void byteIntRotate(byte[] src, int srcOffset, int srcStride, int width, int height, int[] colors, int[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int foreground, int background);
  
  /**
   * int[] source with bandCount, and an oldValue and newValue pair. It also takes bandOffset and
   * bandStride for the destination layout.
   */
  public abstract void bitIntRotate(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, int oldValue, int newValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int mode);
  
  /**
   * Short destination form; oldValue and newValue are shorts.
   */
  public abstract void bitShortRotate(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short oldValue, short newValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int mode);
  
  /**
   * Byte destination form; oldValue and newValue are bytes.
   */
  public abstract void bitByteRotate(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, byte oldValue, byte newValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int mode);
  
  /**
   * The only float[] operation besides the two blitDwt forms and combineDwt. No float flip, zoom
   * or fill is declared.
   */
  public abstract void floatRotate(float[] src, int srcOffset, int srcStride, int width, int height, float[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount);
  
  /**
   * Source and destination share the element type. The x and y pair and the dstX and dstY pair are
   * separate, and a trailing bandCount follows.
   */
  public abstract void intRotate(int[] src, int srcOffset, int srcStride, int width, int height, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount);
  
  /**
   * Short-to-short counterpart of intRotate.
   */
  public abstract void shortRotate(short[] src, int srcOffset, int srcStride, int width, int height, short[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount);
  
  /**
   * Byte-to-byte counterpart of intRotate.
   */
  public abstract void byteRotate(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int bandCount);
  
  /**
   * Takes a source band and a destination band as well as bandCount, for int words used per bit.
   */
  public abstract void bitRotate(int[] src, int srcOffset, int srcStride, int width, int height, int band, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int dstBand, int bandCount);
  
  /**
   * The run-based flips take a single flip boolean plus invert. The array flips below take
   * independent flipX and flipY booleans instead.
   */
  public abstract void runIntFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, boolean invert, boolean flip, int[] bounds);
  
  /**
   * Short counterpart of runIntFlip.
   */
  public abstract void runShortFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, boolean invert, boolean flip, int[] bounds);
  
  /**
   * Byte counterpart of runIntFlip.
   */
  public abstract void runByteFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, boolean invert, boolean flip, int[] bounds);
  
  /**
   * The bit form has no value pair. It takes bitOffset and mode, and like the other run flips has
   * a single invert flag but no flip flag.
   */
  public abstract void runBitFlip(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int bitOffset, boolean opaque, boolean invert, int mode, int[] bounds);
  
  /**
   * flipX and flipY are independent, giving four combinations. Bytes go to int[] through a colors
   * array with a bitOffset and mode.
   */
  public abstract void byteIntFlip(byte[] src, int srcOffset, int srcStride, int width, int height, int[] colors, int[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int mode, boolean flipX, boolean flipY);
  
  /**
   * int[] source with bandCount and an oldValue and newValue pair, plus the two independent flip
   * flags.
   */
  public abstract void bitIntFlip(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, int oldValue, int newValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, boolean flipX, boolean flipY);
  
  /**
   * Short destination form of bitIntFlip.
   */
  public abstract void bitShortFlip(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short oldValue, short newValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, boolean flipX, boolean flipY);
  
  /**
   * Byte destination form of bitIntFlip.
   */
  public abstract void bitByteFlip(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, byte oldValue, byte newValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, boolean flipX, boolean flipY);
  
  /**
   * Same-type int flip with separate source and destination coordinate pairs.
   */
  public abstract void intFlip(int[] src, int srcOffset, int srcStride, int width, int height, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, boolean flipX, boolean flipY);
  
  /**
   * Short counterpart of intFlip.
   */
  public abstract void shortFlip(short[] src, int srcOffset, int srcStride, int width, int height, short[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, boolean flipX, boolean flipY);
  
  /**
   * Byte counterpart of intFlip.
   */
  public abstract void byteFlip(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, boolean flipX, boolean flipY);
  
  /**
   * Bit form taking a source band and a destination band, with independent flipX and flipY.
   */
  public abstract void bitFlip(int[] src, int srcOffset, int srcStride, int width, int height, int band, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int dstBand, boolean flipX, boolean flipY);
  
  /**
   * Returns an int. It takes two short[] inputs, each with its own offset and length, together
   * with the short[][] spans, a row and a count.
   */
  public abstract int mergeRuns(int rowCount, short[][] spans, int row, int count, short[] first, int firstOffset, int firstLength, short[] second, int secondOffset, int secondLength);
  
  /**
   * Returns an int and writes into a short[] destination from a short offset-and-length slice. Its
   * boolean inclusive argument changes behaviour without changing the signature.
   */
  public abstract int runRunBlit(short[] spans, int offset, int length, boolean inclusive, short[] dst, int dstOffset);
  
  /**
   * Takes spans as a single short[] slice, not the short[][] of the run block. It writes one int
   * value into int[] with minX, maxX and a row.
   */
  public abstract void channelIntBlit(short[] spans, int offset, int length, int minX, int maxX, int row, int value, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int width, int height);
  
  /**
   * Three runIntBlit overloads exist. This one takes a FISTpixelFunc object where the others take
   * an int[] source or an int foreground and background pair.
   */
  public abstract void runIntBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, FISTpixelFunc func, int srcOffset, int srcStride, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height);
  
  /**
   * Array-source overload. It takes both srcX and srcY and the source width and height, and ends
   * with a bounds array.
   */
  public abstract void runIntBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcWidth, int srcHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int[] bounds);
  
  /**
   * Value overload with int fgValue and bgValue and an opaque flag.
   */
  public abstract void runIntBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int fgValue, int bgValue, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds);
  
  /**
   * Short array-source counterpart of the int form above.
   */
  public abstract void runShortBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcWidth, int srcHeight, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int[] bounds);
  
  /**
   * Short value form; fgValue and bgValue must fit the short range.
   */
  public abstract void runShortBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, short fgValue, short bgValue, short[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds);
  
  public abstract void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, FISTpixelFunc func, int srcOffset, int srcStride, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height);
  
  /**
   * Byte array-source overload, parallel to the int and short array-source forms.
   */
  public abstract void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte[] src, int srcOffset, int srcStride, int srcX, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int[] bounds);
  
  /**
   * Byte value overload, limited to -128..127 for both values.
   */
  public abstract void runByteBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, byte fgValue, byte bgValue, byte[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, boolean opaque, int[] bounds);
  
  /**
   * The two runBitBlit overloads share a name but not a layout. This one starts with the full
   * mask, rows, spans and clip block; the next starts with rowCount.
   */
  public abstract void runBitBlit(byte[] mask, int[] rowOffsets, int rowCount, short[][] spans, int clipX, int clipY, int clipWidth, int clipHeight, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height, int bitOffset, int mode, int[] bounds);
  
  /**
   * Starts with rowCount and spans, with no mask or row offsets, and takes minX, minY and maxX
   * with one int value.
   */
  public abstract void runBitBlit(int rowCount, short[][] spans, int minX, int minY, int maxX, int[] dst, int dstOffset, int dstStride, int x, int y, int value, int[] bounds, int boundsOffset, int mode);
  
  /**
   * Returns an int and writes counts into a short[], so each stored count is limited to 32767.
   */
  public abstract int intRunBlit(int[] src, int offset, int stride, int width, int height, short[] counts, int countsOffset, int minValue, int maxValue);
  
  /**
   * Like intRunBlit but without a stride, and with a boolean masked flag that switches behaviour
   * under one signature.
   */
  public abstract int bitRunBlit(int[] src, int offset, int width, int height, short[] counts, int countsOffset, int minValue, int maxValue, boolean masked);
  
  /**
   * Byte source to int[] through a colors array, with a bitOffset, a mode and bounds.
   */
  public abstract void byteIntBlit(byte[] src, int srcOffset, int srcStride, int width, int height, int[] colors, int[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int mode, int[] bounds);
  
  /**
   * Short-palette counterpart of byteIntBlit; colors and destination are both short[].
   */
  public abstract void byteShortBlit(byte[] src, int srcOffset, int srcStride, int width, int height, short[] colors, short[] dst, int dstOffset, int dstStride, int x, int y, int bitOffset, int mode, int[] bounds);
  
  /**
   * int[] source with bandCount and an oldValue and newValue pair, plus bandOffset and bandStride,
   * ending in bounds.
   */
  public abstract void bitIntBlit(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, int oldValue, int newValue, int[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int[] bounds);
  
  /**
   * Short destination counterpart of bitIntBlit.
   */
  public abstract void bitShortBlit(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, short oldValue, short newValue, short[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int[] bounds);
  
  /**
   * Byte destination counterpart of bitIntBlit.
   */
  public abstract void bitByteBlit(int[] src, int srcOffset, int srcStride, int width, int height, int bandCount, byte oldValue, byte newValue, byte[] dst, int dstOffset, int dstStride, int dstX, int dstY, int bandOffset, int bandStride, int[] bounds);
  
  /**
   * Same-type int copy with separate source and destination coordinates and a bounds array.
   */
  public abstract void intBlit(int[] src, int srcOffset, int srcStride, int width, int height, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int[] bounds);
  
  /**
   * Short counterpart of intBlit.
   */
  public abstract void shortBlit(short[] src, int srcOffset, int srcStride, int width, int height, short[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int[] bounds);
  
  /**
   * Byte counterpart of intBlit.
   */
  public abstract void byteBlit(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int[] bounds);
  
  /**
   * First bitBlit overload. It takes a source band, a destination band, a bandCount and bounds.
   */
  public abstract void bitBlit(int[] src, int srcOffset, int srcStride, int width, int height, int band, int[] dst, int dstOffset, int dstStride, int x, int y, int dstX, int dstY, int dstBand, int bandCount, int[] bounds);
  
  /**
   * Second bitBlit overload, with an int[] bandOffsets array and no bounds. The two differ enough
   * in order that a call must match one layout exactly.
   */
  public abstract void bitBlit(int[] src, int srcOffset, int srcStride, int bandCount, int[] bandOffsets, int width, int height, int x, int y, int band, int[] dst, int dstOffset, int dstStride);
  
  /**
   * The fill value's type matches the destination element type.
   */
  public abstract void intFill(int value, int[] dst, int dstOffset, int dstStride, int width, int height);
  
  /**
   * Short fill, limited to -32768..32767 per value.
   */
  public abstract void shortFill(short value, short[] dst, int dstOffset, int dstStride, int width, int height);
  
  /**
   * The value is a byte, so 200 cannot be passed without a cast, and (byte) 200 is -56.
   */
  public abstract void byteFill(byte value, byte[] dst, int dstOffset, int dstStride, int width, int height);
  
  /**
   * Unlike the other fills, height comes last, after bounds and boundsOffset, and is not next to
   * width. Both are ints, so swapping them compiles silently.
   */
  public abstract void bitFill(boolean value, int bitOffset, int[] dst, int dstOffset, int dstStride, int x, int y, int width, int[] bounds, int boundsOffset, int height);
}
