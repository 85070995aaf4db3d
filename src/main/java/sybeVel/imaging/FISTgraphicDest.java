/*
 * Takes a drawing as a stream of calls: FISTgraphicSource.draw and FISTfontGlyph.draw both replay
 * their content into one of these. The calls cover paths and shapes, text and fonts, rasters,
 * images and shading, saved and reset state, and many single-value settings. The constants at the
 * top give named ints for styles, joins, caps, alignment, versions, render modes, fill rules and
 * unset values. Many operations come as int and double overloads. Arguments bind by position, and
 * the order differs from member to member, so each call must follow its own declaration.
 */
package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTfunc;

public interface FISTgraphicDest extends FISTimaging
{
    /**
     * Groups reuse small numbers: STYLE_BOLD, JOIN_ROUND, CAP_ROUND, ALIGN_CENTER, RENDER_FILL and
     * FILL_RULE_NON_ZERO are all 1, so a bare int does not show which group it belongs to. The
     * STYLE_ values other than PLAIN are separate bits, so bold plus underline is 1 | 4 = 5, and
     * RENDER_FILL_STROKE is RENDER_FILL | RENDER_STROKE = 3. VERSION_ values run the two digits
     * together, 5.3 as 53, so they compare in version order. VALUE_UNSET and VALUE_INHERIT are the
     * only negative values.
     */
    public static final int STYLE_STRIKEOUT = 8, STYLE_UNDERLINE = 4, STYLE_ITALIC = 2, STYLE_BOLD = 1, STYLE_PLAIN = 0, JOIN_BEVEL = 2, JOIN_ROUND = 1, JOIN_MITER = 0, CAP_SQUARE = 2, CAP_ROUND = 1, CAP_BUTT = 0,
			ALIGN_RIGHT = 2, ALIGN_CENTER = 1, ALIGN_LEFT = 0, VERSION_5_3 = 53, VERSION_5_1 = 51, VERSION_4_0 = 40, VERSION_2_0 = 20, VERSION_1_0 = 10, RENDER_FILL_STROKE = 3, RENDER_STROKE = 2, FILL_RULE_EVEN_ODD = 2, RENDER_FILL = 1, FILL_RULE_NON_ZERO = 1, RENDER_NONE = 0, VALUE_INHERIT = -2, VALUE_UNSET = -1;

    void beginObject(Object obj);
    void endObject(Object obj);
    void save();
    void restore();
    void newPath();
    void closePath();
    void fill();
    void stroke();
    void clip();
    void eoFill();
    void eoClip();
    void fillAndStroke();
    void beginText();
    void endText();
    void beginGroup();
    /**
     * The two four-argument overloads differ only in the type of the first parameter, so that
     * argument's compile-time type picks one; cast a null to the type you mean. The five-argument
     * form adds a source raster.
     */
    void composite(FISTregion shape, int op, double srcX, double srcY, FISTraster srcRaster);
    void composite(FISTregion shape, int op, double srcX, double srcY);
    void composite(FISTraster shape, int op, double srcX, double srcY);
    /**
     * No position or size here; drawRasterAt, drawRasterScaled, drawMaskedRaster and
     * fillRegionWithRaster below pass a raster together with anchors, a size or a region.
     */
    void drawRaster(FISTraster raster);
    /**
     * A String followed by eight ints, all bound by position; swapping two of the ints still
     * compiles, so callers must keep this exact order.
     */
    void drawTextClipped(String str, int str_w, int str_h, int startTextPos, int endTextPos, int clipWidth, int maxWidth, int getCharAdvanceResult, int width);
    /**
     * Differs from drawTextClipped in order as well as in count: the fourth parameter here is
     * align, placed ahead of the two text positions.
     */
    void drawText(String string, int str_w, int str_h, int align, int startTextPos, int endTextPos);
    void endGroup();
    void flush();
    void setLinkDestination(String destination, boolean checkURLFormat);
    void setLinkSource(String source, boolean checkURLFormat);
    void drawImage(String imageName, boolean useCache);
    void setImagePattern(String imageName, boolean useCache);
    void loadImage(String imageName, boolean useCache);
    void includeFile(String file, boolean imageCache);
    void setColor(int data, boolean autoGrey);
    void clipShape(FISTregion shape);
    void drawPixels(int[][] pixelData);
    void setFillPixel(int[] pixel);
    void setStrokePixel(int[] pixel);
    void setTextPixel(int[] pixel);
    void setBackgroundPixel(int[] pixel);

