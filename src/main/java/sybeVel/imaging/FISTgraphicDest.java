package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTfunc;

public interface FISTgraphicDest extends FISTimaging
{
    /**
     * STYLE_ values are single bits that can be combined, for example BOLD | ITALIC = 3. JOIN_,
     * CAP_ and ALIGN_ are plain enumerations. VERSION_ values encode major * 10 + minor, so 5.3 is
     * 53. RENDER_FILL_STROKE = 3 equals RENDER_FILL | RENDER_STROKE. Values from different groups
     * overlap (FILL_RULE_EVEN_ODD and RENDER_STROKE are both 2), so a bare int does not show which
     * group it belongs to. VALUE_UNSET and VALUE_INHERIT are negative, so they never collide with
     * the non-negative constants.
     */
    public static final int STYLE_STRIKEOUT = 8, STYLE_UNDERLINE = 4, STYLE_ITALIC = 2, STYLE_BOLD = 1, STYLE_PLAIN = 0, JOIN_BEVEL = 2, JOIN_ROUND = 1, JOIN_MITER = 0, CAP_SQUARE = 2, CAP_ROUND = 1, CAP_BUTT = 0,
			ALIGN_RIGHT = 2, ALIGN_CENTER = 1, ALIGN_LEFT = 0, VERSION_5_3 = 53, VERSION_5_1 = 51, VERSION_4_0 = 40, VERSION_2_0 = 20, VERSION_1_0 = 10, RENDER_FILL_STROKE = 3, RENDER_STROKE = 2, FILL_RULE_EVEN_ODD = 2, RENDER_FILL = 1, FILL_RULE_NON_ZERO = 1, RENDER_NONE = 0, VALUE_INHERIT = -2, VALUE_UNSET = -1;

    /**
     * Declared as begin/end pairs, as are text, group and page, and save with restore.
     */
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
     * The three composite overloads differ in whether the shape is a region or a raster, and in
     * whether a source raster is given.
     */
    void composite(FISTregion shape, int op, double srcX, double srcY, FISTraster srcRaster);
    void composite(FISTregion shape, int op, double srcX, double srcY);
    void composite(FISTraster shape, int op, double srcX, double srcY);
    void drawRaster(FISTraster raster);
    void drawTextClipped(String str, int str_w, int str_h, int startTextPos, int endTextPos, int clipWidth, int maxWidth, int getCharAdvanceResult, int width);
    void drawText(String string, int str_w, int str_h, int align, int startTextPos, int endTextPos);
    void endGroup();
    void flush();
    void setLinkDestination(String destination, boolean checkURLFormat);
    void setLinkSource(String source, boolean checkURLFormat);
    void drawImage(String imageName, boolean useCache);
    void setImagePattern(String imageName, boolean useCache);
    void loadImage(String imageName, boolean useCache);
    void includeFile(String file, boolean imageCache);
    /**
     * Colours come in four forms: packed int (setColor, setColorRgb), double arrays (setFillColor,
     * setStrokeColor) and int pixel arrays (the set...Pixel methods).
     */
    void setColor(int data, boolean autoGrey);
    void clipShape(FISTregion shape);
    void drawPixels(int[][] pixelData);
    void setFillPixel(int[] pixel);
    void setStrokePixel(int[] pixel);
    void setTextPixel(int[] pixel);
    void setBackgroundPixel(int[] pixel);

