package sybeVel.imaging;

import java.util.Vector;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTfunc;
import sybeVel.FISTobj;

/**
 * Base of the graphic destinations. It keeps the drawing state (pen, brush, line, font, text,
 * transform, path, clip) in its data holders, turns paths into device polygons, text into
 * renderText calls and rasters into renderRaster calls, and tells a subclass through
 * onStateChanged which part of the state changed: 2 clip, 6 composite mode, 7 composite
 * opacity, 11 pen colour, 12 pen image, 13 line width, 14 pen pattern, 15 pen opacity, 31 brush
 * colour, 32 brush image, 33 pixel function, 34 brush pattern, 35 brush opacity, 54 raster
 * opacity, 99 referenced objects.
 */
public abstract class BaseFISTgraphicDest extends BaseFISTimaging implements QueryFISTgraphicDest
{
  protected BaseFISTgraphicDestPenData pen = new BaseFISTgraphicDestPenData();
  protected BaseFISTgraphicDestBrushData brush = new BaseFISTgraphicDestBrushData();
  protected BaseFISTgraphicDestLineData line = new BaseFISTgraphicDestLineData();
  protected BaseFISTgraphicDestFontData font = new BaseFISTgraphicDestFontData();
  protected BaseFISTgraphicDestTextData text = new BaseFISTgraphicDestTextData();
  protected BaseFISTgraphicDestGlobalData global = new BaseFISTgraphicDestGlobalData();
  protected BaseFISTgraphicDestCompositeData composite = new BaseFISTgraphicDestCompositeData();
  protected BaseFISTgraphicDestRasterData rasterData = new BaseFISTgraphicDestRasterData();
  protected BaseFISTgraphicDestPathData pathData = new BaseFISTgraphicDestPathData();

  private double dpi = 72;
  private double resolution;
  private double cur_x, cur_y;
  private double line_start_x;
  /** The left edge of the raster that beginRaster starts, drawn band by band. */
  private double raster_x;
  private double text_leading;
  private int text_mode = RENDER_FILL;
  private String font_name;
  private int font_style;
  private boolean visible = true, measuring, track_bounds, track_extents, record_path, stroke_enabled = true, tracking, dashed;
  private FISTregion clip_region;
  private int[] bounds;
  private double measured_advance, measured_height, measured_descent;
  private boolean measured;
  private Vector states = new Vector();
  private Vector refs = new Vector();
  private double[] pending_points;
  private boolean line_open;
  private int pending_count;

  protected BaseFISTgraphicDest()
  {
    brush.opacity = 1;
    pen.opacity = 1;
    pen.width = 1;
    pen.down = true;
    composite.opacity = 1;
    global.opacity = 1;
    global.xform = new double[] {1, 0, 0, 1, 0, 0};
    rasterData.opacity = 1;
    text.horiz_scale = 1;
    line.miter_limit = 10;
    font.size = 10;
    pathData.path = new Vector();
  }

  protected void dispose()
  {
    pathData.path = null;
    states = null;
    if (refs != null) {
      for (int i = 0; i < refs.size(); i++) dereference((FISTobj) refs.elementAt(i));
      refs = null;
    }
    clip_region = null;
    super.dispose();
  }

  // ---------------------------------------------------------------- hooks of the subclasses

  protected void renderRegion(FISTregion region, int horiz, int vert, boolean horiz_merge, boolean vert_merge, double rotation) {}
  protected void renderRegionWithRaster(FISTregion region, int horiz, int vert, boolean horiz_merge, boolean vert_merge, double rotation, FISTraster raster) {}
  protected void renderRaster(FISTraster raster, int horiz, int vert, boolean horiz_merge, boolean vert_merge, double rotation) {}
  protected double renderText(String str, FISTcharEncoding encoding, int colorMode, int fillMode, boolean transXandY, double angle) {return 0;}
  protected void renderGlyphQuad(String str, FISTcharEncoding encoding, int p0x, int p0y, int p1x, int p1y, int p2x, int p2y, int p3x, int p3y) {}
  protected boolean getGlyphMetrics(String str, FISTcharEncoding encoding, double[] metrics) {return false;}
  protected double getDefaultFontHeight() {return 0;}
  protected double getDefaultFontAscent() {return 0;}
  /** How far the font's glyphs reach below the baseline; text bounds take it in. */
  protected double getDefaultFontDescent() {return 0;}
  protected void onFontSet(FISTfont f) {}
  protected boolean supportsFont(FISTfont f) {return false;}
  protected void onFontSpecChanged(FISTfontSpec spec) {}
  protected void onSpacingChanged(int param, double intval, double dval) {}
  protected void onFontStyleChanged(int style) {}
  protected void onFontNameChanged(String name) {}
  protected void onStateChanged(int selector) {}
  protected void fillPolygonUnsupported(int[] points) {}
  protected void fillMultiPolygonUnsupported(int[][] polys)
  {
    for (int i = 0; i < polys.length; i++)
      if (polys[i] != null) fillPolygonUnsupported(polys[i]);
  }
  protected void drawLineUnsupported(int x0, int y0, int x1, int y1) {}
  protected void moveToUnsupported(int x, int y) {}
  protected void renderRegionUnsupported(FISTregion region, int x, int xFrac, int y, int yFrac, int size, boolean flip, double angle) {}

  // ---------------------------------------------------------------- state the subclasses read

  public double getDpi() {return dpi;}
  public void setDpi(double dpi) {this.dpi = dpi;}
  public double getScale() {return dpi;}
  protected void setVisibility(boolean visible) {this.visible = visible;}
  protected void setMeasuring(boolean measuring) {this.measuring = measuring;}
  protected void setTrackBounds(boolean track) {track_bounds = track;}
  protected void setTrackExtents(boolean track) {track_extents = track;}
  protected void setRecordPath(boolean record) {record_path = record;}
  /** Stroke adjustment, which screen dests ask for and a print job turns off; strokes are drawn either way. */
  protected void setStrokeEnabled(boolean enabled) {stroke_enabled = enabled;}
  protected void setTracking(boolean tracking) {this.tracking = tracking;}
  protected void setDashed(boolean dashed) {this.dashed = dashed;}

  protected int getPenColor(int format) {return FISTimagingUtils.convert(pen.color_format, pen.color_value, format);}
  protected int getPenColorFormat() {return pen.color_format;}
  protected int getBrushColorValue(int format) {return FISTimagingUtils.convert(brush.color_format, brush.color_value, format);}
  protected int getBrushColorFormat() {return brush.color_format;}
  protected boolean getBrush() {return rasterData.brush;}
  protected FISTgraphic getBrushImage() {return brush.image;}
  protected double getBrushImageScale() {return brush.image_scale;}
  protected double getBrushOpacity() {return brush.opacity * global.opacity;}
  protected FISTgraphic getPenImage() {return pen.image;}
  protected double getPenImageScale() {return pen.image_scale;}
  protected double getPenOpacity() {return pen.opacity * global.opacity;}
  protected double getOpacity2() {return rasterData.opacity * global.opacity;}
  protected int[] getMask() {return brush.pat_mask;}
  protected int[] getPatternMask() {return brush.pat_mask;}
  protected int[] getMaskOne() {return pen.pat_mask;}
  protected int[] getPenPatternMask() {return pen.pat_mask;}
  protected FISTpixelFunc getPixelFunc(int format) {return brush.pixel_func;}
  protected int getCompositeMode() {return composite.mode;}
  protected double getCompositeOpacity() {return composite.opacity;}
  protected FISTregion getClipRegion() {return clip_region;}
  protected Object[] getRefObjects()
  {
    Object[] r = new Object[refs.size()];
    refs.copyInto(r);
    return r;
  }

  /** Line width in device pixels. */
  protected double getScaledLineWidth() {return pen.width * getUniformScale();}
  protected double getUniformScale()
  {
    double[] m = global.xform;
    return Math.sqrt(Math.abs(m[0] * m[3] - m[1] * m[2]));
  }
  /** A font's width to its height: fonts keep their own shape, whatever their size and zoom. */
  protected double getAspectRatio() {return 1.0;}
  protected double getHorizScale() {return text.horiz_scale;}
  protected double getCharSpacing() {return text.char_space_value;}
  protected double getWordSpacing() {return text.word_space_value;}
  protected double getRiseDistance() {return text.rise_value;}
  /** Font sizes reach the renderers whole (see setFontSize), never as a fraction of an em. */
  protected boolean isFontSizeInEms() {return false;}
  protected boolean isCharSpaceInEms() {return text.char_space_units == 1;}
  protected boolean isWordSpaceInEms() {return text.word_space_units == 1;}
  protected int toDeviceUnits(double v) {return (int) Math.round(v * getUniformScale());}
  protected boolean approxEquals(double a, double b) {return nearlyEqual(a, b);}

