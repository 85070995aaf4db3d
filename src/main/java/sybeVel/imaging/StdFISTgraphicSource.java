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
  private ByteFISTbuffer ops;
  private IntFISTbuffer ints;
  private DoubleFISTbuffer doubles;
  private BooleanFISTbuffer bools;
  private Vector args;
  /** map name String to value String
    */
  private Hashtable substitutions;
  private int reserved = 0;
  /**
   * Drops the buffers, args and the text var map. Writes and replays after this would reach null
   * fields, so the object must not be used again.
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
   * Affects only the four typed buffers; args and the text var map are untouched.
   */
  public void compactBuffers() {
    ops.compact();
    ints.compact();
    doubles.compact();
    bools.compact();
  }

  public void flush() {
    writeOp(opFlush);
    usesShapes = true;
  }

  public void drawText(String marker, int x_coord, int y_coord, int width10, int height10, int base10, boolean updateCursor, boolean definePage) {
    // Written as one ref, five ints and two booleans. dispatch reads them back in this order
    // before calling the complex dest.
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

  public void setBold(String marker, int marker_height10, boolean bold) {
    writeOp(opSetBold);
    writeRef(marker);
    writeInt(marker_height10);
    writeBoolean(bold);
    usesText = true;
  }

  public void setItalic(String marker, int marker_height10, boolean italic) {
    writeOp(opSetItalic);
    writeRef(marker);
    writeInt(marker_height10);
    writeBoolean(italic);
    usesText = true;
  }

  public void setUnderline(String marker, int marker_height10, boolean underline) {
    writeOp(opSetUnderline);
    writeRef(marker);
    writeInt(marker_height10);
    writeBoolean(underline);
    usesText = true;
  }

  /**
   * Define a mapping between text marker name and value.
   */
  public void setTextVar(String marker_name, String marker_value) {
    // Unlike the other setters this writes no op. The map is applied once at the start of each
    // replay, so a later value for the same name replaces the earlier one for the whole replay.
    // The map is created on the first call; until then replay sends no text vars.
    if (substitutions == null) {substitutions = new Hashtable();}
    substitutions.put(marker_name, marker_value);
  }

  public void drawMarker(String marker, int marker_height10, int color_index, int alpha10) {
    writeOp(opDrawMarker);
    writeRef(marker);
    writeInt(marker_height10);
    writeInt(color_index);
    writeInt(alpha10);
  }

  public void setAlpha(int color_index, double alpha) {
    writeOp(opSetAlpha);
    writeInt(color_index);
    writeDouble(alpha);
  }

  public void drawStringAt(int reading_direction, boolean swap_characters) {
    writeOp(opDrawStringAt);
    writeInt(reading_direction);
    writeBoolean(swap_characters);
    usesText = true;
  }

  public void setStrings(FISTstrings strs) {
    writeOp(opSetStrings);
    addStrings(strs);
  }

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

  public void markDraft() {
    writeOp(opMarkDraft);
  }

  public void pushMode() {
    writeOp(opPushMode);
    usesModes = true;
  }

  public void popMode() {
    writeOp(opPopMode);
    usesModes = true;
  }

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

  public void fillRegionWithRaster(FISTregion region, int color_index, double red_offset, double green_offset, FISTraster shape) {
    // Two args entries are written, the region first and the raster last. dispatch takes them in
    // that order around the int and the two doubles.
    writeOp(opFillRegionWithRaster);
    addRegion(region);
    writeInt(color_index);
    writeDouble(red_offset);
    writeDouble(green_offset);
    addRaster(shape);
    usesRegions = true;
    noteRasterFeatures(shape);
  }

  public void fillRegion(FISTregion region, int color_index, double red_offset, double green_offset) {
    writeOp(opFillRegion);
    addRegion(region);
    writeInt(color_index);
    writeDouble(red_offset);
    writeDouble(green_offset);
    usesRegions = true;
  }

  public void drawRasterAt(FISTraster shape, int color_index, double x_anchor, double y_anchor) {
    writeOp(opDrawRasterAt);
    addRaster(shape);
    writeInt(color_index);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    noteRasterFeatures(shape);
  }

  public void drawRaster(FISTraster shape) {
    writeOp(opDrawRaster);
    addRaster(shape);
    noteRasterFeatures(shape);
  }
  // note whether the raster needs gray or color support
  private void noteRasterFeatures(FISTraster shape) {
    // Set for every raster, whatever its type.
    usesRasters = true;
    // Types 2 and 60 set usesGray. Type 100 sets usesGray unless the raster is a BitFISTraster, in
    // which case neither gray nor color is set. Every other type sets usesColor. shape must be
    // non-null, since getType is called on it after the op and raster are already recorded.
    switch(shape.getType()) {
    case 2:
    case 60:
      usesGray = true;
      break;
    case 100:
      if (!(shape instanceof BitFISTraster)) {
        usesGray = true;
      }
      break;
    default:
      usesColor = true;
    }
  }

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

  public void enableReversedText() {
    writeOp(opEnableReversedText);
    usesText = true;
    usesSpecialText = true;
  }

    public void enableVariableWidth() {
        writeOp(opEnableVariableWidth);
        usesText = true;
    }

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

  public void setAdvanceMode(int color_index, boolean given) {
    writeOp(opSetAdvanceMode);
    writeInt(color_index);
    writeBoolean(given);
    usesText = true;
  }

  public void setWrapRegion(FISTregion wrap_region){
    writeOp(opSetWrapRegion);
    addRegion(wrap_region);
    usesRegions = true;
  }

  public void drawRingPattern(int[][] ring_colors) {
    writeOp(opDrawRingPattern);
    // Nested arrays go through writeIntArrays, so a null array replays as null.
    writeIntArrays(ring_colors);
    usesShapes = true;
  }

  public void drawRings(int[] ring_colors) {
    writeOp(opDrawRings);
    writeInts(ring_colors);
    usesShapes = true;
  }

  
  public void fillRings(int[] ring_colors) {
    writeOp(opFillRings);
    writeInts(ring_colors);
    usesShapes = true;
  }

  
  public void outlineRings(int[] ring_colors) {
    writeOp(opOutlineRings);
    writeInts(ring_colors);
    usesShapes = true;
  }

  
  public void clearRings(int[] ring_colors) {
    writeOp(opClearRings);
    writeInts(ring_colors);
    usesShapes = true;
  }


  
  public void drawGrid(int width, int height, int raster_colors, double x_anchor, double y_anchor) {
    writeOp(opDrawGrid);
    writeInt(width);
    writeInt(height);
    writeInt(raster_colors);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    usesShapes = true;
  }

  
  public void setAnchor(double x_anchor, double y_anchor, double y_origin) {
    writeOp(opSetAnchor);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    writeDouble(y_origin);
    usesShapes = true;
  }

  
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

  
  public void drawRect(int width, int length, int color_index) {
    writeOp(opDrawRect);
    writeInt(width);
    writeInt(length);
    writeInt(color_index);
    usesShapes = true;
  }

  
  public void drawRasterRow(int raster_width, int color_index, int raster_origin, int raster_colors) {
    writeOp(opDrawRasterRow);
    writeInt(raster_width);
    writeInt(color_index);
    writeInt(raster_origin);
    writeInt(raster_colors);
    usesShapes = true;
  }

  
  public void fillRect(int raster_width, int raster_length, int color_index) {
    writeOp(opFillRect);
    writeInt(raster_width);
    writeInt(raster_length);
    writeInt(color_index);
    usesShapes = true;
  }

  
  public void drawSpan(int width_start, int width_finish, int color_index, int length_max) {
    writeOp(opDrawSpan);
    writeInt(width_start);
    writeInt(width_finish);
    writeInt(color_index);
    writeInt(length_max);
    usesShapes = true;
  }

  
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

  
  public void drawPoint(double x_anchor, double y_anchor, int color_index) {
    writeOp(opDrawPoint);
    writeDouble(x_anchor);
    writeDouble(y_anchor);
    writeInt(color_index);
    usesShapes = true;
  }

  
  public void clearRect(int raster_width, int raster_length, int color_index) {
    writeOp(opClearRect);
    writeInt(raster_width);
    writeInt(raster_length);
    writeInt(color_index);
    usesShapes = true;
  }

  
  public void replaceSpan(int width_start, int length_max, int replacement_raster_width, int replacement_color_index) {
    writeOp(opReplaceSpan);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(replacement_raster_width);
    writeInt(replacement_color_index);
    usesShapes = true;
  }

  
  public void drawRingSpan(int width_start, int length_max, int ring_colors) {
    writeOp(opDrawRingSpan);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(ring_colors);
    usesShapes = true;
  }

  
  public void shadeSpan(int width_start, int length_max, int ring_colors, int min_shade) {
    writeOp(opShadeSpan);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(ring_colors);
    writeInt(min_shade);
    usesShapes = true;
  }

  
  public void drawCorners(int width_start, int length_max, int ring_colors, int corner_behavior) {
    writeOp(opDrawCorners);
    writeInt(width_start);
    writeInt(length_max);
    writeInt(ring_colors);
    writeInt(corner_behavior);
    usesShapes = true;
  }

  public void setAntialias(boolean good) {
    writeOp(opSetAntialias);
    writeBoolean(good);
  }

  public void setUniformScale(double uniform_scale) {
    writeOp(opSetUniformScale);
    writeDouble(uniform_scale);
    // Only values strictly between 0 and 1 set usesTransparency: 0.5 sets it, while 0, 1 and
    // larger values leave it unchanged. The flag is never cleared here.
    if (uniform_scale > 0.0 && uniform_scale < 1) {usesTransparency = true;}
  }

  public void setEncoding(FISTcharEncoding text_encoding) {
    writeOp(opSetEncoding);
    addEncoding(text_encoding);
  }

  public void setStroke(int cap_type, double stroke_width) {
    writeOp(opSetStroke);
    writeInt(cap_type);
    writeDouble(stroke_width);
    usesLayout = true;
  }

  public void setRotation(double angle) {
    writeOp(opSetRotation);
    writeDouble(angle);
    usesLayout = true;
  }

  
  public void setAnchorOffset(int x_anchor, double y_anchor) {
    writeOp(opSetAnchorOffset);
    writeInt(x_anchor);
    writeDouble(y_anchor);
    usesLayout = true;
  }

  
  public void setDeformation(int frame10, double deformation) {
    writeOp(opSetDeformation);
    writeInt(frame10);
    writeDouble(deformation);
    usesLayout = true;
  }

  public void setMarkSize(double mark_size) {
    writeOp(opSetMarkSize);
    writeDouble(mark_size);
    // Same rule as setUniformScale: only values strictly between 0 and 1 set usesTransparency.
    if (mark_size > 0.0 && mark_size < 1) {usesTransparency = true;}
  }

  public void setDash(int[] intervals) {
    writeOp(opSetDash);
    // A null or empty intervals array replays as null.
    writeInts(intervals);
    usesPatterns = true;
  }

  public void clearDash() {
    writeOp(opClearDash);
  }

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

  public void setPeakFunction(boolean new_plane, double peak_density, double rise1, double rise2, double fall1, double fall2, boolean density_index, int facet, FISTfunc function) {
    // Writes two booleans, five doubles, one int and the function. dispatch reads new_plane first
    // and density_index second.
    writeOp(opSetPeakFunction);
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

  public void setDashGraphic(FISTgraphic source, int intervals, double dash_multiplier) {
    writeOp(opSetDashGraphic);
    addGraphic(source);
    writeInt(intervals);
    writeDouble(dash_multiplier);
    usesGraphics = true;
    // source is cast to FISTgraphicSource to merge its feature flags, so it must implement that
    // type too. If it doesn't, a ClassCastException is thrown after the op and the graphic are
    // already recorded.
    mergeFlags((FISTgraphicSource) source);
  }

  public void setPenColor(int drawing_code, int dash_interval) {
    writeOp(opSetPenColor);
    writeInt(drawing_code);
    writeInt(dash_interval);
    // black and white are ignored; equal red, green and blue count as gray
    if ((!usesColor) || (!usesGray)) {
      int rgb = FISTimagingUtils.convert(drawing_code, dash_interval, 1);
      if ((rgb != 0) && (rgb != 0xffffff)) {
        // For 0x808080 all three bytes are 0x80, so usesGray is set. For 0x8080ff blue differs, so
        // usesColor is set.
        if (((rgb >> 16 & 255) == (rgb & 255)) && ((rgb >> 8 & 255) == (rgb & 255))) {
          usesGray = true;
        }
        else {
          usesColor = true;
        }
      }
    }
  }

  public void clearDamage() {
    writeOp(opClearDamage);
  }

  public void allocateDamage() {
    writeOp(opAllocateDamage);
    usesShapes = true;
  }

  public void setFont(FISTfont font) {
    writeOp(opSetFont);
    // A custom font always clears builtinFontsOnly.
    addFont(font);
    usesFonts = true;
    builtinFontsOnly = false;
  }

  public void loadAveragedFont(int font_height, double intermorphia) {
    writeOp(opLoadAveragedFont);
    writeInt(font_height);
    writeDouble(intermorphia);
  }

  public void setFontSize(int characters_per_inch) {
    writeOp(opSetFontSize);
    writeInt(characters_per_inch);
  }

  public void setFontFamily(FISTfontFamily family) {
    writeOp(opSetFontFamily);
    addFontFamily(family);
    usesFonts = true;
    // Only a non-builtin family clears builtinFontsOnly, and nothing here sets it back. family
    // must be non-null, since isBuiltin is called on it after the op is recorded.
    if (!family.isBuiltin()) {builtinFontsOnly = false;}
  }

  public void selectFontFamily(String font_prop) {
    writeOp(opSelectFontFamily);
    writeRef(font_prop);
  }

  public void setPenProgram(int program, double[] deltas, double max) {
    // The int stream gets program, then the length of deltas. The double stream gets the deltas,
    // then max. dispatch reads program, readDoubles and max in that order. A null or empty deltas
    // replays as null.
    writeOp(opSetPenProgram);
    writeInt(program);
    writeDoubles(deltas);
    writeDouble(max);
  }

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

  public void setQuality(double results_quality) {
    writeOp(opSetQuality);
    writeDouble(results_quality);
    // Only a quality strictly between 0 and 1 sets usesTransparency; 1.0 does not.
    if (results_quality > 0.0 && results_quality < 1) {usesTransparency = true;}
  }

  public void setRingColors(int[] ring_colors) {
    writeOp(opSetRingColors);
    writeInts(ring_colors);
    usesPatterns = true;
  }

  public void noOp() {
    writeOp(opNoOp);
  }

  public void setBufferMode(int damage, double areas_to_draw) {
    writeOp(opSetBufferMode);
    writeInt(damage);
    writeDouble(areas_to_draw);
  }

  public void overlayGraphic(FISTgraphic source, int scale100, double shade_min) {
    writeOp(opOverlayGraphic);
    addGraphic(source);
    writeInt(scale100);
    writeDouble(shade_min);
    usesGraphics = true;
    // Same cast as in setDashGraphic: source must also be a FISTgraphicSource.
    mergeFlags((FISTgraphicSource) source);
  }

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

  public void setDamageTime(double regions) {
    writeOp(opSetDamageTime);
    writeDouble(regions);
  }

  public void setCreateRatio(double create_time) {
    writeOp(opSetCreateRatio);
    writeDouble(create_time);
    // Only values strictly between 0 and 1 set usesTransparency.
    if (create_time > 0.0 && create_time < 1) {usesTransparency = true;}
  }

  public void setAntiMark(int anti_b_mark) {
    writeOp(opSetAntiMark);
    writeInt(anti_b_mark);
    // Any nonzero value, negative included, sets usesTransparency.
    if (anti_b_mark != 0) {usesTransparency = true;}
  }

  public void setColorMap(double[] colors) {
    writeOp(opSetColorMap);
    writeDoubles(colors);
  }

  public void setPadding(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring) {
    writeOp(opSetPadding);
    writeDouble(diameter_imin);
    writeDouble(radius_imin);
    writeDouble(diameter_imax);
    writeDouble(radius_imax);
    writeDouble(diameter_graphic);
    writeDouble(fill_ring);
  }

  public void setPaddingFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring) {
    writeOp(opSetPaddingFixed);
    writeInt(diameter_imin);
    writeInt(radius_imin);
    writeInt(diameter_imax);
    writeInt(radius_imax);
    writeInt(diameter_graphic);
    writeInt(fill_ring);
  }

  public void setWidthLimits(double shade_imin, double line_graphic, double fade_back, double shade_imax) {
    writeOp(opSetWidthLimits);
    writeDouble(shade_imin);
    writeDouble(line_graphic);
    writeDouble(fade_back);
    writeDouble(shade_imax);
  }

  public void setWidthLimitsFixed(int shade_imin, int line_graphic, int fade_back, int shade_imax) {
    writeOp(opSetWidthLimitsFixed);
    writeInt(shade_imin);
    writeInt(line_graphic);
    writeInt(fade_back);
    writeInt(shade_imax);
  }

  public void setMargins(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring) {
    writeOp(opSetMargins);
    writeDouble(diameter_imin);
    writeDouble(radius_imin);
    writeDouble(diameter_imax);
    writeDouble(radius_imax);
    writeDouble(diameter_graphic);
    writeDouble(fill_ring);
  }

  public void setMarginsFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring) {
    writeOp(opSetMarginsFixed);
    writeInt(diameter_imin);
    writeInt(radius_imin);
    writeInt(diameter_imax);
    writeInt(radius_imax);
    writeInt(diameter_graphic);
    writeInt(fill_ring);
  }

  public void setFadeLimits(double shade_imin, double line_graphic, double fade_back) {
    writeOp(opSetFadeLimits);
    writeDouble(shade_imin);
    writeDouble(line_graphic);
    writeDouble(fade_back);
  }

  public void resetDefaults() {
    writeOp(opResetDefaults);
  }

  public void setColorDelta(double family_color_ref, double channel_alias) {
    writeOp(opSetColorDelta);
    writeDouble(family_color_ref);
    writeDouble(channel_alias);
  }

  public void setColorDeltaFixed(int font_color_ref, int channel_alias) {
    writeOp(opSetColorDeltaFixed);
    writeInt(font_color_ref);
    writeInt(channel_alias);
  }

  public void setRemainingReads(double remaining_reads) {
    writeOp(opSetRemainingReads);
    writeDouble(remaining_reads);
  }

  
  public void setThreshold(int threshold) {
    writeOp(opSetThreshold);
    writeInt(threshold);
  }

  public void setReportLevel(double update_report_to_root) {
    writeOp(opSetReportLevel);
    writeDouble(update_report_to_root);
  }

  public void setImageRange(int image) {
    writeOp(opSetImageRange);
    writeInt(image);
  }

  public void setAngleRange(double value, double value0) {
    writeOp(opSetAngleRange);
    writeDouble(value);
    writeDouble(value0);
  }

  
  public void setSequences(int sequences, int freq_divisions) {
    writeOp(opSetSequences);
    writeInt(sequences);
    writeInt(freq_divisions);
  }

  
  public void setKeys(int keys, int maxkey, int owner_window, int min_freq10) {
    writeOp(opSetKeys);
    writeInt(keys);
    writeInt(maxkey);
    writeInt(owner_window);
    writeInt(min_freq10);
    usesModes = true;
  }

  
  public void setValueSet(double[] set) {
    writeOp(opSetValueSet);
    writeDoubles(set);
  }

  
  public void clearSettings() {
    writeOp(opClearSettings);
  }

  
  public void setVocabulary(int vocabulary) {
    writeOp(opSetVocabulary);
    writeInt(vocabulary);
  }

  
  public void setClasses(double[] class_) {
    writeOp(opSetClasses);
    writeDoubles(class_);
  }

  
  public void setFunctionValues(double[] function_) {
    writeOp(opSetFunctionValues);
    writeDoubles(function_);
  }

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

  public void setFilter(FISTgraphicFilter f) {
    writeOp(opSetFilter);
    addFilter(f);
  }

  public void setAlphaFormat(double eigthbits_format_to_alpha10) {
    writeOp(opSetAlphaFormat);
    writeDouble(eigthbits_format_to_alpha10);
    // Only values strictly between 0 and 1 set usesTransparency.
    if (eigthbits_format_to_alpha10 > 0.0 && eigthbits_format_to_alpha10 < 1) {usesTransparency = true;}
  }

  public void setFormats(double[] eigthbits_formats) {
    writeOp(opSetFormats);
    writeDoubles(eigthbits_formats);
  }

  public void setSmartIndexes(boolean linked) {
    writeOp(opSetSmartIndexes);
    writeBoolean(linked);
  }

  public void setStencilAlpha(double alpha_to_stencil10) {
    writeOp(opSetStencilAlpha);
    writeDouble(alpha_to_stencil10);
  }

  
  public void releaseStep(Object step_) {
    // Ends a step early by dropping its readers. Objects not made by createStep are ignored.
    if (!(step_ instanceof StdFISTgraphicSourceStep)) {return;}
    clearStep((StdFISTgraphicSourceStep) step_);
  }

  /**
   * Replays one op of the step to dest; returns false once the stream is done.
   */
  public boolean nextStep(Object step_, FISTgraphicDest dest) {
    // Text vars are forwarded only on the first call, because text_vars is set to null afterwards
    // even when no complex dest could be made. createStep stored substitutions itself in
    // text_vars, so the keys and values here come from the same map. The complex dest made here is
    // stored in the step, so dispatch reuses it rather than wrapping dest again.
    if (!(step_ instanceof StdFISTgraphicSourceStep)) {return false;}
    StdFISTgraphicSourceStep step = (StdFISTgraphicSourceStep) step_;
    if (step.text_vars != null) {
      step.complex_dest = toComplexDest(dest);
      if (step.complex_dest != null) {
        // Reached only when text_vars is non-null, which means substitutions held the same map
        // when the step was made.
        Enumeration ks = substitutions.keys();
        while (ks.hasMoreElements()) {
          String k = (String) ks.nextElement();
          String v = (String) step.text_vars.get(k);
          step.complex_dest.setTextVar(k, v);
        }
      }
      step.text_vars = null;
    }
    // After clearStep the reader is null, so a finished or released step keeps returning false.
    if (step.op_reader == null) {return false;}
    boolean more = true;
    int op = step.op_reader.read();
    // A negative read marks the end of the op stream.
    if (op < 0) {
      more = false;
    }
    else {
      // Only dests made during this op come back in news. Storing them in the step lets the next
      // call reuse the same converters.
      StdFISTgraphicNews news = dispatch(op, dest, step.int_reader, step.double_reader, step.boolean_reader, step.obj_en, step.strings_dest, step.complex_dest);
      if (news != null) {
        if (news.strings_dest != null) {step.strings_dest = news.strings_dest;}
        if (news.complex_dest != null) {step.complex_dest = news.complex_dest;}
      }
    }
    // A finished step drops its readers and dests at once, rather than holding them until
    // releaseStep.
    if (!more) {clearStep(step);}
    return more;
  }

  /**
   * Each step holds the readers and the arg enumeration it advances through, plus the dests it has
   * made so far. text_vars takes the map as it is now. If setTextVar has not yet been called, no
   * vars are forwarded by this step, even if some are set before the first nextStep. If the map
   * already exists, later puts are seen, since the step shares the same map.
   */
  public Object createStep() {
    StdFISTgraphicSourceStep step = new StdFISTgraphicSourceStep();
    step.op_reader = ops.reader();
    step.int_reader = ints.reader();
    step.double_reader = doubles.reader();
    step.boolean_reader = bools.reader();
    step.obj_en = args.elements();
    step.strings_dest = null;
    step.complex_dest = null;
    step.text_vars = substitutions;
    return step;
  }

  /**
   * Replays the whole stream in one call, and a null dest does nothing. Text vars are sent before
   * the first op, so every op sees the last value set for each name, no matter where setTextVar
   * was called during recording.
   */
  public void render(FISTgraphicDest dest) {
    if (dest == null) {return;}
    ByteFISTreader op_reader = ops.reader();
    IntFISTreader int_reader = ints.reader();
    DoubleFISTreader double_reader = doubles.reader();
    BooleanFISTreader boolean_reader = bools.reader();
    Enumeration obj_en = args.elements();
    StringsFISTgraphicDest strings_dest = null;
    ComplexFISTgraphicDest complex_dest = null;
    // With no text vars, the complex dest is left null until some op needs it.
    if (substitutions != null) {
      complex_dest = toComplexDest(dest);
      if (complex_dest != null) {
        Enumeration ks = substitutions.keys();
        while (ks.hasMoreElements()) {
          String k = (String) ks.nextElement();
          complex_dest.setTextVar(k, (String) substitutions.get(k));
        }
      }
    }
    while (true) {
      int op = op_reader.read();
      if (op < 0) {break;}
      StdFISTgraphicNews news = dispatch(op, dest, int_reader, double_reader, boolean_reader, obj_en, strings_dest, complex_dest);
      if (news != null) {
        // Keep converters made by dispatch so later ops reuse them instead of creating new ones.
        if (news.strings_dest != null) {strings_dest = news.strings_dest;}
        if (news.complex_dest != null) {complex_dest = news.complex_dest;}
      }
    }
  }

  
  public Enumeration objectElements() {
    return args.elements();
  }
  
  public BooleanFISTreader booleanReader() {
    return bools.reader();
  }
  
  public DoubleFISTreader doubleReader() {
    return doubles.reader();
  }
  
  public IntFISTreader intReader() {
    return ints.reader();
  }
  
  public ByteFISTreader opReader() {
    return ops.reader();
  }
  
  /**
   * text_vars is left as it is; nextStep clears it itself after forwarding. A step released before
   * its first nextStep still forwards its vars on that call, then returns false.
   */
  protected void clearStep(StdFISTgraphicSourceStep step) {
    step.op_reader = null;
    step.int_reader = null;
    step.double_reader = null;
    step.boolean_reader = null;
    step.obj_en = null;
    step.strings_dest = null;
    step.complex_dest = null;
  }

  /**
   * Reads the arguments of one op and forwards the call to dest.
   * Returns the converted dests created on the way, or null if none.
   */
  protected StdFISTgraphicNews dispatch(int op, FISTgraphicDest dest, IntFISTreader int_reader, DoubleFISTreader double_reader, BooleanFISTreader boolean_reader, Enumeration obj_en, StringsFISTgraphicDest strings_dest, ComplexFISTgraphicDest complex_dest) {
    // Each op's arguments are split over four typed streams (ints, doubles, booleans) and the args
    // Vector, which holds objects and strings. The recording method and the branch here must take
    // values from each stream in the same order. Java evaluates call arguments left to right, so a
    // call such as setKeys(readInt(), readInt(), readInt(), readInt()) reads in the order the
    // values were written. Swapping two writes of the same kind in a recording method, without
    // swapping the matching reads here, shifts the arguments of every later op. Writes of
    // different kinds can be reordered freely, since each kind has its own stream.
    boolean new_strings_dest = false;
    boolean new_complex_dest = false;
    if (op == opSetStencilAlpha) {
      dest.setStencilAlpha(double_reader.readDouble());
    }
    else if (op == opSetSmartIndexes) {
      dest.setSmartIndexes(boolean_reader.readBoolean());
    }
    else if (op == opSetFormats) {
      dest.setFormats(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetAlphaFormat) {
      dest.setAlphaFormat(double_reader.readDouble());
    }
    else if (op == opSetFilter) {
      dest.setFilter((FISTgraphicFilter) obj_en.nextElement());
    }
    else if (op == opSetBondUnitMinimum) {
      dest.setBondUnitMinimum(int_reader.readInt());
    }
    else if (op == opSetAssignmentLimit) {
      dest.setAssignmentLimit(int_reader.readInt());
    }
    else if (op == opSetScanLimit) {
      dest.setScanLimit(int_reader.readInt());
    }
    else if (op == opSetClusterOrderLimit) {
      dest.setClusterOrderLimit(int_reader.readInt());
    }
    else if (op == opSetPairLimit) {
      dest.setPairLimit(int_reader.readInt());
    }
    else if (op == opSetBaseFontLimit) {
      dest.setBaseFontLimit(int_reader.readInt());
    }
    else if (op == opSetDepthByteLimit) {
      dest.setDepthByteLimit(int_reader.readInt());
    }
    else if (op == opSetShrinkCropLimit) {
      dest.setShrinkCropLimit(int_reader.readInt());
    }
    else if (op == opSetPendingMarkLimit) {
      dest.setPendingMarkLimit(int_reader.readInt());
    }
    else if (op == opSetCoefficientCount) {
      dest.setCoefficientCount(int_reader.readInt());
    }
    else if (op == opSetSignificantMarkNumber) {
      dest.setSignificantMarkNumber(int_reader.readInt());
    }
    else if (op == opSetInitialElements) {
      dest.setInitialElements(int_reader.readInt());
    }
    else if (op == opSetOrderLimit) {
      dest.setOrderLimit(int_reader.readInt());
    }
    else if (op == opSetNeighborhoodLimit) {
      dest.setNeighborhoodLimit(int_reader.readInt());
    }
    else if (op == opSetTimestepsPerInch) {
      dest.setTimestepsPerInch(int_reader.readInt());
    }
    else if (op == opSetHistoryLimit) {
      dest.setHistoryLimit(int_reader.readInt());
    }
    else if (op == opSetAddressOccurrences) {
      dest.setAddressOccurrences(int_reader.readInt());
    }
    else if (op == opSetPredictionFreedom) {
      dest.setPredictionFreedom(int_reader.readInt());
    }
    else if (op == opSetResidualMarkNumber) {
      dest.setResidualMarkNumber(int_reader.readInt());
    }
    else if (op == opSetRestoreMarkerLimit) {
      dest.setRestoreMarkerLimit(int_reader.readInt());
    }
    else if (op == opSetDuplicationLimit) {
      dest.setDuplicationLimit(int_reader.readInt());
    }
    else if (op == opSetProximityLimit) {
      dest.setProximityLimit(int_reader.readInt());
    }
    else if (op == opSetLimit) {
      dest.setLimit(int_reader.readInt());
    }
    else if (op == opSetStemmingLimit) {
      dest.setStemmingLimit(int_reader.readInt());
    }
    else if (op == opSetComparisonLimit) {
      dest.setComparisonLimit(int_reader.readInt());
    }
    else if (op == opSetDistinctLimit) {
      dest.setDistinctLimit(int_reader.readInt());
    }
    else if (op == opSetFunctionValues) {
      dest.setFunctionValues(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetClasses) {
      dest.setClasses(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetVocabulary) {
      dest.setVocabulary(int_reader.readInt());
    }
    else if (op == opClearSettings) {
      dest.clearSettings();
    }
    else if (op == opSetValueSet) {
      dest.setValueSet(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetKeys) {
      dest.setKeys(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opSetSequences) {
      dest.setSequences(int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opSetAngleRange) {
      dest.setAngleRange(double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opSetImageRange) {
      dest.setImageRange(int_reader.readInt());
    }
    else if (op == opSetReportLevel) {
      dest.setReportLevel(double_reader.readDouble());
    }
    else if (op == opSetThreshold) {
      dest.setThreshold(int_reader.readInt());
    }
    else if (op == opSetRemainingReads) {
      dest.setRemainingReads(double_reader.readDouble());
    }
    else if (op == opSetColorDeltaFixed) {
      dest.setColorDeltaFixed(int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opSetColorDelta) {
      dest.setColorDelta(double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opResetDefaults) {
      dest.resetDefaults();
    }
    else if (op == opSetFadeLimits) {
      dest.setFadeLimits(double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opSetMarginsFixed) {
      dest.setMarginsFixed(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opSetMargins) {
      dest.setMargins(double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opSetWidthLimitsFixed) {
      dest.setWidthLimitsFixed(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opSetWidthLimits) {
      dest.setWidthLimits(double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opSetPaddingFixed) {
      dest.setPaddingFixed(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opSetPadding) {
      dest.setPadding(double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opSetColorMap) {
      dest.setColorMap(readDoubles(int_reader, double_reader));
    }
    else if (op == opSetAntiMark) {
      dest.setAntiMark(int_reader.readInt());
    }
    else if (op == opSetCreateRatio) {
      dest.setCreateRatio(double_reader.readDouble());
    }
    else if (op == opSetDamageTime) {
      dest.setDamageTime(double_reader.readDouble());
    }
    else if (op == opSetFillColor) {
      dest.setFillColor(int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opOverlayGraphic) {
      dest.overlayGraphic((FISTgraphic) obj_en.nextElement(), int_reader.readInt(), double_reader.readDouble());
    }
    else if (op == opSetBufferMode) {
      dest.setBufferMode(int_reader.readInt(), double_reader.readDouble());
    }
    else if (op == opNoOp) {
      dest.noOp();
    }
    else if (op == opSetRingColors) {
      dest.setRingColors(readInts(int_reader));
    }
    else if (op == opSetQuality) {
      dest.setQuality(double_reader.readDouble());
    }
    else if (op == opSetRenderer) {
      dest.setRenderer(int_reader.readInt());
    }
    else if (op == opSetRecognitionLevel) {
      dest.setRecognitionLevel(int_reader.readInt());
    }
    else if (op == opSetStickyProgram) {
      dest.setStickyProgram(double_reader.readDouble());
    }
    else if (op == opSetPenProgram) {
      dest.setPenProgram(int_reader.readInt(), readDoubles(int_reader, double_reader), double_reader.readDouble());
    }
    else if (op == opSelectFontFamily) {
      dest.selectFontFamily((String) obj_en.nextElement());
    }
    else if (op == opSetFontFamily) {
      dest.setFontFamily((FISTfontFamily) obj_en.nextElement());
    }
    else if (op == opSetFontSize) {
      dest.setFontSize(int_reader.readInt());
    }
    else if (op == opLoadAveragedFont) {
      dest.loadAveragedFont(int_reader.readInt(), double_reader.readDouble());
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
      dest.setPenColor(int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opSetDashGraphic) {
      dest.setDashGraphic((FISTgraphic) obj_en.nextElement(), int_reader.readInt(), double_reader.readDouble());
    }
    else if (op == opSetPeakFunction) {
      dest.setPeakFunction(boolean_reader.readBoolean(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), boolean_reader.readBoolean(), int_reader.readInt(), (FISTfunc) obj_en.nextElement());
    }
    else if (op == opSetDensityFunction) {
      dest.setDensityFunction(boolean_reader.readBoolean(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble(), boolean_reader.readBoolean(), int_reader.readInt(), (FISTfunc) obj_en.nextElement());
    }
    else if (op == opClearDash) {
      dest.clearDash();
    }
    else if (op == opSetDash) {
      dest.setDash(readInts(int_reader));
    }
    else if (op == opSetMarkSize) {
      dest.setMarkSize(double_reader.readDouble());
    }
    else if (op == opSetDeformation) {
      dest.setDeformation(int_reader.readInt(), double_reader.readDouble());
    }
    else if (op == opSetAnchorOffset) {
      dest.setAnchorOffset(int_reader.readInt(), double_reader.readDouble());
    }
    else if (op == opSetRotation) {
      dest.setRotation(double_reader.readDouble());
    }
    else if (op == opSetStroke) {
      dest.setStroke(int_reader.readInt(), double_reader.readDouble());
    }
    else if (op == opSetEncoding) {
      dest.setEncoding((FISTcharEncoding) obj_en.nextElement());
    }
    else if (op == opSetUniformScale) {
      dest.setUniformScale(double_reader.readDouble());
    }
    else if (op == opSetAntialias) {
      dest.setAntialias(boolean_reader.readBoolean());
    }
    else if (op == opDrawCorners) {
      dest.drawCorners(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opShadeSpan) {
      dest.shadeSpan(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opDrawRingSpan) {
      dest.drawRingSpan(int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opReplaceSpan) {
      dest.replaceSpan(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opClearRect) {
      dest.clearRect(int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opDrawPoint) {
      dest.drawPoint(double_reader.readDouble(), double_reader.readDouble(), int_reader.readInt());
    }
    else if (op == opFillRasterRowAt) {
      dest.fillRasterRowAt(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opDrawRasterRowAt) {
      dest.drawRasterRowAt(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opDrawSpan) {
      dest.drawSpan(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opFillRect) {
      dest.fillRect(int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opDrawRasterRow) {
      dest.drawRasterRow(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opDrawRect) {
      dest.drawRect(int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opDrawTaperedBar) {
      dest.drawTaperedBar(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), double_reader.readDouble());
    }
    else if (op == opDrawBar) {
      dest.drawBar(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opSetAnchor) {
      dest.setAnchor(double_reader.readDouble(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opDrawGrid) {
      dest.drawGrid(int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), double_reader.readDouble(), double_reader.readDouble());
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
      dest.setAdvanceMode(int_reader.readInt(), boolean_reader.readBoolean());
    }
    else if (op == opSetFontOption) {
      dest.setFontOption((String) obj_en.nextElement(), boolean_reader.readBoolean());
    }
    else if (op == opSetFontFlag) {
      dest.setFontFlag((String) obj_en.nextElement(), boolean_reader.readBoolean());
    }
    else if (op == opSetSaveIndexes) {
      dest.setSaveIndexes((String) obj_en.nextElement(), boolean_reader.readBoolean());
    }
    else if (op == opSetResetFlag) {
      dest.setResetFlag((String) obj_en.nextElement(), boolean_reader.readBoolean());
    }
    else if (op == opSetSkipOffsets) {
      dest.setSkipOffsets((String) obj_en.nextElement(), boolean_reader.readBoolean());
    }
    else if (op == opSetLineMode) {
      dest.setLineMode((String) obj_en.nextElement(), boolean_reader.readBoolean());
    }
    else if (op == opEnableVariableWidth) {
      dest.enableVariableWidth();
    }
    else if (op == opEnableReversedText) {
      dest.enableReversedText();
    }
    else if (op == opDrawTextLine) {
      dest.drawTextLine((String) obj_en.nextElement(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opDrawTextSpan) {
      dest.drawTextSpan((String) obj_en.nextElement(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt(), int_reader.readInt());
    }
    else if (op == opDrawRaster) {
      dest.drawRaster((FISTraster) obj_en.nextElement());
    }
    else if (op == opDrawRasterAt) {
      dest.drawRasterAt((FISTraster) obj_en.nextElement(), int_reader.readInt(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opFillRegion) {
      dest.fillRegion((FISTregion) obj_en.nextElement(), int_reader.readInt(), double_reader.readDouble(), double_reader.readDouble());
    }
    else if (op == opFillRegionWithRaster) {
      dest.fillRegionWithRaster((FISTregion) obj_en.nextElement(), int_reader.readInt(), double_reader.readDouble(), double_reader.readDouble(), (FISTraster) obj_en.nextElement());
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
      FISTstrings strs = (FISTstrings) obj_en.nextElement();
      // The strings dest is made on first need and passed back through news. The caller then
      // reuses one dest for all later string ops instead of wrapping dest again on each one.
      if (strings_dest == null) {
        strings_dest = toStringsDest(dest);
        new_strings_dest = true;
      }
      if (strings_dest != null) {
        strings_dest.setStrings(strs);
      }
    }
    else if (op == opDrawStringAt) {
      // Both arguments are read before the dest lookup, so the streams advance the same way
      // whichever dest ends up receiving the call.
      int reading_direction = int_reader.readInt();
      boolean swap_characters = boolean_reader.readBoolean();
      if (strings_dest == null) {
        strings_dest = toStringsDest(dest);
        new_strings_dest = true;
      }
      if (strings_dest != null) {
        strings_dest.drawStringAt(reading_direction, swap_characters);
      }
    }
    else if (op == opSetAlpha) {
      int color_index = int_reader.readInt();
      double alpha = double_reader.readDouble();
      // Same lazy creation as for the strings dest. Every op from here to opFlush reads its
      // arguments first, then makes or reuses the complex dest.
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.setAlpha(color_index, alpha);
      }
    }
    else if (op == opDrawMarker) {
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.readInt();
      int color_index = int_reader.readInt();
      int alpha10 = int_reader.readInt();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawMarker(marker, marker_height10, color_index, alpha10);
      }
    }
    else if (op == opSetUnderline) {
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.readInt();
      boolean underline = boolean_reader.readBoolean();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.setUnderline(marker, marker_height10, underline);
      }
    }
    else if (op == opSetItalic) {
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.readInt();
      boolean italic = boolean_reader.readBoolean();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.setItalic(marker, marker_height10, italic);
      }
    }
    else if (op == opSetBold) {
      String marker = (String) obj_en.nextElement();
      int marker_height10 = int_reader.readInt();
      boolean bold = boolean_reader.readBoolean();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.setBold(marker, marker_height10, bold);
      }
    }
    else if (op == opDrawShape) {
      String marker = (String) obj_en.nextElement();
      int x_coord = int_reader.readInt();
      int y_coord = int_reader.readInt();
      int width10 = int_reader.readInt();
      int height10 = int_reader.readInt();
      int base10 = int_reader.readInt();
      boolean updateCursor = boolean_reader.readBoolean();
      boolean definePage = boolean_reader.readBoolean();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawShape(marker, x_coord, y_coord, width10, height10, base10, updateCursor, definePage);
      }
    }
    else if (op == opDrawImage) {
      String marker = (String) obj_en.nextElement();
      int x_coord = int_reader.readInt();
      int y_coord = int_reader.readInt();
      int width10 = int_reader.readInt();
      int height10 = int_reader.readInt();
      int base10 = int_reader.readInt();
      boolean updateCursor = boolean_reader.readBoolean();
      boolean definePage = boolean_reader.readBoolean();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawImage(marker, x_coord, y_coord, width10, height10, base10, updateCursor, definePage);
      }
    }
    else if (op == opDrawText) {
      String marker = (String) obj_en.nextElement();
      int x_coord = int_reader.readInt();
      int y_coord = int_reader.readInt();
      int width10 = int_reader.readInt();
      int height10 = int_reader.readInt();
      int base10 = int_reader.readInt();
      boolean updateCursor = boolean_reader.readBoolean();
      boolean definePage = boolean_reader.readBoolean();
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.drawText(marker, x_coord, y_coord, width10, height10, base10, updateCursor, definePage);
      }
    }
    else if (op == opFlush) {
      if (complex_dest == null) {
        complex_dest = toComplexDest(dest);
        new_complex_dest = true;
      }
      if (complex_dest != null) {
        complex_dest.flush();
      }
    }
    else {
      // Every op the recorder writes needs its own branch here. An unmatched op reads no
      // arguments, so the values it left in the streams would be taken by the ops after it.
      log("unhandled op: "+op);
    }
    // Most ops make no converter, so null is returned and nothing is allocated. News carries only
    // a dest made during this call, and the caller keeps it for the ops that follow.
    if ((!new_strings_dest) && (!new_complex_dest)) {return null;}
    StdFISTgraphicNews news = new StdFISTgraphicNews();
    if (new_strings_dest) {news.strings_dest = strings_dest;}
    if (new_complex_dest) {news.complex_dest = complex_dest;}
    return news;
  }
  
  /**
   * Returns dest itself when it already implements the complex interface. Otherwise each call
   * returns a new converter wrapping dest, which is why callers keep the one they get back.
   */
  protected ComplexFISTgraphicDest toComplexDest(FISTgraphicDest dest) {
    if (dest instanceof ComplexFISTgraphicDest) {return (ComplexFISTgraphicDest) dest;}
    return new ComplexFISTgraphicConverter(dest);
  }
  
  /**
   * Returns dest itself when it already implements the strings interface. Otherwise each call
   * returns a new converter, so callers keep the first one.
   */
  protected StringsFISTgraphicDest toStringsDest(FISTgraphicDest dest) {
    if (dest instanceof StringsFISTgraphicDest) {return (StringsFISTgraphicDest) dest;}
    return new StringsFISTgraphicConverter(dest);
  }
  
  /**
   * Reads a count, then that many inner arrays, each through readInts. A count of zero or less
   * gives null, and an inner array written as null comes back as null.
   */
  protected int[][] readIntArrays(IntFISTreader int_reader) {
    int size = int_reader.readInt();
    if (size <= 0) {return null;}
    int[][] result = new int[size][];
    for (int i=0; i<result.length; i++) {result[i] = readInts(int_reader);}
    return result;
  }

  
  /**
   * Reads a length from the int stream and the values from the double stream. Length zero or less
   * gives null, so an empty array and null both replay as null.
   */
  protected double[] readDoubles(IntFISTreader int_reader, DoubleFISTreader double_reader) {
    int size = int_reader.readInt();
    if (size <= 0) {return null;}
    double[] result = new double[size];
    for (int i=0; i<result.length; i++) {result[i] = double_reader.readDouble();}
    return result;
  }

  
  /**
   * Reads a length, then that many ints from the same stream. For example, 2,5,7 gives {5,7}.
   * Length zero or less gives null.
   */
  protected int[] readInts(IntFISTreader int_reader) {
    int size = int_reader.readInt();
    if (size <= 0) {return null;}
    int[] result = new int[size];
    for (int i=0; i<result.length; i++) {result[i] = int_reader.readInt();}
    return result;
  }

  /**
   * Writes the outer count, then each inner array through writeInts. A null outer array writes
   * only 0.
   */
  protected void writeIntArrays(int[][] obj) {
    if (obj != null) {
      writeInt(obj.length);
      for (int i=0; i<obj.length; i++) {writeInts(obj[i]);}
      return;
    }
    writeInt(0);
  }
  
  /**
   * The length goes to the int stream and the values to the double stream. The reader must take
   * the length from ints before the values from doubles.
   */
  protected void writeDoubles(double[] obj) {
    if (obj != null) {
      writeInt(obj.length);
      for (int i=0; i<obj.length; i++) {writeDouble(obj[i]);}
      return;
    }
    writeInt(0);
  }

  /**
   * Writes the length, then the values, so {5,7} becomes 2,5,7. null and empty both write just 0.
   */
  protected void writeInts(int[] obj) {
    if (obj != null) {
      writeInt(obj.length);
      for (int i=0; i<obj.length; i++) {writeInt(obj[i]);}
      return;
    }
    writeInt(0);
  }

  // packs four bytes into each int, high byte first
  protected void writeBytes(byte[] obj) {
    // Writes the byte count, then packs the bytes four to an int, high byte first. A partial last
    // int has zero low bytes. Example: {1,2,3,4,5} writes 5, then 0x01020304, then 0x05000000.
    if (obj != null) {
      writeInt(obj.length);
      int cur = 0;
      int shift = 24;
      for (int i=0; i<obj.length; i++) {
        // Masking with 0xff stops a negative byte from sign-extending into the higher bytes. A
        // byte of -1 at shift 16 gives 0x00ff0000, not 0xffff0000.
        cur |= ((int) obj[i] & 0xff) << shift;
        shift -= 8;
        if (shift < 0) {
          writeInt(cur);
          cur = 0;
          shift = 24;
        }
      }
      // shift is 24 here only when the count is a multiple of four, so a final int is written only
      // if bytes are pending. An empty array writes just the count 0.
      if (shift != 24) {
        writeInt(cur);
      }
      return;
    }
    writeInt(0);
  }
  
  /**
   * Only FISTobj functions become children, but every function, null included, goes into args.
   * That keeps the slot dispatch expects present.
   */
  protected void addFunc(FISTfunc fnc) {
    if (fnc instanceof FISTobj) {
      addChild((FISTobj) fnc);
    }
    args.addElement(fnc);
  }
  
  protected void addStrings(FISTstrings strs_) {
    addChild(strs_);
    args.addElement(strs_);
  }
  
  /**
   * Appended to args but, unlike the other add methods, not registered as a child.
   */
  protected void addObject(Object obj_) {
    args.addElement(obj_);
  }
  
  protected void addEncoding(FISTcharEncoding encoding) {
    addChild(encoding);
    args.addElement(encoding);
  }
  
  protected void addGraphic(FISTgraphic graphic) {
    addChild(graphic);
    args.addElement(graphic);
  }

  protected void addRaster(FISTraster shape) {
    addChild(shape);
    args.addElement(shape);
  }
    
  protected void addRegion(FISTregion region) {
    addChild(region);
    args.addElement(region);
  }

  protected void addFont(FISTfont font) {
    addChild(font);
    args.addElement(font);
  }

  protected void addFontFamily(FISTfontFamily family) {
    addChild(family);
    args.addElement(family);
  }
  
  protected void addFilter(FISTgraphicFilter f) {
    addChild(f);
    args.addElement(f);
  }
  
  /**
   * Strings share the args Vector with objects, so string and object arguments form one sequence
   * and must be read back in the order they were added.
   */
  protected void writeRef(String str) {
    args.addElement(str);
  }
  
  protected void writeBoolean(boolean obj) {
    bools.add(obj);
  }
  
  protected void writeDouble(double obj) {
    doubles.add(obj);
  }
  
  protected void writeInt(int obj) {
    ints.add(obj);
  }
  
  protected void writeOp(int code) {
    ops.add(code);
  }
  
  /**
   * Field initializers run before the constructor body, and the constructor calls initOpCodes, so
   * no op is left at -1 after construction.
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
  
  // op codes are numbered from 1 in declaration order
  protected void initOpCodes() {
    // Codes run from 1 (opSetStencilAlpha) to 151 (opFlush), in the order assigned here. Each must
    // be unique and positive: dispatch takes the first field that matches, and a negative read
    // ends the stream. Inserting or moving a line renumbers every later op. dispatch compares
    // against these same fields, so replay here still matches, but a raw stream from opReader() is
    // only meaningful with the numbering in use.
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
  }
  
  public StdFISTgraphicSource() {
    args = new Vector();
    substitutions = null;
    // The four buffers and args must exist before any op is written. substitutions stays null
    // until the first setTextVar.
    addChild(ops = new ByteFISTbuffer());
    addChild(ints = new IntFISTbuffer());
    addChild(doubles = new DoubleFISTbuffer());
    addChild(bools = new BooleanFISTbuffer());
    initOpCodes();
  }
}