    /**
     * arcAngle comes before startAngle here, as in drawArcInRect, while drawEllipse and drawArc
     * take startAngle first.
     */
    void arc(double arcAngle, double startAngle, double extentAngle);
    void drawEllipse(int startAngle, int arcAngle, int y, int x, double radiusX, double radiusY);
    void drawArcInRect(int arcAngle, int startAngle, int y, int x, int w, int h, double extentAngle);
    void drawHorizontalLine(int x, int endX, int y);
    /**
     * Parameters are bound by position and the orders differ: clearRect starts with y and fillBox
     * with h; drawRect takes x, y, w, h.
     */
    void clearRect(int y, int endY, int x, int w);
    /**
     * Unlike drawHorizontalLine(x, endX, y), the end coordinate comes first here, and the third
     * parameter is named endX.
     */
    void drawVerticalLine(int endY, int y, int endX);
    void drawRect(int x, int y, int w, int h);
    void drawRoundRect(int y, int endY, int x, int w, double arcAngle, double startAngle);
    /**
     * This is not the fill twin of drawRoundRect by position: drawRoundRect starts (y, endY, x,
     * w), and this one starts (x, startAngle, y, w).
     */
    void fillRoundRect(int x, int startAngle, int y, int w, double arcAngle, double endX);
    void setCornerRadii(double radiusX, double radiusY, int y);
    void fillArc(int startAngle, int arcAngle, int x);
    void fillBox(int h, int y, int endX, int w);
    void drawCircle(int x, int radius, int arcAngle);
    void drawOval(int startAngle, int arcAngle, int y, int w);
    /**
     * Shares fillBox's order (h, y, endX, w), not drawOval's order (startAngle, arcAngle, y, w).
     */
    void fillOval(int h, int y, int endX, int w);
    void setAntialias(boolean value);

    void setLineWidth(double lineWidth);
    /**
     * A literal null resolves to this overload, since null cannot be an int.
     */
    void setEncoding(FISTcharEncoding encoding);

    /** Kind 2: the strings drawn hold the current font's own codes, read through its encoding. */
    void setEncoding(int kind);

    /** Keeps the current font's program (FISTfont.getFontProgram) for the text drawn with it. */
    void setFontProgram(Object program);
    void setIndexedValue(int index, double value);
    void setDefaultValue(double default_value);
    void setArcSize(int newIndex, double arcSize);
    void setWeight(int newValue, double index);
    void setArcWidth(double arc_w);

    void setElementTypes(int elementType[]);
    void resetTransform();
    /**
     * shadeRadial and shadeAxial share one shape: a boolean, a run of doubles (six here, four in
     * shadeAxial), another boolean, an int and the FISTfunc. Each position binds in order, so a
     * swapped double still compiles.
     */
    void shadeRadial(boolean element0Flag, double stepX, double stepY, double arg0x, double arg0y, double x, double y, boolean nonZeroFlag, int color, FISTfunc func);
	void shadeAxial(boolean wire, double layer, double elementType, double x, double y, boolean one0roz1, int faces, FISTfunc func);

    /**
     * drawGraphic, applyGraphic, overlayGraphic, setDashGraphic, setPattern and setPatternPaint
     * all take (FISTgraphic, int, double). A FISTgraphic is a FISTgraphicSource, so it can itself
     * replay into a dest through draw.
     */
    void drawGraphic(FISTgraphic element0id, int amount, double nodePressed);
    void setPosition(int x, int arcAngle);
    void beginPage();
    void endPage();
    /**
     * selectFont, setFont(FISTfont) and setFontFace all take a FISTfont and are separate members;
     * setFont also has an (int, double) overload.
     */
    void selectFont(FISTfont newFont);
    void setFontAxis(int amount, double destW);

    void setTextRise(int y);
    void setFontFamily(FISTfontFamily element0id);