  protected boolean isSpaceChar(char c, FISTcharEncoding encoding) {return c == ' ';}

  /** Maps str from one encoding to another through Unicode; a null encoding means Unicode. */
  protected String convertEncoding(String str, FISTcharEncoding from, FISTcharEncoding to)
  {
    if (str == null || from == to) return str;
    char[] c = str.toCharArray();
    for (int i = 0; i < c.length; i++) {
      int u = (from != null) ? from.decode(c[i]) : c[i];
      c[i] = (char) ((to != null) ? to.encode(u) : u);
    }
    return new String(c);
  }

  protected int getCurrentXDevice() {return (int) Math.floor(deviceX(cur_x, cur_y));}
  protected int getCurrentYDevice() {return (int) Math.floor(deviceY(cur_x, cur_y));}
  /** Fraction of the device position below one pixel, in 30-bit fixed point. */
  protected int getCurrentXFrac()
  {
    double x = deviceX(cur_x, cur_y);
    return (int) ((x - Math.floor(x)) * 1073741824.0);
  }
  protected int getCurrentYFrac()
  {
    double y = deviceY(cur_x, cur_y);
    return (int) ((y - Math.floor(y)) * 1073741824.0);
  }

  private double deviceX(double x, double y) {double[] m = global.xform; return m[0] * x + m[2] * y + m[4];}
  private double deviceY(double x, double y) {double[] m = global.xform; return m[1] * x + m[3] * y + m[5];}
  private double rotationDegrees()
  {
    double[] m = global.xform;
    return Math.toDegrees(Math.atan2(m[1], m[0]));
  }

  protected void setGraphicFilter(FISTgraphicFilter filter) {global.filter = filter;}
  public void setFilter(FISTgraphicFilter filter) {setGraphicFilter(filter);}

  /** Keeps obj counted while this dest lives, and reports the change as state 99. */
  protected void refObject(FISTobj obj)
  {
    if (obj == null) return;
    reference(obj);
    refs.addElement(obj);
    onStateChanged(99);
  }
  protected void unrefObject(FISTobj obj)
  {
    if (obj == null || !refs.removeElement(obj)) return;
    dereference(obj);
    onStateChanged(99);
  }

  protected PolyFISTregion createPolyRegion() {return clip_region == null ? new PolyFISTregion() : new PolyFISTregion(clip_region);}

  /** A dest drawing into this one: SubFISTgraphicDest forwards to it with the same state. */
  protected BaseFISTgraphicDest createSubDest(int glyphMode) {return new SubFISTgraphicDest(this, getDpi());}

  /**
   * Box of a w by h rectangle at x, y after rotating it by angle degrees (and flipping it
   * vertically with flip): width, height and the x and y offset of the box.
   */
  protected int[] computeRotatedBounds(int w, int h, int x, int y, boolean flip, double angle)
  {
    double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
    double[] px = {0, w, w, 0}, py = {0, 0, flip ? -h : h, flip ? -h : h};
    double minx = 0, miny = 0, maxx = 0, maxy = 0;
    for (int i = 0; i < 4; i++) {
      double rx = px[i] * c - py[i] * s, ry = px[i] * s + py[i] * c;
      if (i == 0 || rx < minx) minx = rx;
      if (i == 0 || rx > maxx) maxx = rx;
      if (i == 0 || ry < miny) miny = ry;
      if (i == 0 || ry > maxy) maxy = ry;
    }
    return new int[] {(int) Math.round(maxx - minx), (int) Math.round(maxy - miny), x + (int) Math.round(minx), y + (int) Math.round(miny)};
  }

  // ---------------------------------------------------------------- measuring

  /** Every area counts as reaching the dest. */
  public boolean intersects(int x, int y, int w, int h) {return true;}
  /** y grows downwards. */
  public boolean isDone() {return true;}
  /** Width, line height and ascent of name in the current font, in drawing units; null unmeasured. */
  public double[] getNamedValues(String name)
  {
    double[] m = new double[3];
    double s = getUniformScale();
    if (!getGlyphMetrics(name, text.encoding, m) || s == 0) return null;
    for (int i = 0; i < m.length; i++) m[i] /= s;
    return m;
  }
  /** The pen width, by which a text's redrawn area grows. */
  public double getOpacity() {return pen.width;}
  public double[] getPoints() {return new double[] {cur_x, cur_y};}

  /** advance, height and descent of the last text drawn; false when no text was measured. */
  protected boolean getMeasureState(double[] m)
  {
    if (!measured) return false;
    m[0] = measured_advance;
    m[1] = measured_height;
    if (m.length > 2) m[2] = measured_descent;
    return true;
  }
  protected boolean hasBounds() {return bounds != null;}
  /**
   * Copies the tracked device bounds (left, top, right, bottom, inclusive) into r, cut to the
   * clip in force, as a clipped page shows no more; false when they lie outside it.
   */
  protected boolean boundsIntersects(int[] r)
  {
    if (bounds == null) return false;
    System.arraycopy(bounds, 0, r, 0, 4);
    if (clip_region == null) return true;
    if (!clip_region.intersectsRect(r[0], r[1], r[2] - r[0] + 1, r[3] - r[1] + 1)) return false;
    r[0] = clip_region.getEndX(r[0]);
    r[2] = clip_region.getEndX(r[2]);
    r[1] = clip_region.getStartX(r[1]);
    r[3] = clip_region.getStartX(r[3]);
    return true;
  }
  private void track(int x, int y)
  {
    if (!track_bounds && !track_extents) return;
    if (bounds == null) {bounds = new int[] {x, y, x, y}; return;}
    if (x < bounds[0]) bounds[0] = x;
    if (y < bounds[1]) bounds[1] = y;
    if (x > bounds[2]) bounds[2] = x;
    if (y > bounds[3]) bounds[3] = y;
  }

  // ---------------------------------------------------------------- colours, line, opacity

  public void setFillColor(int format, int value)
  {
    brush.color_format = format;
    brush.color_value = value;
    onStateChanged(31);
  }
  public void setPenColor(int format, int value)
  {
    pen.color_format = format;
    pen.color_value = value;
    onStateChanged(11);
  }
  public void setColorRgb(int rgb) {setFillColor(1, rgb); setPenColor(1, rgb);}
  public void setColor(int data, boolean autoGrey) {setColorRgb(data);}
  public void setStroke(int units, double width)
  {
    pen.width = (units == 1) ? width * font.size : width;
    onStateChanged(13);
  }
  public void setLineWidth(double lineWidth) {setStroke(0, lineWidth);}
  public void setPenWidth(int w) {setStroke(0, w);}
  public void setLineCap(int cap) {line.line_cap = cap;}
  public void setLineJoin(int join) {line.line_join = join;}
  public void setMiterLimit(double limit) {line.miter_limit = limit;}
  public void setDash(int[] intervals)
  {
    if (intervals == null) {clearDash(); return;}
    line.line_dash_array = new double[intervals.length];
    for (int i = 0; i < intervals.length; i++) line.line_dash_array[i] = intervals[i];
    line.line_dash_phase = 0;
    setDashed(intervals.length > 0);
    onStateChanged(14);
  }
  /** A dash pattern (PDF's d operator): the dash lengths and the phase, in the given units. */
  public void setPenProgram(int units, double[] dashes, double phase)
  {
    line.line_dash_array = dashes;
    line.line_dash_phase = phase;
    setDashed(dashes != null && dashes.length > 0);
    onStateChanged(14);
  }
  public void clearDash()
  {
    line.line_dash_array = null;
    line.line_dash_phase = 0;
    setDashed(false);
    onStateChanged(14);
  }
  public void setAlpha(double opacity) {setFillAlpha(opacity); setStrokeAlpha(opacity);}
  public void setFillOpacity(double opacity) {setFillAlpha(opacity);}
  public void setFillAlpha(double opacity)
  {
    brush.opacity = opacity;
    onStateChanged(35);
  }
  public void setStrokeAlpha(double opacity)
  {
    pen.opacity = opacity;
    onStateChanged(15);
  }
  public void setBlendMode(int mode)
  {
    composite.mode = mode;
    onStateChanged(6);
  }
  public void setUniformScale(double opacity)
  {
    composite.opacity = opacity;
    onStateChanged(7);
  }
  protected void scaleGlobalOpacity(double factor)
  {
    global.opacity *= factor;
    onStateChanged(35);
    onStateChanged(15);
  }
  public void setPattern(FISTgraphic pattern, int format, double scale)
  {
    pen.image = pattern;
    pen.image_scale = scale;
    onStateChanged(12);
  }
  public void setPatternPaint(FISTgraphic pattern, int format, double scale)
  {
    brush.image = pattern;
    brush.image_scale = scale;
    onStateChanged(32);
  }
  public void setFillPattern(int[] mask)
  {
    brush.pat_mask = mask;
    onStateChanged(34);
  }
  public void setSolidFill() {setFillPattern((int[]) null);}
  public void setPenDown() {pen.down = true;}
  public void setPenUp() {pen.down = false;}

