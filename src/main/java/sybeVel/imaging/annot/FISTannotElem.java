/*
 * Declares the whole contract of an annotation element: geometry, colours, text and font settings,
 * raster or icon, state flags, and the hitTest and draw calls that select and render it.
 * FISTannotUtils reads these members to render lists of elements, build arrow heads and route fill
 * and pen colours.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTaction;
import sybeVel.FISTdimension;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTsaver;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;

public interface FISTannotElem extends FISTobj
{
    public void save(FISTsaver saver);
    public void setBox(int x, int y, int z);
    public boolean isDirty();
    public void release();
    public void moveTo(int x, int y);
    public boolean hitTestWithin(int x, int y, int tolerance,
				 boolean forSelection);
    public boolean isClosed();
    /**
     * In the elements shown here, true when the point lies on the shape within a margin built from
     * tolerance; the cloud adds the border width, and the image widens its box by tolerance on
     * each side.
     */
    public boolean hitTest(int x, int y, int tolerance);
    /**
     * r resolves font families by name and is null when renderScaled gets no shared fonts.
     */
    public void draw(FISTgraphicDest g, FISTannotResources r);
    public double getAspectRatio();
    public boolean isTextLocked();
    public void setLocked(boolean locked);
    public FISTannotElem copy();
    public void setPermanent(boolean yes);
    public void setAction(FISTaction action);
    public void setBordered(boolean yes);
    /**
     * The arrow helpers treat this as a percentage of the shaft measured back from the tip, and
     * use 25 for any value at or below zero.
     */
    public void setOffset(double percent);
    public void setLayer(int z);
    /**
     * Arrow head size for the arrow helpers, which use 20 at or below zero.
     */
    public void setSize(double size);
    public void setScale(double scale);
    public void setExistingTextLocked(boolean yes);
    public void setText(String str);
    public void setFilled(boolean yes);
    public void setRotation(double angle);
    public void setTextLocked(boolean yes);
    public void setPointSize(int pointSize);
    public void setFontFace(String fontFace);
    /**
     * renderScaled draws elements that return true here with blend mode 1, inside a saved graphics
     * state.
     */
    public void setHilighter(boolean yes);
    public void setResizable(boolean yes);
    public void setRotatable(boolean yes);
    public void setIndex(int index);
    public void setPoints(int[] points);
    public void setRank(int rank);
    public void setExistingText(String text);
    public void setSecondColor(int color);
    public void setColor(int color);
    public void setSecondPosition(FISTposition pos);
    public void setDimension(FISTdimension dim);
    public void setPosition(FISTposition pos);
    public void setConstrainRatio(boolean yes);
    public void setIcon(FISTraster icon);
    public void setName(String name);
    public void setRaster(FISTraster raster);
    public void setTitle(String title);
    public boolean isSelected();
    public FISTaction getAction();
    public boolean isVisible();
    /**
     * renderScaled rescales by baseScale divided by this value when both are positive and differ.
     */
    public double getScale();
    public int getPixelPointUnits();
    public double getOffset();
    public double getSize();
    public boolean hasFontFace();
    public String getHint();
    public boolean isBordered();
    public double getRotation();
    public boolean isLocked();
    public boolean isEnabled();
    public boolean isFilled();
    public int getDepth();
    public String getText();
    public boolean isHilighter();
    public boolean isInteractive();
    public boolean isHighlighted();
    public int getBorderWidth();
    public int[] getCoords(int tolerance);
    public int getIndex();
    public int getPointSize();
    public String getName();
    public boolean isMovable();
    public int getSecondColor();
    public int getColor();
    public FISTposition getSecondPosition();
    public FISTdimension getDimension();
    public FISTposition getPosition();
    public boolean isFlipped();
    public FISTraster getIcon();
    public String getExistingText();
    /**
     * For an element with an entry in renderScaled's positions table, this raster is all that is
     * drawn, centred on that position.
     */
    public FISTraster getRaster();
    public String getTitle();
    public boolean isHidden();
    public void refresh3();
    public String getCaption();
    public String getFontFace();
    public int getTextAlignment();
    public boolean isExistingTextLocked();
    public boolean isFixed();
    public boolean isGrouped();
    public boolean isConstrainRatio();
    public void setTextAlignment(int alignment);
    public void setHeight(double value);
    public void setZoom(double value);
    public boolean isRemoved();
    public boolean isMarker();
    public boolean hasColor();
}