    void setLocation(String destLocation);
    void setOffsets(int facetID, double[] offsetU, double offsetVmax);
    /**
     * The only spacing setter without a units argument; setCharSpacing and setWordSpacing below
     * take units first.
     */
    void setSpacing(double newSpacing);
    void setPenWidth(int w);
    void setLevel(int level);
    void setHue(double hue);
    void setShifts(int[] shifts);
    void endPath();
    void setGradientStop(int pos, double amount);
    void applyGraphic(FISTgraphic func, int operator, double param);
    void setOctave(int oct, int world);
    /**
     * setAlpha, setFillOpacity, setFillAlpha, setStrokeAlpha and setStencilAlpha each take one
     * double and are distinct members.
     */
    void setAlpha(double newOpacity);
    void setFillOpacity(double newValue);
    void setNumerator(int newNumer);
    void setOutcodes(double outcodeX[]);

    /**
     * With all-int arguments Java picks the int overload. A single double among them widens the
     * rest and picks the double overload, as in curveTo(1, 2, 3, 4, 5, 6.0). The same holds for
     * every int/double pair below.
     */
    void curveTo(double level, double newVal, double newHeight, double thisShapeArea, double startAngle, double arc_w);
    void curveTo(int arc_w, int startAngle, int destX, int destY, int arcAngle, int arcType);
    void quadTo(double x1, double y1, double x2, double y2);
    void quadTo(int x1, int y1, int x2, int y2);
    /**
     * Both overloads take six values, and transform(1, 0, 0, 1, 0, 0) reaches the int one; the
     * parameter names of the two overloads do not line up by position.
     */
    void transform(double newKerning, double destY, double destX, double newLetter, double newHeight, double newTabSize);
	void transform(int newKerning, int newPrintBlock, int newFont, int price, int height, int wh);
    void setYPoints(double startY, double midY, double angle2Y);
	/**
	 * Spelling differs across the subpath members: closeSubpath and endSubpath sit beside
	 * beginSubPath and flushOpenSubPath. closePath above is a separate member.
	 */
	void closeSubpath();
    void moveTo(double angle2Z, double angle2X);
	void moveTo(int angle2Z, int angle2X);
    /**
     * rotate(1) selects rotate(int); write 1.0 to reach the double overload.
     */
    void rotate(double rad);
    void rotate(int error);
    void shear(double newAngle);
    void shear(int newAngle);
    /**
     * The int overload does not keep the double one's names: hyp is second in lineTo(double
     * newSin, double hyp) but first in lineTo(int hyp, int newDir).
     */
    void lineTo(double newSin, double hyp);
    void lineTo(int hyp, int newDir);
    /**
     * The first parameter is named y0 and the third x0; follow the declared order rather than the
     * usual (x0, y0, x1, y1) pattern.
     */
    void drawLine(int y0, int onef, int x0, int oneg);
    void resetClip();
    /**
     * Colour setters come in several shapes: setColor(int, boolean), this single int, the double
     * arrays of setStrokeColor and setBackgroundColor, and the (format, value) pairs of
     * setPenColor and setFillColor.
     */
    void setColorRgb(int newColor);
    void setStrokeColor(double color[]);
    void setBackgroundColor(double newColor[]);
	/**
	 * Each setter from here to setArcAngle takes a single int, so a fractional value does not
	 * compile here; setCornerRadii above takes its two radii as doubles.
	 */
	void setRadius(int radius);
    void setRadiusX(int newRadiusX);
    void setStartX(int x0);
    void setArcRadiusX(int newRadiusX);
    void setEllipseRadiusX(int newXR);
    void setCornerRadiusX(int newRadiusX);
    void setCornerRadiusY(int newRadiusY);
    void setCornerRadius(int newRadius);
    void setEndAngle(int endAngle);
    void setOriginX(int x0);
	void setStartAngle(int startAngle);
    void setInnerRadiusX(int newRadiusX);
    void setOuterRadiusX(int newRadiusX);
    void setInnerRadius(int newRadius);
    void setInnerRadiusY(int oldRadiusY);
    void setEndX(int x1);
    void setY(int newY);
    void setFocusRadiusX(int newRadiusX);
    void setFocusRadiusY(int newRadiusY);
    void setFocusX(int x0);
    void setX(int newX);
    void setShadowRadiusX(int newRadiusX);
    void setShadowX(int newX);
    void setValue(int newValue);
    void setStartY(int y0);
    void setArcAngle(int newArcAngle);
    /**
     * Takes a FISTgraphicFilter, the interface that maps brush and pen colours and flags and
     * supplies a FISTrasterFilter.
     */
    void setFilter(FISTgraphicFilter filter);
	void translateX(double dx);
	void setRotationAxis(double rotAxis1[]);
    void setOverprint(boolean value);
	void translateY(double dy);