  // ---------------------------------------------------------------- transform

  /**
   * Sets the graphic's matrix onto the transform it is drawn with, as a PDF page's scale and its
   * cm and Tm operators do, so a graphic keeps the place, zoom and turn it is drawn at; null
   * leaves the transform.
   */
  public void setMatrix(double[] matrix)
  {
    if (matrix != null) concatMatrix(matrix);
  }
  /** Either six values (a b c d e f) or a 3x3 matrix with the translation in the last row. */
  public void concatMatrix(double[] matrix)
  {
    double[] n = (matrix.length >= 9) ? new double[] {matrix[0], matrix[1], matrix[3], matrix[4], matrix[6], matrix[7]} : matrix;
    double[] m = global.xform;
    global.xform = new double[] {
      n[0] * m[0] + n[1] * m[2], n[0] * m[1] + n[1] * m[3],
      n[2] * m[0] + n[3] * m[2], n[2] * m[1] + n[3] * m[3],
      n[4] * m[0] + n[5] * m[2] + m[4], n[4] * m[1] + n[5] * m[3] + m[5]};
  }
  protected void concatGlobalMatrix(double[] matrix) {concatMatrix(matrix);}
  public void resetTransform() {global.xform = new double[] {1, 0, 0, 1, 0, 0};}
  public void translateX(double dx) {concatMatrix(new double[] {1, 0, 0, 1, dx, 0});}
  public void translateY(double dy) {concatMatrix(new double[] {1, 0, 0, 1, 0, dy});}
  public void rotate(double rad)
  {
    double c = Math.cos(rad), s = Math.sin(rad);
    concatMatrix(new double[] {c, s, -s, c, 0, 0});
  }
  public void rotate(int degrees) {rotate(Math.toRadians(degrees));}
  public void setRotation(double degrees) {rotate(Math.toRadians(degrees));}
  public void shear(double sh) {concatMatrix(new double[] {1, 0, sh, 1, 0, 0});}
  public void shear(int sh) {shear((double) sh);}

  // ---------------------------------------------------------------- state stack

  /** The whole state; the mask selects nothing finer, as each part is small. */
  public void saveState(int mask) {saveItem(WHOLE);}
  /** Restores the whole state saved last, with the items saved above it (an unmatched q's). */
  public void restoreState(int mask)
  {
    Object[] s;
    do {
      if (states.isEmpty()) return;
      s = (Object[]) states.lastElement();
      states.removeElementAt(states.size() - 1);
    } while (kindOf(s) != WHOLE);
    pen = (BaseFISTgraphicDestPenData) s[0];
    brush = (BaseFISTgraphicDestBrushData) s[1];
    line = (BaseFISTgraphicDestLineData) s[2];
    font = (BaseFISTgraphicDestFontData) s[3];
    text = (BaseFISTgraphicDestTextData) s[4];
    global = (BaseFISTgraphicDestGlobalData) s[5];
    composite = (BaseFISTgraphicDestCompositeData) s[6];
    boolean clip_changed = clip_region != s[7];
    clip_region = (FISTregion) s[7];
    font_name = (String) s[8];
    font_style = ((int[]) s[9])[0];
    text_mode = ((int[]) s[9])[1];
    text_leading = ((double[]) s[10])[0];
    line_start_x = ((double[]) s[10])[1];
    onStateChanged(6); onStateChanged(7); onStateChanged(11); onStateChanged(13); onStateChanged(31);
    onStateChanged(12); onStateChanged(14); onStateChanged(15); onStateChanged(32); onStateChanged(34); onStateChanged(35);
    if (clip_changed) onStateChanged(2);
  }
  /** Restores the states saved last down to level (a negative level counts from the top). */
  protected void restoreGlobalStateAt(int level)
  {
    int keep = (level < 0) ? states.size() + level : level;
    while (states.size() > Math.max(keep, 0)) restoreState(-1);
  }
  protected void restoreGlobalState(int count)
  {
    for (int i = (count < 0) ? -count - 1 : count; i > 0 && !states.isEmpty(); i--) restoreState(-1);
  }
  /*
   * Items saved one by one, as a PDF q saves the state (saveClip ... saveFont): each lies on the
   * stack with the state it was saved from, and each reset (Q's resetTextState ... resetSoftMask)
   * hands back the item saved last, so a Q gives back all of its q's items, nested pairs too.
   * A whole state on top gives back the item the reset names and stays for restoreState; a text
   * object's state (beginText) gives back its transform, for each Tm to start from, till endText.
   */
  private static final int WHOLE = 0, CLIP = 1, TRANSFORM = 2, STROKE = 3, WIDTH = 4, CAP = 5, JOIN = 6,
    FILL = 7, MITER = 8, DASH = 9, FONT = 10, TEXT = 11, FLAG = 12;

  private void saveItem(int item)
  {
    Object[] s = {copy(pen), copy(brush), copy(line), copy(font), copy(text), copy(global), copy(composite),
                  clip_region, font_name, new int[] {font_style, text_mode}, new double[] {text_leading, line_start_x},
                  (item == WHOLE) ? null : new Integer(item)};
    states.addElement(s);
  }
  private static int kindOf(Object[] s) {return (s[11] == null) ? WHOLE : ((Integer) s[11]).intValue();}
  private void resetItem(int item)
  {
    if (states.isEmpty()) return;
    Object[] s = (Object[]) states.lastElement();
    int saved = kindOf(s);
    if (saved == WHOLE || saved == TEXT) {restoreItem(s, (saved == TEXT) ? TRANSFORM : item); return;}
    states.removeElementAt(states.size() - 1);
    restoreItem(s, saved);
  }
  private void restoreItem(Object[] s, int item)
  {
    BaseFISTgraphicDestPenData p = (BaseFISTgraphicDestPenData) s[0];
    BaseFISTgraphicDestLineData l = (BaseFISTgraphicDestLineData) s[2];
    switch (item) {
      case CLIP:
        if (clip_region != s[7]) {clip_region = (FISTregion) s[7]; onStateChanged(2);}
        break;
      case TRANSFORM: global.xform = ((BaseFISTgraphicDestGlobalData) s[5]).xform; break;
      case STROKE:
        setPenColor(p.color_format, p.color_value);
        setPattern(p.image, 0, p.image_scale);
        pen.pat_mask = p.pat_mask;
        setStrokeAlpha(p.opacity);
        break;
      case WIDTH: pen.width = p.width; onStateChanged(13); break;
      case CAP: line.line_cap = l.line_cap; break;
      case JOIN: line.line_join = l.line_join; break;
      case MITER: line.miter_limit = l.miter_limit; break;
      case DASH: setPenProgram(0, l.line_dash_array, l.line_dash_phase); break;
      case FILL:
        brush = (BaseFISTgraphicDestBrushData) copy(s[1]);
        onStateChanged(31); onStateChanged(32); onStateChanged(33); onStateChanged(34); onStateChanged(35);
        break;
      case FONT:
        BaseFISTgraphicDestFontData f = (BaseFISTgraphicDestFontData) s[3];
        text = (BaseFISTgraphicDestTextData) copy(s[4]);
        if (f.font != font.font || f.size != font.size || f.units != font.units) {
          font = (BaseFISTgraphicDestFontData) copy(f);
          if (font.font != null) setFont(font.font);
          setFontSize(font.units, font.size);
        }
        font_name = (String) s[8];
        font_style = ((int[]) s[9])[0];
        text_mode = ((int[]) s[9])[1];
        text_leading = ((double[]) s[10])[0];
        break;
    }
  }
  public void saveClip(int mask) {saveItem(CLIP);}
  public void saveTransform(int mask) {saveItem(TRANSFORM);}
  public void saveStrokePaint(int mask) {saveItem(STROKE);}
  public void saveLineWidth(int mask) {saveItem(WIDTH);}
  public void saveLineCap(int mask) {saveItem(CAP);}
  public void saveLineJoin(int mask) {saveItem(JOIN);}
  public void saveFillPaint(int mask) {saveItem(FILL);}
  public void saveMiterLimit(int mask) {saveItem(MITER);}
  public void saveDash(int mask) {saveItem(DASH);}
  public void saveFont(int mask) {saveItem(FONT);}
  public void resetTextState(int mask) {resetItem(FONT);}
  public void resetLineJoin(int mask) {resetItem(JOIN);}
  public void resetMiterLimit(int mask) {resetItem(MITER);}
  public void resetFlag(int mask) {resetItem(FLAG);}
  public void resetFlatness(int mask) {resetItem(FLAG);}
  public void resetStrokeColor(int mask) {resetItem(STROKE);}
  public void resetFillColor(int mask) {resetItem(FILL);}
  public void resetLineWidth(int mask) {resetItem(WIDTH);}
  public void resetBlendMode(int mask) {resetItem(FLAG);}
  public void resetSoftMask(int mask) {resetItem(FLAG);}
  public void restoreFillPaint(int mask) {resetItem(FILL);}
  /** A text object's state: the transform its Tm operators start from, given back at its end. */
  public void beginText(int i) {saveItem(TEXT);}
  public void endText(int i)
  {
    Object[] s = states.isEmpty() ? null : (Object[]) states.lastElement();
    if (s == null || kindOf(s) != TEXT) return;
    states.removeElementAt(states.size() - 1);
    restoreItem(s, TRANSFORM);
  }
  /** An image mask's state (an inline image mask), which its resetFlag gives back. */
  public void setImageMaskState(int i) {saveItem(FLAG);}

