/*
 * Records drawing calls into five parallel queues and replays them onto a FISTgraphicDest. Each
 * call appends one op byte to ops and its arguments, in call order, to the int, double or boolean
 * buffer or to the args vector, which holds strings and objects. draw replays the whole recording
 * at once, and createStep with nextStep replays one op per call; both hand each op to dispatch,
 * which must read the arguments back in the same order they were written. Ops that only
 * ComplexFISTgraphicDest or StringsFISTgraphicDest understand reach a plain dest through
 * converters that the caller keeps for later ops.
 */
package sybeVel.imaging;

import sybeVel.BooleanFISTbuffer;
import sybeVel.BooleanFISTreader;
import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTreader;
import sybeVel.DoubleFISTbuffer;
import sybeVel.DoubleFISTreader;
import sybeVel.FISTcharEncoding;
import sybeVel.FISTfunc;
import sybeVel.FISTobj;
import sybeVel.FISTstrings;
import sybeVel.IntFISTbuffer;
import sybeVel.IntFISTreader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * <b>StdFISTgraphicSource</b> records graphic commands as an op code
 * stream and can replay that stream to a graphic destination.
 *
 */
public class StdFISTgraphicSource extends BaseFISTgraphicSource implements ComplexFISTgraphicDest, StringsFISTgraphicDest,
                                                                           FISTgraphicDest, StepFISTgraphicSource {
  /**
   * One entry per recorded call, written with putByte. Every call site writes a base code from 1
   * to 151 or opExtended, which is 152 and means the real code follows in ints. Replay stops at
   * the first negative value that readByte returns.
   */
  private ByteFISTbuffer ops;
  /**
   * Holds int arguments, the lengths written by writeInts, writeDoubles and writeIntArrays, and
   * the extended op codes from 256 up, all interleaved in write order. dispatch must read an
   * extended code before any int argument of that op.
   */
  private IntFISTbuffer ints;
  /**
   * Double arguments only. The length of a double array goes to ints, so reading an array back
   * takes one int and then that many doubles.
   */
  private DoubleFISTbuffer doubles;
  /**
   * Boolean arguments, one bit per value through writeBit, read back with readBit in the same
   * order.
   */
  private BooleanFISTbuffer bools;
  /**
   * Strings, functions, regions, rasters, fonts, graphics and plain objects in call order. Replay
   * walks it with one Enumeration, so each nextElement call in dispatch has to match exactly one
   * addElement made while recording, or every later object argument is taken from the wrong op.
   */
  private Vector args;
  /** map name String to value String
    */
  private Hashtable substitutions;
  private int reserved = 0;
  /**
   * Drops the four buffers, empties and drops the args vector and the substitution table, then
   * lets the base class finish. Afterwards the buffer fields are null, so recording, replay,
   * compactBuffers and the reader accessors throw NullPointerException. args and substitutions are
   * null-checked, so these two steps do not fail on a repeated call.
   */
  protected void dispose() {
    ops = null;
    ints = null;
    doubles = null;
    bools = null;
    if (args != null) {args.removeAllElements(); args = null;}
    if (substitutions != null) {substitutions.clear(); substitutions = null;}
    super.dispose();
  }

  /**
   * Calls trim on each of the four typed buffers. The args vector and the substitution table are
   * left as they are. This must not run after dispose, because the buffer fields are null by then.
   */
  public void compactBuffers() {
    ops.trim();
    ints.trim();
    doubles.trim();
    bools.trim();
  }

  /**
   * Recorded as a base op with no arguments. On replay, dispatch sends it to a
   * ComplexFISTgraphicDest and converts a plain dest first if needed. This op sets usesShapes
   * rather than usesText.
   */
  public void flush() {
    writeOp(opFlush);
    usesShapes = true;
  }

  /**
   * Layout: the marker string goes to args, then five ints and two booleans. The opDrawText branch
   * in dispatch reads them back in this order before calling the complex dest, so any change to
   * the writes here needs the same change to the reads there.
   */
  public void drawText(String marker, int x_coord, int y_coord, int width10, int height10, int base10, boolean updateCursor, boolean definePage) {
    writeOp(opDrawText);
    writeRef(marker);
    writeInt(x_coord);
    writeInt(y_coord);
    writeInt(width10);
    writeInt(height10);
      writeInt(base10);
      writeBoolean(updateCursor);
      writeBoolean(definePage);
      usesText = true;
  }

  /**
   * Same layout as the eight-argument drawText, under opDrawImage: the marker in args, five ints
   * and two booleans. It sets usesText just as the text op does.
   */
  public void drawImage(String marker, int x_coord, int y_coord, int width10, int height10, int base10, boolean updateCursor, boolean definePage) {
    writeOp(opDrawImage);
    writeRef(marker);
    writeInt(x_coord);
    writeInt(y_coord);
    writeInt(width10);
    writeInt(height10);
      writeInt(base10);
      writeBoolean(updateCursor);
      writeBoolean(definePage);
      usesText = true;
  }

  /**
   * Same layout again, under opDrawShape. dispatch replays it through drawShape on the complex
   * dest, and it also sets usesText.
   */
  public void drawShape(String marker, int x_coord, int y_coord, int width10, int height10, int base10, boolean updateCursor, boolean definePage) {
    writeOp(opDrawShape);
    writeRef(marker);
    writeInt(x_coord);
    writeInt(y_coord);
    writeInt(width10);
    writeInt(height10);
      writeInt(base10);
      writeBoolean(updateCursor);
      writeBoolean(definePage);
      usesText = true;
  }

  /**
   * Recorded under opSetBold. On replay, dispatch calls drawTemplateText on the complex dest with
   * the marker from args, the int height and the boolean, in that order.
   */
  public void drawTemplateText(String marker, int marker_height10, boolean bold) {
    writeOp(opSetBold);
    writeRef(marker);
    writeInt(marker_height10);
    writeBoolean(bold);
    usesText = true;
  }

  /**
   * Recorded under opSetItalic. On replay it becomes this three-argument drawText on the complex
   * dest, not the eight-argument form. Layout: the marker in args, one int and one boolean.
   */
  public void drawText(String marker, int marker_height10, boolean italic) {
    writeOp(opSetItalic);
    writeRef(marker);
    writeInt(marker_height10);
    writeBoolean(italic);
    usesText = true;
  }

  /**
   * Recorded under opSetUnderline. On replay, dispatch calls appendText on the complex dest with
   * the marker, the height and the boolean.
   */
  public void appendText(String marker, int marker_height10, boolean underline) {
    writeOp(opSetUnderline);
    writeRef(marker);
    writeInt(marker_height10);
    writeBoolean(underline);
    usesText = true;
  }

  /**
   * Define a mapping between text marker name and value.
   */
  public void setTitle(String marker_name, String marker_value) {
    // The table is created lazily, so substitutions stays null until the first call; in that case
    // draw skips the title pass entirely. Nothing goes to the op stream. A later call with the
    // same name replaces the earlier value, and a null name or value makes Hashtable.put throw
    // NullPointerException.
    if (substitutions == null) {substitutions = new Hashtable();}
    substitutions.put(marker_name, marker_value);
  }

  /**
   * Recorded under opDrawMarker: the marker in args, then three ints. On replay it reaches fitText
   * on the complex dest. Unlike the text ops above, it sets no uses flag.
   */
  public void fitText(String marker, int marker_height10, int color_index, int alpha10) {
    writeOp(opDrawMarker);
    writeRef(marker);
    writeInt(marker_height10);
    writeInt(color_index);
    writeInt(alpha10);
  }

  /**
   * The index goes to ints and the alpha to doubles. On replay this goes to the complex dest's
   * two-argument setAlpha. The one-argument setAlpha further down is a separate extended op,
   * opSetAlpha2, that goes to the plain dest.
   */
  public void setAlpha(int color_index, double alpha) {
    writeOp(opSetAlpha);
    writeInt(color_index);
    writeDouble(alpha);
  }

  /**
   * Writes one int and one boolean. On replay it goes to a StringsFISTgraphicDest, and a plain
   * dest is converted the first time one is needed.
   */
  public void drawStringAt(int reading_direction, boolean swap_characters) {
    writeOp(opDrawStringAt);
    writeInt(reading_direction);
    writeBoolean(swap_characters);
    usesText = true;
  }

  /**
   * The strings object goes through addStrings, which passes it to reference before queueing it.
   * On replay, dispatch takes it from args before deciding on a strings dest, which keeps the args
   * queue aligned whatever the dest supports.
   */
  public void setStrings(FISTstrings strs) {
    writeOp(opSetStrings);
    addStrings(strs);
  }

  /**
   * Stored with addObject, which skips reference, and marks usesObjects. embedObject below uses
   * the same layout under its own code.
   */
  public void insertObject(Object obj) {
    writeOp(opInsertObject);
    addObject(obj);
    usesObjects = true;
  }

  public void embedObject(Object obj) {
    writeOp(opEmbedObject);
    addObject(obj);
    usesObjects = true;
  }

  /**
   * No arguments: only the op byte is written, and no flag changes.
   */
  public void markDraft() {
    writeOp(opMarkDraft);
  }

  /**
   * Both mode ops carry no arguments and mark usesModes. Replay calls them on dest in recorded
   * order, so pushes and pops keep whatever pairing the caller recorded.
   */
  public void pushMode() {
    writeOp(opPushMode);
    usesModes = true;
  }

  public void popMode() {
    writeOp(opPopMode);
    usesModes = true;
  }

  /**
   * The buffering ops from startShapes through disableFlush carry no arguments. Each writes only
   * its op byte and marks usesShapes.
   */
  public void startShapes() {
    writeOp(opStartShapes);
    usesShapes = true;
  }

  public void discardBuffered() {
    writeOp(opDiscardBuffered);
    usesShapes = true;
  }

  public void flushBuffered() {
    writeOp(opFlushBuffered);
    usesShapes = true;
  }

  public void disableBuffering() {
    writeOp(opDisableBuffering);
    usesShapes = true;
  }

  public void disableFlush() {
    writeOp(opDisableFlush);
    usesShapes = true;
  }

  /**
   * The five detection ops, from detectBufferLimit to beginDetection, carry no arguments and
   * change no uses flag. Replay forwards each of them straight to dest.
   */
  public void detectBufferLimit() {
    writeOp(opDetectBufferLimit);
  }

  public void detectFlushPoint() {
    writeOp(opDetectFlushPoint);
  }

  public void cancelBatchDetection() {
    writeOp(opCancelBatchDetection);
  }

  public void beginBatchDetection() {
    writeOp(opBeginBatchDetection);
  }

  public void beginDetection() {
    writeOp(opBeginDetection);
  }

  /**
   * Two args entries bracket the numbers: the region first, then the raster after the int and the
   * two doubles. dispatch reads region, int, doubles, raster, relying on Java evaluating call
   * arguments left to right. noteRasterFeatures then sets usesGray or usesColor from the raster's
   * channel count.
   */
  public void fillRegionWithRaster(FISTregion region, int color_index, double red_offset, double green_offset, FISTraster shape) {
    writeOp(opFillRegionWithRaster);
    addRegion(region);
    writeInt(color_index);
    writeDouble(red_offset);
    writeDouble(green_offset);
    addRaster(shape);
    usesRegions = true;
    noteRasterFeatures(shape);
  }

  /**
   * Layout: the region in args, which is also passed to reference, then one int and two doubles.
   * It marks usesRegions but no raster flag.
   */
  public void fillRegion(FISTregion region, int color_index, double red_offset, double green_offset) {
    writeOp(opFillRegion);
    addRegion(region);
    writeInt(color_index);
    writeDouble(red_offset);
    writeDouble(green_offset);
    usesRegions = true;
  }

  /**
   * The raster goes to args before its int and doubles. Because each type has its own stream, only
   * the order within each stream has to match dispatch, not the interleaving across streams.
   */
  public void drawRasterAt(FISTraster shape, int color_index, double x_anchor, double y_anchor) {
    writeOp(opDrawRasterAt);
    addRaster(shape);
    writeInt(color_index);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    noteRasterFeatures(shape);
  }

  /**
   * The raster is the only argument. It is queued in args and passed to noteRasterFeatures for the
   * raster and color flags.
   */
  public void drawRaster(FISTraster shape) {
    writeOp(opDrawRaster);
    addRaster(shape);
    noteRasterFeatures(shape);
  }
  // note whether the raster needs gray or color support
  private void noteRasterFeatures(FISTraster shape) {
    // Any raster sets usesRasters. The switch then adds at most one of usesGray or usesColor.
    // Example: a channel count of 3 falls to default and sets usesColor, and a count of 60 sets
    // usesGray. Flags are only ever raised here, never cleared.
    usesRasters = true;
    switch(shape.getChannels()) {
    case 2:
    case 60:
      usesGray = true;
      break;
    case 100:
      // Only for a count of 100: a BitFISTraster adds neither gray nor color, while any other
      // raster type counts as gray.
      if (!(shape instanceof BitFISTraster)) {
        usesGray = true;
      }
      break;
    default:
      usesColor = true;
    }
  }

  /**
   * The string goes to args, followed by eight ints. dispatch reads the string with nextElement
   * and then the eight ints in this order. It marks both usesText and usesLayout.
   */
  public void drawTextSpan(String str, int color_index, int x, int y, int xr, int yr, int xs, int ys, int ir) {
    writeOp(opDrawTextSpan);
    writeRef(str);
    writeInt(color_index);
    writeInt(x);
    writeInt(y);
    writeInt(xr);
    writeInt(yr);
    writeInt(xs);
    writeInt(ys);
    writeInt(ir);
    usesText = true;
    usesLayout = true;
  }

  /**
   * The string goes to args, followed by five ints. It sets the same two flags as drawTextSpan.
   */
  public void drawTextLine(String str, int color_index, int x, int y, int ir, int fr) {
    writeOp(opDrawTextLine);
    writeRef(str);
    writeInt(color_index);
    writeInt(x);
    writeInt(y);
    writeInt(ir);
    writeInt(fr);
    usesText = true;
    usesLayout = true;
  }

  /**
   * No arguments. This is the only op in the class that sets usesSpecialText, and it also marks
   * usesText.
   */
  public void enableReversedText() {
    writeOp(opEnableReversedText);
    usesText = true;
    usesSpecialText = true;
  }

    /**
     * No arguments. It marks usesText only, without usesSpecialText.
     */
    public void enableVariableWidth() {
        writeOp(opEnableVariableWidth);
        usesText = true;
    }

    /**
     * setLineMode and the five setters after it share one layout: the property name string in args
     * and one boolean in bools. They differ only in op code and replay target, and each marks
     * usesText.
     */
    public void setLineMode(String font_prop, boolean on) {
        writeOp(opSetLineMode);
        writeRef(font_prop);
        writeBoolean(on);
        usesText = true;
    }

  public void setSkipOffsets(String font_prop, boolean on) {
    writeOp(opSetSkipOffsets);
    writeRef(font_prop);
    writeBoolean(on);
    usesText = true;
  }

  public void setResetFlag(String font_prop, boolean on) {
    writeOp(opSetResetFlag);
    writeRef(font_prop);
    writeBoolean(on);
    usesText = true;
  }

  public void setSaveIndexes(String font_prop, boolean on) {
    writeOp(opSetSaveIndexes);
    writeRef(font_prop);
    writeBoolean(on);
    usesText = true;
  }

  public void setFontFlag(String font_prop, boolean on) {
    writeOp(opSetFontFlag);
    writeRef(font_prop);
    writeBoolean(on);
    usesText = true;
  }

  public void setFontOption(String font_prop, boolean on) {
    writeOp(opSetFontOption);
    writeRef(font_prop);
    writeBoolean(on);
    usesText = true;
  }

  /**
   * One int and one boolean. This is a text-setting op, so it marks usesText even though no string
   * is involved.
   */
  public void setAdvanceMode(int color_index, boolean given) {
    writeOp(opSetAdvanceMode);
    writeInt(color_index);
    writeBoolean(given);
    usesText = true;
  }

  /**
   * The region is passed to reference through addRegion and queued in args. It marks usesRegions.
   */
  public void setWrapRegion(FISTregion wrap_region){
    writeOp(opSetWrapRegion);
    addRegion(wrap_region);
    usesRegions = true;
  }

  /**
   * The nested array goes entirely to ints as an outer count followed by each row in writeInts
   * form. Example: {{1,2},{3}} writes 2, 2, 1, 2, 1, 3. A null outer array writes a single 0 and
   * replays as null.
   */
  public void drawRingPattern(int[][] ring_colors) {
    writeOp(opDrawRingPattern);
    writeIntArrays(ring_colors);
    usesShapes = true;
  }

  /**
   * writeInts puts the length and then each element into ints. A null array and an empty array
   * both write 0, and both come back from readInts as null.
   */
  public void drawRings(int[] ring_colors) {
    writeOp(opDrawRings);
    writeInts(ring_colors);
    usesShapes = true;
  }

  
  /**
   * Same array layout as drawRings under its own code. It also marks usesShapes.
   */
  public void fillRings(int[] ring_colors) {
    writeOp(opFillRings);
    writeInts(ring_colors);
    usesShapes = true;
  }

  
  /**
   * Same array layout under opOutlineRings. Replay reads the array with readInts.
   */
  public void outlineRings(int[] ring_colors) {
    writeOp(opOutlineRings);
    writeInts(ring_colors);
    usesShapes = true;
  }

  
  /**
   * Same array layout under opClearRings. An empty array replays as null.
   */
  public void clearRings(int[] ring_colors) {
    writeOp(opClearRings);
    writeInts(ring_colors);
    usesShapes = true;
  }


  
  /**
   * Three ints and two doubles. dispatch reads width, height and colors from ints and both anchors
   * from doubles.
   */
  public void drawGrid(int width, int height, int raster_colors, double x_anchor, double y_anchor) {
    writeOp(opDrawGrid);
    writeInt(width);
    writeInt(height);
    writeInt(raster_colors);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    usesShapes = true;
  }

  
  /**
   * Three doubles and nothing else. It marks usesShapes even though no shape is drawn by this
   * call.
   */
  public void setAnchor(double x_anchor, double y_anchor, double y_origin) {
    writeOp(opSetAnchor);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    writeDouble(y_origin);
    usesShapes = true;
  }

  
  /**
   * Four ints, then two doubles. Replay reads the ints in order and then the doubles, matching the
   * per-stream order here.
   */
  public void drawBar(int width, int length, int color_index, int y_origin, double x_anchor, double y_anchor) {
    writeOp(opDrawBar);
    writeInt(width);
    writeInt(length);
    writeInt(color_index);
    writeInt(y_origin);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    usesShapes = true;
  }

  
  /**
   * Six ints, then a single double for the tapering. Replay passes them to drawTaperedBar in the
   * same order.
   */
  public void drawTaperedBar(int width, int length, int x_origin, int y_origin, int max_shade, int color_index, double tapering) {
    writeOp(opDrawTaperedBar);
    writeInt(width);
    writeInt(length);
    writeInt(x_origin);
    writeInt(y_origin);
    writeInt(max_shade);
    writeInt(color_index);
    writeDouble(tapering);
    usesShapes = true;
  }

  
  /**
   * A base op with three ints. The four-int drawRect further down is a different extended op,
   * opDrawRect2, and the two are replayed into their own overloads.
   */
  public void drawRect(int width, int length, int color_index) {
    writeOp(opDrawRect);
    writeInt(width);
    writeInt(length);
    writeInt(color_index);
    usesShapes = true;
  }

  
  /**
   * Four ints under opDrawRasterRow, all in the int stream. It marks usesShapes.
   */
  public void drawRasterRow(int raster_width, int color_index, int raster_origin, int raster_colors) {
    writeOp(opDrawRasterRow);
    writeInt(raster_width);
    writeInt(color_index);
    writeInt(raster_origin);
    writeInt(raster_colors);
    usesShapes = true;
  }

  
  /**
   * A base op with three ints that marks usesShapes. The four-int fillRect further down is
   * extended op opFillRect2 and marks usesPaths instead.
   */
  public void fillRect(int raster_width, int raster_length, int color_index) {
    writeOp(opFillRect);
    writeInt(raster_width);
    writeInt(raster_length);
    writeInt(color_index);
    usesShapes = true;
  }

  
  /**
   * Four ints, read back by dispatch in the same order.
   */
  public void drawSpan(int width_start, int width_finish, int color_index, int length_max) {
    writeOp(opDrawSpan);
    writeInt(width_start);
    writeInt(width_finish);
    writeInt(color_index);
    writeInt(length_max);
    usesShapes = true;
  }

  
  /**
   * Four ints, then two anchor doubles. fillRasterRowAt below uses the identical layout under its
   * own code.
   */
  public void drawRasterRowAt(int raster_width, int color_index, int raster_origin, int raster_colors, double x_anchor, double y_anchor) {
    writeOp(opDrawRasterRowAt);
    writeInt(raster_width);
    writeInt(color_index);
    writeInt(raster_origin);
    writeInt(raster_colors);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    usesShapes = true;
  }

  
  /**
   * Same layout as drawRasterRowAt: four ints and two doubles.
   */
  public void fillRasterRowAt(int raster_width, int color_index, int raster_origin, int raster_colors, double x_anchor, double y_anchor) {
    writeOp(opFillRasterRowAt);
    writeInt(raster_width);
    writeInt(color_index);
    writeInt(raster_origin);
    writeInt(raster_colors);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    usesShapes = true;
  }

  
  /**
   * The doubles are written before the int. dispatch likewise reads two doubles and then the int,
   * although only the order within each stream matters.
   */
  public void drawPoint(double x_anchor, double y_anchor, int color_index) {
    writeOp(opDrawPoint);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    writeInt(color_index);
    usesShapes = true;
  }

  
  /**
   * A base op with three ints. The four-int clearRect further down is extended op opClearRect2 and
   * sets no flag.
   */
  public void clearRect(int raster_width, int raster_length, int color_index) {
    writeOp(opClearRect);
    writeInt(raster_width);
    writeInt(raster_length);
    writeInt(color_index);
    usesShapes = true;
  }

  
  /**
   * Four ints under opReplaceSpan. It marks usesShapes.
   */
  public void replaceSpan(int width_start, int length_max, int replacement_raster_width, int replacement_color_index) {
    writeOp(opReplaceSpan);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(replacement_raster_width);
    writeInt(replacement_color_index);
    usesShapes = true;
  }

  
  /**
   * Three ints. Replay passes them to drawRingSpan in the same order.
   */
  public void drawRingSpan(int width_start, int length_max, int ring_colors) {
    writeOp(opDrawRingSpan);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(ring_colors);
    usesShapes = true;
  }

  
  /**
   * Four ints. shadeSpan and drawCorners below share this shape but have separate codes.
   */
  public void shadeSpan(int width_start, int length_max, int ring_colors, int min_shade) {
    writeOp(opShadeSpan);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(ring_colors);
    writeInt(min_shade);
    usesShapes = true;
  }

  
  /**
   * Four ints under opDrawCorners. It marks usesShapes.
   */
  public void drawCorners(int width_start, int length_max, int ring_colors, int corner_behavior) {
    writeOp(opDrawCorners);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(ring_colors);
    writeInt(corner_behavior);
    usesShapes = true;
  }

  /**
   * One bit in the boolean stream and no flag.
   */
  public void setAntialias(boolean good) {
    writeOp(opSetAntialias);
    writeBoolean(good);
  }

  /**
   * Only values strictly between 0 and 1 set usesTransparency. Example: 0.5 sets it, while 0.0,
   * 1.0, negative values and 2.0 do not. The value is recorded unchanged in every case.
   */
  public void setUniformScale(double uniform_scale) {
    writeOp(opSetUniformScale);
    writeDouble(uniform_scale);
    if (uniform_scale > 0.0 && uniform_scale < 1) {usesTransparency = true;}
  }

  /**
   * The encoding goes through addEncoding and is passed to reference. The int overload
   * setEncoding(int) is a separate extended op, opSetEncodingKind.
   */
  public void setEncoding(FISTcharEncoding text_encoding) {
    writeOp(opSetEncoding);
    addEncoding(text_encoding);
  }

  /**
   * One int for the cap type and one double for the width. It marks usesLayout.
   */
  public void setStroke(int cap_type, double stroke_width) {
    writeOp(opSetStroke);
    writeInt(cap_type);
    writeDouble(stroke_width);
    usesLayout = true;
  }

  /**
   * The angle is the only argument. Like the other layout setters, it marks usesLayout.
   */
  public void setRotation(double angle) {
    writeOp(opSetRotation);
    writeDouble(angle);
    usesLayout = true;
  }

  
  /**
   * Despite both names, the first argument goes to ints and the second to doubles. dispatch reads
   * them with one int read and one double read.
   */
  public void setAnchorOffset(int x_anchor, double y_anchor) {
    writeOp(opSetAnchorOffset);
    writeInt(x_anchor);
    writeDouble(y_anchor);
    usesLayout = true;
  }

  
  /**
   * One int and one double. It marks usesLayout.
   */
  public void setDeformation(int frame10, double deformation) {
    writeOp(opSetDeformation);
    writeInt(frame10);
    writeDouble(deformation);
    usesLayout = true;
  }

  /**
   * Same rule as setUniformScale: usesTransparency is set only for a size strictly between 0 and
   * 1.
   */
  public void setMarkSize(double mark_size) {
    writeOp(opSetMarkSize);
    writeDouble(mark_size);
    if (mark_size > 0.0 && mark_size < 1) {usesTransparency = true;}
  }

  /**
   * The array goes through writeInts and marks usesPatterns. A null array replays as null.
   */
  public void setDash(int[] intervals) {
    writeOp(opSetDash);
    writeInts(intervals);
    usesPatterns = true;
  }

  /**
   * No arguments and no flag. This is the counterpart of setDash, which marks usesPatterns.
   */
  public void clearDash() {
    writeOp(opClearDash);
  }

  /**
   * Ten arguments spread over four streams: two bits, six doubles, one int and the function in
   * args. dispatch reads the first bit, the six doubles, the second bit, the int and then the
   * function. Each stream is read independently, so matching order within each stream is all that
   * replay needs.
   */
  public void setDensityFunction(boolean new_plane, double width_weight, double neighbor_weight, double x_compensation, double height_weight, double y_compensation, double todo, boolean density_index, int facet, FISTfunc function) {
    writeOp(opSetDensityFunction);
    writeBoolean(new_plane);
    writeDouble(width_weight);
    writeDouble(neighbor_weight);
    writeDouble(x_compensation);
    writeDouble(height_weight);
    writeDouble(y_compensation);
    writeDouble(todo);
    writeBoolean(density_index);
    writeInt(facet);
    addFunc(function);
  }

  /**
   * This two-fall overload has no base op code, so it goes through opExtended with
   * opSetPeakFunction2, the last extended code at 533, placed in ints ahead of its one int
   * argument. On replay the code must be read first, or the facet int would be taken as the code.
   */
  public void setPeakFunction(boolean new_plane, double peak_density, double rise1, double rise2, double fall1, double fall2, boolean density_index, int facet, FISTfunc function) {
    writeOp(opExtended);
    writeInt(opSetPeakFunction2);
    writeBoolean(new_plane);
    writeDouble(peak_density);
    writeDouble(rise1);
    writeDouble(rise2);
    writeDouble(fall1);
    writeDouble(fall2);
    writeBoolean(density_index);
    writeInt(facet);
    addFunc(function);
  }

  /** The peak function with one fall: two booleans, four doubles, one int and the function. */
  public void setPeakFunction(boolean new_plane, double peak_density, double rise1, double rise2, double fall, boolean density_index, int facet, FISTfunc function) {
    // A base op, so the bare byte identifies it and no code goes into ints, unlike the two-fall
    // overload above. Replay reads one bit, four doubles, one bit, one int and the function.
    writeOp(opSetPeakFunction);
    writeBoolean(new_plane);
    writeDouble(peak_density);
    writeDouble(rise1);
    writeDouble(rise2);
    writeDouble(fall);
    writeBoolean(density_index);
    writeInt(facet);
    addFunc(function);
  }

  /**
   * The graphic is queued in args and also passed to mergeFrom after a cast to FISTgraphicSource.
   * A graphic that is not a FISTgraphicSource therefore makes the cast throw ClassCastException.
   */
  public void setDashGraphic(FISTgraphic source, int intervals, double dash_multiplier) {
    writeOp(opSetDashGraphic);
    addGraphic(source);
    writeInt(intervals);
    writeDouble(dash_multiplier);
    usesGraphics = true;
    mergeFrom((FISTgraphicSource) source);
  }

  /**
   * Both ints are recorded unchanged. The colour test below only affects the usesGray and
   * usesColor flags.
   */
  public void setPenColor(int drawing_code, int dash_interval) {
    writeOp(opSetPenColor);
    writeInt(drawing_code);
    writeInt(dash_interval);
    // black and white are ignored; equal red, green and blue count as gray
    if ((!usesColor) || (!usesGray)) {
      // The two ints and the constant 1 go to FISTimagingUtils.convert. Its result is taken apart
      // as red in bits 16 to 23, green in bits 8 to 15 and blue in bits 0 to 7.
      int rgb = FISTimagingUtils.convert(drawing_code, dash_interval, 1);
      if ((rgb != 0) && (rgb != 0xffffff)) {
        // Because >> binds tighter than &, each test is (rgb >> 16) & 255. Example: 0x808080 gives
        // red, green and blue all 0x80 and sets usesGray, while 0x804020 has red 0x80 and blue
        // 0x20 and sets usesColor.
        if (((rgb >> 16 & 255) == (rgb & 255)) && ((rgb >> 8 & 255) == (rgb & 255))) {
          usesGray = true;
        }
        else {
          usesColor = true;
        }
      }
    }
  }

  /**
   * No arguments and no flag, while allocateDamage below marks usesShapes.
   */
  public void clearDamage() {
    writeOp(opClearDamage);
  }

  public void allocateDamage() {
    writeOp(opAllocateDamage);
    usesShapes = true;
  }

  /**
   * Clears builtinFontsOnly unconditionally. By contrast, setFontFamily clears it only for a
   * family that is not built in, and selectFont, setFontFace and setFont(int, double) leave it
   * untouched.
   */
  public void setFont(FISTfont font) {
    writeOp(opSetFont);
    addFont(font);
    usesFonts = true;
    builtinFontsOnly = false;
  }

  /**
   * One int and one double. Neither this nor setFontSize below sets usesFonts.
   */
  public void loadAveragedFont(int font_height, double intermorphia) {
    writeOp(opLoadAveragedFont);
    writeInt(font_height);
    writeDouble(intermorphia);
  }

  public void setFontSize(int characters_per_inch) {
    writeOp(opSetFontSize);
    writeInt(characters_per_inch);
  }

  /**
   * isBuiltin is asked after the op is written, and only a family that is not built in clears
   * builtinFontsOnly.
   */
  public void setFontFamily(FISTfontFamily family) {
    writeOp(opSetFontFamily);
    addFontFamily(family);
    usesFonts = true;
    if (!family.isBuiltin()) {builtinFontsOnly = false;}
  }

  /**
   * The name goes to args as a string. No font flag is set here.
   */
  public void selectFontFamily(String font_prop) {
    writeOp(opSelectFontFamily);
    writeRef(font_prop);
  }

  /**
   * Layout: program in ints, the delta count in ints, the deltas in doubles, then max in doubles.
   * Example: program 4, deltas {0.5, 1.5}, max 2.0 gives ints 4, 2 and doubles 0.5, 1.5, 2.0.
   * dispatch reads it back through one int read, readDoubles and one more double read.
   */
  public void setPenProgram(int program, double[] deltas, double max) {
    writeOp(opSetPenProgram);
    writeInt(program);
    writeDoubles(deltas);
    writeDouble(max);
  }

  /**
   * One double and no flag, unlike setQuality below, which checks its value.
   */
  public void setStickyProgram(double sticky_program) {
    writeOp(opSetStickyProgram);
    writeDouble(sticky_program);
  }

  public void setRecognitionLevel(int level) {
    writeOp(opSetRecognitionLevel);
    writeInt(level);
  }

  public void setRenderer(int rendering) {
    writeOp(opSetRenderer);
    writeInt(rendering);
  }

  /**
   * usesTransparency is set only for a quality strictly between 0 and 1. Example: 0.9 sets it, 1.0
   * does not.
   */
  public void setQuality(double results_quality) {
    writeOp(opSetQuality);
    writeDouble(results_quality);
    if (results_quality > 0.0 && results_quality < 1) {usesTransparency = true;}
  }

  /**
   * Written through writeInts. Like setDash, it marks usesPatterns.
   */
  public void setRingColors(int[] ring_colors) {
    writeOp(opSetRingColors);
    writeInts(ring_colors);
    usesPatterns = true;
  }

  /**
   * Only the op byte. On replay it becomes a noOp call on dest, so it still costs one nextStep.
   */
  public void noOp() {
    writeOp(opNoOp);
  }

  /**
   * One int and one double, read back in that order from their streams.
   */
  public void setBufferMode(int damage, double areas_to_draw) {
    writeOp(opSetBufferMode);
    writeInt(damage);
    writeDouble(areas_to_draw);
  }

  /**
   * Like setDashGraphic, the graphic is queued, referenced and merged through a cast to
   * FISTgraphicSource. Replay only reads it from args and does not merge again.
   */
  public void overlayGraphic(FISTgraphic source, int scale100, double shade_min) {
    writeOp(opOverlayGraphic);
    addGraphic(source);
    writeInt(scale100);
    writeDouble(shade_min);
    usesGraphics = true;
    mergeFrom((FISTgraphicSource) source);
  }

  /**
   * The same colour classification as setPenColor, applied to convert(x, y, 1). The two ints are
   * recorded unchanged.
   */
  public void setFillColor(int x, int y) {
    writeOp(opSetFillColor);
    writeInt(x);
    writeInt(y);
    // black and white are ignored; equal red, green and blue count as gray
    if ((!usesColor) || (!usesGray)) {
      int rgb = FISTimagingUtils.convert(x, y, 1);
      if ((rgb != 0) && (rgb != 0xffffff)) {
        if (((rgb >> 16 & 255) == (rgb & 255)) && ((rgb >> 8 & 255) == (rgb & 255))) {
          usesGray = true;
        }
        else {
          usesColor = true;
        }
      }
    }
  }

  /**
   * One double and no flag.
   */
  public void setDamageTime(double regions) {
    writeOp(opSetDamageTime);
    writeDouble(regions);
  }

  /**
   * usesTransparency is set only for values strictly between 0 and 1, as for setUniformScale.
   */
  public void setCreateRatio(double create_time) {
    writeOp(opSetCreateRatio);
    writeDouble(create_time);
    if (create_time > 0.0 && create_time < 1) {usesTransparency = true;}
  }

  /**
   * Any nonzero value, negatives included, sets usesTransparency. Only 0 leaves it unchanged.
   */
  public void setAntiMark(int anti_b_mark) {
    writeOp(opSetAntiMark);
    writeInt(anti_b_mark);
    if (anti_b_mark != 0) {usesTransparency = true;}
  }

  /**
   * Written through writeDoubles: the count goes to ints and the values to doubles.
   */
  public void setColorMap(double[] colors) {
    writeOp(opSetColorMap);
    writeDoubles(colors);
  }

  /**
   * Six doubles. setPaddingFixed below carries the same six values as ints under its own code, so
   * each replays into its own overload.
   */
  public void setPadding(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring) {
    writeOp(opSetPadding);
    writeDouble(diameter_imin);
    writeDouble(radius_imin);
    writeDouble(diameter_imax);
    writeDouble(radius_imax);
    writeDouble(diameter_graphic);
    writeDouble(fill_ring);
  }

  /**
   * Six ints under the fixed-point code. It sets no flag.
   */
  public void setPaddingFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring) {
    writeOp(opSetPaddingFixed);
    writeInt(diameter_imin);
    writeInt(radius_imin);
    writeInt(diameter_imax);
    writeInt(radius_imax);
    writeInt(diameter_graphic);
    writeInt(fill_ring);
  }

  /**
   * Four doubles. The fixed variant below writes four ints under opSetWidthLimitsFixed.
   */
  public void setWidthLimits(double shade_imin, double line_graphic, double fade_back, double shade_imax) {
    writeOp(opSetWidthLimits);
    writeDouble(shade_imin);
    writeDouble(line_graphic);
    writeDouble(fade_back);
    writeDouble(shade_imax);
  }

  /**
   * Four ints, read back in order into setWidthLimitsFixed.
   */
  public void setWidthLimitsFixed(int shade_imin, int line_graphic, int fade_back, int shade_imax) {
    writeOp(opSetWidthLimitsFixed);
    writeInt(shade_imin);
    writeInt(line_graphic);
    writeInt(fade_back);
    writeInt(shade_imax);
  }

  /**
   * Six doubles, with the same shape as setPadding but its own code.
   */
  public void setMargins(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring) {
    writeOp(opSetMargins);
    writeDouble(diameter_imin);
    writeDouble(radius_imin);
    writeDouble(diameter_imax);
    writeDouble(radius_imax);
    writeDouble(diameter_graphic);
    writeDouble(fill_ring);
  }

  /**
   * Six ints under opSetMarginsFixed.
   */
  public void setMarginsFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring) {
    writeOp(opSetMarginsFixed);
    writeInt(diameter_imin);
    writeInt(radius_imin);
    writeInt(diameter_imax);
    writeInt(radius_imax);
    writeInt(diameter_graphic);
    writeInt(fill_ring);
  }

  /**
   * Three doubles under opSetFadeLimits.
   */
  public void setFadeLimits(double shade_imin, double line_graphic, double fade_back) {
    writeOp(opSetFadeLimits);
    writeDouble(shade_imin);
    writeDouble(line_graphic);
    writeDouble(fade_back);
  }

  /**
   * No arguments. On replay it becomes a resetDefaults call on dest.
   */
  public void resetDefaults() {
    writeOp(opResetDefaults);
  }

  /**
   * Two doubles, with an int twin setColorDeltaFixed under a separate code.
   */
  public void setColorDelta(double family_color_ref, double channel_alias) {
    writeOp(opSetColorDelta);
    writeDouble(family_color_ref);
    writeDouble(channel_alias);
  }

  /**
   * Two ints under the fixed code.
   */
  public void setColorDeltaFixed(int font_color_ref, int channel_alias) {
    writeOp(opSetColorDeltaFixed);
    writeInt(font_color_ref);
    writeInt(channel_alias);
  }

  /**
   * One double and no flag.
   */
  public void setRemainingReads(double remaining_reads) {
    writeOp(opSetRemainingReads);
    writeDouble(remaining_reads);
  }

  
  /**
   * One int under opSetThreshold.
   */
  public void setThreshold(int threshold) {
    writeOp(opSetThreshold);
    writeInt(threshold);
  }

  /**
   * One double, read back into setReportLevel.
   */
  public void setReportLevel(double update_report_to_root) {
    writeOp(opSetReportLevel);
    writeDouble(update_report_to_root);
  }

  /**
   * One int under opSetImageRange.
   */
  public void setImageRange(int image) {
    writeOp(opSetImageRange);
    writeInt(image);
  }

  /**
   * Two doubles, read back in the same order.
   */
  public void setAngleRange(double value, double value0) {
    writeOp(opSetAngleRange);
    writeDouble(value);
    writeDouble(value0);
  }

  
  /**
   * Two ints under opSetSequences.
   */
  public void setSequences(int sequences, int freq_divisions) {
    writeOp(opSetSequences);
    writeInt(sequences);
    writeInt(freq_divisions);
  }

  
  /**
   * Four ints. This is the only setter in this group that marks usesModes.
   */
  public void setKeys(int keys, int maxkey, int owner_window, int min_freq10) {
    writeOp(opSetKeys);
    writeInt(keys);
    writeInt(maxkey);
    writeInt(owner_window);
    writeInt(min_freq10);
    usesModes = true;
  }

  
  /**
   * Written through writeDoubles. An empty or null array replays as null.
   */
  public void setValueSet(double[] set) {
    writeOp(opSetValueSet);
    writeDoubles(set);
  }

  
  /**
   * No arguments and no flag.
   */
  public void clearSettings() {
    writeOp(opClearSettings);
  }

  
  /**
   * One int under opSetVocabulary.
   */
  public void setVocabulary(int vocabulary) {
    writeOp(opSetVocabulary);
    writeInt(vocabulary);
  }

  
  /**
   * Written through writeDoubles, like setFunctionValues below.
   */
  public void setClasses(double[] class_) {
    writeOp(opSetClasses);
    writeDoubles(class_);
  }

  
  /**
   * Count in ints, values in doubles. A null array replays as null.
   */
  public void setFunctionValues(double[] function_) {
    writeOp(opSetFunctionValues);
    writeDoubles(function_);
  }

  /**
   * The limit setters from setDistinctLimit through setBondUnitMinimum each write one int under
   * their own code and set no flag. dispatch maps each code back to the dest method of the same
   * name.
   */
  public void setDistinctLimit(int n) {
    writeOp(opSetDistinctLimit);
    writeInt(n);
  }

  public void setComparisonLimit(int max_teaching_comp) {
    writeOp(opSetComparisonLimit);
    writeInt(max_teaching_comp);
  }

  public void setStemmingLimit(int max_teaching_stem) {
    writeOp(opSetStemmingLimit);
    writeInt(max_teaching_stem);
  }

  public void setLimit(int n) {
    writeOp(opSetLimit);
    writeInt(n);
  }

  public void setProximityLimit(int max_proxpred) {
    writeOp(opSetProximityLimit);
    writeInt(max_proxpred);
  }

  public void setDuplicationLimit(int error) {
    writeOp(opSetDuplicationLimit);
    writeInt(error);
  }

  public void setRestoreMarkerLimit(int error) {
    writeOp(opSetRestoreMarkerLimit);
    writeInt(error);
  }

  public void setResidualMarkNumber(int n) {
    writeOp(opSetResidualMarkNumber);
    writeInt(n);
  }

  public void setPredictionFreedom(int n) {
    writeOp(opSetPredictionFreedom);
    writeInt(n);
  }

  public void setAddressOccurrences(int max_ts_addrs) {
    writeOp(opSetAddressOccurrences);
    writeInt(max_ts_addrs);
  }

  public void setHistoryLimit(int max_proxhist) {
    writeOp(opSetHistoryLimit);
    writeInt(max_proxhist);
  }

  public void setTimestepsPerInch(int samples) {
    writeOp(opSetTimestepsPerInch);
    writeInt(samples);
  }

  public void setNeighborhoodLimit(int report_length_max) {
    writeOp(opSetNeighborhoodLimit);
    writeInt(report_length_max);
  }

  public void setOrderLimit(int n) {
    writeOp(opSetOrderLimit);
    writeInt(n);
  }

  public void setInitialElements(int n) {
    writeOp(opSetInitialElements);
    writeInt(n);
  }

  public void setSignificantMarkNumber(int n) {
    writeOp(opSetSignificantMarkNumber);
    writeInt(n);
  }

  public void setCoefficientCount(int decode_bytes_max) {
    writeOp(opSetCoefficientCount);
    writeInt(decode_bytes_max);
  }

  public void setPendingMarkLimit(int input_bytes_max) {
    writeOp(opSetPendingMarkLimit);
    writeInt(input_bytes_max);
  }

  public void setShrinkCropLimit(int n) {
    writeOp(opSetShrinkCropLimit);
    writeInt(n);
  }

  public void setDepthByteLimit(int n) {
    writeOp(opSetDepthByteLimit);
    writeInt(n);
  }

  public void setBaseFontLimit(int max_fonts) {
    writeOp(opSetBaseFontLimit);
    writeInt(max_fonts);
  }

  public void setPairLimit(int limit) {
    writeOp(opSetPairLimit);
    writeInt(limit);
  }

  public void setClusterOrderLimit(int n) {
    writeOp(opSetClusterOrderLimit);
    writeInt(n);
  }

  public void setScanLimit(int max_multiples) {
    writeOp(opSetScanLimit);
    writeInt(max_multiples);
  }

  public void setAssignmentLimit(int n) {
    writeOp(opSetAssignmentLimit);
    writeInt(n);
  }

  public void setBondUnitMinimum(int max_bond_units) {
    writeOp(opSetBondUnitMinimum);
    writeInt(max_bond_units);
  }

  /**
   * The filter goes through addFilter, which passes it to reference before queueing it.
   */
  public void setFilter(FISTgraphicFilter f) {
    writeOp(opSetFilter);
    addFilter(f);
  }

  /**
   * usesTransparency is set only for values strictly between 0 and 1, as for setUniformScale.
   */
  public void setAlphaFormat(double eigthbits_format_to_alpha10) {
    writeOp(opSetAlphaFormat);
    writeDouble(eigthbits_format_to_alpha10);
    if (eigthbits_format_to_alpha10 > 0.0 && eigthbits_format_to_alpha10 < 1) {usesTransparency = true;}
  }

  /**
   * Written through writeDoubles and set no flag.
   */
  public void setFormats(double[] eigthbits_formats) {
    writeOp(opSetFormats);
    writeDoubles(eigthbits_formats);
  }

  /**
   * One bit under opSetSmartIndexes.
   */
  public void setSmartIndexes(boolean linked) {
    writeOp(opSetSmartIndexes);
    writeBoolean(linked);
  }

  /**
   * One double, with no transparency check, unlike setAlphaFormat.
   */
  public void setStencilAlpha(double alpha_to_stencil10) {
    writeOp(opSetStencilAlpha);
    writeDouble(alpha_to_stencil10);
  }

  
  public void releaseStep(Object step_) {
    // Anything other than a step from createStep is ignored. A released step drops its readers,
    // and nextStep on it returns false from then on.
    if (!(step_ instanceof StdFISTgraphicSourceStep)) {return;}
    clearStep((StdFISTgraphicSourceStep) step_);
  }

  /**
   * Replays one op of the step to dest; returns false once the stream is done.
   */
  public boolean nextStep(Object step_, FISTgraphicDest dest) {
    // Objects that did not come from createStep end the replay at once.
    if (!(step_ instanceof StdFISTgraphicSourceStep)) {return false;}
    StdFISTgraphicSourceStep step = (StdFISTgraphicSourceStep) step_;
    // text_vars is the table captured by createStep. It is sent only on the first call and then
    // nulled, so titles go out once, before the first op. If there was no table when the step was
    // created, titles added later are not sent.
    if (step.text_vars != null) {
      // The converter chosen here stays on the step, so complex ops later reuse it.
      step.complex_dest = toComplexDest(dest);
      if (step.complex_dest != null) {
        Enumeration ks = substitutions.keys();
        while (ks.hasMoreElements()) {
          String k = (String) ks.nextElement();
          String v = (String) step.text_vars.get(k);
          step.complex_dest.setTitle(k, v);
        }
      }
      step.text_vars = null;
    }
    // A released or finished step has no reader left and reports the end.
    if (step.op_reader == null) {return false;}
    boolean more = true;
    // A negative byte marks the end of the op stream. The step is then cleared, so further calls
    // on it also return false.
    int op = step.op_reader.readByte();
    if (op < 0) {
      more = false;
    }
    else {
      // The step keeps its readers between calls, so each call continues where the previous one
      // stopped in all five queues. A dest passed on a later call is still served by converters
      // built for an earlier one.
      StdFISTgraphicNews news = dispatch(op, dest, step.int_reader, step.double_reader, step.boolean_reader, step.obj_en, step.strings_dest, step.complex_dest);
      if (news != null) {
        // Converters created inside dispatch are kept on the step, so the next op reuses them
        // instead of wrapping dest again.
        if (news.strings_dest != null) {step.strings_dest = news.strings_dest;}
        if (news.complex_dest != null) {step.complex_dest = news.complex_dest;}
      }
    }
    if (!more) {clearStep(step);}
    return more;
  }

  public Object createStep() {
    // Each step gets readers from the four buffers and an enumeration of args, plus a reference to
    // the substitution table. Nothing is read until the first nextStep.
    StdFISTgraphicSourceStep step = new StdFISTgraphicSourceStep();
    step.op_reader = ops.reader();
    step.int_reader = ints.getReader();
    step.double_reader = doubles.openReader();
    step.boolean_reader = bools.newReader();
    step.obj_en = args.elements();
    step.strings_dest = null;
    step.complex_dest = null;
    step.text_vars = substitutions;
    return step;
  }

  /**
   * Replays the whole stream in one call, and a null dest does nothing. Text vars are sent before
   * the first op, so every op sees the last value set for each name, no matter where setTitle
   * was called during recording.
   */
  public void draw(FISTgraphicDest dest) {
    // A null dest returns before any reader is made.
    if (dest == null) {return;}
    ByteFISTreader op_reader = ops.reader();
    IntFISTreader int_reader = ints.getReader();
    DoubleFISTreader double_reader = doubles.openReader();
    BooleanFISTreader boolean_reader = bools.newReader();
    Enumeration obj_en = args.elements();
    StringsFISTgraphicDest strings_dest = null;
    ComplexFISTgraphicDest complex_dest = null;
    // Titles are sent only when a table exists. Hashtable enumeration has no defined order, so the
    // dest receives the titles in hash order, not in setTitle order.
    if (substitutions != null) {
      // The converter made here is kept in complex_dest and passed to every dispatch, so complex
      // ops reuse it instead of building their own.
      complex_dest = toComplexDest(dest);
      if (complex_dest != null) {
        Enumeration ks = substitutions.keys();
        while (ks.hasMoreElements()) {
          String k = (String) ks.nextElement();
          complex_dest.setTitle(k, (String) substitutions.get(k));
        }
      }
    }
    // Runs until readByte gives a negative value. There is no other exit, so an exception from
    // dispatch or the dest ends the replay.
    while (true) {
      int op = op_reader.readByte();
      if (op < 0) {break;}
      StdFISTgraphicNews news = dispatch(op, dest, int_reader, double_reader, boolean_reader, obj_en, strings_dest, complex_dest);
      if (news != null) {
        // Only a converter made during this op is reported, and once kept it is passed to all
        // later ops.
        if (news.strings_dest != null) {strings_dest = news.strings_dest;}
        if (news.complex_dest != null) {complex_dest = news.complex_dest;}
      }
    }
  }

  
  /**
   * The accessors below give raw read positions over the recorded queues, obtained the same way
   * draw obtains them. Code that walks them itself must consume each stream in the order dispatch
   * does, reading an int code after every opExtended byte.
   */
  public Enumeration objectElements() {
    return args.elements();
  }
  
  public BooleanFISTreader booleanReader() {
    return bools.newReader();
  }
  
  public DoubleFISTreader doubleReader() {
    return doubles.openReader();
  }
  
  public IntFISTreader intReader() {
    return ints.getReader();
  }
  
  public ByteFISTreader opReader() {
    return ops.reader();
  }
  
  protected void clearStep(StdFISTgraphicSourceStep step) {
    // text_vars is not reset here, only the readers, the args enumeration and the cached dests.
    step.op_reader = null;
    step.int_reader = null;
    step.double_reader = null;
    step.boolean_reader = null;
    step.obj_en = null;
    step.strings_dest = null;
    step.complex_dest = null;
  }

  // Recording of the FISTgraphicDest members beyond the first 151 ops: each writes opExtended,
  // then its own code in the int stream, then its arguments; dispatch reads the code back first.

  public void beginObject(Object obj) {
    // Example: with opExtended at 152 and opBeginObject at 261, this writes byte 152, int 261 and
    // the object in args. dispatch sees 152, reads 261 from ints and then takes the object.
    writeOp(opExtended);
    writeInt(opBeginObject);
    addObject(obj);
  }

  /**
   * Same layout as beginObject: an extended code and one object queued without reference.
   */
  public void endObject(Object obj) {
    writeOp(opExtended);
    writeInt(opEndObject);
    addObject(obj);
  }

  /**
   * Only the opExtended byte and the code int; there are no arguments. restore below has the same
   * shape.
   */
  public void save() {
    writeOp(opExtended);
    writeInt(opSave);
  }

  public void restore() {
    writeOp(opExtended);
    writeInt(opRestore);
  }

  /**
   * The path ops newPath, closePath, fill and stroke carry no arguments and mark usesPaths.
   */
  public void newPath() {
    writeOp(opExtended);
    writeInt(opNewPath);
    usesPaths = true;
  }

  public void closePath() {
    writeOp(opExtended);
    writeInt(opClosePath);
    usesPaths = true;
  }

  public void fill() {
    writeOp(opExtended);
    writeInt(opFill);
    usesPaths = true;
  }

  public void stroke() {
    writeOp(opExtended);
    writeInt(opStroke);
    usesPaths = true;
  }

  /**
   * clip and eoClip set no flag, unlike the fill and stroke ops around them.
   */
  public void clip() {
    writeOp(opExtended);
    writeInt(opClip);
  }

  public void eoFill() {
    writeOp(opExtended);
    writeInt(opEoFill);
    usesPaths = true;
  }

  public void eoClip() {
    writeOp(opExtended);
    writeInt(opEoClip);
  }

  public void fillAndStroke() {
    writeOp(opExtended);
    writeInt(opFillAndStroke);
    usesPaths = true;
  }

  /**
   * beginText and endText carry no arguments and mark usesText.
   */
  public void beginText() {
    writeOp(opExtended);
    writeInt(opBeginText);
    usesText = true;
  }

  public void endText() {
    writeOp(opExtended);
    writeInt(opEndText);
    usesText = true;
  }

  /**
   * No arguments and no flag. beginGroup(int) further down is a separate code, opBeginGroup2.
   */
  public void beginGroup() {
    writeOp(opExtended);
    writeInt(opBeginGroup);
  }

  /**
   * The three composite overloads use the codes opComposite, opComposite2 and opComposite3, each
   * with its own layout. This one queues the region, writes an int and two doubles, then queues
   * the raster. None of them calls noteRasterFeatures, so no raster or colour flag is set.
   */
  public void composite(FISTregion shape, int op, double srcX, double srcY, FISTraster srcRaster) {
    writeOp(opExtended);
    writeInt(opComposite);
    addRegion(shape);
    writeInt(op);
    writeDouble(srcX);
    writeDouble(srcY);
    addRaster(srcRaster);
  }

  /**
   * Region, int and two doubles, with no raster. dispatch reads this layout under opComposite2.
   */
  public void composite(FISTregion shape, int op, double srcX, double srcY) {
    writeOp(opExtended);
    writeInt(opComposite2);
    addRegion(shape);
    writeInt(op);
    writeDouble(srcX);
    writeDouble(srcY);
  }

  /**
   * The raster comes first in args under opComposite3, followed by the int and two doubles.
   */
  public void composite(FISTraster shape, int op, double srcX, double srcY) {
    writeOp(opExtended);
    writeInt(opComposite3);
    addRaster(shape);
    writeInt(op);
    writeDouble(srcX);
    writeDouble(srcY);
  }

  /**
   * The string goes to args, followed by eight ints. It marks usesText.
   */
  public void drawTextClipped(String str, int str_w, int str_h, int startTextPos, int endTextPos, int clipWidth, int maxWidth, int getCharAdvanceResult, int width) {
    writeOp(opExtended);
    writeInt(opDrawTextClipped);
    writeRef(str);
    writeInt(str_w);
    writeInt(str_h);
    writeInt(startTextPos);
    writeInt(endTextPos);
    writeInt(clipWidth);
    writeInt(maxWidth);
    writeInt(getCharAdvanceResult);
    writeInt(width);
    usesText = true;
  }

  /**
   * The six-argument drawText goes through opDrawText2. It has no link to the base opDrawText used
   * by the eight-argument form.
   */
  public void drawText(String string, int str_w, int str_h, int align, int startTextPos, int endTextPos) {
    writeOp(opExtended);
    writeInt(opDrawText2);
    writeRef(string);
    writeInt(str_w);
    writeInt(str_h);
    writeInt(align);
    writeInt(startTextPos);
    writeInt(endTextPos);
    usesText = true;
  }

  public void endGroup() {
    writeOp(opExtended);
    writeInt(opEndGroup);
  }

  /**
   * A string in args and one bit. setLinkSource below shares this layout, and neither sets a flag.
   */
  public void setLinkDestination(String destination, boolean checkURLFormat) {
    writeOp(opExtended);
    writeInt(opSetLinkDestination);
    writeRef(destination);
    writeBoolean(checkURLFormat);
  }

  public void setLinkSource(String source, boolean checkURLFormat) {
    writeOp(opExtended);
    writeInt(opSetLinkSource);
    writeRef(source);
    writeBoolean(checkURLFormat);
  }

  /**
   * The two-argument drawImage goes through opDrawImage2 and goes to the plain dest. The
   * eight-argument form uses base opDrawImage and the complex dest.
   */
  public void drawImage(String imageName, boolean useCache) {
    writeOp(opExtended);
    writeInt(opDrawImage2);
    writeRef(imageName);
    writeBoolean(useCache);
  }

  /**
   * Name string and cache bit, the same layout as drawImage(String, boolean).
   */
  public void setImagePattern(String imageName, boolean useCache) {
    writeOp(opExtended);
    writeInt(opSetImagePattern);
    writeRef(imageName);
    writeBoolean(useCache);
  }

  /**
   * Name string and cache bit under opLoadImage.
   */
  public void loadImage(String imageName, boolean useCache) {
    writeOp(opExtended);
    writeInt(opLoadImage);
    writeRef(imageName);
    writeBoolean(useCache);
  }

  /**
   * File string and cache bit under opIncludeFile.
   */
  public void includeFile(String file, boolean imageCache) {
    writeOp(opExtended);
    writeInt(opIncludeFile);
    writeRef(file);
    writeBoolean(imageCache);
  }

  /**
   * One int and one bit. Unlike setPenColor, no gray or colour classification is made.
   */
  public void setColor(int data, boolean autoGrey) {
    writeOp(opExtended);
    writeInt(opSetColor);
    writeInt(data);
    writeBoolean(autoGrey);
  }

  /**
   * The region is passed to reference and queued, but usesRegions is not set, unlike fillRegion.
   */
  public void clipShape(FISTregion shape) {
    writeOp(opExtended);
    writeInt(opClipShape);
    addRegion(shape);
  }

  /**
   * Written through writeIntArrays: an outer count and then each row with its own count, all in
   * ints.
   */
  public void drawPixels(int[][] pixelData) {
    writeOp(opExtended);
    writeInt(opDrawPixels);
    writeIntArrays(pixelData);
  }

  /**
   * setFillPixel and the three pixel setters after it write one array through writeInts. A null
   * pixel replays as null.
   */
  public void setFillPixel(int[] pixel) {
    writeOp(opExtended);
    writeInt(opSetFillPixel);
    writeInts(pixel);
  }

  public void setStrokePixel(int[] pixel) {
    writeOp(opExtended);
    writeInt(opSetStrokePixel);
    writeInts(pixel);
  }

  public void setTextPixel(int[] pixel) {
    writeOp(opExtended);
    writeInt(opSetTextPixel);
    writeInts(pixel);
  }

  public void setBackgroundPixel(int[] pixel) {
    writeOp(opExtended);
    writeInt(opSetBackgroundPixel);
    writeInts(pixel);
  }

  /**
   * Three doubles under opArc.
   */
  public void arc(double arcAngle, double startAngle, double extentAngle) {
    writeOp(opExtended);
    writeInt(opArc);
    writeDouble(arcAngle);
    writeDouble(startAngle);
    writeDouble(extentAngle);
  }

  /**
   * Four ints, then two doubles for the radii. Replay reads them in the same per-stream order.
   */
  public void drawEllipse(int startAngle, int arcAngle, int y, int x, double radiusX, double radiusY) {
    writeOp(opExtended);
    writeInt(opDrawEllipse);
    writeInt(startAngle);
    writeInt(arcAngle);
    writeInt(y);
    writeInt(x);
    writeDouble(radiusX);
    writeDouble(radiusY);
  }

  /**
   * Six ints, then one double. dispatch reads all six ints before the double.
   */
  public void drawArcInRect(int arcAngle, int startAngle, int y, int x, int w, int h, double extentAngle) {
    writeOp(opExtended);
    writeInt(opDrawArcInRect);
    writeInt(arcAngle);
    writeInt(startAngle);
    writeInt(y);
    writeInt(x);
    writeInt(w);
    writeInt(h);
    writeDouble(extentAngle);
  }

  /**
   * Three ints under opDrawHorizontalLine.
   */
  public void drawHorizontalLine(int x, int endX, int y) {
    writeOp(opExtended);
    writeInt(opDrawHorizontalLine);
    writeInt(x);
    writeInt(endX);
    writeInt(y);
  }

  /**
   * The four-int clearRect, under opClearRect2. It has no relation to the three-int base op
   * opClearRect.
   */
  public void clearRect(int y, int endY, int x, int w) {
    writeOp(opExtended);
    writeInt(opClearRect2);
    writeInt(y);
    writeInt(endY);
    writeInt(x);
    writeInt(w);
  }

  /**
   * Three ints under opDrawVerticalLine.
   */
  public void drawVerticalLine(int endY, int y, int endX) {
    writeOp(opExtended);
    writeInt(opDrawVerticalLine);
    writeInt(endY);
    writeInt(y);
    writeInt(endX);
  }

  /**
   * The four-int drawRect, under opDrawRect2, replayed into the four-int overload.
   */
  public void drawRect(int h, int y, int endX, int w) {
    writeOp(opExtended);
    writeInt(opDrawRect2);
    writeInt(h);
    writeInt(y);
    writeInt(endX);
    writeInt(w);
  }

  /**
   * Four ints, then two doubles. fillRoundRect below has the same shape under its own code.
   */
  public void drawRoundRect(int y, int endY, int x, int w, double arcAngle, double startAngle) {
    writeOp(opExtended);
    writeInt(opDrawRoundRect);
    writeInt(y);
    writeInt(endY);
    writeInt(x);
    writeInt(w);
    writeDouble(arcAngle);
    writeDouble(startAngle);
  }

  /**
   * Four ints, then two doubles. dispatch reads them into fillRoundRect in this order.
   */
  public void fillRoundRect(int x, int startAngle, int y, int w, double arcAngle, double endX) {
    writeOp(opExtended);
    writeInt(opFillRoundRect);
    writeInt(x);
    writeInt(startAngle);
    writeInt(y);
    writeInt(w);
    writeDouble(arcAngle);
    writeDouble(endX);
  }

  /**
   * Two doubles, then an int. dispatch reads two doubles and then one int, so the order across
   * types here is free.
   */
  public void setCornerRadii(double radiusX, double radiusY, int y) {
    writeOp(opExtended);
    writeInt(opSetCornerRadii);
    writeDouble(radiusX);
    writeDouble(radiusY);
    writeInt(y);
  }

  /**
   * Three ints under opFillArc.
   */
  public void fillArc(int startAngle, int arcAngle, int x) {
    writeOp(opExtended);
    writeInt(opFillArc);
    writeInt(startAngle);
    writeInt(arcAngle);
    writeInt(x);
  }

  /**
   * Four ints under opFillBox.
   */
  public void fillBox(int h, int y, int endX, int w) {
    writeOp(opExtended);
    writeInt(opFillBox);
    writeInt(h);
    writeInt(y);
    writeInt(endX);
    writeInt(w);
  }

  /**
   * Three ints under opDrawCircle.
   */
  public void drawCircle(int x, int radius, int arcAngle) {
    writeOp(opExtended);
    writeInt(opDrawCircle);
    writeInt(x);
    writeInt(radius);
    writeInt(arcAngle);
  }

  /**
   * Four ints; fillOval below shares this shape under its own code.
   */
  public void drawOval(int startAngle, int arcAngle, int y, int w) {
    writeOp(opExtended);
    writeInt(opDrawOval);
    writeInt(startAngle);
    writeInt(arcAngle);
    writeInt(y);
    writeInt(w);
  }

  /**
   * Four ints under opFillOval.
   */
  public void fillOval(int h, int y, int endX, int w) {
    writeOp(opExtended);
    writeInt(opFillOval);
    writeInt(h);
    writeInt(y);
    writeInt(endX);
    writeInt(w);
  }

  /**
   * One double, with no path or layout flag.
   */
  public void setLineWidth(double lineWidth) {
    writeOp(opExtended);
    writeInt(opSetLineWidth);
    writeDouble(lineWidth);
  }

  /**
   * One int and one double, in their own streams.
   */
  public void setIndexedValue(int index, double value) {
    writeOp(opExtended);
    writeInt(opSetIndexedValue);
    writeInt(index);
    writeDouble(value);
  }

  /**
   * One double under opSetDefaultValue.
   */
  public void setDefaultValue(double default_value) {
    writeOp(opExtended);
    writeInt(opSetDefaultValue);
    writeDouble(default_value);
  }

  /**
   * One int and one double. setWeight below has the same shape.
   */
  public void setArcSize(int newIndex, double arcSize) {
    writeOp(opExtended);
    writeInt(opSetArcSize);
    writeInt(newIndex);
    writeDouble(arcSize);
  }

  /**
   * The int goes to ints and the double to doubles, whatever the parameter names say.
   */
  public void setWeight(int newValue, double index) {
    writeOp(opExtended);
    writeInt(opSetWeight);
    writeInt(newValue);
    writeDouble(index);
  }

  /**
   * One double under opSetArcWidth.
   */
  public void setArcWidth(double arc_w) {
    writeOp(opExtended);
    writeInt(opSetArcWidth);
    writeDouble(arc_w);
  }

  /**
   * Written through writeInts. An empty array replays as null.
   */
  public void setElementTypes(int[] elementType) {
    writeOp(opExtended);
    writeInt(opSetElementTypes);
    writeInts(elementType);
  }

  /**
   * No arguments and no flag.
   */
  public void resetTransform() {
    writeOp(opExtended);
    writeInt(opResetTransform);
  }

  /**
   * A bit, six doubles, another bit, one int and the function. addFunc passes the function to
   * reference only if it is a FISTobj. No flag is set.
   */
  public void shadeRadial(boolean element0Flag, double stepX, double stepY, double arg0x, double arg0y, double x, double y, boolean nonZeroFlag, int color, FISTfunc func) {
    writeOp(opExtended);
    writeInt(opShadeRadial);
    writeBoolean(element0Flag);
    writeDouble(stepX);
    writeDouble(stepY);
    writeDouble(arg0x);
    writeDouble(arg0y);
    writeDouble(x);
    writeDouble(y);
    writeBoolean(nonZeroFlag);
    writeInt(color);
    addFunc(func);
  }

  /**
   * A bit, four doubles, a bit, an int and the function, in the same per-stream order that
   * dispatch reads.
   */
  public void shadeAxial(boolean wire, double layer, double elementType, double x, double y, boolean one0roz1, int faces, FISTfunc func) {
    writeOp(opExtended);
    writeInt(opShadeAxial);
    writeBoolean(wire);
    writeDouble(layer);
    writeDouble(elementType);
    writeDouble(x);
    writeDouble(y);
    writeBoolean(one0roz1);
    writeInt(faces);
    addFunc(func);
  }

  /**
   * The graphic is referenced and queued, but unlike setDashGraphic and overlayGraphic it is not
   * merged and usesGraphics is not set.
   */
  public void drawGraphic(FISTgraphic element0id, int amount, double nodePressed) {
    writeOp(opExtended);
    writeInt(opDrawGraphic);
    addGraphic(element0id);
    writeInt(amount);
    writeDouble(nodePressed);
  }

  /**
   * Two ints under opSetPosition.
   */
  public void setPosition(int x, int arcAngle) {
    writeOp(opExtended);
    writeInt(opSetPosition);
    writeInt(x);
    writeInt(arcAngle);
  }

  /**
   * startsPage is set once and never cleared here; endPage leaves it as it is.
   */
  public void beginPage() {
    writeOp(opExtended);
    writeInt(opBeginPage);
    startsPage = true;
  }

  /**
   * Only the extended code. It has no effect on startsPage.
   */
  public void endPage() {
    writeOp(opExtended);
    writeInt(opEndPage);
  }

  /**
   * Marks usesFonts but leaves builtinFontsOnly unchanged, unlike setFont(FISTfont).
   */
  public void selectFont(FISTfont newFont) {
    writeOp(opExtended);
    writeInt(opSelectFont);
    addFont(newFont);
    usesFonts = true;
  }

  /**
   * One int and one double under opSetFontAxis.
   */
  public void setFontAxis(int amount, double destW) {
    writeOp(opExtended);
    writeInt(opSetFontAxis);
    writeInt(amount);
    writeDouble(destW);
  }

  /**
   * One int. It sets no text flag, unlike setRise further down.
   */
  public void setTextRise(int y) {
    writeOp(opExtended);
    writeInt(opSetTextRise);
    writeInt(y);
  }

  /**
   * The location string goes to args.
   */
  public void setLocation(String destLocation) {
    writeOp(opExtended);
    writeInt(opSetLocation);
    writeRef(destLocation);
  }

  /**
   * Layout: the id in ints, the count in ints, the offsets in doubles, then offsetVmax in doubles.
   * This is the same pattern as setPenProgram.
   */
  public void setOffsets(int facetID, double[] offsetU, double offsetVmax) {
    writeOp(opExtended);
    writeInt(opSetOffsets);
    writeInt(facetID);
    writeDoubles(offsetU);
    writeDouble(offsetVmax);
  }

  /**
   * One double under opSetSpacing.
   */
  public void setSpacing(double newSpacing) {
    writeOp(opExtended);
    writeInt(opSetSpacing);
    writeDouble(newSpacing);
  }

  /**
   * One int under opSetPenWidth.
   */
  public void setPenWidth(int w) {
    writeOp(opExtended);
    writeInt(opSetPenWidth);
    writeInt(w);
  }

  /**
   * One double under opSetHue.
   */
  public void setHue(double hue) {
    writeOp(opExtended);
    writeInt(opSetHue);
    writeDouble(hue);
  }

  /**
   * Written through writeInts.
   */
  public void setShifts(int[] shifts) {
    writeOp(opExtended);
    writeInt(opSetShifts);
    writeInts(shifts);
  }

  /**
   * No arguments. It marks usesPaths.
   */
  public void endPath() {
    writeOp(opExtended);
    writeInt(opEndPath);
    usesPaths = true;
  }

  /**
   * One int and one double under opSetGradientStop.
   */
  public void setGradientStop(int pos, double amount) {
    writeOp(opExtended);
    writeInt(opSetGradientStop);
    writeInt(pos);
    writeDouble(amount);
  }

  /**
   * Same layout as drawGraphic: a graphic in args, one int and one double, with no merge and no
   * flag.
   */
  public void applyGraphic(FISTgraphic func, int operator, double param) {
    writeOp(opExtended);
    writeInt(opApplyGraphic);
    addGraphic(func);
    writeInt(operator);
    writeDouble(param);
  }

  /**
   * Two ints under opSetOctave.
   */
  public void setOctave(int oct, int world) {
    writeOp(opExtended);
    writeInt(opSetOctave);
    writeInt(oct);
    writeInt(world);
  }

  /**
   * The one-argument setAlpha uses extended code opSetAlpha2 and replays on the plain dest. The
   * two-argument form goes to the complex dest.
   */
  public void setAlpha(double newOpacity) {
    writeOp(opExtended);
    writeInt(opSetAlpha2);
    writeDouble(newOpacity);
  }

  /**
   * One double under opSetFillOpacity.
   */
  public void setFillOpacity(double newValue) {
    writeOp(opExtended);
    writeInt(opSetFillOpacity);
    writeDouble(newValue);
  }

  /**
   * One int under opSetNumerator.
   */
  public void setNumerator(int newNumer) {
    writeOp(opExtended);
    writeInt(opSetNumerator);
    writeInt(newNumer);
  }

  /**
   * Written through writeDoubles.
   */
  public void setOutcodes(double[] outcodeX) {
    writeOp(opExtended);
    writeInt(opSetOutcodes);
    writeDoubles(outcodeX);
  }

  /**
   * Java chooses the overload by argument types when compiling, so a call with doubles records
   * opCurveTo and one with ints records opCurveTo2. Each replays into the matching overload.
   */
  public void curveTo(double level, double newVal, double newHeight, double thisShapeArea, double startAngle, double arc_w) {
    writeOp(opExtended);
    writeInt(opCurveTo);
    writeDouble(level);
    writeDouble(newVal);
    writeDouble(newHeight);
    writeDouble(thisShapeArea);
    writeDouble(startAngle);
    writeDouble(arc_w);
    usesPaths = true;
  }

  /**
   * Six ints under opCurveTo2. It marks usesPaths.
   */
  public void curveTo(int arc_w, int startAngle, int destX, int destY, int arcAngle, int arcType) {
    writeOp(opExtended);
    writeInt(opCurveTo2);
    writeInt(arc_w);
    writeInt(startAngle);
    writeInt(destX);
    writeInt(destY);
    writeInt(arcAngle);
    writeInt(arcType);
    usesPaths = true;
  }

  /**
   * Four doubles under opQuadTo. The int overload below uses opQuadTo2.
   */
  public void quadTo(double x1, double y1, double x2, double y2) {
    writeOp(opExtended);
    writeInt(opQuadTo);
    writeDouble(x1);
    writeDouble(y1);
    writeDouble(x2);
    writeDouble(y2);
    usesPaths = true;
  }

  /**
   * Four ints. It marks usesPaths.
   */
  public void quadTo(int x1, int y1, int x2, int y2) {
    writeOp(opExtended);
    writeInt(opQuadTo2);
    writeInt(x1);
    writeInt(y1);
    writeInt(x2);
    writeInt(y2);
    usesPaths = true;
  }

  /**
   * Six doubles. transform with ints uses opTransform2, and neither sets a flag.
   */
  public void transform(double newKerning, double destY, double destX, double newLetter, double newHeight, double newTabSize) {
    writeOp(opExtended);
    writeInt(opTransform);
    writeDouble(newKerning);
    writeDouble(destY);
    writeDouble(destX);
    writeDouble(newLetter);
    writeDouble(newHeight);
    writeDouble(newTabSize);
  }

  /**
   * Six ints under opTransform2.
   */
  public void transform(int newKerning, int newPrintBlock, int newFont, int price, int height, int wh) {
    writeOp(opExtended);
    writeInt(opTransform2);
    writeInt(newKerning);
    writeInt(newPrintBlock);
    writeInt(newFont);
    writeInt(price);
    writeInt(height);
    writeInt(wh);
  }

  /**
   * Three doubles under opSetYPoints.
   */
  public void setYPoints(double startY, double midY, double angle2Y) {
    writeOp(opExtended);
    writeInt(opSetYPoints);
    writeDouble(startY);
    writeDouble(midY);
    writeDouble(angle2Y);
  }

  /**
   * No arguments. It marks usesPaths.
   */
  public void closeSubpath() {
    writeOp(opExtended);
    writeInt(opCloseSubpath);
    usesPaths = true;
  }

  /**
   * Two doubles. moveTo with ints records opMoveTo2 instead.
   */
  public void moveTo(double angle2Z, double angle2X) {
    writeOp(opExtended);
    writeInt(opMoveTo);
    writeDouble(angle2Z);
    writeDouble(angle2X);
    usesPaths = true;
  }

  /**
   * Two ints. It marks usesPaths.
   */
  public void moveTo(int angle2Z, int angle2X) {
    writeOp(opExtended);
    writeInt(opMoveTo2);
    writeInt(angle2Z);
    writeInt(angle2X);
    usesPaths = true;
  }

  /**
   * rotate and shear each come in double and int forms with separate codes, so an int argument
   * replays into the int overload, not the double one.
   */
  public void rotate(double rad) {
    writeOp(opExtended);
    writeInt(opRotate);
    writeDouble(rad);
  }

  /**
   * One int under opRotate2.
   */
  public void rotate(int error) {
    writeOp(opExtended);
    writeInt(opRotate2);
    writeInt(error);
  }

  /**
   * One double under opShear.
   */
  public void shear(double newAngle) {
    writeOp(opExtended);
    writeInt(opShear);
    writeDouble(newAngle);
  }

  /**
   * One int under opShear2.
   */
  public void shear(int newAngle) {
    writeOp(opExtended);
    writeInt(opShear2);
    writeInt(newAngle);
  }

  /**
   * Two doubles. lineTo with ints records opLineTo2.
   */
  public void lineTo(double newSin, double hyp) {
    writeOp(opExtended);
    writeInt(opLineTo);
    writeDouble(newSin);
    writeDouble(hyp);
    usesPaths = true;
  }

  /**
   * Two ints. It marks usesPaths.
   */
  public void lineTo(int hyp, int newDir) {
    writeOp(opExtended);
    writeInt(opLineTo2);
    writeInt(hyp);
    writeInt(newDir);
    usesPaths = true;
  }

  /**
   * Four ints. It marks usesPaths.
   */
  public void drawLine(int y0, int onef, int x0, int oneg) {
    writeOp(opExtended);
    writeInt(opDrawLine);
    writeInt(y0);
    writeInt(onef);
    writeInt(x0);
    writeInt(oneg);
    usesPaths = true;
  }

  /**
   * No arguments and no flag.
   */
  public void resetClip() {
    writeOp(opExtended);
    writeInt(opResetClip);
  }

  /**
   * One int, with no colour classification, unlike setPenColor and setFillColor.
   */
  public void setColorRgb(int newColor) {
    writeOp(opExtended);
    writeInt(opSetColorRgb);
    writeInt(newColor);
  }

  /**
   * Written through writeDoubles; setBackgroundColor below shares this layout.
   */
  public void setStrokeColor(double[] color) {
    writeOp(opExtended);
    writeInt(opSetStrokeColor);
    writeDoubles(color);
  }

  /**
   * Count in ints, components in doubles.
   */
  public void setBackgroundColor(double[] newColor) {
    writeOp(opExtended);
    writeInt(opSetBackgroundColor);
    writeDoubles(newColor);
  }

  /**
   * The one-int setters from setRadius to setArcAngle each write one int under their own code and
   * set no flag. Replay maps each back to the dest method of the same name.
   */
  public void setRadius(int radius) {
    writeOp(opExtended);
    writeInt(opSetRadius);
    writeInt(radius);
  }

  public void setRadiusX(int newRadiusX) {
    writeOp(opExtended);
    writeInt(opSetRadiusX);
    writeInt(newRadiusX);
  }

  public void setStartX(int x0) {
    writeOp(opExtended);
    writeInt(opSetStartX);
    writeInt(x0);
  }

  public void setArcRadiusX(int newRadiusX) {
    writeOp(opExtended);
    writeInt(opSetArcRadiusX);
    writeInt(newRadiusX);
  }

  public void setEllipseRadiusX(int newXR) {
    writeOp(opExtended);
    writeInt(opSetEllipseRadiusX);
    writeInt(newXR);
  }

  public void setCornerRadiusX(int newRadiusX) {
    writeOp(opExtended);
    writeInt(opSetCornerRadiusX);
    writeInt(newRadiusX);
  }

  public void setCornerRadiusY(int newRadiusY) {
    writeOp(opExtended);
    writeInt(opSetCornerRadiusY);
    writeInt(newRadiusY);
  }

  public void setCornerRadius(int newRadius) {
    writeOp(opExtended);
    writeInt(opSetCornerRadius);
    writeInt(newRadius);
  }

  public void setEndAngle(int endAngle) {
    writeOp(opExtended);
    writeInt(opSetEndAngle);
    writeInt(endAngle);
  }

  public void setOriginX(int x0) {
    writeOp(opExtended);
    writeInt(opSetOriginX);
    writeInt(x0);
  }

  public void setStartAngle(int startAngle) {
    writeOp(opExtended);
    writeInt(opSetStartAngle);
    writeInt(startAngle);
  }

  public void setInnerRadiusX(int newRadiusX) {
    writeOp(opExtended);
    writeInt(opSetInnerRadiusX);
    writeInt(newRadiusX);
  }

  public void setOuterRadiusX(int newRadiusX) {
    writeOp(opExtended);
    writeInt(opSetOuterRadiusX);
    writeInt(newRadiusX);
  }

  public void setInnerRadius(int newRadius) {
    writeOp(opExtended);
    writeInt(opSetInnerRadius);
    writeInt(newRadius);
  }

  public void setInnerRadiusY(int oldRadiusY) {
    writeOp(opExtended);
    writeInt(opSetInnerRadiusY);
    writeInt(oldRadiusY);
  }

  public void setEndX(int x1) {
    writeOp(opExtended);
    writeInt(opSetEndX);
    writeInt(x1);
  }

  public void setY(int newY) {
    writeOp(opExtended);
    writeInt(opSetY);
    writeInt(newY);
  }

  public void setFocusRadiusX(int newRadiusX) {
    writeOp(opExtended);
    writeInt(opSetFocusRadiusX);
    writeInt(newRadiusX);
  }

  public void setFocusRadiusY(int newRadiusY) {
    writeOp(opExtended);
    writeInt(opSetFocusRadiusY);
    writeInt(newRadiusY);
  }

  public void setFocusX(int x0) {
    writeOp(opExtended);
    writeInt(opSetFocusX);
    writeInt(x0);
  }

  public void setX(int newX) {
    writeOp(opExtended);
    writeInt(opSetX);
    writeInt(newX);
  }

  public void setShadowRadiusX(int newRadiusX) {
    writeOp(opExtended);
    writeInt(opSetShadowRadiusX);
    writeInt(newRadiusX);
  }

  public void setShadowX(int newX) {
    writeOp(opExtended);
    writeInt(opSetShadowX);
    writeInt(newX);
  }

  public void setValue(int newValue) {
    writeOp(opExtended);
    writeInt(opSetValue);
    writeInt(newValue);
  }

  public void setStartY(int y0) {
    writeOp(opExtended);
    writeInt(opSetStartY);
    writeInt(y0);
  }

  public void setArcAngle(int newArcAngle) {
    writeOp(opExtended);
    writeInt(opSetArcAngle);
    writeInt(newArcAngle);
  }

  /**
   * One double. translateY below uses its own code.
   */
  public void translateX(double dx) {
    writeOp(opExtended);
    writeInt(opTranslateX);
    writeDouble(dx);
  }

  /**
   * Written through writeDoubles.
   */
  public void setRotationAxis(double[] rotAxis1) {
    writeOp(opExtended);
    writeInt(opSetRotationAxis);
    writeDoubles(rotAxis1);
  }

  /**
   * One bit under opSetOverprint.
   */
  public void setOverprint(boolean value) {
    writeOp(opExtended);
    writeInt(opSetOverprint);
    writeBoolean(value);
  }

  /**
   * One double under opTranslateY.
   */
  public void translateY(double dy) {
    writeOp(opExtended);
    writeInt(opTranslateY);
    writeDouble(dy);
  }

  /**
   * Two doubles. It marks usesPaths.
   */
  public void addPoint(double x, double y) {
    writeOp(opExtended);
    writeInt(opAddPoint);
    writeDouble(x);
    writeDouble(y);
    usesPaths = true;
  }

  /**
   * The double and the int go to their own streams. dispatch reads one double and then one int.
   */
  public void advanceBy(double d0, int i1) {
    writeOp(opExtended);
    writeInt(opAdvanceBy);
    writeDouble(d0);
    writeInt(i1);
  }

  /**
   * Three ints. It marks usesPaths.
   */
  public void arcTo(int x, int y, int radius) {
    writeOp(opExtended);
    writeInt(opArcTo);
    writeInt(x);
    writeInt(y);
    writeInt(radius);
    usesPaths = true;
  }

  /**
   * Of the begin ops from beginArea to beginSubPath, only beginSubPath sets a flag. beginPath()
   * and beginPath(int) use separate codes, opBeginPath and opBeginPath2.
   */
  public void beginArea() {
    writeOp(opExtended);
    writeInt(opBeginArea);
  }

  public void beginAreaLine() {
    writeOp(opExtended);
    writeInt(opBeginAreaLine);
  }

  public void beginFillCurve() {
    writeOp(opExtended);
    writeInt(opBeginFillCurve);
  }

  /**
   * One int under opBeginGlyph.
   */
  public void beginGlyph(int i) {
    writeOp(opExtended);
    writeInt(opBeginGlyph);
    writeInt(i);
  }

  public void beginLine() {
    writeOp(opExtended);
    writeInt(opBeginLine);
  }

  /**
   * One int under opBeginMask.
   */
  public void beginMask(int i) {
    writeOp(opExtended);
    writeInt(opBeginMask);
    writeInt(i);
  }

  public void beginPath() {
    writeOp(opExtended);
    writeInt(opBeginPath);
  }

  /**
   * One int under opBeginPath2.
   */
  public void beginPath(int i) {
    writeOp(opExtended);
    writeInt(opBeginPath2);
    writeInt(i);
  }

  public void beginPhase(int i) {
    writeOp(opExtended);
    writeInt(opBeginPhase);
    writeInt(i);
  }

  /**
   * Two ints under opBeginRaster.
   */
  public void beginRaster(int i0, int i1) {
    writeOp(opExtended);
    writeInt(opBeginRaster);
    writeInt(i0);
    writeInt(i1);
  }

  public void beginShape(int i) {
    writeOp(opExtended);
    writeInt(opBeginShape);
    writeInt(i);
  }

  public void beginStrokeCurve() {
    writeOp(opExtended);
    writeInt(opBeginStrokeCurve);
  }

  /**
   * The only begin op here that marks usesPaths.
   */
  public void beginSubPath() {
    writeOp(opExtended);
    writeInt(opBeginSubPath);
    usesPaths = true;
  }

  /**
   * A string in args and one bit. It marks usesText.
   */
  public void clipText(String text, boolean update) {
    writeOp(opExtended);
    writeInt(opClipText);
    writeRef(text);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * Written through writeDoubles.
   */
  public void concatMatrix(double[] matrix) {
    writeOp(opExtended);
    writeInt(opConcatMatrix);
    writeDoubles(matrix);
  }

  /**
   * No arguments and no flag.
   */
  public void continueLine() {
    writeOp(opExtended);
    writeInt(opContinueLine);
  }

  /**
   * Four doubles. It marks usesPaths.
   */
  public void curveToFromCurrent(double x2, double y2, double x3, double y3) {
    writeOp(opExtended);
    writeInt(opCurveToFromCurrent);
    writeDouble(x2);
    writeDouble(y2);
    writeDouble(x3);
    writeDouble(y3);
    usesPaths = true;
  }

  /**
   * Written through writeDoubles. It marks usesPaths.
   */
  public void drawDeltaPath(double[] values) {
    writeOp(opExtended);
    writeInt(opDrawDeltaPath);
    writeDoubles(values);
    usesPaths = true;
  }

  /**
   * Int, double, int: i0 and i2 go to ints in that order and d1 to doubles, so dispatch reads int,
   * double, int.
   */
  public void drawHorizontalRule(int i0, double d1, int i2) {
    writeOp(opExtended);
    writeInt(opDrawHorizontalRule);
    writeInt(i0);
    writeDouble(d1);
    writeInt(i2);
  }

  /**
   * Region and raster bracket the numbers, as in fillRegionWithRaster. This extended op also calls
   * noteRasterFeatures, unlike composite.
   */
  public void drawMaskedRaster(FISTregion region0, int i1, double d2, double d3, FISTraster raster4) {
    writeOp(opExtended);
    writeInt(opDrawMaskedRaster);
    addRegion(region0);
    writeInt(i1);
    writeDouble(d2);
    writeDouble(d3);
    addRaster(raster4);
    noteRasterFeatures(raster4);
  }

  /**
   * Written through writeInts. It marks usesPaths.
   */
  public void drawPolyline(int[] points) {
    writeOp(opExtended);
    writeInt(opDrawPolyline);
    writeInts(points);
    usesPaths = true;
  }

  /**
   * No arguments and no flag.
   */
  public void drawRecordedPaths() {
    writeOp(opExtended);
    writeInt(opDrawRecordedPaths);
  }

  /**
   * One double, then two ints, read back in the same order.
   */
  public void drawVerticalRule(double d0, int i1, int i2) {
    writeOp(opExtended);
    writeInt(opDrawVerticalRule);
    writeDouble(d0);
    writeInt(i1);
    writeInt(i2);
  }

  /**
   * Of the end ops from endArea to endSubpath, only endSubpath sets a flag.
   */
  public void endArea() {
    writeOp(opExtended);
    writeInt(opEndArea);
  }

  public void endAreaLine() {
    writeOp(opExtended);
    writeInt(opEndAreaLine);
  }

  public void endAreaWithBoundary() {
    writeOp(opExtended);
    writeInt(opEndAreaWithBoundary);
  }

  /**
   * One int under opEndGlyph.
   */
  public void endGlyph(int i) {
    writeOp(opExtended);
    writeInt(opEndGlyph);
    writeInt(i);
  }

  public void endLine() {
    writeOp(opExtended);
    writeInt(opEndLine);
  }

  /**
   * One int under opEndMask.
   */
  public void endMask(int i) {
    writeOp(opExtended);
    writeInt(opEndMask);
    writeInt(i);
  }

  /**
   * One int under opEndPhase.
   */
  public void endPhase(int i) {
    writeOp(opExtended);
    writeInt(opEndPhase);
    writeInt(i);
  }

  /**
   * One int under opEndShape.
   */
  public void endShape(int i) {
    writeOp(opExtended);
    writeInt(opEndShape);
    writeInt(i);
  }

  /**
   * The only end op here that marks usesPaths.
   */
  public void endSubpath() {
    writeOp(opExtended);
    writeInt(opEndSubpath);
    usesPaths = true;
  }

  /**
   * No flag, unlike fillAndStroke, which marks usesPaths.
   */
  public void fillAndStrokeEvenOdd() {
    writeOp(opExtended);
    writeInt(opFillAndStrokeEvenOdd);
  }

  /**
   * Three ints under opFillEllipseAligned.
   */
  public void fillEllipseAligned(int i0, int i1, int i2) {
    writeOp(opExtended);
    writeInt(opFillEllipseAligned);
    writeInt(i0);
    writeInt(i1);
    writeInt(i2);
  }

  /**
   * Written through writeInts. It marks usesPaths.
   */
  public void fillPolygon(int[] points) {
    writeOp(opExtended);
    writeInt(opFillPolygon);
    writeInts(points);
    usesPaths = true;
  }

  /**
   * This is the only op in the class that sets usesShading.
   */
  public void fillShading() {
    writeOp(opExtended);
    writeInt(opFillShading);
    usesShading = true;
  }

  /**
   * A string and a bit. It marks usesText, as fillText, invisibleText and strokeText do.
   */
  public void fillStrokeText(String text, boolean update) {
    writeOp(opExtended);
    writeInt(opFillStrokeText);
    writeRef(text);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * Same string-and-bit layout under opFillText.
   */
  public void fillText(String text, boolean update) {
    writeOp(opExtended);
    writeInt(opFillText);
    writeRef(text);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * No arguments and no flag.
   */
  public void flushOpenSubPath() {
    writeOp(opExtended);
    writeInt(opFlushOpenSubPath);
  }

  /**
   * No arguments; it sets no text flag.
   */
  public void initText() {
    writeOp(opExtended);
    writeInt(opInitText);
  }

  /**
   * Four ints under opInvalidateRect.
   */
  public void invalidateRect(int x, int y, int w, int h) {
    writeOp(opExtended);
    writeInt(opInvalidateRect);
    writeInt(x);
    writeInt(y);
    writeInt(w);
    writeInt(h);
  }

  /**
   * A string and a bit. It marks usesText.
   */
  public void invisibleText(String text, boolean update) {
    writeOp(opExtended);
    writeInt(opInvisibleText);
    writeRef(text);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * No arguments and no flag.
   */
  public void markDefaults() {
    writeOp(opExtended);
    writeInt(opMarkDefaults);
  }

  /**
   * Two doubles and no flag, unlike moveText below, which marks usesText.
   */
  public void moveBy(double dx, double dy) {
    writeOp(opExtended);
    writeInt(opMoveBy);
    writeDouble(dx);
    writeDouble(dy);
  }

  /**
   * Two doubles. It marks usesText.
   */
  public void moveText(double dx, double dy) {
    writeOp(opExtended);
    writeInt(opMoveText);
    writeDouble(dx);
    writeDouble(dy);
    usesText = true;
  }

  /**
   * One int; moveToY below has the same shape.
   */
  public void moveToX(int x) {
    writeOp(opExtended);
    writeInt(opMoveToX);
    writeInt(x);
  }

  public void moveToY(int y) {
    writeOp(opExtended);
    writeInt(opMoveToY);
    writeInt(y);
  }

  /**
   * No arguments and no flag.
   */
  public void prepareFill() {
    writeOp(opExtended);
    writeInt(opPrepareFill);
  }

  /**
   * From resetBlendMode through saveTransform, every method writes one int mask under its own code
   * and sets no flag. dispatch maps each code back to the dest method of the same name.
   */
  public void resetBlendMode(int mask) {
    writeOp(opExtended);
    writeInt(opResetBlendMode);
    writeInt(mask);
  }

  public void resetFillColor(int mask) {
    writeOp(opExtended);
    writeInt(opResetFillColor);
    writeInt(mask);
  }

  public void resetFlag(int mask) {
    writeOp(opExtended);
    writeInt(opResetFlag);
    writeInt(mask);
  }

  public void resetFlatness(int mask) {
    writeOp(opExtended);
    writeInt(opResetFlatness);
    writeInt(mask);
  }

  public void resetLineJoin(int mask) {
    writeOp(opExtended);
    writeInt(opResetLineJoin);
    writeInt(mask);
  }

  public void resetLineWidth(int mask) {
    writeOp(opExtended);
    writeInt(opResetLineWidth);
    writeInt(mask);
  }

  public void resetMiterLimit(int mask) {
    writeOp(opExtended);
    writeInt(opResetMiterLimit);
    writeInt(mask);
  }

  public void resetSoftMask(int mask) {
    writeOp(opExtended);
    writeInt(opResetSoftMask);
    writeInt(mask);
  }

  public void resetStrokeColor(int mask) {
    writeOp(opExtended);
    writeInt(opResetStrokeColor);
    writeInt(mask);
  }

  public void resetTextState(int mask) {
    writeOp(opExtended);
    writeInt(opResetTextState);
    writeInt(mask);
  }

  public void restoreBoundsState(int mask) {
    writeOp(opExtended);
    writeInt(opRestoreBoundsState);
    writeInt(mask);
  }

  public void restoreBrushState(int mask) {
    writeOp(opExtended);
    writeInt(opRestoreBrushState);
    writeInt(mask);
  }

  public void restoreFillColor(int mask) {
    writeOp(opExtended);
    writeInt(opRestoreFillColor);
    writeInt(mask);
  }

  public void restoreFillPaint(int mask) {
    writeOp(opExtended);
    writeInt(opRestoreFillPaint);
    writeInt(mask);
  }

  public void restoreState(int mask) {
    writeOp(opExtended);
    writeInt(opRestoreState);
    writeInt(mask);
  }

  public void restoreStrokeColor(int mask) {
    writeOp(opExtended);
    writeInt(opRestoreStrokeColor);
    writeInt(mask);
  }

  public void saveBoundsState(int mask) {
    writeOp(opExtended);
    writeInt(opSaveBoundsState);
    writeInt(mask);
  }

  public void saveBrushState(int mask) {
    writeOp(opExtended);
    writeInt(opSaveBrushState);
    writeInt(mask);
  }

  public void saveClip(int mask) {
    writeOp(opExtended);
    writeInt(opSaveClip);
    writeInt(mask);
  }

  public void saveDash(int mask) {
    writeOp(opExtended);
    writeInt(opSaveDash);
    writeInt(mask);
  }

  public void saveFillPaint(int mask) {
    writeOp(opExtended);
    writeInt(opSaveFillPaint);
    writeInt(mask);
  }

  public void saveFont(int mask) {
    writeOp(opExtended);
    writeInt(opSaveFont);
    writeInt(mask);
  }

  public void saveLineCap(int mask) {
    writeOp(opExtended);
    writeInt(opSaveLineCap);
    writeInt(mask);
  }

  public void saveLineJoin(int mask) {
    writeOp(opExtended);
    writeInt(opSaveLineJoin);
    writeInt(mask);
  }

  public void saveLineWidth(int mask) {
    writeOp(opExtended);
    writeInt(opSaveLineWidth);
    writeInt(mask);
  }

  public void saveMiterLimit(int mask) {
    writeOp(opExtended);
    writeInt(opSaveMiterLimit);
    writeInt(mask);
  }

  public void saveState(int mask) {
    writeOp(opExtended);
    writeInt(opSaveState);
    writeInt(mask);
  }

  public void saveStrokePaint(int mask) {
    writeOp(opExtended);
    writeInt(opSaveStrokePaint);
    writeInt(mask);
  }

  public void saveTransform(int mask) {
    writeOp(opExtended);
    writeInt(opSaveTransform);
    writeInt(mask);
  }

  /**
   * One int under opSetBlendMode.
   */
  public void setBlendMode(int i) {
    writeOp(opExtended);
    writeInt(opSetBlendMode);
    writeInt(i);
  }

  /**
   * One int and one double. It marks usesText.
   */
  public void setCharSpacing(int units, double value) {
    writeOp(opExtended);
    writeInt(opSetCharSpacing);
    writeInt(units);
    writeDouble(value);
    usesText = true;
  }

  /**
   * Two ints under opSetColorSpace.
   */
  public void setColorSpace(int i0, int i1) {
    writeOp(opExtended);
    writeInt(opSetColorSpace);
    writeInt(i0);
    writeInt(i1);
  }

  /**
   * One int and one double under opSetDoubleParam.
   */
  public void setDoubleParam(int i0, double d1) {
    writeOp(opExtended);
    writeInt(opSetDoubleParam);
    writeInt(i0);
    writeDouble(d1);
  }

  /**
   * One int under opSetDrawMode.
   */
  public void setDrawMode(int i) {
    writeOp(opExtended);
    writeInt(opSetDrawMode);
    writeInt(i);
  }

  /**
   * The int overload uses opSetEncodingKind. setEncoding(FISTcharEncoding) uses base opSetEncoding
   * and queues an object instead.
   */
  public void setEncoding(int kind) {
    writeOp(opExtended);
    writeInt(opSetEncodingKind);
    writeInt(kind);
  }

  /**
   * Queued with addObject, so it is not passed to reference, and no font flag is set.
   */
  public void setFontProgram(Object program) {
    writeOp(opExtended);
    writeInt(opSetFontProgram);
    addObject(program);
  }

  /**
   * No arguments and no flag.
   */
  public void setEvenOddFill() {
    writeOp(opExtended);
    writeInt(opSetEvenOddFill);
  }

  /**
   * Two doubles under opSetFill.
   */
  public void setFill(double d0, double d1) {
    writeOp(opExtended);
    writeInt(opSetFill);
    writeDouble(d0);
    writeDouble(d1);
  }

  /**
   * One double, with no transparency check.
   */
  public void setFillAlpha(double d) {
    writeOp(opExtended);
    writeInt(opSetFillAlpha);
    writeDouble(d);
  }

  /**
   * Two ints. The array overload below uses opSetFillPattern2.
   */
  public void setFillPattern(int i0, int i1) {
    writeOp(opExtended);
    writeInt(opSetFillPattern);
    writeInt(i0);
    writeInt(i1);
  }

  /**
   * Written through writeInts under opSetFillPattern2.
   */
  public void setFillPattern(int[] values) {
    writeOp(opExtended);
    writeInt(opSetFillPattern2);
    writeInts(values);
  }

  /**
   * One bit under opSetFilling.
   */
  public void setFilling(boolean flag) {
    writeOp(opExtended);
    writeInt(opSetFilling);
    writeBoolean(flag);
  }

  /**
   * Two ints under opSetFlagValue.
   */
  public void setFlagValue(int i0, int i1) {
    writeOp(opExtended);
    writeInt(opSetFlagValue);
    writeInt(i0);
    writeInt(i1);
  }

  /**
   * One int and one double. It marks usesFonts.
   */
  public void setFontAttribute(int units, double value) {
    writeOp(opExtended);
    writeInt(opSetFontAttribute);
    writeInt(units);
    writeDouble(value);
    usesFonts = true;
  }

  /**
   * Marks usesFonts but does not change builtinFontsOnly.
   */
  public void setFontFace(FISTfont font) {
    writeOp(opExtended);
    writeInt(opSetFontFace);
    addFont(font);
    usesFonts = true;
  }

  /**
   * The name goes to args. It marks usesFonts.
   */
  public void setFontName(String name) {
    writeOp(opExtended);
    writeInt(opSetFontName);
    writeRef(name);
    usesFonts = true;
  }

  /**
   * One int. It marks usesFonts.
   */
  public void setFontStyle(int style) {
    writeOp(opExtended);
    writeInt(opSetFontStyle);
    writeInt(style);
    usesFonts = true;
  }

  /**
   * One bit and no flag.
   */
  public void setGlyphMode(boolean flag) {
    writeOp(opExtended);
    writeInt(opSetGlyphMode);
    writeBoolean(flag);
  }

  /**
   * Queued with addObject and not passed to reference.
   */
  public void setGroup(Object obj) {
    writeOp(opExtended);
    writeInt(opSetGroup);
    addObject(obj);
  }

  /**
   * One double. It marks usesText.
   */
  public void setHorizScale(double scale) {
    writeOp(opExtended);
    writeInt(opSetHorizScale);
    writeDouble(scale);
    usesText = true;
  }

  /**
   * One int under opSetImageMaskState.
   */
  public void setImageMaskState(int i) {
    writeOp(opExtended);
    writeInt(opSetImageMaskState);
    writeInt(i);
  }

  /**
   * One int under opSetImageMode.
   */
  public void setImageMode(int i) {
    writeOp(opExtended);
    writeInt(opSetImageMode);
    writeInt(i);
  }

  /**
   * One int and one double under opSetLineAttribute.
   */
  public void setLineAttribute(int i0, double d1) {
    writeOp(opExtended);
    writeInt(opSetLineAttribute);
    writeInt(i0);
    writeDouble(d1);
  }

  /**
   * One int under opSetLineCap.
   */
  public void setLineCap(int cap) {
    writeOp(opExtended);
    writeInt(opSetLineCap);
    writeInt(cap);
  }

  /**
   * One int under opSetLineJoin.
   */
  public void setLineJoin(int join) {
    writeOp(opExtended);
    writeInt(opSetLineJoin);
    writeInt(join);
  }

  /**
   * One double under opSetLineStart.
   */
  public void setLineStart(double x) {
    writeOp(opExtended);
    writeInt(opSetLineStart);
    writeDouble(x);
  }

  /**
   * One int under opSetMaskMode.
   */
  public void setMaskMode(int i) {
    writeOp(opExtended);
    writeInt(opSetMaskMode);
    writeInt(i);
  }

  /**
   * Written through writeDoubles, like concatMatrix but under its own code.
   */
  public void setMatrix(double[] matrix) {
    writeOp(opExtended);
    writeInt(opSetMatrix);
    writeDoubles(matrix);
  }

  /**
   * One double under opSetMiterLimit.
   */
  public void setMiterLimit(double limit) {
    writeOp(opExtended);
    writeInt(opSetMiterLimit);
    writeDouble(limit);
  }

  /**
   * A graphic in args, one int and one double. setPatternPaint below shares this layout, and
   * neither merges the graphic.
   */
  public void setPattern(FISTgraphic graphic0, int i1, double d2) {
    writeOp(opExtended);
    writeInt(opSetPattern);
    addGraphic(graphic0);
    writeInt(i1);
    writeDouble(d2);
  }

  /**
   * Same layout as setPattern under opSetPatternPaint.
   */
  public void setPatternPaint(FISTgraphic graphic0, int i1, double d2) {
    writeOp(opExtended);
    writeInt(opSetPatternPaint);
    addGraphic(graphic0);
    writeInt(i1);
    writeDouble(d2);
  }

  /**
   * No arguments; setPenUp below likewise.
   */
  public void setPenDown() {
    writeOp(opExtended);
    writeInt(opSetPenDown);
  }

  public void setPenUp() {
    writeOp(opExtended);
    writeInt(opSetPenUp);
  }

  /**
   * One double under opSetResolution.
   */
  public void setResolution(double d) {
    writeOp(opExtended);
    writeInt(opSetResolution);
    writeDouble(d);
  }

  /**
   * One int and one double. It marks usesText.
   */
  public void setRise(int units, double value) {
    writeOp(opExtended);
    writeInt(opSetRise);
    writeInt(units);
    writeDouble(value);
    usesText = true;
  }

  /**
   * No arguments and no flag.
   */
  public void setSolidFill() {
    writeOp(opExtended);
    writeInt(opSetSolidFill);
  }

  /**
   * One double, with no transparency check.
   */
  public void setStrokeAlpha(double d) {
    writeOp(opExtended);
    writeInt(opSetStrokeAlpha);
    writeDouble(d);
  }

  /**
   * One int and one double under opSetStrokeAttribute.
   */
  public void setStrokeAttribute(int i0, double d1) {
    writeOp(opExtended);
    writeInt(opSetStrokeAttribute);
    writeInt(i0);
    writeDouble(d1);
  }

  /**
   * Two ints under opSetStrokePattern.
   */
  public void setStrokePattern(int i0, int i1) {
    writeOp(opExtended);
    writeInt(opSetStrokePattern);
    writeInt(i0);
    writeInt(i1);
  }

  /**
   * One double. It marks usesText.
   */
  public void setTextLeading(double leading) {
    writeOp(opExtended);
    writeInt(opSetTextLeading);
    writeDouble(leading);
    usesText = true;
  }

  /**
   * One int. It marks usesText.
   */
  public void setTextMode(int i) {
    writeOp(opExtended);
    writeInt(opSetTextMode);
    writeInt(i);
    usesText = true;
  }

  /**
   * A double and an int, read back by dispatch as one double and then one int.
   */
  public void setTextOrigin(double d0, int i1) {
    writeOp(opExtended);
    writeInt(opSetTextOrigin);
    writeDouble(d0);
    writeInt(i1);
  }

  /**
   * One double under opSetUserUnit.
   */
  public void setUserUnit(double d) {
    writeOp(opExtended);
    writeInt(opSetUserUnit);
    writeDouble(d);
  }

  /**
   * One int and one double. It marks usesText.
   */
  public void setWordSpacing(int units, double value) {
    writeOp(opExtended);
    writeInt(opSetWordSpacing);
    writeInt(units);
    writeDouble(value);
    usesText = true;
  }

  /**
   * The character is stored as an int, with one bit for the update flag.
   */
  public void showChar(int ch, boolean update) {
    writeOp(opExtended);
    writeInt(opShowChar);
    writeInt(ch);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * A string and a bit. It marks usesText.
   */
  public void showText(String text, boolean update) {
    writeOp(opExtended);
    writeInt(opShowText);
    writeRef(text);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * Same layout as showText. Its code, opDrawString, is 530 because initOpCodes assigns it near
   * the end of the extended range.
   */
  public void drawString(String text, boolean update) {
    writeOp(opExtended);
    writeInt(opDrawString);
    writeRef(text);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * Two ints under opSkipRows.
   */
  public void skipRows(int i0, int i1) {
    writeOp(opExtended);
    writeInt(opSkipRows);
    writeInt(i0);
    writeInt(i1);
  }

  /**
   * No arguments and no flag.
   */
  public void startLine() {
    writeOp(opExtended);
    writeInt(opStartLine);
  }

  /**
   * No arguments. opNewLine is 531, assigned after opDrawString.
   */
  public void newLine() {
    writeOp(opExtended);
    writeInt(opNewLine);
  }

  /**
   * No arguments. opLineFeed is 532.
   */
  public void lineFeed() {
    writeOp(opExtended);
    writeInt(opLineFeed);
  }

  /**
   * A string and a bit. It marks usesText.
   */
  public void strokeText(String text, boolean update) {
    writeOp(opExtended);
    writeInt(opStrokeText);
    writeRef(text);
    writeBoolean(update);
    usesText = true;
  }

  /**
   * beginText(int) uses opBeginText2. It has no link to the argument-free beginText.
   */
  public void beginText(int i) {
    writeOp(opExtended);
    writeInt(opBeginText2);
    writeInt(i);
    usesText = true;
  }

  /**
   * One int under opEndText2. It marks usesText.
   */
  public void endText(int i) {
    writeOp(opExtended);
    writeInt(opEndText2);
    writeInt(i);
    usesText = true;
  }

  /**
   * One int under opBeginGroup2.
   */
  public void beginGroup(int i) {
    writeOp(opExtended);
    writeInt(opBeginGroup2);
    writeInt(i);
  }

  /**
   * One int under opEndGroup2.
   */
  public void endGroup(int i) {
    writeOp(opExtended);
    writeInt(opEndGroup2);
    writeInt(i);
  }

  /**
   * Four ints, then two doubles. It marks usesPaths.
   */
  public void drawArc(int x, int y, int w, int h, double startAngle, double arcAngle) {
    writeOp(opExtended);
    writeInt(opDrawArc);
    writeInt(x);
    writeInt(y);
    writeInt(w);
    writeInt(h);
    writeDouble(startAngle);
    writeDouble(arcAngle);
    usesPaths = true;
  }

  /**
   * opSetFont2 with an int and a double. It marks usesFonts but leaves builtinFontsOnly unchanged,
   * unlike setFont(FISTfont).
   */
  public void setFont(int units, double size) {
    writeOp(opExtended);
    writeInt(opSetFont2);
    writeInt(units);
    writeDouble(size);
    usesFonts = true;
  }

  /**
   * opSetFontSize2 with an int and a double. It marks usesFonts, while the one-int setFontSize
   * sets nothing.
   */
  public void setFontSize(int units, double size) {
    writeOp(opExtended);
    writeInt(opSetFontSize2);
    writeInt(units);
    writeDouble(size);
    usesFonts = true;
  }

  /**
   * The four-int fillRect goes through opFillRect2 and marks usesPaths, while the three-int base
   * fillRect marks usesShapes.
   */
  public void fillRect(int x, int y, int w, int h) {
    writeOp(opExtended);
    writeInt(opFillRect2);
    writeInt(x);
    writeInt(y);
    writeInt(w);
    writeInt(h);
    usesPaths = true;
  }

  /**
   * The raster is queued and referenced, but noteRasterFeatures is not called, so no raster or
   * colour flag is set.
   */
  public void drawRasterScaled(FISTraster raster, int mode, double w, double h) {
    writeOp(opExtended);
    writeInt(opDrawRasterScaled);
    addRaster(raster);
    writeInt(mode);
    writeDouble(w);
    writeDouble(h);
  }

  /**
   * Two ints and no flag.
   */
  public void lineBy(int dx, int dy) {
    writeOp(opExtended);
    writeInt(opLineBy);
    writeInt(dx);
    writeInt(dy);
  }

  /**
   * Four ints under opSetClipRect.
   */
  public void setClipRect(int x, int y, int w, int h) {
    writeOp(opExtended);
    writeInt(opSetClipRect);
    writeInt(x);
    writeInt(y);
    writeInt(w);
    writeInt(h);
  }

  /**
   * No arguments and no flag.
   */
  public void markPoint() {
    writeOp(opExtended);
    writeInt(opMarkPoint);
  }

  /**
   * Six doubles and no path flag.
   */
  public void drawSmoothCurve(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3) {
    writeOp(opExtended);
    writeInt(opDrawSmoothCurve);
    writeDouble(dx1);
    writeDouble(dy1);
    writeDouble(dx2);
    writeDouble(dy2);
    writeDouble(dx3);
    writeDouble(dy3);
  }

  /**
   * Reads the arguments of one op and forwards the call to dest.
   * Returns the converted dests created on the way, or null if none.
   */
  protected StdFISTgraphicNews dispatch(int op, FISTgraphicDest dest, IntFISTreader int_reader, DoubleFISTreader double_reader, BooleanFISTreader boolean_reader, Enumeration obj_en, StringsFISTgraphicDest strings_dest, ComplexFISTgraphicDest complex_dest) {
    // These are set only when this call creates a converter, so the caller learns about it through
    // the returned news.
    boolean new_strings_dest = false;
    boolean new_complex_dest = false;
    // For an extended op, the real code sits in ints ahead of any int argument, so it is read
    // before the comparison chain.
    if (op == opExtended) {op = int_reader.read();}
    // The chain compares op with instance fields one by one, because the codes are not
    // compile-time constants and cannot serve as switch labels.
    if (op == opSetStencilAlpha) {
      dest.setStencilAlpha(double_reader.read());
    }
    else if (op == opSetSmartIndexes) {
      dest.setSmartIndexes(boolean_reader.readBit());
    }
    else if (op == opSetFormats) {
      // readDoubles takes the count from ints and the values from doubles.
      dest.setFormats(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetAlphaFormat) {
      dest.setAlphaFormat(double_reader.read());
    }
    else if (op == opSetFilter) {
      // Object arguments come from the shared args enumeration. The cast must match what the
      // recorder queued, or ClassCastException is thrown.
      dest.setFilter((FISTgraphicFilter) obj_en.nextElement());
    }
    else if (op == opSetBondUnitMinimum) {
      dest.setBondUnitMinimum(int_reader.read());
    }
    else if (op == opSetAssignmentLimit) {
      dest.setAssignmentLimit(int_reader.read());
    }
    else if (op == opSetScanLimit) {
      dest.setScanLimit(int_reader.read());
    }
    else if (op == opSetClusterOrderLimit) {
      dest.setClusterOrderLimit(int_reader.read());
    }
    else if (op == opSetPairLimit) {
      dest.setPairLimit(int_reader.read());
    }
    else if (op == opSetBaseFontLimit) {
      dest.setBaseFontLimit(int_reader.read());
    }
    else if (op == opSetDepthByteLimit) {
      dest.setDepthByteLimit(int_reader.read());
    }
    else if (op == opSetShrinkCropLimit) {
      dest.setShrinkCropLimit(int_reader.read());
    }
    else if (op == opSetPendingMarkLimit) {
      dest.setPendingMarkLimit(int_reader.read());
    }
    else if (op == opSetCoefficientCount) {
      dest.setCoefficientCount(int_reader.read());
    }
    else if (op == opSetSignificantMarkNumber) {
      dest.setSignificantMarkNumber(int_reader.read());
    }
    else if (op == opSetInitialElements) {
      dest.setInitialElements(int_reader.read());
    }
    else if (op == opSetOrderLimit) {
      dest.setOrderLimit(int_reader.read());
    }
    else if (op == opSetNeighborhoodLimit) {
      dest.setNeighborhoodLimit(int_reader.read());
    }
    else if (op == opSetTimestepsPerInch) {
      dest.setTimestepsPerInch(int_reader.read());
    }
    else if (op == opSetHistoryLimit) {
      dest.setHistoryLimit(int_reader.read());
    }
    else if (op == opSetAddressOccurrences) {
      dest.setAddressOccurrences(int_reader.read());
    }
    else if (op == opSetPredictionFreedom) {
      dest.setPredictionFreedom(int_reader.read());
    }
    else if (op == opSetResidualMarkNumber) {
      dest.setResidualMarkNumber(int_reader.read());
    }
    else if (op == opSetRestoreMarkerLimit) {
      dest.setRestoreMarkerLimit(int_reader.read());
    }
    else if (op == opSetDuplicationLimit) {
      dest.setDuplicationLimit(int_reader.read());
    }
    else if (op == opSetProximityLimit) {
      dest.setProximityLimit(int_reader.read());
    }
    else if (op == opSetLimit) {
      dest.setLimit(int_reader.read());
    }
    else if (op == opSetStemmingLimit) {
      dest.setStemmingLimit(int_reader.read());
    }
    else if (op == opSetComparisonLimit) {
      dest.setComparisonLimit(int_reader.read());
    }
    else if (op == opSetDistinctLimit) {
      dest.setDistinctLimit(int_reader.read());
    }
    else if (op == opSetFunctionValues) {
      dest.setFunctionValues(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetClasses) {
      dest.setClasses(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetVocabulary) {
      dest.setVocabulary(int_reader.read());
    }
    else if (op == opClearSettings) {
      dest.clearSettings();
    }
    else if (op == opSetValueSet) {
      dest.setValueSet(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetKeys) {
      // Java evaluates arguments left to right, so the four reads return the ints in the order
      // setKeys wrote them.
      dest.setKeys(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opSetSequences) {
      dest.setSequences(int_reader.read(), int_reader.read());
    }
    else if (op == opSetAngleRange) {
      dest.setAngleRange(double_reader.read(), double_reader.read());
    }
    else if (op == opSetImageRange) {
      dest.setImageRange(int_reader.read());
    }
    else if (op == opSetReportLevel) {
      dest.setReportLevel(double_reader.read());
    }
    else if (op == opSetThreshold) {
      dest.setThreshold(int_reader.read());
    }
    else if (op == opSetRemainingReads) {
      dest.setRemainingReads(double_reader.read());
    }
    else if (op == opSetColorDeltaFixed) {
      dest.setColorDeltaFixed(int_reader.read(), int_reader.read());
    }
    else if (op == opSetColorDelta) {
      dest.setColorDelta(double_reader.read(), double_reader.read());
    }
    else if (op == opResetDefaults) {
      dest.resetDefaults();
    }
    else if (op == opSetFadeLimits) {
      dest.setFadeLimits(double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetMarginsFixed) {
      dest.setMarginsFixed(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opSetMargins) {
      dest.setMargins(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetWidthLimitsFixed) {
      dest.setWidthLimitsFixed(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opSetWidthLimits) {
      dest.setWidthLimits(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetPaddingFixed) {
      dest.setPaddingFixed(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opSetPadding) {
      dest.setPadding(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetColorMap) {
      dest.setColorMap(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetAntiMark) {
      dest.setAntiMark(int_reader.read());
    }
    else if (op == opSetCreateRatio) {
      dest.setCreateRatio(double_reader.read());
    }
    else if (op == opSetDamageTime) {
      dest.setDamageTime(double_reader.read());
    }
    else if (op == opSetFillColor) {
      dest.setFillColor(int_reader.read(), int_reader.read());
    }
    else if (op == opOverlayGraphic) {
      // Replay passes the graphic to dest only. mergeFrom ran once, at record time.
      dest.overlayGraphic((FISTgraphic) obj_en.nextElement(), int_reader.read(), double_reader.read());
    }
    else if (op == opSetBufferMode) {
      dest.setBufferMode(int_reader.read(), double_reader.read());
    }
    else if (op == opNoOp) {
      dest.noOp();
    }
    else if (op == opSetRingColors) {
      dest.setRingColors(readInts(int_reader));
    }
    else if (op == opSetQuality) {
      dest.setQuality(double_reader.read());
    }
    else if (op == opSetRenderer) {
      dest.setRenderer(int_reader.read());
    }
    else if (op == opSetRecognitionLevel) {
      dest.setRecognitionLevel(int_reader.read());
    }
    else if (op == opSetStickyProgram) {
      dest.setStickyProgram(double_reader.read());
    }
    else if (op == opSetPenProgram) {
      // The program int is read before the count that readDoubles takes from ints, and max comes
      // after the deltas in doubles, matching the writes.
      dest.setPenProgram(int_reader.read(), readDoubles(int_reader, double_reader), double_reader.read());
    }
    else if (op == opSelectFontFamily) {
      dest.selectFontFamily((String) obj_en.nextElement());
    }
    else if (op == opSetFontFamily) {
      dest.setFontFamily((FISTfontFamily) obj_en.nextElement());
    }
    else if (op == opSetFontSize) {
      dest.setFontSize(int_reader.read());
    }
    else if (op == opLoadAveragedFont) {
      dest.loadAveragedFont(int_reader.read(), double_reader.read());
    }
    else if (op == opSetFont) {
      dest.setFont((FISTfont) obj_en.nextElement());
    }
    else if (op == opAllocateDamage) {
      dest.allocateDamage();
    }
    else if (op == opClearDamage) {
      dest.clearDamage();
    }
    else if (op == opSetPenColor) {
      dest.setPenColor(int_reader.read(), int_reader.read());
    }
    else if (op == opSetDashGraphic) {
      dest.setDashGraphic((FISTgraphic) obj_en.nextElement(), int_reader.read(), double_reader.read());
    }
    else if (op == opSetPeakFunction) {
      // The one-fall form: one bit, four doubles, one bit, one int and the function.
      dest.setPeakFunction(boolean_reader.readBit(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), boolean_reader.readBit(), int_reader.read(), (FISTfunc) obj_en.nextElement());
    }
    else if (op == opSetDensityFunction) {
      // Six doubles sit between the two bits, as setDensityFunction wrote them.
      dest.setDensityFunction(boolean_reader.readBit(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), boolean_reader.readBit(), int_reader.read(), (FISTfunc) obj_en.nextElement());
    }
    else if (op == opClearDash) {
      dest.clearDash();
    }
    else if (op == opSetDash) {
      dest.setDash(readInts(int_reader));
    }
    else if (op == opSetMarkSize) {
      dest.setMarkSize(double_reader.read());
    }
    else if (op == opSetDeformation) {
      dest.setDeformation(int_reader.read(), double_reader.read());
    }
    else if (op == opSetAnchorOffset) {
      dest.setAnchorOffset(int_reader.read(), double_reader.read());
    }
    else if (op == opSetRotation) {
      dest.setRotation(double_reader.read());
    }
    else if (op == opSetStroke) {
      dest.setStroke(int_reader.read(), double_reader.read());
    }
    else if (op == opSetEncoding) {
      dest.setEncoding((FISTcharEncoding) obj_en.nextElement());
    }
    else if (op == opSetUniformScale) {
      dest.setUniformScale(double_reader.read());
    }
    else if (op == opSetAntialias) {
      dest.setAntialias(boolean_reader.readBit());
    }
    else if (op == opDrawCorners) {
      dest.drawCorners(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opShadeSpan) {
      dest.shadeSpan(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawRingSpan) {
      dest.drawRingSpan(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opReplaceSpan) {
      dest.replaceSpan(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opClearRect) {
      dest.clearRect(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawPoint) {
      dest.drawPoint(double_reader.read(), double_reader.read(), int_reader.read());
    }
    else if (op == opFillRasterRowAt) {
      dest.fillRasterRowAt(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opDrawRasterRowAt) {
      dest.drawRasterRowAt(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opDrawSpan) {
      dest.drawSpan(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opFillRect) {
      dest.fillRect(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawRasterRow) {
      dest.drawRasterRow(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawRect) {
      dest.drawRect(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawTaperedBar) {
      dest.drawTaperedBar(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read());
    }
    else if (op == opDrawBar) {
      dest.drawBar(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetAnchor) {
      dest.setAnchor(double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opDrawGrid) {
      dest.drawGrid(int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opClearRings) {
      dest.clearRings(readInts(int_reader));
    }
    else if (op == opOutlineRings) {
      dest.outlineRings(readInts(int_reader));
    }
    else if (op == opFillRings) {
      dest.fillRings(readInts(int_reader));
    }
    else if (op == opDrawRings) {
      dest.drawRings(readInts(int_reader));
    }
    else if (op == opDrawRingPattern) {
      dest.drawRingPattern(readIntArrays(int_reader));
    }
    else if (op == opSetWrapRegion) {
      dest.setWrapRegion((FISTregion) obj_en.nextElement());
    }
    else if (op == opSetAdvanceMode) {
      dest.setAdvanceMode(int_reader.read(), boolean_reader.readBit());
    }
    else if (op == opSetFontOption) {
      dest.setFontOption((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetFontFlag) {
      dest.setFontFlag((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetSaveIndexes) {
      dest.setSaveIndexes((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetResetFlag) {
      dest.setResetFlag((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetSkipOffsets) {
      dest.setSkipOffsets((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetLineMode) {
      dest.setLineMode((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opEnableVariableWidth) {
      dest.enableVariableWidth();
    }
    else if (op == opEnableReversedText) {
      dest.enableReversedText();
    }
    else if (op == opDrawTextLine) {
      dest.drawTextLine((String) obj_en.nextElement(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawTextSpan) {
      dest.drawTextSpan((String) obj_en.nextElement(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawRaster) {
      dest.drawRaster((FISTraster) obj_en.nextElement());
    }
    else if (op == opDrawRasterAt) {
      dest.drawRasterAt((FISTraster) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opFillRegion) {
      dest.fillRegion((FISTregion) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opFillRegionWithRaster) {
      // The region comes first and the raster last, both from args, with the int and doubles read
      // in between.
      dest.fillRegionWithRaster((FISTregion) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read(), (FISTraster) obj_en.nextElement());
    }
    else if (op == opBeginDetection) {
      dest.beginDetection();
    }
    else if (op == opBeginBatchDetection) {
      dest.beginBatchDetection();
    }
    else if (op == opCancelBatchDetection) {
      dest.cancelBatchDetection();
    }
    else if (op == opDetectFlushPoint) {
      dest.detectFlushPoint();
    }
    else if (op == opDetectBufferLimit) {
      dest.detectBufferLimit();
    }
    else if (op == opDisableFlush) {
      dest.disableFlush();
    }
    else if (op == opDisableBuffering) {
      dest.disableBuffering();
    }
    else if (op == opFlushBuffered) {
      dest.flushBuffered();
    }
    else if (op == opDiscardBuffered) {
      dest.discardBuffered();
    }
    else if (op == opStartShapes) {
      dest.startShapes();
    }
    else if (op == opPopMode) {
      dest.popMode();
    }
    else if (op == opPushMode) {
      dest.pushMode();
    }
    else if (op == opMarkDraft) {
      dest.markDraft();
    }
    else if (op == opEmbedObject) {
      dest.embedObject(obj_en.nextElement());
    }
    else if (op == opInsertObject) {
      dest.insertObject(obj_en.nextElement());
    }
    else if (op == opSetStrings) {
      // The strings are taken from args before the dest check, so the args queue stays aligned
      // whatever toStringsDest returns.
      FISTstrings strs = (FISTstrings) obj_en.nextElement();
      // A converter is made once and reported back; later ops get it through strings_dest.
      if (strings_dest == null) {
        strings_dest = toStringsDest(dest);
        new_strings_dest = true;
      }
      if (strings_dest != null) {
        strings_dest.setStrings(strs);
      }
    }
    else if (op == opDrawStringAt) {
      // Both arguments are read before any conversion, keeping the int and bit streams aligned.
      int reading_direction = int_reader.read();
      boolean swap_characters = boolean_reader.readBit();
      if (strings_dest == null) {
        strings_dest = toStringsDest(dest);
        new_strings_dest = true;
      }
      if (strings_dest != null) {
        strings_dest.drawStringAt(reading_direction, swap_characters);
      }
    }
    else if (op == opSetAlpha) {
      // The branches from here to opFlush all read their arguments first and then obtain a
      // ComplexFISTgraphicDest the same way.
      int color_index = int_reader.read();
      double alpha = double_reader.read();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.setAlpha(color_index, alpha);
      }
    }
    else if (op == opDrawMarker) {
      // opDrawMarker replays as fitText with the marker and three ints.
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.read();
      int color_index = int_reader.read();
      int alpha10 = int_reader.read();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.fitText(marker, marker_height10, color_index, alpha10);
      }
    }
    else if (op == opSetUnderline) {
      // opSetUnderline replays as appendText.
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.read();
      boolean underline = boolean_reader.readBit();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.appendText(marker, marker_height10, underline);
      }
    }
    else if (op == opSetItalic) {
      // opSetItalic replays as the three-argument drawText.
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.read();
      boolean italic = boolean_reader.readBit();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawText(marker, marker_height10, italic);
      }
    }
    else if (op == opSetBold) {
      // opSetBold replays as drawTemplateText.
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.read();
      boolean bold = boolean_reader.readBit();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawTemplateText(marker, marker_height10, bold);
      }
    }
    else if (op == opDrawShape) {
      // Five ints and two bits follow the marker, in the order drawShape wrote them.
      String marker = (String) obj_en.nextElement();
      int x_coord = int_reader.read();
      int y_coord = int_reader.read();
      int width10 = int_reader.read();
      int height10 = int_reader.read();
      int base10 = int_reader.read();
      boolean updateCursor = boolean_reader.readBit();
      boolean definePage = boolean_reader.readBit();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawShape(marker, x_coord, y_coord, width10, height10, base10, updateCursor, definePage);
      }
    }
    else if (op == opDrawImage) {
      // Same eight values as opDrawShape, sent to drawImage.
      String marker = (String) obj_en.nextElement();
      int x_coord = int_reader.read();
      int y_coord = int_reader.read();
      int width10 = int_reader.read();
      int height10 = int_reader.read();
      int base10 = int_reader.read();
      boolean updateCursor = boolean_reader.readBit();
      boolean definePage = boolean_reader.readBit();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawImage(marker, x_coord, y_coord, width10, height10, base10, updateCursor, definePage);
      }
    }
    else if (op == opDrawText) {
      // Same eight values, sent to the eight-argument drawText.
      String marker = (String) obj_en.nextElement();
      int x_coord = int_reader.read();
      int y_coord = int_reader.read();
      int width10 = int_reader.read();
      int height10 = int_reader.read();
      int base10 = int_reader.read();
      boolean updateCursor = boolean_reader.readBit();
      boolean definePage = boolean_reader.readBit();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawText(marker, x_coord, y_coord, width10, height10, base10, updateCursor, definePage);
      }
    }
    else if (op == opFlush) {
      // opFlush has no arguments. It only needs the complex dest.
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.flush();
      }
    }
    else if (op == opBeginObject) {
      // The extended ops from here on go straight to dest. Only the base complex and strings ops
      // above need converters.
      dest.beginObject((Object) obj_en.nextElement());
    }
    else if (op == opEndObject) {
      dest.endObject((Object) obj_en.nextElement());
    }
    else if (op == opSave) {
      dest.save();
    }
    else if (op == opRestore) {
      dest.restore();
    }
    else if (op == opNewPath) {
      dest.newPath();
    }
    else if (op == opClosePath) {
      dest.closePath();
    }
    else if (op == opFill) {
      dest.fill();
    }
    else if (op == opStroke) {
      dest.stroke();
    }
    else if (op == opClip) {
      dest.clip();
    }
    else if (op == opEoFill) {
      dest.eoFill();
    }
    else if (op == opEoClip) {
      dest.eoClip();
    }
    else if (op == opFillAndStroke) {
      dest.fillAndStroke();
    }
    else if (op == opBeginText) {
      dest.beginText();
    }
    else if (op == opEndText) {
      dest.endText();
    }
    else if (op == opBeginGroup) {
      dest.beginGroup();
    }
    else if (op == opComposite) {
      // Region, int, two doubles, then raster: the same order composite wrote them.
      dest.composite((FISTregion) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read(), (FISTraster) obj_en.nextElement());
    }
    else if (op == opComposite2) {
      dest.composite((FISTregion) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opComposite3) {
      dest.composite((FISTraster) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opDrawTextClipped) {
      dest.drawTextClipped((String) obj_en.nextElement(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawText2) {
      // opDrawText2 replays as the six-argument drawText on the plain dest.
      dest.drawText((String) obj_en.nextElement(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opEndGroup) {
      dest.endGroup();
    }
    else if (op == opSetLinkDestination) {
      dest.setLinkDestination((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetLinkSource) {
      dest.setLinkSource((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opDrawImage2) {
      dest.drawImage((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetImagePattern) {
      dest.setImagePattern((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opLoadImage) {
      dest.loadImage((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opIncludeFile) {
      dest.includeFile((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSetColor) {
      dest.setColor(int_reader.read(), boolean_reader.readBit());
    }
    else if (op == opClipShape) {
      dest.clipShape((FISTregion) obj_en.nextElement());
    }
    else if (op == opDrawPixels) {
      dest.drawPixels(readIntArrays(int_reader));
    }
    else if (op == opSetFillPixel) {
      dest.setFillPixel(readInts(int_reader));
    }
    else if (op == opSetStrokePixel) {
      dest.setStrokePixel(readInts(int_reader));
    }
    else if (op == opSetTextPixel) {
      dest.setTextPixel(readInts(int_reader));
    }
    else if (op == opSetBackgroundPixel) {
      dest.setBackgroundPixel(readInts(int_reader));
    }
    else if (op == opArc) {
      dest.arc(double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opDrawEllipse) {
      dest.drawEllipse(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opDrawArcInRect) {
      dest.drawArcInRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read());
    }
    else if (op == opDrawHorizontalLine) {
      dest.drawHorizontalLine(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opClearRect2) {
      // opClearRect2 replays into the four-int clearRect.
      dest.clearRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawVerticalLine) {
      dest.drawVerticalLine(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawRect2) {
      dest.drawRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawRoundRect) {
      dest.drawRoundRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opFillRoundRect) {
      dest.fillRoundRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetCornerRadii) {
      // Two doubles, then one int, as setCornerRadii wrote them.
      dest.setCornerRadii(double_reader.read(), double_reader.read(), int_reader.read());
    }
    else if (op == opFillArc) {
      dest.fillArc(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opFillBox) {
      dest.fillBox(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawCircle) {
      dest.drawCircle(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawOval) {
      dest.drawOval(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opFillOval) {
      dest.fillOval(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opSetLineWidth) {
      dest.setLineWidth(double_reader.read());
    }
    else if (op == opSetIndexedValue) {
      dest.setIndexedValue(int_reader.read(), double_reader.read());
    }
    else if (op == opSetDefaultValue) {
      dest.setDefaultValue(double_reader.read());
    }
    else if (op == opSetArcSize) {
      dest.setArcSize(int_reader.read(), double_reader.read());
    }
    else if (op == opSetWeight) {
      dest.setWeight(int_reader.read(), double_reader.read());
    }
    else if (op == opSetArcWidth) {
      dest.setArcWidth(double_reader.read());
    }
    else if (op == opSetElementTypes) {
      dest.setElementTypes(readInts(int_reader));
    }
    else if (op == opResetTransform) {
      dest.resetTransform();
    }
    else if (op == opShadeRadial) {
      dest.shadeRadial(boolean_reader.readBit(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), boolean_reader.readBit(), int_reader.read(), (FISTfunc) obj_en.nextElement());
    }
    else if (op == opShadeAxial) {
      dest.shadeAxial(boolean_reader.readBit(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), boolean_reader.readBit(), int_reader.read(), (FISTfunc) obj_en.nextElement());
    }
    else if (op == opDrawGraphic) {
      dest.drawGraphic((FISTgraphic) obj_en.nextElement(), int_reader.read(), double_reader.read());
    }
    else if (op == opSetPosition) {
      dest.setPosition(int_reader.read(), int_reader.read());
    }
    else if (op == opBeginPage) {
      dest.beginPage();
    }
    else if (op == opEndPage) {
      dest.endPage();
    }
    else if (op == opSelectFont) {
      dest.selectFont((FISTfont) obj_en.nextElement());
    }
    else if (op == opSetFontAxis) {
      dest.setFontAxis(int_reader.read(), double_reader.read());
    }
    else if (op == opSetTextRise) {
      dest.setTextRise(int_reader.read());
    }
    else if (op == opSetLocation) {
      dest.setLocation((String) obj_en.nextElement());
    }
    else if (op == opSetOffsets) {
      dest.setOffsets(int_reader.read(), readDoubles(int_reader, double_reader), double_reader.read());
    }
    else if (op == opSetSpacing) {
      dest.setSpacing(double_reader.read());
    }
    else if (op == opSetPenWidth) {
      dest.setPenWidth(int_reader.read());
    }
    else if (op == opSetHue) {
      dest.setHue(double_reader.read());
    }
    else if (op == opSetShifts) {
      dest.setShifts(readInts(int_reader));
    }
    else if (op == opEndPath) {
      dest.endPath();
    }
    else if (op == opSetGradientStop) {
      dest.setGradientStop(int_reader.read(), double_reader.read());
    }
    else if (op == opApplyGraphic) {
      dest.applyGraphic((FISTgraphic) obj_en.nextElement(), int_reader.read(), double_reader.read());
    }
    else if (op == opSetOctave) {
      dest.setOctave(int_reader.read(), int_reader.read());
    }
    else if (op == opSetAlpha2) {
      // opSetAlpha2 replays as the one-argument setAlpha on the plain dest.
      dest.setAlpha(double_reader.read());
    }
    else if (op == opSetFillOpacity) {
      dest.setFillOpacity(double_reader.read());
    }
    else if (op == opSetNumerator) {
      dest.setNumerator(int_reader.read());
    }
    else if (op == opSetOutcodes) {
      dest.setOutcodes(readDoubles(int_reader, double_reader));
    }
    else if (op == opCurveTo) {
      dest.curveTo(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opCurveTo2) {
      // opCurveTo2 replays into the int overload with six ints.
      dest.curveTo(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opQuadTo) {
      dest.quadTo(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opQuadTo2) {
      dest.quadTo(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opTransform) {
      dest.transform(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opTransform2) {
      dest.transform(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opSetYPoints) {
      dest.setYPoints(double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opCloseSubpath) {
      dest.closeSubpath();
    }
    else if (op == opMoveTo) {
      dest.moveTo(double_reader.read(), double_reader.read());
    }
    else if (op == opMoveTo2) {
      dest.moveTo(int_reader.read(), int_reader.read());
    }
    else if (op == opRotate) {
      dest.rotate(double_reader.read());
    }
    else if (op == opRotate2) {
      dest.rotate(int_reader.read());
    }
    else if (op == opShear) {
      dest.shear(double_reader.read());
    }
    else if (op == opShear2) {
      dest.shear(int_reader.read());
    }
    else if (op == opLineTo) {
      dest.lineTo(double_reader.read(), double_reader.read());
    }
    else if (op == opLineTo2) {
      dest.lineTo(int_reader.read(), int_reader.read());
    }
    else if (op == opDrawLine) {
      dest.drawLine(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opResetClip) {
      dest.resetClip();
    }
    else if (op == opSetColorRgb) {
      dest.setColorRgb(int_reader.read());
    }
    else if (op == opSetStrokeColor) {
      dest.setStrokeColor(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetBackgroundColor) {
      dest.setBackgroundColor(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetRadius) {
      dest.setRadius(int_reader.read());
    }
    else if (op == opSetRadiusX) {
      dest.setRadiusX(int_reader.read());
    }
    else if (op == opSetStartX) {
      dest.setStartX(int_reader.read());
    }
    else if (op == opSetArcRadiusX) {
      dest.setArcRadiusX(int_reader.read());
    }
    else if (op == opSetEllipseRadiusX) {
      dest.setEllipseRadiusX(int_reader.read());
    }
    else if (op == opSetCornerRadiusX) {
      dest.setCornerRadiusX(int_reader.read());
    }
    else if (op == opSetCornerRadiusY) {
      dest.setCornerRadiusY(int_reader.read());
    }
    else if (op == opSetCornerRadius) {
      dest.setCornerRadius(int_reader.read());
    }
    else if (op == opSetEndAngle) {
      dest.setEndAngle(int_reader.read());
    }
    else if (op == opSetOriginX) {
      dest.setOriginX(int_reader.read());
    }
    else if (op == opSetStartAngle) {
      dest.setStartAngle(int_reader.read());
    }
    else if (op == opSetInnerRadiusX) {
      dest.setInnerRadiusX(int_reader.read());
    }
    else if (op == opSetOuterRadiusX) {
      dest.setOuterRadiusX(int_reader.read());
    }
    else if (op == opSetInnerRadius) {
      dest.setInnerRadius(int_reader.read());
    }
    else if (op == opSetInnerRadiusY) {
      dest.setInnerRadiusY(int_reader.read());
    }
    else if (op == opSetEndX) {
      dest.setEndX(int_reader.read());
    }
    else if (op == opSetY) {
      dest.setY(int_reader.read());
    }
    else if (op == opSetFocusRadiusX) {
      dest.setFocusRadiusX(int_reader.read());
    }
    else if (op == opSetFocusRadiusY) {
      dest.setFocusRadiusY(int_reader.read());
    }
    else if (op == opSetFocusX) {
      dest.setFocusX(int_reader.read());
    }
    else if (op == opSetX) {
      dest.setX(int_reader.read());
    }
    else if (op == opSetShadowRadiusX) {
      dest.setShadowRadiusX(int_reader.read());
    }
    else if (op == opSetShadowX) {
      dest.setShadowX(int_reader.read());
    }
    else if (op == opSetValue) {
      dest.setValue(int_reader.read());
    }
    else if (op == opSetStartY) {
      dest.setStartY(int_reader.read());
    }
    else if (op == opSetArcAngle) {
      dest.setArcAngle(int_reader.read());
    }
    else if (op == opTranslateX) {
      dest.translateX(double_reader.read());
    }
    else if (op == opSetRotationAxis) {
      dest.setRotationAxis(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetOverprint) {
      dest.setOverprint(boolean_reader.readBit());
    }
    else if (op == opTranslateY) {
      dest.translateY(double_reader.read());
    }
    else if (op == opAddPoint) {
      dest.addPoint(double_reader.read(), double_reader.read());
    }
    else if (op == opAdvanceBy) {
      dest.advanceBy(double_reader.read(), int_reader.read());
    }
    else if (op == opArcTo) {
      dest.arcTo(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opBeginArea) {
      dest.beginArea();
    }
    else if (op == opBeginAreaLine) {
      dest.beginAreaLine();
    }
    else if (op == opBeginFillCurve) {
      dest.beginFillCurve();
    }
    else if (op == opBeginGlyph) {
      dest.beginGlyph(int_reader.read());
    }
    else if (op == opBeginLine) {
      dest.beginLine();
    }
    else if (op == opBeginMask) {
      dest.beginMask(int_reader.read());
    }
    else if (op == opBeginPath) {
      dest.beginPath();
    }
    else if (op == opBeginPath2) {
      dest.beginPath(int_reader.read());
    }
    else if (op == opBeginPhase) {
      dest.beginPhase(int_reader.read());
    }
    else if (op == opBeginRaster) {
      dest.beginRaster(int_reader.read(), int_reader.read());
    }
    else if (op == opBeginShape) {
      dest.beginShape(int_reader.read());
    }
    else if (op == opBeginStrokeCurve) {
      dest.beginStrokeCurve();
    }
    else if (op == opBeginSubPath) {
      dest.beginSubPath();
    }
    else if (op == opClipText) {
      dest.clipText((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opConcatMatrix) {
      dest.concatMatrix(readDoubles(int_reader, double_reader));
    }
    else if (op == opContinueLine) {
      dest.continueLine();
    }
    else if (op == opCurveToFromCurrent) {
      dest.curveToFromCurrent(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opDrawDeltaPath) {
      dest.drawDeltaPath(readDoubles(int_reader, double_reader));
    }
    else if (op == opDrawHorizontalRule) {
      // Int, double, int, matching drawHorizontalRule.
      dest.drawHorizontalRule(int_reader.read(), double_reader.read(), int_reader.read());
    }
    else if (op == opDrawMaskedRaster) {
      // Region, then the numbers, then raster, matching drawMaskedRaster.
      dest.drawMaskedRaster((FISTregion) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read(), (FISTraster) obj_en.nextElement());
    }
    else if (op == opDrawPolyline) {
      dest.drawPolyline(readInts(int_reader));
    }
    else if (op == opDrawRecordedPaths) {
      dest.drawRecordedPaths();
    }
    else if (op == opDrawVerticalRule) {
      dest.drawVerticalRule(double_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opEndArea) {
      dest.endArea();
    }
    else if (op == opEndAreaLine) {
      dest.endAreaLine();
    }
    else if (op == opEndAreaWithBoundary) {
      dest.endAreaWithBoundary();
    }
    else if (op == opEndGlyph) {
      dest.endGlyph(int_reader.read());
    }
    else if (op == opEndLine) {
      dest.endLine();
    }
    else if (op == opEndMask) {
      dest.endMask(int_reader.read());
    }
    else if (op == opEndPhase) {
      dest.endPhase(int_reader.read());
    }
    else if (op == opEndShape) {
      dest.endShape(int_reader.read());
    }
    else if (op == opEndSubpath) {
      dest.endSubpath();
    }
    else if (op == opFillAndStrokeEvenOdd) {
      dest.fillAndStrokeEvenOdd();
    }
    else if (op == opFillEllipseAligned) {
      dest.fillEllipseAligned(int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opFillPolygon) {
      dest.fillPolygon(readInts(int_reader));
    }
    else if (op == opFillShading) {
      dest.fillShading();
    }
    else if (op == opFillStrokeText) {
      dest.fillStrokeText((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opFillText) {
      dest.fillText((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opFlushOpenSubPath) {
      dest.flushOpenSubPath();
    }
    else if (op == opInitText) {
      dest.initText();
    }
    else if (op == opInvalidateRect) {
      dest.invalidateRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opInvisibleText) {
      dest.invisibleText((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opMarkDefaults) {
      dest.markDefaults();
    }
    else if (op == opMoveBy) {
      dest.moveBy(double_reader.read(), double_reader.read());
    }
    else if (op == opMoveText) {
      dest.moveText(double_reader.read(), double_reader.read());
    }
    else if (op == opMoveToX) {
      dest.moveToX(int_reader.read());
    }
    else if (op == opMoveToY) {
      dest.moveToY(int_reader.read());
    }
    else if (op == opPrepareFill) {
      dest.prepareFill();
    }
    else if (op == opResetBlendMode) {
      dest.resetBlendMode(int_reader.read());
    }
    else if (op == opResetFillColor) {
      dest.resetFillColor(int_reader.read());
    }
    else if (op == opResetFlag) {
      dest.resetFlag(int_reader.read());
    }
    else if (op == opResetFlatness) {
      dest.resetFlatness(int_reader.read());
    }
    else if (op == opResetLineJoin) {
      dest.resetLineJoin(int_reader.read());
    }
    else if (op == opResetLineWidth) {
      dest.resetLineWidth(int_reader.read());
    }
    else if (op == opResetMiterLimit) {
      dest.resetMiterLimit(int_reader.read());
    }
    else if (op == opResetSoftMask) {
      dest.resetSoftMask(int_reader.read());
    }
    else if (op == opResetStrokeColor) {
      dest.resetStrokeColor(int_reader.read());
    }
    else if (op == opResetTextState) {
      dest.resetTextState(int_reader.read());
    }
    else if (op == opRestoreBoundsState) {
      dest.restoreBoundsState(int_reader.read());
    }
    else if (op == opRestoreBrushState) {
      dest.restoreBrushState(int_reader.read());
    }
    else if (op == opRestoreFillColor) {
      dest.restoreFillColor(int_reader.read());
    }
    else if (op == opRestoreFillPaint) {
      dest.restoreFillPaint(int_reader.read());
    }
    else if (op == opRestoreState) {
      dest.restoreState(int_reader.read());
    }
    else if (op == opRestoreStrokeColor) {
      dest.restoreStrokeColor(int_reader.read());
    }
    else if (op == opSaveBoundsState) {
      dest.saveBoundsState(int_reader.read());
    }
    else if (op == opSaveBrushState) {
      dest.saveBrushState(int_reader.read());
    }
    else if (op == opSaveClip) {
      dest.saveClip(int_reader.read());
    }
    else if (op == opSaveDash) {
      dest.saveDash(int_reader.read());
    }
    else if (op == opSaveFillPaint) {
      dest.saveFillPaint(int_reader.read());
    }
    else if (op == opSaveFont) {
      dest.saveFont(int_reader.read());
    }
    else if (op == opSaveLineCap) {
      dest.saveLineCap(int_reader.read());
    }
    else if (op == opSaveLineJoin) {
      dest.saveLineJoin(int_reader.read());
    }
    else if (op == opSaveLineWidth) {
      dest.saveLineWidth(int_reader.read());
    }
    else if (op == opSaveMiterLimit) {
      dest.saveMiterLimit(int_reader.read());
    }
    else if (op == opSaveState) {
      dest.saveState(int_reader.read());
    }
    else if (op == opSaveStrokePaint) {
      dest.saveStrokePaint(int_reader.read());
    }
    else if (op == opSaveTransform) {
      dest.saveTransform(int_reader.read());
    }
    else if (op == opSetBlendMode) {
      dest.setBlendMode(int_reader.read());
    }
    else if (op == opSetCharSpacing) {
      dest.setCharSpacing(int_reader.read(), double_reader.read());
    }
    else if (op == opSetColorSpace) {
      dest.setColorSpace(int_reader.read(), int_reader.read());
    }
    else if (op == opSetDoubleParam) {
      dest.setDoubleParam(int_reader.read(), double_reader.read());
    }
    else if (op == opSetDrawMode) {
      dest.setDrawMode(int_reader.read());
    }
    else if (op == opSetEncodingKind) {
      // opSetEncodingKind replays as setEncoding(int).
      dest.setEncoding(int_reader.read());
    }
    else if (op == opSetFontProgram) {
      dest.setFontProgram(obj_en.nextElement());
    }
    else if (op == opSetEvenOddFill) {
      dest.setEvenOddFill();
    }
    else if (op == opSetFill) {
      dest.setFill(double_reader.read(), double_reader.read());
    }
    else if (op == opSetFillAlpha) {
      dest.setFillAlpha(double_reader.read());
    }
    else if (op == opSetFillPattern) {
      dest.setFillPattern(int_reader.read(), int_reader.read());
    }
    else if (op == opSetFillPattern2) {
      // opSetFillPattern2 replays into the array overload.
      dest.setFillPattern(readInts(int_reader));
    }
    else if (op == opSetFilling) {
      dest.setFilling(boolean_reader.readBit());
    }
    else if (op == opSetFlagValue) {
      dest.setFlagValue(int_reader.read(), int_reader.read());
    }
    else if (op == opSetFontAttribute) {
      dest.setFontAttribute(int_reader.read(), double_reader.read());
    }
    else if (op == opSetFontFace) {
      dest.setFontFace((FISTfont) obj_en.nextElement());
    }
    else if (op == opSetFontName) {
      dest.setFontName((String) obj_en.nextElement());
    }
    else if (op == opSetFontStyle) {
      dest.setFontStyle(int_reader.read());
    }
    else if (op == opSetGlyphMode) {
      dest.setGlyphMode(boolean_reader.readBit());
    }
    else if (op == opSetGroup) {
      dest.setGroup((Object) obj_en.nextElement());
    }
    else if (op == opSetHorizScale) {
      dest.setHorizScale(double_reader.read());
    }
    else if (op == opSetImageMaskState) {
      dest.setImageMaskState(int_reader.read());
    }
    else if (op == opSetImageMode) {
      dest.setImageMode(int_reader.read());
    }
    else if (op == opSetLineAttribute) {
      dest.setLineAttribute(int_reader.read(), double_reader.read());
    }
    else if (op == opSetLineCap) {
      dest.setLineCap(int_reader.read());
    }
    else if (op == opSetLineJoin) {
      dest.setLineJoin(int_reader.read());
    }
    else if (op == opSetLineStart) {
      dest.setLineStart(double_reader.read());
    }
    else if (op == opSetMaskMode) {
      dest.setMaskMode(int_reader.read());
    }
    else if (op == opSetMatrix) {
      dest.setMatrix(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetMiterLimit) {
      dest.setMiterLimit(double_reader.read());
    }
    else if (op == opSetPattern) {
      dest.setPattern((FISTgraphic) obj_en.nextElement(), int_reader.read(), double_reader.read());
    }
    else if (op == opSetPatternPaint) {
      dest.setPatternPaint((FISTgraphic) obj_en.nextElement(), int_reader.read(), double_reader.read());
    }
    else if (op == opSetPenDown) {
      dest.setPenDown();
    }
    else if (op == opSetPenUp) {
      dest.setPenUp();
    }
    else if (op == opSetResolution) {
      dest.setResolution(double_reader.read());
    }
    else if (op == opSetRise) {
      dest.setRise(int_reader.read(), double_reader.read());
    }
    else if (op == opSetSolidFill) {
      dest.setSolidFill();
    }
    else if (op == opSetStrokeAlpha) {
      dest.setStrokeAlpha(double_reader.read());
    }
    else if (op == opSetStrokeAttribute) {
      dest.setStrokeAttribute(int_reader.read(), double_reader.read());
    }
    else if (op == opSetStrokePattern) {
      dest.setStrokePattern(int_reader.read(), int_reader.read());
    }
    else if (op == opSetTextLeading) {
      dest.setTextLeading(double_reader.read());
    }
    else if (op == opSetTextMode) {
      dest.setTextMode(int_reader.read());
    }
    else if (op == opSetTextOrigin) {
      // One double, then one int.
      dest.setTextOrigin(double_reader.read(), int_reader.read());
    }
    else if (op == opSetUserUnit) {
      dest.setUserUnit(double_reader.read());
    }
    else if (op == opSetWordSpacing) {
      dest.setWordSpacing(int_reader.read(), double_reader.read());
    }
    else if (op == opShowChar) {
      dest.showChar(int_reader.read(), boolean_reader.readBit());
    }
    else if (op == opShowText) {
      dest.showText((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opDrawString) {
      dest.drawString((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opSkipRows) {
      dest.skipRows(int_reader.read(), int_reader.read());
    }
    else if (op == opStartLine) {
      dest.startLine();
    }
    else if (op == opNewLine) {
      dest.newLine();
    }
    else if (op == opLineFeed) {
      dest.lineFeed();
    }
    else if (op == opStrokeText) {
      dest.strokeText((String) obj_en.nextElement(), boolean_reader.readBit());
    }
    else if (op == opBeginText2) {
      dest.beginText(int_reader.read());
    }
    else if (op == opEndText2) {
      dest.endText(int_reader.read());
    }
    else if (op == opBeginGroup2) {
      dest.beginGroup(int_reader.read());
    }
    else if (op == opEndGroup2) {
      dest.endGroup(int_reader.read());
    }
    else if (op == opDrawArc) {
      dest.drawArc(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetFont2) {
      dest.setFont(int_reader.read(), double_reader.read());
    }
    else if (op == opSetFontSize2) {
      dest.setFontSize(int_reader.read(), double_reader.read());
    }
    else if (op == opFillRect2) {
      dest.fillRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opDrawRasterScaled) {
      dest.drawRasterScaled((FISTraster) obj_en.nextElement(), int_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opLineBy) {
      dest.lineBy(int_reader.read(), int_reader.read());
    }
    else if (op == opSetClipRect) {
      dest.setClipRect(int_reader.read(), int_reader.read(), int_reader.read(), int_reader.read());
    }
    else if (op == opMarkPoint) {
      dest.markPoint();
    }
    else if (op == opDrawSmoothCurve) {
      dest.drawSmoothCurve(double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read());
    }
    else if (op == opSetPeakFunction2) {
      // The two-fall peak function: a bit, five doubles, a bit, an int and the function.
      dest.setPeakFunction(boolean_reader.readBit(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), double_reader.read(), boolean_reader.readBit(), int_reader.read(), (FISTfunc) obj_en.nextElement());
    }
    else {
      // An unknown code is only logged, and none of its arguments is read. Any op added to the
      // recorder needs a branch here, or later ops would read misaligned values.
      log("unhandled op: "+op);
    }
    // Most ops create no converter, so no news object is allocated for them.
    if ((!new_strings_dest) && (!new_complex_dest)) {return null;}
    StdFISTgraphicNews news = new StdFISTgraphicNews();
    // Only a dest created in this call is reported. One that was passed in stays with the caller.
    if (new_strings_dest) {news.strings_dest = strings_dest;}
    if (new_complex_dest) {news.complex_dest = complex_dest;}
    return news;
  }
  
  protected ComplexFISTgraphicDest toComplexDest(FISTgraphicDest dest) {
    // Returns dest itself when it already implements the interface. Otherwise it builds a new
    // ComplexFISTgraphicConverter on each call, which is why callers keep the result.
    if (dest instanceof ComplexFISTgraphicDest) {return (ComplexFISTgraphicDest) dest;}
    return new ComplexFISTgraphicConverter(dest);
  }
  
  protected StringsFISTgraphicDest toStringsDest(FISTgraphicDest dest) {
    // Same rule as toComplexDest for StringsFISTgraphicDest: dest itself, or a new
    // StringsFISTgraphicConverter.
    if (dest instanceof StringsFISTgraphicDest) {return (StringsFISTgraphicDest) dest;}
    return new StringsFISTgraphicConverter(dest);
  }
  
  protected int[][] readIntArrays(IntFISTreader int_reader) {
    // The outer count comes first, then each row through readInts. A count of 0 or less gives
    // null. Example: ints 2, 2, 1, 2, 1, 3 give {{1,2},{3}}, and a row written as null or empty
    // comes back as null.
    int size = int_reader.read();
    if (size <= 0) {return null;}
    int[][] result = new int[size][];
    for (int i=0; i<result.length; i++) {result[i] = readInts(int_reader);}
    return result;
  }

  
  protected double[] readDoubles(IntFISTreader int_reader, DoubleFISTreader double_reader) {
    // Example: ints holding 3 and doubles holding 0.5, 1.0, 2.0 give {0.5, 1.0, 2.0}. A count of 0
    // returns null without touching the double stream.
    int size = int_reader.read();
    if (size <= 0) {return null;}
    double[] result = new double[size];
    for (int i=0; i<result.length; i++) {result[i] = double_reader.read();}
    return result;
  }

  
  protected int[] readInts(IntFISTreader int_reader) {
    // Example: ints 2, 7, 9 give {7, 9}. Because writeInts writes 0 for both null and empty
    // arrays, an empty array comes back as null.
    int size = int_reader.read();
    if (size <= 0) {return null;}
    int[] result = new int[size];
    for (int i=0; i<result.length; i++) {result[i] = int_reader.read();}
    return result;
  }

  protected void writeIntArrays(int[][] obj) {
    // A null outer array becomes a single 0. Each inner row goes through writeInts, so a null row
    // also becomes 0.
    if (obj != null) {
      writeInt(obj.length);
      for (int i=0; i<obj.length; i++) {writeInts(obj[i]);}
      return;
    }
    writeInt(0);
  }
  
  protected void writeDoubles(double[] obj) {
    // The count goes to ints and the values to doubles. This split is why readDoubles needs both
    // readers.
    if (obj != null) {
      writeInt(obj.length);
      for (int i=0; i<obj.length; i++) {writeDouble(obj[i]);}
      return;
    }
    writeInt(0);
  }

  protected void writeInts(int[] obj) {
    // Example: {7, 9} writes 2, 7, 9 to ints. Null and empty both write 0.
    if (obj != null) {
      writeInt(obj.length);
      for (int i=0; i<obj.length; i++) {writeInt(obj[i]);}
      return;
    }
    writeInt(0);
  }

  // packs four bytes into each int, high byte first
  protected void writeBytes(byte[] obj) {
    if (obj != null) {
      writeInt(obj.length);
      int cur = 0;
      int shift = 24;
      for (int i=0; i<obj.length; i++) {
        cur |= ((int) obj[i] & 0xff) << shift;
        shift -= 8;
        if (shift < 0) {
          writeInt(cur);
          cur = 0;
          shift = 24;
        }
      }
      if (shift != 24) {
        writeInt(cur);
      }
      return;
    }
    writeInt(0);
  }
  
  protected void addFunc(FISTfunc fnc) {
    // Only functions that are FISTobj instances are passed to reference. A null function fails the
    // instanceof test and is queued as null.
    if (fnc instanceof FISTobj) {
      reference((FISTobj) fnc);
    }
    args.addElement(fnc);
  }
  
  protected void addStrings(FISTstrings strs_) {
    // The add helpers down to addFilter pass their argument to reference and then queue it.
    // addObject and writeRef only queue.
    reference(strs_);
    args.addElement(strs_);
  }
  
  protected void addObject(Object obj_) {
    // Plain objects are queued without reference, so this class keeps no reference count on them.
    args.addElement(obj_);
  }
  
  protected void addEncoding(FISTcharEncoding encoding) {
    reference(encoding);
    args.addElement(encoding);
  }
  
  protected void addGraphic(FISTgraphic graphic) {
    reference(graphic);
    args.addElement(graphic);
  }

  protected void addRaster(FISTraster shape) {
    reference(shape);
    args.addElement(shape);
  }
    
  protected void addRegion(FISTregion region) {
    reference(region);
    args.addElement(region);
  }

  protected void addFont(FISTfont font) {
    reference(font);
    args.addElement(font);
  }

  protected void addFontFamily(FISTfontFamily family) {
    reference(family);
    args.addElement(family);
  }
  
  protected void addFilter(FISTgraphicFilter f) {
    reference(f);
    args.addElement(f);
  }
  
  protected void writeRef(String str) {
    // Strings travel as objects in args, not in a typed stream. Vector accepts null, so a null
    // string replays as null.
    args.addElement(str);
  }
  
  protected void writeBoolean(boolean obj) {
    // Booleans take one bit each in bools.
    bools.writeBit(obj);
  }
  
  protected void writeDouble(double obj) {
    // Each double goes to doubles in call order.
    doubles.append(obj);
  }
  
  protected void writeInt(int obj) {
    // Both int arguments and extended codes go through here, so they share one ordered stream.
    ints.put(obj);
  }
  
  protected void writeOp(int code) {
    // Every caller passes a base code or opExtended, so the values written stay between 1 and 152.
    ops.putByte(code);
  }
  
  /**
   * Every op code starts at -1 and gets its value in initOpCodes, which the constructor calls.
   * Until then all codes are equal and dispatch cannot tell ops apart.
   */
  private int opSetStencilAlpha = -1;
  private int opSetSmartIndexes = -1;
  private int opSetFormats = -1;
  private int opSetAlphaFormat = -1;
  private int opSetFilter = -1;
  private int opSetBondUnitMinimum = -1;
  private int opSetAssignmentLimit = -1;
  private int opSetScanLimit = -1;
  private int opSetClusterOrderLimit = -1;
  private int opSetPairLimit = -1;
  private int opSetBaseFontLimit = -1;
  private int opSetDepthByteLimit = -1;
  private int opSetShrinkCropLimit = -1;
  private int opSetPendingMarkLimit = -1;
  private int opSetCoefficientCount = -1;
  private int opSetSignificantMarkNumber = -1;
  private int opSetInitialElements = -1;
  private int opSetOrderLimit = -1;
  private int opSetNeighborhoodLimit = -1;
  private int opSetTimestepsPerInch = -1;
  private int opSetHistoryLimit = -1;
  private int opSetAddressOccurrences = -1;
  private int opSetPredictionFreedom = -1;
  private int opSetResidualMarkNumber = -1;
  private int opSetRestoreMarkerLimit = -1;
  private int opSetDuplicationLimit = -1;
  private int opSetProximityLimit = -1;
  private int opSetLimit = -1;
  private int opSetStemmingLimit = -1;
  private int opSetComparisonLimit = -1;
  private int opSetDistinctLimit = -1;
  private int opSetFunctionValues = -1;
  private int opSetClasses = -1;
  private int opSetVocabulary = -1;
  private int opClearSettings = -1;
  private int opSetValueSet = -1;
  private int opSetKeys = -1;
  private int opSetSequences = -1;
  private int opSetAngleRange = -1;
  private int opSetImageRange = -1;
  private int opSetReportLevel = -1;
  private int opSetThreshold = -1;
  private int opSetRemainingReads = -1;
  private int opSetColorDeltaFixed = -1;
  private int opSetColorDelta = -1;
  private int opResetDefaults = -1;
  private int opSetFadeLimits = -1;
  private int opSetMarginsFixed = -1;
  private int opSetMargins = -1;
  private int opSetWidthLimitsFixed = -1;
  private int opSetWidthLimits = -1;
  private int opSetPaddingFixed = -1;
  private int opSetPadding = -1;
  private int opSetColorMap = -1;
  private int opSetAntiMark = -1;
  private int opSetCreateRatio = -1;
  private int opSetDamageTime = -1;
  private int opSetFillColor = -1;
  private int opOverlayGraphic = -1;
  private int opSetBufferMode = -1;
  private int opNoOp = -1;
  private int opSetRingColors = -1;
  private int opSetQuality = -1;
  private int opSetRenderer = -1;
  private int opSetRecognitionLevel = -1;
  private int opSetStickyProgram = -1;
  private int opSetPenProgram = -1;
  private int opSelectFontFamily = -1;
  private int opSetFontFamily = -1;
  private int opSetFontSize = -1;
  private int opLoadAveragedFont = -1;
  private int opSetFont = -1;
  private int opAllocateDamage = -1;
  private int opClearDamage = -1;
  private int opSetPenColor = -1;
  private int opSetDashGraphic = -1;
  private int opSetPeakFunction = -1;
  private int opSetDensityFunction = -1;
  private int opClearDash = -1;
  private int opSetDash = -1;
  private int opSetMarkSize = -1;
  private int opSetDeformation = -1;
  private int opSetAnchorOffset = -1;
  private int opSetRotation = -1;
  private int opSetStroke = -1;
  private int opSetEncoding = -1;
  private int opSetUniformScale = -1;
  private int opSetAntialias = -1;
  private int opDrawCorners = -1;
  private int opShadeSpan = -1;
  private int opDrawRingSpan = -1;
  private int opReplaceSpan = -1;
  private int opClearRect = -1;
  private int opDrawPoint = -1;
  private int opFillRasterRowAt = -1;
  private int opDrawRasterRowAt = -1;
  private int opDrawSpan = -1;
  private int opFillRect = -1;
  private int opDrawRasterRow = -1;
  private int opDrawRect = -1;
  private int opDrawTaperedBar = -1;
  private int opDrawBar = -1;
  private int opSetAnchor = -1;
  private int opDrawGrid = -1;
  private int opClearRings = -1;
  private int opOutlineRings = -1;
  private int opFillRings = -1;
  private int opDrawRings = -1;
  private int opDrawRingPattern = -1;
  private int opSetWrapRegion = -1;
  private int opSetAdvanceMode = -1;
  private int opSetFontOption = -1;
  private int opSetFontFlag = -1;
  private int opSetSaveIndexes = -1;
  private int opSetResetFlag = -1;
  private int opSetSkipOffsets = -1;
  private int opSetLineMode = -1;
  private int opEnableVariableWidth = -1;
  private int opEnableReversedText = -1;
  private int opDrawTextLine = -1;
  private int opDrawTextSpan = -1;
  private int opDrawRaster = -1;
  private int opDrawRasterAt = -1;
  private int opFillRegion = -1;
  private int opFillRegionWithRaster = -1;
  private int opBeginDetection = -1;
  private int opBeginBatchDetection = -1;
  private int opCancelBatchDetection = -1;
  private int opDetectFlushPoint = -1;
  private int opDetectBufferLimit = -1;
  private int opDisableFlush = -1;
  private int opDisableBuffering = -1;
  private int opFlushBuffered = -1;
  private int opDiscardBuffered = -1;
  private int opStartShapes = -1;
  private int opPopMode = -1;
  private int opPushMode = -1;
  private int opMarkDraft = -1;
  private int opEmbedObject = -1;
  private int opInsertObject = -1;
  private int opSetStrings = -1;
  private int opDrawStringAt = -1;
  private int opSetAlpha = -1;
  private int opDrawMarker = -1;
  private int opSetUnderline = -1;
  private int opSetItalic = -1;
  private int opSetBold = -1;
  private int opDrawShape = -1;
  private int opDrawImage = -1;
  private int opDrawText = -1;
  private int opFlush = -1;
  /**
   * Numbers follow the order of assignment in initOpCodes, not the order of these declarations.
   * For example, opDrawString is declared among the text ops but receives 530.
   */
  private int opDrawSmoothCurve = -1;
  private int opMarkPoint = -1;
  private int opLineBy = -1;
  private int opSetClipRect = -1;
  /**
   * Code 152, one past the last base code. Its byte says that the real code is in ints.
   */
  private int opExtended = -1;
  private int opDrawRasterScaled = -1;
  private int opBeginObject = -1;
  private int opEndObject = -1;
  private int opSave = -1;
  private int opRestore = -1;
  private int opNewPath = -1;
  private int opClosePath = -1;
  private int opFill = -1;
  private int opStroke = -1;
  private int opClip = -1;
  private int opEoFill = -1;
  private int opEoClip = -1;
  private int opFillAndStroke = -1;
  private int opBeginText = -1;
  private int opEndText = -1;
  private int opBeginGroup = -1;
  private int opComposite = -1;
  private int opComposite2 = -1;
  private int opComposite3 = -1;
  private int opDrawTextClipped = -1;
  private int opDrawText2 = -1;
  private int opEndGroup = -1;
  private int opSetLinkDestination = -1;
  private int opSetLinkSource = -1;
  private int opDrawImage2 = -1;
  private int opSetImagePattern = -1;
  private int opLoadImage = -1;
  private int opIncludeFile = -1;
  private int opSetColor = -1;
  private int opClipShape = -1;
  private int opDrawPixels = -1;
  private int opSetFillPixel = -1;
  private int opSetStrokePixel = -1;
  private int opSetTextPixel = -1;
  private int opSetBackgroundPixel = -1;
  private int opArc = -1;
  private int opDrawEllipse = -1;
  private int opDrawArcInRect = -1;
  private int opDrawHorizontalLine = -1;
  private int opClearRect2 = -1;
  private int opDrawVerticalLine = -1;
  private int opDrawRect2 = -1;
  private int opDrawRoundRect = -1;
  private int opFillRoundRect = -1;
  private int opSetCornerRadii = -1;
  private int opFillArc = -1;
  private int opFillBox = -1;
  private int opDrawCircle = -1;
  private int opDrawOval = -1;
  private int opFillOval = -1;
  private int opSetLineWidth = -1;
  private int opSetIndexedValue = -1;
  private int opSetDefaultValue = -1;
  private int opSetArcSize = -1;
  private int opSetWeight = -1;
  private int opSetArcWidth = -1;
  private int opSetElementTypes = -1;
  private int opResetTransform = -1;
  private int opShadeRadial = -1;
  private int opShadeAxial = -1;
  private int opDrawGraphic = -1;
  private int opSetPosition = -1;
  private int opBeginPage = -1;
  private int opEndPage = -1;
  private int opSelectFont = -1;
  private int opSetFontAxis = -1;
  private int opSetTextRise = -1;
  private int opSetLocation = -1;
  private int opSetOffsets = -1;
  private int opSetSpacing = -1;
  private int opSetPenWidth = -1;
  private int opSetHue = -1;
  private int opSetShifts = -1;
  private int opEndPath = -1;
  private int opSetGradientStop = -1;
  private int opApplyGraphic = -1;
  private int opSetOctave = -1;
  private int opSetAlpha2 = -1;
  private int opSetFillOpacity = -1;
  private int opSetNumerator = -1;
  private int opSetOutcodes = -1;
  private int opCurveTo = -1;
  private int opCurveTo2 = -1;
  private int opQuadTo = -1;
  private int opQuadTo2 = -1;
  private int opTransform = -1;
  private int opTransform2 = -1;
  private int opSetYPoints = -1;
  private int opCloseSubpath = -1;
  private int opMoveTo = -1;
  private int opMoveTo2 = -1;
  private int opRotate = -1;
  private int opRotate2 = -1;
  private int opShear = -1;
  private int opShear2 = -1;
  private int opLineTo = -1;
  private int opLineTo2 = -1;
  private int opDrawLine = -1;
  private int opResetClip = -1;
  private int opSetColorRgb = -1;
  private int opSetStrokeColor = -1;
  private int opSetBackgroundColor = -1;
  private int opSetRadius = -1;
  private int opSetRadiusX = -1;
  private int opSetStartX = -1;
  private int opSetArcRadiusX = -1;
  private int opSetEllipseRadiusX = -1;
  private int opSetCornerRadiusX = -1;
  private int opSetCornerRadiusY = -1;
  private int opSetCornerRadius = -1;
  private int opSetEndAngle = -1;
  private int opSetOriginX = -1;
  private int opSetStartAngle = -1;
  private int opSetInnerRadiusX = -1;
  private int opSetOuterRadiusX = -1;
  private int opSetInnerRadius = -1;
  private int opSetInnerRadiusY = -1;
  private int opSetEndX = -1;
  private int opSetY = -1;
  private int opSetFocusRadiusX = -1;
  private int opSetFocusRadiusY = -1;
  private int opSetFocusX = -1;
  private int opSetX = -1;
  private int opSetShadowRadiusX = -1;
  private int opSetShadowX = -1;
  private int opSetValue = -1;
  private int opSetStartY = -1;
  private int opSetArcAngle = -1;
  private int opTranslateX = -1;
  private int opSetRotationAxis = -1;
  private int opSetOverprint = -1;
  private int opTranslateY = -1;
  private int opAddPoint = -1;
  private int opAdvanceBy = -1;
  private int opArcTo = -1;
  private int opBeginArea = -1;
  private int opBeginAreaLine = -1;
  private int opBeginFillCurve = -1;
  private int opBeginGlyph = -1;
  private int opBeginLine = -1;
  private int opBeginMask = -1;
  private int opBeginPath = -1;
  private int opBeginPath2 = -1;
  private int opBeginPhase = -1;
  private int opBeginRaster = -1;
  private int opBeginShape = -1;
  private int opBeginStrokeCurve = -1;
  private int opBeginSubPath = -1;
  private int opClipText = -1;
  private int opConcatMatrix = -1;
  private int opContinueLine = -1;
  private int opCurveToFromCurrent = -1;
  private int opDrawDeltaPath = -1;
  private int opDrawHorizontalRule = -1;
  private int opDrawMaskedRaster = -1;
  private int opDrawPolyline = -1;
  private int opDrawRecordedPaths = -1;
  private int opDrawVerticalRule = -1;
  private int opEndArea = -1;
  private int opEndAreaLine = -1;
  private int opEndAreaWithBoundary = -1;
  private int opEndGlyph = -1;
  private int opEndLine = -1;
  private int opEndMask = -1;
  private int opEndPhase = -1;
  private int opEndShape = -1;
  private int opEndSubpath = -1;
  private int opFillAndStrokeEvenOdd = -1;
  private int opFillEllipseAligned = -1;
  private int opFillPolygon = -1;
  private int opFillShading = -1;
  private int opFillStrokeText = -1;
  private int opFillText = -1;
  private int opFlushOpenSubPath = -1;
  private int opInitText = -1;
  private int opInvalidateRect = -1;
  private int opInvisibleText = -1;
  private int opMarkDefaults = -1;
  private int opMoveBy = -1;
  private int opMoveText = -1;
  private int opMoveToX = -1;
  private int opMoveToY = -1;
  private int opPrepareFill = -1;
  private int opResetBlendMode = -1;
  private int opResetFillColor = -1;
  private int opResetFlag = -1;
  private int opResetFlatness = -1;
  private int opResetLineJoin = -1;
  private int opResetLineWidth = -1;
  private int opResetMiterLimit = -1;
  private int opResetSoftMask = -1;
  private int opResetStrokeColor = -1;
  private int opResetTextState = -1;
  private int opRestoreBoundsState = -1;
  private int opRestoreBrushState = -1;
  private int opRestoreFillColor = -1;
  private int opRestoreFillPaint = -1;
  private int opRestoreState = -1;
  private int opRestoreStrokeColor = -1;
  private int opSaveBoundsState = -1;
  private int opSaveBrushState = -1;
  private int opSaveClip = -1;
  private int opSaveDash = -1;
  private int opSaveFillPaint = -1;
  private int opSaveFont = -1;
  private int opSaveLineCap = -1;
  private int opSaveLineJoin = -1;
  private int opSaveLineWidth = -1;
  private int opSaveMiterLimit = -1;
  private int opSaveState = -1;
  private int opSaveStrokePaint = -1;
  private int opSaveTransform = -1;
  private int opSetBlendMode = -1;
  private int opSetCharSpacing = -1;
  private int opSetColorSpace = -1;
  private int opSetDoubleParam = -1;
  private int opSetDrawMode = -1;
  private int opSetEncodingKind = -1;
  private int opSetFontProgram = -1;
  private int opSetEvenOddFill = -1;
  private int opSetFill = -1;
  private int opSetFillAlpha = -1;
  private int opSetFillPattern = -1;
  private int opSetFillPattern2 = -1;
  private int opSetFilling = -1;
  private int opSetFlagValue = -1;
  private int opSetFontAttribute = -1;
  private int opSetFontFace = -1;
  private int opSetFontName = -1;
  private int opSetFontStyle = -1;
  private int opSetGlyphMode = -1;
  private int opSetGroup = -1;
  private int opSetHorizScale = -1;
  private int opSetImageMaskState = -1;
  private int opSetImageMode = -1;
  private int opSetLineAttribute = -1;
  private int opSetLineCap = -1;
  private int opSetLineJoin = -1;
  private int opSetLineStart = -1;
  private int opSetMaskMode = -1;
  private int opSetMatrix = -1;
  private int opSetMiterLimit = -1;
  private int opSetPattern = -1;
  private int opSetPatternPaint = -1;
  private int opSetPenDown = -1;
  private int opSetPenUp = -1;
  private int opSetResolution = -1;
  private int opSetRise = -1;
  private int opSetSolidFill = -1;
  private int opSetStrokeAlpha = -1;
  private int opSetStrokeAttribute = -1;
  private int opSetStrokePattern = -1;
  private int opSetTextLeading = -1;
  private int opSetTextMode = -1;
  private int opSetTextOrigin = -1;
  private int opSetUserUnit = -1;
  private int opSetWordSpacing = -1;
  private int opShowChar = -1;
  private int opShowText = -1;
  private int opDrawString = -1;
  private int opSkipRows = -1;
  private int opStartLine = -1;
  private int opNewLine = -1;
  private int opLineFeed = -1;
  private int opStrokeText = -1;
  private int opBeginText2 = -1;
  private int opEndText2 = -1;
  private int opBeginGroup2 = -1;
  private int opEndGroup2 = -1;
  private int opDrawArc = -1;
  private int opSetFont2 = -1;
  private int opSetFontSize2 = -1;
  private int opFillRect2 = -1;
  private int opSetPeakFunction2 = -1;
  
  // op codes are numbered from 1 in declaration order
  protected void initOpCodes() {
    // Codes 1 to 151 go to the ops that travel as a bare byte, and opExtended takes 152. Example:
    // opSetStencilAlpha is 1, opSetStrings 141 and opFlush 151. Moving an assignment renumbers
    // every one after it.
    int op_seed = 1;
    opSetStencilAlpha = op_seed++;
    opSetSmartIndexes = op_seed++;
    opSetFormats = op_seed++;
    opSetAlphaFormat = op_seed++;
    opSetFilter = op_seed++;
    opSetBondUnitMinimum = op_seed++;
    opSetAssignmentLimit = op_seed++;
    opSetScanLimit = op_seed++;
    opSetClusterOrderLimit = op_seed++;
    opSetPairLimit = op_seed++;
    opSetBaseFontLimit = op_seed++;
    opSetDepthByteLimit = op_seed++;
    opSetShrinkCropLimit = op_seed++;
    opSetPendingMarkLimit = op_seed++;
    opSetCoefficientCount = op_seed++;
    opSetSignificantMarkNumber = op_seed++;
    opSetInitialElements = op_seed++;
    opSetOrderLimit = op_seed++;
    opSetNeighborhoodLimit = op_seed++;
    opSetTimestepsPerInch = op_seed++;
    opSetHistoryLimit = op_seed++;
    opSetAddressOccurrences = op_seed++;
    opSetPredictionFreedom = op_seed++;
    opSetResidualMarkNumber = op_seed++;
    opSetRestoreMarkerLimit = op_seed++;
    opSetDuplicationLimit = op_seed++;
    opSetProximityLimit = op_seed++;
    opSetLimit = op_seed++;
    opSetStemmingLimit = op_seed++;
    opSetComparisonLimit = op_seed++;
    opSetDistinctLimit = op_seed++;
    opSetFunctionValues = op_seed++;
    opSetClasses = op_seed++;
    opSetVocabulary = op_seed++;
    opClearSettings = op_seed++;
    opSetValueSet = op_seed++;
    opSetKeys = op_seed++;
    opSetSequences = op_seed++;
    opSetAngleRange = op_seed++;
    opSetImageRange = op_seed++;
    opSetReportLevel = op_seed++;
    opSetThreshold = op_seed++;
    opSetRemainingReads = op_seed++;
    opSetColorDeltaFixed = op_seed++;
    opSetColorDelta = op_seed++;
    opResetDefaults = op_seed++;
    opSetFadeLimits = op_seed++;
    opSetMarginsFixed = op_seed++;
    opSetMargins = op_seed++;
    opSetWidthLimitsFixed = op_seed++;
    opSetWidthLimits = op_seed++;
    opSetPaddingFixed = op_seed++;
    opSetPadding = op_seed++;
    opSetColorMap = op_seed++;
    opSetAntiMark = op_seed++;
    opSetCreateRatio = op_seed++;
    opSetDamageTime = op_seed++;
    opSetFillColor = op_seed++;
    opOverlayGraphic = op_seed++;
    opSetBufferMode = op_seed++;
    opNoOp = op_seed++;
    opSetRingColors = op_seed++;
    opSetQuality = op_seed++;
    opSetRenderer = op_seed++;
    opSetRecognitionLevel = op_seed++;
    opSetStickyProgram = op_seed++;
    opSetPenProgram = op_seed++;
    opSelectFontFamily = op_seed++;
    opSetFontFamily = op_seed++;
    opSetFontSize = op_seed++;
    opLoadAveragedFont = op_seed++;
    opSetFont = op_seed++;
    opAllocateDamage = op_seed++;
    opClearDamage = op_seed++;
    opSetPenColor = op_seed++;
    opSetDashGraphic = op_seed++;
    opSetPeakFunction = op_seed++;
    opSetDensityFunction = op_seed++;
    opClearDash = op_seed++;
    opSetDash = op_seed++;
    opSetMarkSize = op_seed++;
    opSetDeformation = op_seed++;
    opSetAnchorOffset = op_seed++;
    opSetRotation = op_seed++;
    opSetStroke = op_seed++;
    opSetEncoding = op_seed++;
    opSetUniformScale = op_seed++;
    opSetAntialias = op_seed++;
    opDrawCorners = op_seed++;
    opShadeSpan = op_seed++;
    opDrawRingSpan = op_seed++;
    opReplaceSpan = op_seed++;
    opClearRect = op_seed++;
    opDrawPoint = op_seed++;
    opFillRasterRowAt = op_seed++;
    opDrawRasterRowAt = op_seed++;
    opDrawSpan = op_seed++;
    opFillRect = op_seed++;
    opDrawRasterRow = op_seed++;
    opDrawRect = op_seed++;
    opDrawTaperedBar = op_seed++;
    opDrawBar = op_seed++;
    opSetAnchor = op_seed++;
    opDrawGrid = op_seed++;
    opClearRings = op_seed++;
    opOutlineRings = op_seed++;
    opFillRings = op_seed++;
    opDrawRings = op_seed++;
    opDrawRingPattern = op_seed++;
    opSetWrapRegion = op_seed++;
    opSetAdvanceMode = op_seed++;
    opSetFontOption = op_seed++;
    opSetFontFlag = op_seed++;
    opSetSaveIndexes = op_seed++;
    opSetResetFlag = op_seed++;
    opSetSkipOffsets = op_seed++;
    opSetLineMode = op_seed++;
    opEnableVariableWidth = op_seed++;
    opEnableReversedText = op_seed++;
    opDrawTextLine = op_seed++;
    opDrawTextSpan = op_seed++;
    opDrawRaster = op_seed++;
    opDrawRasterAt = op_seed++;
    opFillRegion = op_seed++;
    opFillRegionWithRaster = op_seed++;
    opBeginDetection = op_seed++;
    opBeginBatchDetection = op_seed++;
    opCancelBatchDetection = op_seed++;
    opDetectFlushPoint = op_seed++;
    opDetectBufferLimit = op_seed++;
    opDisableFlush = op_seed++;
    opDisableBuffering = op_seed++;
    opFlushBuffered = op_seed++;
    opDiscardBuffered = op_seed++;
    opStartShapes = op_seed++;
    opPopMode = op_seed++;
    opPushMode = op_seed++;
    opMarkDraft = op_seed++;
    opEmbedObject = op_seed++;
    opInsertObject = op_seed++;
    opSetStrings = op_seed++;
    opDrawStringAt = op_seed++;
    opSetAlpha = op_seed++;
    opDrawMarker = op_seed++;
    opSetUnderline = op_seed++;
    opSetItalic = op_seed++;
    opSetBold = op_seed++;
    opDrawShape = op_seed++;
    opDrawImage = op_seed++;
    opDrawText = op_seed++;
    opFlush = op_seed++;
    // 152, the only code that tells dispatch to read the real code from ints.
    opExtended = op_seed++;
    // Codes from 256 on never fit the op stream; they travel in the int stream after opExtended.
    int ext_seed = 256;
    opDrawSmoothCurve = ext_seed++;
    opMarkPoint = ext_seed++;
    opLineBy = ext_seed++;
    opSetClipRect = ext_seed++;
    opDrawRasterScaled = ext_seed++;
    opBeginObject = ext_seed++;
    opEndObject = ext_seed++;
    opSave = ext_seed++;
    opRestore = ext_seed++;
    opNewPath = ext_seed++;
    opClosePath = ext_seed++;
    opFill = ext_seed++;
    opStroke = ext_seed++;
    opClip = ext_seed++;
    opEoFill = ext_seed++;
    opEoClip = ext_seed++;
    opFillAndStroke = ext_seed++;
    opBeginText = ext_seed++;
    opEndText = ext_seed++;
    opBeginGroup = ext_seed++;
    opComposite = ext_seed++;
    opComposite2 = ext_seed++;
    opComposite3 = ext_seed++;
    opDrawTextClipped = ext_seed++;
    opDrawText2 = ext_seed++;
    opEndGroup = ext_seed++;
    opSetLinkDestination = ext_seed++;
    opSetLinkSource = ext_seed++;
    opDrawImage2 = ext_seed++;
    opSetImagePattern = ext_seed++;
    opLoadImage = ext_seed++;
    opIncludeFile = ext_seed++;
    opSetColor = ext_seed++;
    opClipShape = ext_seed++;
    opDrawPixels = ext_seed++;
    opSetFillPixel = ext_seed++;
    opSetStrokePixel = ext_seed++;
    opSetTextPixel = ext_seed++;
    opSetBackgroundPixel = ext_seed++;
    opArc = ext_seed++;
    opDrawEllipse = ext_seed++;
    opDrawArcInRect = ext_seed++;
    opDrawHorizontalLine = ext_seed++;
    opClearRect2 = ext_seed++;
    opDrawVerticalLine = ext_seed++;
    opDrawRect2 = ext_seed++;
    opDrawRoundRect = ext_seed++;
    opFillRoundRect = ext_seed++;
    opSetCornerRadii = ext_seed++;
    opFillArc = ext_seed++;
    opFillBox = ext_seed++;
    opDrawCircle = ext_seed++;
    opDrawOval = ext_seed++;
    opFillOval = ext_seed++;
    opSetLineWidth = ext_seed++;
    opSetIndexedValue = ext_seed++;
    opSetDefaultValue = ext_seed++;
    opSetArcSize = ext_seed++;
    opSetWeight = ext_seed++;
    opSetArcWidth = ext_seed++;
    opSetElementTypes = ext_seed++;
    opResetTransform = ext_seed++;
    opShadeRadial = ext_seed++;
    opShadeAxial = ext_seed++;
    opDrawGraphic = ext_seed++;
    opSetPosition = ext_seed++;
    opBeginPage = ext_seed++;
    opEndPage = ext_seed++;
    opSelectFont = ext_seed++;
    opSetFontAxis = ext_seed++;
    opSetTextRise = ext_seed++;
    opSetLocation = ext_seed++;
    opSetOffsets = ext_seed++;
    opSetSpacing = ext_seed++;
    opSetPenWidth = ext_seed++;
    opSetHue = ext_seed++;
    opSetShifts = ext_seed++;
    opEndPath = ext_seed++;
    opSetGradientStop = ext_seed++;
    opApplyGraphic = ext_seed++;
    opSetOctave = ext_seed++;
    opSetAlpha2 = ext_seed++;
    opSetFillOpacity = ext_seed++;
    opSetNumerator = ext_seed++;
    opSetOutcodes = ext_seed++;
    opCurveTo = ext_seed++;
    opCurveTo2 = ext_seed++;
    opQuadTo = ext_seed++;
    opQuadTo2 = ext_seed++;
    opTransform = ext_seed++;
    opTransform2 = ext_seed++;
    opSetYPoints = ext_seed++;
    opCloseSubpath = ext_seed++;
    opMoveTo = ext_seed++;
    opMoveTo2 = ext_seed++;
    opRotate = ext_seed++;
    opRotate2 = ext_seed++;
    opShear = ext_seed++;
    opShear2 = ext_seed++;
    opLineTo = ext_seed++;
    opLineTo2 = ext_seed++;
    opDrawLine = ext_seed++;
    opResetClip = ext_seed++;
    opSetColorRgb = ext_seed++;
    opSetStrokeColor = ext_seed++;
    opSetBackgroundColor = ext_seed++;
    opSetRadius = ext_seed++;
    opSetRadiusX = ext_seed++;
    opSetStartX = ext_seed++;
    opSetArcRadiusX = ext_seed++;
    opSetEllipseRadiusX = ext_seed++;
    opSetCornerRadiusX = ext_seed++;
    opSetCornerRadiusY = ext_seed++;
    opSetCornerRadius = ext_seed++;
    opSetEndAngle = ext_seed++;
    opSetOriginX = ext_seed++;
    opSetStartAngle = ext_seed++;
    opSetInnerRadiusX = ext_seed++;
    opSetOuterRadiusX = ext_seed++;
    opSetInnerRadius = ext_seed++;
    opSetInnerRadiusY = ext_seed++;
    opSetEndX = ext_seed++;
    opSetY = ext_seed++;
    opSetFocusRadiusX = ext_seed++;
    opSetFocusRadiusY = ext_seed++;
    opSetFocusX = ext_seed++;
    opSetX = ext_seed++;
    opSetShadowRadiusX = ext_seed++;
    opSetShadowX = ext_seed++;
    opSetValue = ext_seed++;
    opSetStartY = ext_seed++;
    opSetArcAngle = ext_seed++;
    opTranslateX = ext_seed++;
    opSetRotationAxis = ext_seed++;
    opSetOverprint = ext_seed++;
    opTranslateY = ext_seed++;
    opAddPoint = ext_seed++;
    opAdvanceBy = ext_seed++;
    opArcTo = ext_seed++;
    opBeginArea = ext_seed++;
    opBeginAreaLine = ext_seed++;
    opBeginFillCurve = ext_seed++;
    opBeginGlyph = ext_seed++;
    opBeginLine = ext_seed++;
    opBeginMask = ext_seed++;
    opBeginPath = ext_seed++;
    opBeginPath2 = ext_seed++;
    opBeginPhase = ext_seed++;
    opBeginRaster = ext_seed++;
    opBeginShape = ext_seed++;
    opBeginStrokeCurve = ext_seed++;
    opBeginSubPath = ext_seed++;
    opClipText = ext_seed++;
    opConcatMatrix = ext_seed++;
    opContinueLine = ext_seed++;
    opCurveToFromCurrent = ext_seed++;
    opDrawDeltaPath = ext_seed++;
    opDrawHorizontalRule = ext_seed++;
    opDrawMaskedRaster = ext_seed++;
    opDrawPolyline = ext_seed++;
    opDrawRecordedPaths = ext_seed++;
    opDrawVerticalRule = ext_seed++;
    opEndArea = ext_seed++;
    opEndAreaLine = ext_seed++;
    opEndAreaWithBoundary = ext_seed++;
    opEndGlyph = ext_seed++;
    opEndLine = ext_seed++;
    opEndMask = ext_seed++;
    opEndPhase = ext_seed++;
    opEndShape = ext_seed++;
    opEndSubpath = ext_seed++;
    opFillAndStrokeEvenOdd = ext_seed++;
    opFillEllipseAligned = ext_seed++;
    opFillPolygon = ext_seed++;
    opFillShading = ext_seed++;
    opFillStrokeText = ext_seed++;
    opFillText = ext_seed++;
    opFlushOpenSubPath = ext_seed++;
    opInitText = ext_seed++;
    opInvalidateRect = ext_seed++;
    opInvisibleText = ext_seed++;
    opMarkDefaults = ext_seed++;
    opMoveBy = ext_seed++;
    opMoveText = ext_seed++;
    opMoveToX = ext_seed++;
    opMoveToY = ext_seed++;
    opPrepareFill = ext_seed++;
    opResetBlendMode = ext_seed++;
    opResetFillColor = ext_seed++;
    opResetFlag = ext_seed++;
    opResetFlatness = ext_seed++;
    opResetLineJoin = ext_seed++;
    opResetLineWidth = ext_seed++;
    opResetMiterLimit = ext_seed++;
    opResetSoftMask = ext_seed++;
    opResetStrokeColor = ext_seed++;
    opResetTextState = ext_seed++;
    opRestoreBoundsState = ext_seed++;
    opRestoreBrushState = ext_seed++;
    opRestoreFillColor = ext_seed++;
    opRestoreFillPaint = ext_seed++;
    opRestoreState = ext_seed++;
    opRestoreStrokeColor = ext_seed++;
    opSaveBoundsState = ext_seed++;
    opSaveBrushState = ext_seed++;
    opSaveClip = ext_seed++;
    opSaveDash = ext_seed++;
    opSaveFillPaint = ext_seed++;
    opSaveFont = ext_seed++;
    opSaveLineCap = ext_seed++;
    opSaveLineJoin = ext_seed++;
    opSaveLineWidth = ext_seed++;
    opSaveMiterLimit = ext_seed++;
    opSaveState = ext_seed++;
    opSaveStrokePaint = ext_seed++;
    opSaveTransform = ext_seed++;
    opSetBlendMode = ext_seed++;
    opSetCharSpacing = ext_seed++;
    opSetColorSpace = ext_seed++;
    opSetDoubleParam = ext_seed++;
    opSetDrawMode = ext_seed++;
    opSetEncodingKind = ext_seed++;
    opSetFontProgram = ext_seed++;
    opSetEvenOddFill = ext_seed++;
    opSetFill = ext_seed++;
    opSetFillAlpha = ext_seed++;
    opSetFillPattern = ext_seed++;
    opSetFillPattern2 = ext_seed++;
    opSetFilling = ext_seed++;
    opSetFlagValue = ext_seed++;
    opSetFontAttribute = ext_seed++;
    opSetFontFace = ext_seed++;
    opSetFontName = ext_seed++;
    opSetFontStyle = ext_seed++;
    opSetGlyphMode = ext_seed++;
    opSetGroup = ext_seed++;
    opSetHorizScale = ext_seed++;
    opSetImageMaskState = ext_seed++;
    opSetImageMode = ext_seed++;
    opSetLineAttribute = ext_seed++;
    opSetLineCap = ext_seed++;
    opSetLineJoin = ext_seed++;
    opSetLineStart = ext_seed++;
    opSetMaskMode = ext_seed++;
    opSetMatrix = ext_seed++;
    opSetMiterLimit = ext_seed++;
    opSetPattern = ext_seed++;
    opSetPatternPaint = ext_seed++;
    opSetPenDown = ext_seed++;
    opSetPenUp = ext_seed++;
    opSetResolution = ext_seed++;
    opSetRise = ext_seed++;
    opSetSolidFill = ext_seed++;
    opSetStrokeAlpha = ext_seed++;
    opSetStrokeAttribute = ext_seed++;
    opSetStrokePattern = ext_seed++;
    opSetTextLeading = ext_seed++;
    opSetTextMode = ext_seed++;
    opSetTextOrigin = ext_seed++;
    opSetUserUnit = ext_seed++;
    opSetWordSpacing = ext_seed++;
    opShowChar = ext_seed++;
    opShowText = ext_seed++;
    opSkipRows = ext_seed++;
    opStartLine = ext_seed++;
    opStrokeText = ext_seed++;
    opBeginText2 = ext_seed++;
    opEndText2 = ext_seed++;
    opBeginGroup2 = ext_seed++;
    opEndGroup2 = ext_seed++;
    opDrawArc = ext_seed++;
    opSetFont2 = ext_seed++;
    opSetFontSize2 = ext_seed++;
    opFillRect2 = ext_seed++;
    // opDrawString, opNewLine and opLineFeed take 530 to 532, after opFillRect2 at 529.
    // opSetPeakFunction2 ends the range at 533.
    opDrawString = ext_seed++;
    opNewLine = ext_seed++;
    opLineFeed = ext_seed++;
    opSetPeakFunction2 = ext_seed++;
  }
  
  public StdFISTgraphicSource() {
    // The buffers are created and passed to reference before the codes are set. substitutions
    // stays null until setTitle, and the codes belong to each instance, so a recording is numbered
    // by the instance that made it.
    args = new Vector();
    substitutions = null;
    reference(ops = new ByteFISTbuffer());
    reference(ints = new IntFISTbuffer());
    reference(doubles = new DoubleFISTbuffer());
    reference(bools = new BooleanFISTbuffer());
    // This must run before any recording or replay, because every op field is -1 until here.
    initOpCodes();
  }
}