    /**
     * Members that the dests' callers and the recorder (StdFISTgraphicSource) use. Colours here
     * are (format, value) pairs as FISTimagingUtils.convert reads them; sizes and spacings are
     * (units, value) pairs. save.../restore.../reset... take a mask of state parts, -1 for all.
     */
    void addPoint(double x, double y);
    void advanceBy(double d0, int i1);
    void allocateDamage();
    void arcTo(int x, int y, int radius);
    void beginArea();
    void beginAreaLine();
    /**
     * Neither beginDetection nor beginBatchDetection has an end member; cancelBatchDetection is
     * the only other member that names a batch.
     */
    void beginBatchDetection();
    void beginDetection();
    void beginFillCurve();
    /**
     * beginGlyph, beginMask, beginPhase and beginShape each take an int, as do their end
     * counterparts, so an end can carry the same number as its begin.
     */
    void beginGlyph(int i);
    void beginLine();
    void beginMask(int i);
    void beginPath();
    void beginPath(int i);
    void beginPhase(int i);
    void beginRaster(int i0, int i1);
    void beginShape(int i);
    void beginStrokeCurve();
    void beginSubPath();
    void cancelBatchDetection();
    void clearDamage();
    void clearDash();
    /**
     * The ring members mostly take colours as an int[]; drawRingPattern takes an int[][] and
     * drawRingSpan takes three ints.
     */
    void clearRings(int[] ring_colors);
    void clearSettings();
    /**
     * clipText, fillText, fillStrokeText, invisibleText, showText, drawString and strokeText share
     * the shape (String text, boolean update); showChar takes an int code in place of the String.
     */
    void clipText(String text, boolean update);
    void concatMatrix(double[] matrix);
    void continueLine();
    void curveToFromCurrent(double x2, double y2, double x3, double y3);
    void detectBufferLimit();
    void detectFlushPoint();
    void disableBuffering();
    void disableFlush();
    void discardBuffered();
    /**
     * Ints come first, then the anchors as doubles. drawGrid, drawRasterAt, drawRasterRowAt and
     * fillRasterRowAt also end with (x_anchor, y_anchor), while drawPoint puts the anchors first.
     */
    void drawBar(int width, int length, int color_index, int y_origin, double x_anchor, double y_anchor);
    void drawCorners(int width_start, int length_max, int ring_colors, int corner_behavior);
    void drawDeltaPath(double[] values);
    void drawGrid(int width, int height, int raster_colors, double x_anchor, double y_anchor);
    void drawHorizontalRule(int i0, double d1, int i2);
    void drawMaskedRaster(FISTregion region0, int i1, double d2, double d3, FISTraster raster4);
    void drawPoint(double x_anchor, double y_anchor, int color_index);
    void drawPolyline(int[] points);
    void drawRasterAt(FISTraster shape, int color_index, double x_anchor, double y_anchor);
    void drawRasterRow(int raster_width, int color_index, int raster_origin, int raster_colors);
    void drawRasterRowAt(int raster_width, int color_index, int raster_origin, int raster_colors, double x_anchor, double y_anchor);
    void drawRecordedPaths();
    void drawRingPattern(int[][] ring_colors);
    void drawRingSpan(int width_start, int length_max, int ring_colors);
    void drawRings(int[] ring_colors);
    void drawSpan(int width_start, int width_finish, int color_index, int length_max);
    void drawTaperedBar(int width, int length, int x_origin, int y_origin, int max_shade, int color_index, double tapering);
    /**
     * drawTextLine takes a String and five ints, and drawTextSpan takes a String and eight; a swap
     * among those ints still compiles.
     */
    void drawTextLine(String str, int color_index, int x, int y, int ir, int fr);
    void drawTextSpan(String str, int color_index, int x, int y, int xr, int yr, int xs, int ys, int ir);
    void drawVerticalRule(double d0, int i1, int i2);
    void embedObject(Object obj);
    void enableReversedText();
    void enableVariableWidth();
    void endArea();
    void endAreaLine();
    void endAreaWithBoundary();
    void endGlyph(int i);
    void endLine();
    void endMask(int i);
    void endPhase(int i);
    void endShape(int i);
    void endSubpath();
    void fillAndStrokeEvenOdd();
    void fillEllipseAligned(int i0, int i1, int i2);
    void fillPolygon(int[] points);
    void fillRasterRowAt(int raster_width, int color_index, int raster_origin, int raster_colors, double x_anchor, double y_anchor);
    /**
     * The argument count alone picks between this three-int fillRect and the four-int (x, y, w, h)
     * form near the end; drawRect and clearRect have the same three/four split.
     */
    void fillRect(int raster_width, int raster_length, int color_index);
    void fillRegion(FISTregion region, int color_index, double red_offset, double green_offset);
    void fillRegionWithRaster(FISTregion region, int color_index, double red_offset, double green_offset, FISTraster shape);
    void fillRings(int[] ring_colors);
    void fillShading();
    void fillStrokeText(String text, boolean update);
    void fillText(String text, boolean update);
    void flushBuffered();
    void flushOpenSubPath();
    void initText();
    void insertObject(Object obj);
    void invalidateRect(int x, int y, int w, int h);
    void invisibleText(String text, boolean update);
    void loadAveragedFont(int font_height, double intermorphia);
    void markDefaults();
    void markDraft();
    void moveBy(double dx, double dy);
    void moveText(double dx, double dy);
    void moveToX(int x);
    void moveToY(int y);
    void noOp();
    void outlineRings(int[] ring_colors);
    void overlayGraphic(FISTgraphic source, int scale100, double shade_min);
    void popMode();
    void prepareFill();
    void pushMode();
    void replaceSpan(int width_start, int length_max, int replacement_raster_width, int replacement_color_index);
    void resetBlendMode(int mask);
    void resetDefaults();
    void resetFillColor(int mask);
    void resetFlag(int mask);
    void resetFlatness(int mask);
    void resetLineJoin(int mask);
    void resetLineWidth(int mask);
    void resetMiterLimit(int mask);
    void resetSoftMask(int mask);
    void resetStrokeColor(int mask);
    void resetTextState(int mask);
    /**
     * Saves and restores do not pair by name. restoreFillColor and restoreStrokeColor have no save
     * of the same name. saveClip, saveDash, saveFont, saveLineCap, saveLineJoin, saveLineWidth,
     * saveMiterLimit, saveStrokePaint and saveTransform have no restore of the same name.
     */
    void restoreBoundsState(int mask);
    void restoreBrushState(int mask);
    void restoreFillColor(int mask);
    void restoreFillPaint(int mask);
    void restoreState(int mask);
    void restoreStrokeColor(int mask);
    void saveBoundsState(int mask);
    void saveBrushState(int mask);
    void saveClip(int mask);
    void saveDash(int mask);
    void saveFillPaint(int mask);
    void saveFont(int mask);
    void saveLineCap(int mask);
    void saveLineJoin(int mask);
    void saveLineWidth(int mask);
    void saveMiterLimit(int mask);
    void saveState(int mask);
    void saveStrokePaint(int mask);
    void saveTransform(int mask);
    void selectFontFamily(String font_prop);
    void setAddressOccurrences(int max_ts_addrs);
    void setAdvanceMode(int color_index, boolean given);
    void setAlphaFormat(double eigthbits_format_to_alpha10);
    void setAnchor(double x_anchor, double y_anchor, double y_origin);
    void setAnchorOffset(int x_anchor, double y_anchor);
    void setAngleRange(double value, double value0);
    void setAntiMark(int anti_b_mark);
    void setAssignmentLimit(int n);
    void setBaseFontLimit(int max_fonts);
    void setBlendMode(int i);
    void setBondUnitMinimum(int max_bond_units);
    void setBufferMode(int damage, double areas_to_draw);
    void setCharSpacing(int units, double value);
    void setClasses(double[] class_);
    void setClusterOrderLimit(int n);
    void setCoefficientCount(int decode_bytes_max);
    /**
     * Each ...Fixed member takes as many ints as its double-taking namesake takes doubles:
     * setColorDelta, setMargins, setPadding and setWidthLimits.
     */
    void setColorDelta(double family_color_ref, double channel_alias);
    void setColorDeltaFixed(int font_color_ref, int channel_alias);
    void setColorMap(double[] colors);
    void setColorSpace(int i0, int i1);
    void setComparisonLimit(int max_teaching_comp);
    void setCreateRatio(double create_time);
    void setDamageTime(double regions);
    void setDash(int[] intervals);
    void setDashGraphic(FISTgraphic source, int intervals, double dash_multiplier);
    void setDeformation(int frame10, double deformation);
    void setDensityFunction(boolean new_plane, double width_weight, double neighbor_weight, double x_compensation, double height_weight, double y_compensation, double todo, boolean density_index, int facet, FISTfunc function);
    void setDepthByteLimit(int n);
    void setDistinctLimit(int n);
    void setDoubleParam(int i0, double d1);
    void setDrawMode(int i);
    void setDuplicationLimit(int error);
    void setEvenOddFill();
    void setFadeLimits(double shade_imin, double line_graphic, double fade_back);
    void setFill(double d0, double d1);
    void setFillAlpha(double d);
    void setFillPattern(int i0, int i1);
    /**
     * setFillPattern(int, int) and setFillPattern(int[]) are picked by argument shape;
     * setStrokePattern has only the (int, int) form.
     */
    void setFillPattern(int[] values);
    void setFilling(boolean flag);
    void setFlagValue(int i0, int i1);
    void setFont(FISTfont font);
    void setFontAttribute(int units, double value);
    void setFontFace(FISTfont font);
    /**
     * Six setters share (String font_prop, boolean on): setFontFlag, setFontOption, setLineMode,
     * setResetFlag, setSaveIndexes and setSkipOffsets.
     */
    void setFontFlag(String font_prop, boolean on);
    void setFontName(String name);
    void setFontOption(String font_prop, boolean on);
    /**
     * setFontSize(12) picks this one-int form; setFontSize(int units, double size) near the end is
     * a separate overload.
     */
    void setFontSize(int characters_per_inch);
    void setFontStyle(int style);
    void setFormats(double[] eigthbits_formats);
    void setFunctionValues(double[] function_);
    void setGlyphMode(boolean flag);
    void setGroup(Object obj);
    void setHistoryLimit(int max_proxhist);
    void setHorizScale(double scale);
    void setImageMaskState(int i);
    void setImageMode(int i);
    void setImageRange(int image);
    void setInitialElements(int n);
    void setKeys(int keys, int maxkey, int owner_window, int min_freq10);
    void setLimit(int n);
    void setLineAttribute(int i0, double d1);
    /**
     * Takes a plain int, so the compiler does not keep CAP_ and JOIN_ values apart; both sets run
     * from 0 to 2.
     */
    void setLineCap(int cap);
    void setLineJoin(int join);
    void setLineMode(String font_prop, boolean on);
    void setLineStart(double x);
    void setMargins(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring);
    void setMarginsFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring);
    void setMarkSize(double mark_size);
    void setMaskMode(int i);
    void setMatrix(double[] matrix);
    void setMiterLimit(double limit);
    void setNeighborhoodLimit(int report_length_max);
    void setOrderLimit(int n);
    void setPadding(double diameter_imin, double radius_imin, double diameter_imax, double radius_imax, double diameter_graphic, double fill_ring);
    void setPaddingFixed(int diameter_imin, int radius_imin, int diameter_imax, int radius_imax, int diameter_graphic, int fill_ring);
    void setPairLimit(int limit);
    void setPattern(FISTgraphic graphic0, int i1, double d2);
    void setPatternPaint(FISTgraphic graphic0, int i1, double d2);
    /**
     * The two setPeakFunction overloads differ by one double, fall1 and fall2 against fall, so the
     * argument count picks between them.
     */
    void setPeakFunction(boolean new_plane, double peak_density, double rise1, double rise2, double fall1, double fall2, boolean density_index, int facet, FISTfunc function);
    void setPeakFunction(boolean new_plane, double peak_density, double rise1, double rise2, double fall, boolean density_index, int facet, FISTfunc function);
    void setPenColor(int format, int value);
    void setPenDown();
    void setPenProgram(int program, double[] deltas, double max);
    void setPenUp();
    void setPendingMarkLimit(int input_bytes_max);
    void setPredictionFreedom(int n);
    void setProximityLimit(int max_proxpred);
    void setQuality(double results_quality);
    void setRecognitionLevel(int level);
    void setRemainingReads(double remaining_reads);
    void setRenderer(int rendering);
    void setReportLevel(double update_report_to_root);
    void setResetFlag(String font_prop, boolean on);
    void setResidualMarkNumber(int n);
    void setResolution(double d);
    void setRestoreMarkerLimit(int error);
    void setRingColors(int[] ring_colors);
    void setRise(int units, double value);
    void setRotation(double angle);
    void setSaveIndexes(String font_prop, boolean on);
    void setScanLimit(int max_multiples);
    void setSequences(int sequences, int freq_divisions);
    void setShrinkCropLimit(int n);
    void setSignificantMarkNumber(int n);
    void setSkipOffsets(String font_prop, boolean on);
    void setSmartIndexes(boolean linked);
    void setSolidFill();
    void setStemmingLimit(int max_teaching_stem);
    void setStencilAlpha(double alpha_to_stencil10);
    void setStickyProgram(double sticky_program);
    void setStroke(int units, double width);
    void setStrokeAlpha(double d);
    void setStrokeAttribute(int i0, double d1);
    void setStrokePattern(int i0, int i1);
    void setTextLeading(double leading);
    void setTextMode(int i);
    void setTextOrigin(double d0, int i1);
    void setThreshold(int threshold);
    void setTimestepsPerInch(int samples);
    void setUniformScale(double uniform_scale);
    void setUserUnit(double d);
    void setValueSet(double[] set);
    void setVocabulary(int vocabulary);
    void setWidthLimits(double shade_imin, double line_graphic, double fade_back, double shade_imax);
    void setWidthLimitsFixed(int shade_imin, int line_graphic, int fade_back, int shade_imax);
    void setWordSpacing(int units, double value);
    void setWrapRegion(FISTregion wrap_region);
    void shadeSpan(int width_start, int length_max, int ring_colors, int min_shade);
    void showChar(int ch, boolean update);
    void showText(String text, boolean update);
    /** Text in the pen's colour, as a text's layout draws it over a box in the fill colour. */
    void drawString(String text, boolean update);
    void skipRows(int i0, int i1);
    void startLine();
    /** Moves to the start of the next text line. */
    void newLine();
    /** Moves down one text line, keeping the horizontal position. */
    void lineFeed();
    void startShapes();
    void strokeText(String text, boolean update);
    void setFillColor(int format, int value);
    /**
     * These int overloads sit beside the no-argument beginText, endText, beginGroup and endGroup
     * near the top; the argument count picks which one is called.
     */
    void beginText(int i);
    void endText(int i);
    void beginGroup(int i);
    void endGroup(int i);
    /**
     * Takes x, y, w, h as ints, then startAngle and arcAngle as doubles; drawArcInRect instead
     * puts int angles before the rectangle and y before x.
     */
    void drawArc(int x, int y, int w, int h, double startAngle, double arcAngle);
    void setFont(int units, double size);
    void setFontSize(int units, double size);
    void fillRect(int x, int y, int w, int h);
    void drawRect(int width, int length, int color_index);
    void clearRect(int raster_width, int raster_length, int color_index);
    void drawRasterScaled(FISTraster raster, int mode, double w, double h);
    void lineBy(int dx, int dy);
    void markPoint();
    void drawSmoothCurve(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3);
    void setClipRect(int x, int y, int w, int h);
}