  public void save() {saveState(-1);}
  public void restore() {restoreState(-1);}
  public void saveBoundsState(int mask) {saveState(mask);}
  public void restoreBoundsState(int mask) {restoreState(mask);}
  public void saveBrushState(int mask) {saveState(mask);}
  public void restoreBrushState(int mask) {restoreState(mask);}

  private static Object copy(Object o)
  {
    // The data holders have only fields of values and arrays that are replaced, not changed.
    try {
      Object c = o.getClass().newInstance();
      java.lang.reflect.Field[] f = o.getClass().getDeclaredFields();
      for (int i = 0; i < f.length; i++) {f[i].setAccessible(true); f[i].set(c, f[i].get(o));}
      return c;
    }
    catch (Exception e) {return o;}
  }

  // ---------------------------------------------------------------- path

  private void appendPoint(double x, double y)
  {
    if (pending_points == null) {pending_points = new double[32]; pending_count = 0;}
    if (pending_count + 2 > pending_points.length) {
      double[] n = new double[pending_points.length * 2];
      System.arraycopy(pending_points, 0, n, 0, pending_count);
      pending_points = n;
    }
    pending_points[pending_count++] = deviceX(x, y);
    pending_points[pending_count++] = deviceY(x, y);
    cur_x = x;
    cur_y = y;
  }

  /** Ends the open sub-path; the next point starts a new one. */
  public void endSubpath()
  {
    if (pending_points != null && pending_count >= 2) {
      double[] p = new double[pending_count];
      System.arraycopy(pending_points, 0, p, 0, pending_count);
      pathData.path.addElement(p);
    }
    pending_points = null;
    pending_count = 0;
  }
  public void closeSubpath()
  {
    if (pending_points != null && pending_count >= 4)
      appendUserPoint(pending_points[0], pending_points[1]);
    endSubpath();
  }
  private void appendUserPoint(double dx, double dy)
  {
    // dx, dy are device coordinates already.
    double[] m = global.xform;
    double det = m[0] * m[3] - m[1] * m[2];
    if (det == 0) return;
    double x = ((dx - m[4]) * m[3] - (dy - m[5]) * m[2]) / det;
    double y = ((dy - m[5]) * m[0] - (dx - m[4]) * m[1]) / det;
    appendPoint(x, y);
  }
  public void closePath() {closeSubpath();}
  public void flushOpenSubPath() {endSubpath();}
  public void addPoint(double x, double y) {appendPoint(x, y);}
  public void moveTo(double x, double y)
  {
    endSubpath();
    appendPoint(x, y);
    moveToUnsupported(getCurrentXDevice(), getCurrentYDevice());
  }
  public void moveTo(int x, int y) {moveTo((double) x, (double) y);}
  public void lineTo(double x, double y)
  {
    if (pending_points == null) appendPoint(cur_x, cur_y);
    appendPoint(x, y);
  }
  public void lineTo(int x, int y) {lineTo((double) x, (double) y);}
  public void moveBy(double dx, double dy) {cur_x += dx; cur_y += dy;}
  public void lineBy(int dx, int dy) {lineTo(cur_x + dx, cur_y + dy);}
  /** Adds the current point to the tracked bounds. */
  public void markPoint() {track(getCurrentXDevice(), getCurrentYDevice());}
  public void moveToX(int x) {cur_x = x;}
  public void moveToY(int y) {cur_y = y;}
  public void arcTo(int x, int y, int radius)
  {
    // A quarter circle from the current point to x, y, bulging away from the chord.
    double sx = cur_x, sy = cur_y;
    for (int i = 1; i <= 8; i++) {
      double t = i / 8.0, a = t * Math.PI / 2;
      lineTo(sx + (x - sx) * Math.sin(a), sy + (y - sy) * (1 - Math.cos(a)));
    }
  }
  public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
  {
    if (pending_points == null) appendPoint(cur_x, cur_y);
    double x0 = cur_x, y0 = cur_y;
    for (int i = 1; i <= 16; i++) {
      double t = i / 16.0, u = 1 - t;
      appendPoint(u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3,
                  u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y3);
    }
  }
  public void curveTo(int x1, int y1, int x2, int y2, int x3, int y3) {curveTo((double) x1, y1, x2, y2, x3, (double) y3);}
  /** A curve whose points are each given relative to the point before them. */
  public void drawSmoothCurve(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3)
  {
    double x1 = cur_x + dx1, y1 = cur_y + dy1, x2 = x1 + dx2, y2 = y1 + dy2;
    curveTo(x1, y1, x2, y2, x2 + dx3, y2 + dy3);
  }
  public void curveToFromCurrent(double x2, double y2, double x3, double y3) {curveTo(cur_x, cur_y, x2, y2, x3, y3);}
  public void quadTo(double x1, double y1, double x2, double y2)
  {
    curveTo(cur_x + 2.0 / 3 * (x1 - cur_x), cur_y + 2.0 / 3 * (y1 - cur_y), x2 + 2.0 / 3 * (x1 - x2), y2 + 2.0 / 3 * (y1 - y2), x2, y2);
  }
  public void quadTo(int x1, int y1, int x2, int y2) {quadTo((double) x1, y1, x2, (double) y2);}
  /** Relative moves: each pair of values is added to the current point as a line. */
  public void drawDeltaPath(double[] deltas)
  {
    for (int i = 0; i + 1 < deltas.length; i += 2) lineTo(cur_x + deltas[i], cur_y + deltas[i + 1]);
  }
  /**
   * Lines and areas as MO:DCA graphics draw them: setPosition moves the current point, or inside
   * a line draws to it; beginLine starts a line at the current point, endLine strokes it. An
   * area's lines (beginAreaLine to endAreaLine) close into contours that endArea fills.
   */
  public void setPosition(int x, int y)
  {
    if (line_open) lineTo(x, y);
    else moveTo(x, y);
  }
  public void beginLine()
  {
    line_open = true;
    if (pending_points == null) appendPoint(cur_x, cur_y);
  }
  public void endLine()
  {
    stroke();
    newPath();
  }
  public void beginArea() {newPath();}
  public void beginAreaLine() {beginLine();}
  public void endAreaLine()
  {
    closeSubpath();
    line_open = false;
  }
  public void endArea()
  {
    fill();
    newPath();
  }
  public void newPath()
  {
    line_open = false;
    pending_points = null;
    pending_count = 0;
    pathData.path.removeAllElements();
  }
  public void endPath() {newPath();}