    void drawArc(int x, int y, int w, double arcAngle, double startAngle);
    void arc(double arcAngle, double startAngle, double extentAngle);
    void drawEllipse(int startAngle, int arcAngle, int y, int x, double radiusX, double radiusY);
    void drawArcInRect(int arcAngle, int startAngle, int y, int x, int w, int h, double extentAngle);
    void drawHorizontalLine(int x, int endX, int y);
    /**
     * Parameters are bound by position and the orders differ: clearRect starts with y, drawRect
     * and fillBox start with h. Each call must follow its own declaration rather than a shared x,
     * y, w, h order.
     */
    void clearRect(int y, int endY, int x, int w);
    void drawVerticalLine(int endY, int y, int endX);
    void drawRect(int h, int y, int endX, int w);
    void drawRoundRect(int y, int endY, int x, int w, double arcAngle, double startAngle);
    void fillRoundRect(int x, int startAngle, int y, int w, double arcAngle, double endX);
    void setCornerRadii(double radiusX, double radiusY, int y);
    void fillArc(int startAngle, int arcAngle, int x);
    void fillBox(int h, int y, int endX, int w);
    void drawCircle(int x, int radius, int arcAngle);
    void drawOval(int startAngle, int arcAngle, int y, int w);
    void fillOval(int h, int y, int endX, int w);
    void setAntialias(boolean value);

    void setLineWidth(double lineWidth);
    void setEncoding(FISTcharEncoding encoding);
    void setIndexedValue(int index, double value);
    void setDefaultValue(double default_value);
    void setArcSize(int newIndex, double arcSize);
    void setWeight(int newValue, double index);
    void setArcWidth(double arc_w);

    void setElementTypes(int elementType[]);
    void resetTransform();
    void shadeRadial(boolean element0Flag, double stepX, double stepY, double arg0x, double arg0y, double x, double y, boolean nonZeroFlag, int color, FISTfunc func);
	void shadeAxial(boolean wire, double layer, double elementType, double x, double y, boolean one0roz1, int faces, FISTfunc func);

    void drawGraphic(FISTgraphic element0id, int amount, double nodePressed);
    void setPosition(int x, int arcAngle);
    void beginPage();
    void endPage();
    void selectFont(FISTfont newFont);
    void setFontAxis(int amount, double destW);

    void setTextRise(int y);
    void setFontFamily(FISTfontFamily element0id);

    void setLocation(String destLocation);
    void setOffsets(int facetID, double[] offsetU, double offsetVmax);
    void setSpacing(double newSpacing);
    void setPenWidth(int w);
    void setLevel(int level);
    void setHue(double hue);
    void setShifts(int[] shifts);
    void endPath();
    void setGradientStop(int pos, double amount);
    void applyGraphic(FISTgraphic func, int operator, double param);
    void setOctave(int oct, int world);
    void setAlpha(double newOpacity);
    void setFillOpacity(double newValue);
    void setNumerator(int newNumer);
    void setOutcodes(double outcodeX[]);

    /**
     * Path methods come in double and int overloads of the same name, so an argument type mismatch
     * selects the other overload silently.
     */
    void curveTo(double level, double newVal, double newHeight, double thisShapeArea, double startAngle, double arc_w);
    void curveTo(int arc_w, int startAngle, int destX, int destY, int arcAngle, int arcType);
    void quadTo(double x1, double y1, double x2, double y2);
    void quadTo(int x1, int y1, int x2, int y2);
    void transform(double newKerning, double destY, double destX, double newLetter, double newHeight, double newTabSize);
	void transform(int newKerning, int newPrintBlock, int newFont, int price, int height, int wh);
    void setYPoints(double startY, double midY, double angle2Y);
	void closeSubpath();
    void moveTo(double angle2Z, double angle2X);
	void moveTo(int angle2Z, int angle2X);
    void rotate(double rad);
    void rotate(int error);
    void shear(double newAngle);
    void shear(int newAngle);
    void lineTo(double newSin, double hyp);
    void lineTo(int hyp, int newDir);
    void drawLine(int y0, int onef, int x0, int oneg);
    void setFillColor(double newColor[]);
    void resetClip();
    void setColorRgb(int newColor);
    void setStrokeColor(double color[]);
    void setBackgroundColor(double newColor[]);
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
    void setFilter(FISTgraphicFilter filter);
	void translateX(double dx);
	void setRotationAxis(double rotAxis1[]);
    void setOverprint(boolean value);
	void translateY(double dy);
}