  /** The finished sub-paths and the open one as device polygons (x, y pairs). */
  protected int[][] getDevicePolygons()
  {
    endSubpath();
    int[][] polys = new int[pathData.path.size()][];
    for (int i = 0; i < polys.length; i++) {
      double[] p = (double[]) pathData.path.elementAt(i);
      polys[i] = new int[p.length];
      for (int j = 0; j < p.length; j++) polys[i][j] = (int) Math.round(p[j]);
    }
    return polys;
  }

  public void fill()
  {
    int[][] polys = getDevicePolygons();
    if (polys.length == 0) return;
    for (int i = 0; i < polys.length; i++)
      for (int j = 0; j + 1 < polys[i].length; j += 2) track(polys[i][j], polys[i][j + 1]);
    if (!visible) return;
    if (polys.length == 1) fillPolygonUnsupported(polys[0]);
    else fillMultiPolygonUnsupported(polys);
  }
  public void eoFill() {fill();}
  /** The fill rule is left to the dest that renders the polygons. */
  public void setEvenOddFill() {}
  public void stroke()
  {
    int[][] polys = getDevicePolygons();
    for (int i = 0; i < polys.length; i++) {
      int[] p = polys[i];
      for (int j = 0; j + 3 < p.length; j += 2) {
        track(p[j], p[j + 1]);
        track(p[j + 2], p[j + 3]);
        if (visible && pen.down) drawLineUnsupported(p[j], p[j + 1], p[j + 2], p[j + 3]);
      }
    }
  }
  public void fillAndStroke() {fill(); stroke();}
  public void fillAndStrokeEvenOdd() {eoFill(); stroke();}
  public void clip()
  {
    int[][] polys = getDevicePolygons();
    if (polys.length == 0) return;
    PolyFISTregion region = createPolyRegion();
    for (int i = 0; i < polys.length; i++) region.setPolygon(polys[i]);
    clip_region = region;
    onStateChanged(2);
  }
  public void eoClip() {clip();}
  public void resetClip()
  {
    clip_region = null;
    onStateChanged(2);
  }
  protected void setClip(FISTregion region)
  {
    clip_region = region;
    onStateChanged(2);
  }
  /** Clips to the w by h rectangle at x, y, in drawing units: the device pixels it covers, through the transform. */
  public void setClipRect(int x, int y, int w, int h)
  {
    int x0 = (int) Math.round(deviceX(x, y)), y0 = (int) Math.round(deviceY(x, y));
    int x1 = (int) Math.round(deviceX(x + w, y + h)), y1 = (int) Math.round(deviceY(x + w, y + h));
    int l = Math.min(x0, x1), t = Math.min(y0, y1), r = Math.max(x0, x1) - 1, b = Math.max(y0, y1) - 1;
    PolyFISTregion region = createPolyRegion();
    region.setPolygon(new int[] {l, t, r, t, r, b, l, b});
    setClip(region);
  }
  public void clipShape(FISTregion shape) {setClip(shape);}

  // ---------------------------------------------------------------- shapes

  public void fillRect(int x, int y, int w, int h)
  {
    newPath();
    moveTo(x, y); lineTo(x + w, y); lineTo(x + w, y + h); lineTo(x, y + h);
    closeSubpath();
    fill();
    newPath();
  }
  public void fillBox(int h, int y, int x, int w) {fillRect(x, y, w, h);}
  public void drawRect(int x, int y, int w, int h)
  {
    newPath();
    moveTo(x, y); lineTo(x + w, y); lineTo(x + w, y + h); lineTo(x, y + h);
    closeSubpath();
    stroke();
    newPath();
  }
  public void drawLine(int x0, int y0, int x1, int y1)
  {
    newPath();
    moveTo(x0, y0);
    lineTo(x1, y1);
    stroke();
    newPath();
  }
  public void drawHorizontalLine(int x, int endX, int y) {drawLine(x, y, endX, y);}
  public void drawVerticalLine(int endY, int y, int x) {drawLine(x, y, x, endY);}
  public void fillPolygon(int[] points)
  {
    newPath();
    for (int i = 0; i + 1 < points.length; i += 2) {
      if (i == 0) moveTo(points[0], points[1]);
      else lineTo(points[i], points[i + 1]);
    }
    closeSubpath();
    fill();
    newPath();
  }
  public void drawPolyline(int[] points)
  {
    newPath();
    for (int i = 0; i + 1 < points.length; i += 2) {
      if (i == 0) moveTo(points[0], points[1]);
      else lineTo(points[i], points[i + 1]);
    }
    stroke();
    newPath();
  }
  private void ellipsePath(double cx, double cy, double rx, double ry, double start, double extent, boolean pie)
  {
    newPath();
    int n = Math.max(8, (int) (Math.abs(extent) / 5));
    if (pie) moveTo(cx, cy);
    for (int i = 0; i <= n; i++) {
      double a = Math.toRadians(start + extent * i / n);
      double x = cx + rx * Math.cos(a), y = cy - ry * Math.sin(a);
      if (i == 0 && !pie) moveTo(x, y);
      else lineTo(x, y);
    }
  }
  public void drawArc(int x, int y, int w, int h, double startAngle, double arcAngle)
  {
    ellipsePath(x + w / 2.0, y + h / 2.0, w / 2.0, h / 2.0, startAngle, arcAngle, false);
    stroke();
    newPath();
  }
  public void fillEllipseAligned(int x, int y, int radius)
  {
    ellipsePath(x, y, radius, radius, 0, 360, false);
    closeSubpath();
    fill();
    newPath();
  }
  public void drawCircle(int x, int y, int radius)
  {
    ellipsePath(x, y, radius, radius, 0, 360, false);
    stroke();
    newPath();
  }
  public void fillOval(int h, int y, int x, int w)
  {
    ellipsePath(x + w / 2.0, y + h / 2.0, w / 2.0, h / 2.0, 0, 360, false);
    closeSubpath();
    fill();
    newPath();
  }

  // ---------------------------------------------------------------- regions and rasters

  public void fillRegion(FISTregion region, int mode, double x, double y)
  {
    if (region == null) return;
    double[] box = regionBox(region, mode, x, y);
    if (visible) renderRegion(region, (int) box[0], (int) box[1], false, box[2] < 0, box[3]);
  }
  public void fillRegionWithRaster(FISTregion region, int mode, double x, double y, FISTraster raster)
  {
    if (region == null) return;
    double[] box = regionBox(region, mode, x, y);
    if (visible) renderRegionWithRaster(region, (int) box[0], (int) box[1], false, box[2] < 0, box[3], raster);
  }
  public void drawMaskedRaster(FISTregion region, int mode, double x, double y, FISTraster raster) {fillRegionWithRaster(region, mode, x, y, raster);}
  /**
   * Moves to x, y (to 0, y in mode 40) and gives the region's box as unitSquare does: in mode 40
   * the unit square of the matrix, else the region at its own pixel size, at the transform's turn.
   */
  private double[] regionBox(FISTregion region, int mode, double x, double y)
  {
    cur_x = (mode == 40) ? 0 : x;
    cur_y = y;
    return (mode == 40) ? unitSquare(x, y) : new double[] {region.getRight(), region.getLeft(), 1, rotationDegrees()};
  }
  /** Draws raster at the current point, one raster pixel to one user unit. */
  public void drawRaster(FISTraster raster)
  {
    if (raster == null) return;
    double s = getUniformScale();
    int w = (int) Math.round(raster.getWidth() * s), h = (int) Math.round(raster.getHeight() * s);
    track(getCurrentXDevice(), getCurrentYDevice());
    track(getCurrentXDevice() + w - 1, getCurrentYDevice() + h - 1);
    if (visible) renderRaster(raster, w, h, false, false, rotationDegrees());
  }
  /** Draws raster scaled to w by h user units at the current point. */
  public void drawRasterScaled(FISTraster raster, int mode, double w, double h)
  {
    if (raster == null) return;
    double s = getUniformScale();
    int dw = (int) Math.round(w * s), dh = (int) Math.round(h * s);
    track(getCurrentXDevice(), getCurrentYDevice());
    track(getCurrentXDevice() + dw - 1, getCurrentYDevice() + dh - 1);
    rasterData.brush = (mode == 1);
    if (visible) renderRaster(raster, dw, dh, false, false, rotationDegrees());
    rasterData.brush = false;
  }
  /**
   * Draws raster at x, y, one raster pixel to one user unit; in mode 40 (a PDF image) it fills
   * the box from the origin to x, y instead, as fillRegion and fillRegionWithRaster do.
   */
  public void drawRasterAt(FISTraster raster, int mode, double x, double y)
  {
    cur_x = (mode == 40) ? 0 : x;
    cur_y = y;
    rasterData.brush = (mode == 1);
    if (mode != 40) drawRaster(raster);
    else if (raster != null) {
      double[] box = unitSquare(x, y);
      if (visible) renderRaster(raster, (int) box[0], (int) box[1], true, box[2] < 0, box[3]);
    }
    rasterData.brush = false;
  }
  /**
   * The box from the origin to x, y, its first row along y, wherever the transform takes it
   * (turned, flipped or stretched): its device width and height, a value below zero when it is
   * flipped, and its angle, 0 to 360 as the region code places it; its corners are tracked.
   */
  private double[] unitSquare(double x, double y)
  {
    double ux = deviceX(x, y) - deviceX(0, y), uy = deviceY(x, y) - deviceY(0, y);
    double vx = deviceX(0, 0) - deviceX(0, y), vy = deviceY(0, 0) - deviceY(0, y);
    for (int i = 0; i < 4; i++) track((int) Math.round(deviceX(i % 2 * x, i / 2 * y)), (int) Math.round(deviceY(i % 2 * x, i / 2 * y)));
    return new double[] {Math.round(Math.hypot(ux, uy)), Math.round(Math.hypot(vx, vy)), ux * vy - uy * vx, (Math.toDegrees(Math.atan2(uy, ux)) + 360) % 360};
  }

  // ---------------------------------------------------------------- fonts and text

  public void setFont(FISTfont f)
  {
    font.font = f;
    if (f != null && text.encoding_kind == 2) text.encoding = f.getEncoding();
    if (f != null && supportsFont(f)) onFontSet(f);
  }
  public void setFontFace(FISTfont f) {setFont(f);}
  public void setFontFamily(FISTfontFamily family) {font.family = family;}
  public void selectFont(FISTfont f) {setFont(f);}
  public void setFontName(String name)
  {
    font_name = name;
    onFontNameChanged(name);
  }
  public void selectFontFamily(String name) {setFontName(name);}
  public void setFontStyle(int style)
  {
    font_style = style;
    onFontStyleChanged(style);
  }
  /**
   * units 1: points, 2: tenths of a point, 3: twentieths, 40: points scaled by the transform.
   * With a resolution set (setResolution), points are taken in a space of that many units an
   * inch, so the factor handed on brings them to this dest's dpi through its transform.
   */
  public void setFontSize(int units, double size)
  {
    font.units = units;
    font.size = size;
    double factor = 1.0;
    if (resolution > 0 && units != 40 && getDpi() > 0) factor = resolution * getUniformScale() / getDpi();
    onSpacingChanged(units, size, factor);
  }
  public void setFont(int units, double size) {setFontSize(units, size);}
  public void setFontSize(int size) {setFontSize(0, size);}
  public void setFontAttribute(int units, double value) {setFontSize(units, value);}
  public void setCharSpacing(int units, double value)
  {
    text.char_space_units = units;
    text.char_space_value = value;
  }
  public void setWordSpacing(int units, double value)
  {
    text.word_space_units = units;
    text.word_space_value = value;
  }
  public void setRise(int units, double value)
  {
    text.rise_units = units;
    text.rise_value = value;
  }
  public void setTextRise(int y) {setRise(0, y);}
  public void setSpacing(double spacing) {setCharSpacing(0, spacing);}
  public void setHorizScale(double scale) {text.horiz_scale = scale;}
  public void setTextLeading(double leading) {text_leading = leading;}
  public void setTextMode(int mode) {text_mode = mode;}
  public void setEncoding(FISTcharEncoding encoding) {text.encoding = encoding;}
  public void setEncoding(int kind)
  {
    text.encoding_kind = kind;
    if (kind == 2 && font.font != null) text.encoding = font.font.getEncoding();
  }
  public void setFontProgram(Object program) {font.program = program;}
  /** Starts a text line at x: later lines (moveText) start there. */
  public void setLineStart(double x) {line_start_x = x; cur_x = x;}
  public void setTextOrigin(double x, int y) {cur_x = x; cur_y = y; line_start_x = x;}
  public void moveText(double dx, double dy) {cur_x = line_start_x + dx; cur_y += dy + text_leading;}
  /** Starts the next text line: back to the line start, down by the leading. */
  public void moveToNextLineLeading() {cur_x = line_start_x; cur_y += text_leading;}
  /**
   * Rotates the point (x, y), mirrored vertically when flip is set, by angle degrees and stores
   * it rounded at out[index], out[index + 1].
   */
  protected void applyRotatedPoint(double x, double y, boolean flip, double angle, int[] out, int index)
  {
    if (flip) y = -y;
    double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
    out[index] = (int) Math.round(x * c - y * s);
    out[index + 1] = (int) Math.round(x * s + y * c);
  }
  public void advanceBy(double dx, int dy) {cur_x += dx; cur_y += dy;}

  /**
   * Draws str at the current point in the given mode (RENDER_FILL, RENDER_STROKE, both or
   * RENDER_NONE) and, when update is set, moves the current point past it.
   */
  protected void showTextMode(String str, int mode, boolean update) {showTextMode(str, mode, (mode == RENDER_STROKE) ? 1 : 2, update);}
  /** colorMode 1 draws in the pen's colour, 2 in the brush's. */
  private void showTextMode(String str, int mode, int colorMode, boolean update)
  {
    if (str == null) return;
    double advance;
    if (visible && mode != RENDER_NONE) {
      advance = renderText(str, text.encoding, colorMode, mode, false, rotationDegrees());
    }
    else {
      double[] m = new double[3];
      advance = getGlyphMetrics(str, text.encoding, m) ? m[0] : 0;
    }
    double[] m = new double[3];
    if (measuring || track_bounds) {
      if (getGlyphMetrics(str, text.encoding, m)) {
        measured = true;
        measured_advance = m[0];
        measured_height = m[1];
        measured_descent = m[1] - m[2];
        int x = getCurrentXDevice(), y = getCurrentYDevice();
        track(x, y - (int) m[2]);
        track(x + (int) Math.ceil(m[0]) - 1, y + (int) Math.ceil(Math.max(m[1] - m[2], getDefaultFontDescent())) - 1);
      }
    }
    if (update) {
      double s = getUniformScale();
      cur_x += (s != 0) ? advance / s : advance;
    }
  }
  public void showText(String str, boolean update) {showTextMode(str, text_mode, update);}
  public void drawString(String str, boolean update) {showTextMode(str, RENDER_FILL, 1, update);}
  public void fillText(String str, boolean update) {showTextMode(str, RENDER_FILL, update);}
  public void strokeText(String str, boolean update) {showTextMode(str, RENDER_STROKE, update);}
  public void fillStrokeText(String str, boolean update) {showTextMode(str, RENDER_FILL_STROKE, update);}
  public void invisibleText(String str, boolean update) {showTextMode(str, RENDER_NONE, update);}
  public void clipText(String str, boolean update) {showTextMode(str, RENDER_NONE, update);}
  public void showChar(int ch, boolean update) {showText(String.valueOf((char) ch), update);}
  public void drawText(String str, int x, int y, int align, int start, int end)
  {
    String s = str.substring(Math.max(0, start), Math.min(str.length(), end));
    cur_x = x;
    cur_y = y;
    if (align != ALIGN_LEFT) {
      double[] m = new double[3];
      if (getGlyphMetrics(s, text.encoding, m)) cur_x -= (align == ALIGN_CENTER) ? m[0] / 2 : m[0];
    }
    showText(s, true);
  }

  // ---------------------------------------------------------------- used by SubFISTgraphicDest

  protected void setBrush(boolean brush) {rasterData.brush = brush;}
  protected void saveRasterState(int mask) {saveState(mask);}
  protected void restoreRasterState(int mask) {restoreState(mask);}
  protected void setPatternMask(int[] mask) {setFillPattern(mask);}
  protected void clearPatternMask() {setFillPattern((int[]) null);}
  /** Sets the current point in device pixels plus 30-bit fractions. */
  protected void setCurrentPointFixed(int x, int xFrac, int y, int yFrac)
  {
    double dx = x + xFrac / 1073741824.0, dy = y + yFrac / 1073741824.0;
    double[] m = global.xform;
    double det = m[0] * m[3] - m[1] * m[2];
    if (det == 0) return;
    cur_x = ((dx - m[4]) * m[3] - (dy - m[5]) * m[2]) / det;
    cur_y = ((dy - m[5]) * m[0] - (dx - m[4]) * m[1]) / det;
  }

  // ---------------------------------------------------------------- marks and settings

  /*
   * Settings, marks and grouping calls that a rendering dest takes without drawing: the recorder
   * (StdFISTgraphicSource) keeps them for replay, and a dest that uses one overrides it.
   */
  public void beginObject(Object obj) {}
  public void endObject(Object obj) {}
  public void beginText() {}
  public void endText() {}
  public void beginGroup() {}
  public void composite(FISTregion shape, int op, double srcX, double srcY, FISTraster srcRaster) {}
  public void composite(FISTregion shape, int op, double srcX, double srcY) {}
  public void composite(FISTraster shape, int op, double srcX, double srcY) {}
  public void drawTextClipped(String str, int str_w, int str_h, int startTextPos, int endTextPos, int clipWidth, int maxWidth, int getCharAdvanceResult, int width) {}
  public void endGroup() {}
  public void flush() {}
  public void setLinkDestination(String destination, boolean checkURLFormat) {}
  public void setLinkSource(String source, boolean checkURLFormat) {}
  public void drawImage(String imageName, boolean useCache) {}
  public void setImagePattern(String imageName, boolean useCache) {}
  public void loadImage(String imageName, boolean useCache) {}
  public void includeFile(String file, boolean imageCache) {}
  public void drawPixels(int[][] pixelData) {}
  public void setFillPixel(int[] pixel) {}
  public void setStrokePixel(int[] pixel) {}
  public void setTextPixel(int[] pixel) {}
  public void setBackgroundPixel(int[] pixel) {}
  public void arc(double arcAngle, double startAngle, double extentAngle) {}
  public void drawEllipse(int startAngle, int arcAngle, int y, int x, double radiusX, double radiusY) {}
  public void drawArcInRect(int arcAngle, int startAngle, int y, int x, int w, int h, double extentAngle) {}
  public void clearRect(int y, int endY, int x, int w) {}
  public void drawRoundRect(int y, int endY, int x, int w, double arcAngle, double startAngle) {}
  public void fillRoundRect(int x, int startAngle, int y, int w, double arcAngle, double endX) {}
  public void setCornerRadii(double radiusX, double radiusY, int y) {}
  public void fillArc(int startAngle, int arcAngle, int x) {}
  public void drawOval(int startAngle, int arcAngle, int y, int w) {}
  public void setAntialias(boolean value) {}
  public void setIndexedValue(int index, double value) {}
  public void setDefaultValue(double default_value) {}
  public void setArcSize(int newIndex, double arcSize) {}
  public void setWeight(int newValue, double index) {}
  public void setArcWidth(double arc_w) {}
  public void setElementTypes(int[] elementType) {}
  public void shadeRadial(boolean element0Flag, double stepX, double stepY, double arg0x, double arg0y, double x, double y, boolean nonZeroFlag, int color, FISTfunc func) {}
  public void shadeAxial(boolean wire, double layer, double elementType, double x, double y, boolean one0roz1, int faces, FISTfunc func) {}
  public void drawGraphic(FISTgraphic element0id, int amount, double nodePressed) {}
  public void beginPage() {}
  public void endPage() {}
  public void setFontAxis(int amount, double destW) {}
  public void setLocation(String destLocation) {}
  public void setOffsets(int facetID, double[] offsetU, double offsetVmax) {}
  public void setHue(double hue) {}
  public void setShifts(int[] shifts) {}
  public void setGradientStop(int pos, double amount) {}
  public void applyGraphic(FISTgraphic func, int operator, double param) {}
  public void setOctave(int oct, int world) {}
  public void setNumerator(int newNumer) {}
  public void setOutcodes(double[] outcodeX) {}
  public void transform(double newKerning, double destY, double destX, double newLetter, double newHeight, double newTabSize) {}
  public void transform(int newKerning, int newPrintBlock, int newFont, int price, int height, int wh) {}
  public void setYPoints(double startY, double midY, double angle2Y) {}
  public void setStrokeColor(double[] color) {}
  public void setBackgroundColor(double[] newColor) {}
  public void setRadius(int radius) {}
  public void setRadiusX(int newRadiusX) {}
  public void setStartX(int x0) {}
  public void setArcRadiusX(int newRadiusX) {}
  public void setEllipseRadiusX(int newXR) {}
  public void setCornerRadiusX(int newRadiusX) {}
  public void setCornerRadiusY(int newRadiusY) {}
  public void setCornerRadius(int newRadius) {}
  public void setEndAngle(int endAngle) {}
  public void setOriginX(int x0) {}
  public void setStartAngle(int startAngle) {}
  public void setInnerRadiusX(int newRadiusX) {}
  public void setOuterRadiusX(int newRadiusX) {}
  public void setInnerRadius(int newRadius) {}
  public void setInnerRadiusY(int oldRadiusY) {}
  public void setEndX(int x1) {}
  public void setY(int newY) {}
  public void setFocusRadiusX(int newRadiusX) {}
  public void setFocusRadiusY(int newRadiusY) {}
  public void setFocusX(int x0) {}
  public void setX(int newX) {}
  public void setShadowRadiusX(int newRadiusX) {}
  public void setShadowX(int newX) {}
  public void setValue(int newValue) {}
  public void setStartY(int y0) {}
  public void setArcAngle(int newArcAngle) {}
  public void setRotationAxis(double[] rotAxis1) {}
  public void setOverprint(boolean value) {}
  public void allocateDamage() {}
  public void beginBatchDetection() {}
  public void beginDetection() {}
  public void beginFillCurve() {}
  public void beginGlyph(int i) {}
  public void beginMask(int i) {}
  public void beginPath() {}
  public void beginPath(int i) {}
  /** A phase draws in a state of its own: endPhase puts back the one (transform, clip) it began in. */
  public void beginPhase(int i) {saveState(i);}
  /** Starts a raster drawn in bands: the first band's top left corner at x, y. */
  public void beginRaster(int x, int y) {cur_x = raster_x = x; cur_y = y;}
  public void beginShape(int i) {}
  public void beginStrokeCurve() {}
  public void beginSubPath() {}
  public void cancelBatchDetection() {}
  public void clearDamage() {}
  public void clearRings(int[] ring_colors) {}
  public void clearSettings() {}
  public void continueLine() {}
  public void detectBufferLimit() {}
  public void detectFlushPoint() {}
  public void disableBuffering() {}
  public void disableFlush() {}
  public void discardBuffered() {}
  public void drawBar(int width, int length, int color_index, int y_origin, double x_anchor, double y_anchor) {}
  public void drawCorners(int width_start, int length_max, int ring_colors, int corner_behavior) {}
  public void drawGrid(int width, int height, int raster_colors, double x_anchor, double y_anchor) {}
  public void drawHorizontalRule(int i0, double d1, int i2) {}
  public void drawPoint(double x_anchor, double y_anchor, int color_index) {}
  public void drawRasterRow(int raster_width, int color_index, int raster_origin, int raster_colors) {}
  public void drawRasterRowAt(int raster_width, int color_index, int raster_origin, int raster_colors, double x_anchor, double y_anchor) {}
  public void drawRecordedPaths() {}
  public void drawRingPattern(int[][] ring_colors) {}
  public void drawRingSpan(int width_start, int length_max, int ring_colors) {}
  public void drawRings(int[] ring_colors) {}
  public void drawSpan(int width_start, int width_finish, int color_index, int length_max) {}
  public void drawTaperedBar(int width, int length, int x_origin, int y_origin, int max_shade, int color_index, double tapering) {}
  public void drawTextLine(String str, int color_index, int x, int y, int ir, int fr) {}
  public void drawTextSpan(String str, int color_index, int x, int y, int xr, int yr, int xs, int ys, int ir) {}
  public void drawVerticalRule(double d0, int i1, int i2) {}
  public void embedObject(Object obj) {}
  public void enableReversedText() {}
  public void enableVariableWidth() {}
  public void endAreaWithBoundary() {}
  public void endGlyph(int i) {}
  public void endMask(int i) {}
  public void endPhase(int i) {restoreState(i);}
  public void endShape(int i) {}
  public void fillRasterRowAt(int raster_width, int color_index, int raster_origin, int raster_colors, double x_anchor, double y_anchor) {}
  public void fillRect(int raster_width, int raster_length, int color_index) {}
  public void fillRings(int[] ring_colors) {}
  public void fillShading() {}
  public void flushBuffered() {}
  public void initText() {}
  public void insertObject(Object obj) {}
  public void invalidateRect(int x, int y, int w, int h) {}
  public void loadAveragedFont(int font_height, double intermorphia) {}
  public void markDefaults() {}
  public void markDraft() {}
  public void noOp() {}
  public void outlineRings(int[] ring_colors) {}
  public void overlayGraphic(FISTgraphic source, int scale100, double shade_min) {}
  public void popMode() {}
  public void prepareFill() {}
  public void pushMode() {}
  public void replaceSpan(int width_start, int length_max, int replacement_raster_width, int replacement_color_index) {}
  public void resetDefaults() {}
  public void restoreFillColor(int mask) {}
  public void restoreStrokeColor(int mask) {}
  public void setAddressOccurrences(int max_ts_addrs) {}
  public void setAdvanceMode(int color_index, boolean given) {}
  public void setAlphaFormat(double eigthbits_format_to_alpha10) {}
  public void setAnchor(double x_anchor, double y_anchor, double y_origin) {}
  public void setAnchorOffset(int x_anchor, double y_anchor) {}
  public void setAngleRange(double value, double value0) {}
  public void setAntiMark(int anti_b_mark) {}
  public void setAssignmentLimit(int n) {}
  public void setBaseFontLimit(int max_fonts) {}
  public void setBondUnitMinimum(int max_bond_units) {}
  public void setBufferMode(int damage, double areas_to_draw) {}
  public void setClasses(double[] class_) {}
  public void setClusterOrderLimit(int n) {}
  public void setCoefficientCount(int decode_bytes_max) {}
  public void setColorDelta(double family_color_ref, double channel_alias) {}
  public void setColorDeltaFixed(int font_color_ref, int channel_alias) {}
  public void setColorMap(double[] colors) {}
  public void setColorSpace(int i0, int i1) {}
  public void setComparisonLimit(int max_teaching_comp) {}
  public void setCreateRatio(double create_time) {}
  public void setDamageTime(double regions) {}
  public void setDashGraphic(FISTgraphic source, int intervals, double dash_multiplier) {}
  public void setDeformation(int frame10, double deformation) {}
  public void setDensityFunction(boolean new_plane, double width_weight, double neighbor_weight, double x_compensation, double height_weight, double y_compensation, double todo, boolean density_index, int facet, FISTfunc function) {}
  public void setDepthByteLimit(int n) {}
  public void setDistinctLimit(int n) {}
  /** Parameter 40 is the line width, which a PDF page's w operator and LW entry set. */
  public void setDoubleParam(int i0, double d1) {if (i0 == 40) setLineWidth(d1);}
  public void setDrawMode(int i) {}
  public void setDuplicationLimit(int error) {}
  public void setFadeLimits(double shade_imin, double line_graphic, double fade_back) {}
  public void setFill(double d0, double d1) {}
  public void setFillPattern(int i0, int i1) {}
  public void setFilling(boolean flag) {}
  public void setFlagValue(int i0, int i1) {}
  public void setFontFlag(String font_prop, boolean on) {}
  public void setFontOption(String font_prop, boolean on) {}
  public void setFormats(double[] eigthbits_formats) {}
  public void setFunctionValues(double[] function_) {}
  public void setGlyphMode(boolean flag) {}
  public void setGroup(Object obj) {}
  public void setHistoryLimit(int max_proxhist) {}
  public void setImageMode(int i) {}
  public void setImageRange(int image) {}
  public void setInitialElements(int n) {}
  public void setKeys(int keys, int maxkey, int owner_window, int min_freq10) {}
  public void setLimit(int n) {}
  public void setLineAttribute(int i0, double d1) {}
  public void setLineMode(String font_prop, boolean on) {}
  public void setMargins(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring) {}
  public void setMarginsFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring) {}
  public void setMarkSize(double mark_size) {}
  public void setMaskMode(int i) {}
  public void setNeighborhoodLimit(int report_length_max) {}
  public void setOrderLimit(int n) {}
  public void setPadding(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring) {}
  public void setPaddingFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring) {}
  public void setPairLimit(int limit) {}
  public void setPeakFunction(boolean new_plane, double peak_density, double rise1, double rise2, double fall1, double fall2, boolean density_index, int facet, FISTfunc function) {}
  public void setPeakFunction(boolean new_plane, double peak_density, double rise1, double rise2, double fall, boolean density_index, int facet, FISTfunc function) {}
  public void setPendingMarkLimit(int input_bytes_max) {}
  public void setPredictionFreedom(int n) {}
  public void setProximityLimit(int max_proxpred) {}
  public void setQuality(double results_quality) {}
  public void setRecognitionLevel(int level) {}
  public void setRemainingReads(double remaining_reads) {}
  public void setRenderer(int rendering) {}
  public void setReportLevel(double update_report_to_root) {}
  public void setResetFlag(String font_prop, boolean on) {}
  public void setResidualMarkNumber(int n) {}
  /** Units an inch of the space the graphic is drawn in; font sizes in points follow it. */
  public void setResolution(double d) {resolution = d;}
  public void setRestoreMarkerLimit(int error) {}
  public void setRingColors(int[] ring_colors) {}
  public void setSaveIndexes(String font_prop, boolean on) {}
  public void setScanLimit(int max_multiples) {}
  public void setSequences(int sequences, int freq_divisions) {}
  public void setShrinkCropLimit(int n) {}
  public void setSignificantMarkNumber(int n) {}
  public void setSkipOffsets(String font_prop, boolean on) {}
  public void setSmartIndexes(boolean linked) {}
  public void setStemmingLimit(int max_teaching_stem) {}
  public void setStencilAlpha(double alpha_to_stencil10) {}
  public void setStickyProgram(double sticky_program) {}
  public void setStrokeAttribute(int i0, double d1) {}
  public void setStrokePattern(int i0, int i1) {}
  public void setThreshold(int threshold) {}
  public void setTimestepsPerInch(int samples) {}
  public void setUserUnit(double d) {}
  public void setValueSet(double[] set) {}
  public void setVocabulary(int vocabulary) {}
  public void setWidthLimits(double shade_imin, double line_graphic, double fade_back, double shade_imax) {}
  public void setWidthLimitsFixed(int shade_imin, int line_graphic, int fade_back, int shade_imax) {}
  public void setWrapRegion(FISTregion wrap_region) {}
  public void shadeSpan(int width_start, int length_max, int ring_colors, int min_shade) {}
  /** Moves down by rows to the raster's next band, at column x of the raster. */
  public void skipRows(int x, int rows) {cur_x = raster_x + x; cur_y += rows;}
  public void startLine() {moveToNextLineLeading();}
  /**
   * The next text line: down by the leading, or by the font's size when no leading is set; either
   * way through moveToNextLineLeading, so a dest that ends its lines there (the indexer) sees it.
   */
  public void newLine()
  {
    if (text_leading == 0)
      cur_y += (resolution > 0 && font.units != 40) ? font.size * resolution / 72 : font.size;
    moveToNextLineLeading();
  }
  public void lineFeed() {double x = cur_x; newLine(); cur_x = x;}
  public void startShapes() {}
  /** A form's group, as PDF's Do draws one: what its Matrix and content set ends with it. */
  public void beginGroup(int i) {saveState(i);}
  public void endGroup(int i) {restoreState(i);}
  public void drawRect(int width, int length, int color_index) {}
  public void clearRect(int raster_width, int raster_length, int color_index) {}
}
