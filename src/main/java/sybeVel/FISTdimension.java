/*
 * Describes a width and height that can each be fixed in pixels or given as a percentage of a
 * parent, with -1 marking a part as unset, plus free text. Specs are parsed from strings such as
 * 120 or 50%. resolveWidth and resolveHeight turn the stored parts into concrete sizes from a
 * default, the current size and the parent size, swapping parent axes for 90 or 270 degree
 * orientation. setSize notifies through propagateChanges only when a value really changes.
 */
package sybeVel;

public class FISTdimension extends BaseFIST {

    private boolean scalable = true;
    private boolean defined = true;
    private String text = null;
    private int width = -1;
    private int height = -1;
    /**
     * Percent values are on a 0 to 100 scale; negative means not given.
     */
    private double widthPercent = -1;
    private double heightPercent = -1;

    protected void dispose() {
        text = null;
        super.dispose();
    }

    /**
     * Compares text and the four size parts; scalable and defined are not part of equality.
     */
    public boolean equals(Object other) {
        String otext;
        if (other == null || (!(other instanceof FISTdimension)))
            return false;
        FISTdimension oth = (FISTdimension)other;
        otext = oth.getText();
        if (text != null) {
            if (!text.equals(otext))
                return false;
        } else if (otext != null)
            return false;
        return ((oth.getWidth() == width)
            && (oth.getHeight() == height)
            && (oth.getWidthPercent() == widthPercent)
            && (oth.getHeightPercent() == heightPercent));
    }

    public boolean resizeBy(int aDx, int aDy) {
        // Both new sizes must stay positive, so resizeBy(-10, 0) on width 10 is refused and
        // returns false.
        if (((width + aDx) > 0) && ((height + aDy) > 0))
            return setSize(width + aDx, height + aDy);
        return false;
    }

    /**
     * propagateChanges runs only when a value actually changes.
     */
    public boolean setSize(int aWidth, int aHeight) {
        if ((aWidth != width) || (aHeight != height)) {
            width = aWidth;
            height = aHeight;
            propagateChanges();
            return true;
        }
        return false;
    }

    public boolean isDefined() {
        return defined;
    }

    /**
     * True only when all four parts are negative, as after the no-argument constructor.
     */
    public boolean isUnset() {
        return (width < 0) && (height < 0) && (widthPercent < 0) && (heightPercent < 0);
    }

    public double getHeightPercent() {
        return heightPercent;
    }

    public double getWidthPercent() {
        return widthPercent;
    }

    public int resolveHeight(int aDefault, int aParentHeight) {
        // Passing 0 as the current height disables the aspect-ratio branch, so only the fixed
        // height, a percent rule or the default can apply.
        return resolveHeight(0, aDefault, 0, 0, aParentHeight);
    }

    public int resolveWidth(int aDefault, int aParentWidth) {
        return resolveWidth(aDefault, 0, 0, aParentWidth, 0);
    }

    /**
     * Precedence: a fixed height wins; then, if width is fixed, the default is scaled by width
     * over current height, e.g. default 100, width 50, current 200 gives 25; otherwise percent
     * rules apply, and aDefault is the last resort.
     */
    public int resolveHeight(int aCurrentHeight, int aDefault, int aOrient, int aParentWidth, int aParentHeight) {
        if (height >= 0)
            return height;
        if ((width >= 0) && (aCurrentHeight > 0))
            return (aDefault * width)/aCurrentHeight;
        switch (aOrient) {
         case 90:
         case 270:
          {
              int temp = aParentWidth;
              aParentWidth = aParentHeight;
              aParentHeight = temp;
          }
        }
        int res = -1;
        // The width percent gives a proportional height, e.g. default 100, parent width 400, 50%
        // and current height 200 give 100.
        if ((widthPercent >= 0.0D) && (aParentWidth >= 0) && (aCurrentHeight > 0))
            res = (int)((aDefault * aParentWidth * widthPercent / 100.0D)/aCurrentHeight + 0.5D);
        // With a height percent too, the smaller result is used; e.g. parent height 300 at 50%
        // gives 150, so 100 from above wins.
        if ((heightPercent >= 0.0D) && (aParentHeight >= 0)) {
            int temp = (int)((aParentHeight * heightPercent / 100.0D) + 0.5D);
            if ((res >= 0) && (res < temp))
                return res;
            return temp;
        }
        if (res >= 0)
            return res;
        return aDefault;
    }

    /**
     * Mirrors resolveHeight with the axes exchanged: fixed width, then the default scaled by
     * height over current width, then the smaller of the two percent results.
     */
    public int resolveWidth(int aDefault, int aCurrentWidth, int aOrient, int aParentWidth, int aParentHeight) {
        if (width >= 0)
            return width;
        if ((height >= 0) && (aCurrentWidth > 0))
            return (aDefault * height)/aCurrentWidth;
        switch (aOrient) {
         case 90:
         case 270:
          {
              int temp = aParentWidth;
              aParentWidth = aParentHeight;
              aParentHeight = temp;
          }
        }
        int res = -1;
        if ((heightPercent >= 0.0D) && (aParentHeight >= 0) && (aCurrentWidth > 0))
            res = (int)((aDefault * aParentHeight * heightPercent / 100.0D)/aCurrentWidth + 0.5D);
        if ((widthPercent >= 0.0D) && (aParentWidth >= 0)) {
            int temp = (int)(aParentWidth * widthPercent / 100.0D + 0.5D);
            if ((res >= 0) && (res < temp))
                return res;
            return temp;
        }
        if (res >= 0)
            return res;
        return aDefault;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    public void setHeight(int aHeight) {
        height = aHeight;
    }

    public void setWidth(int aWidth) {
        width = aWidth;
    }

    public void setHeightSpec(String aHeightSpec) {
        // A trailing % stores a percent, e.g. 50% gives 50.0; an unparsable value leaves the old
        // one, and the spec must not be null because endsWith is called on it.
        if (aHeightSpec.endsWith("%")) {
            try {
                heightPercent = Double.valueOf(aHeightSpec.substring(0, aHeightSpec.length() - 1)).doubleValue();
            } catch (NumberFormatException ex) {
            }
        } else {
            try {
                height = Integer.parseInt(aHeightSpec);
            } catch (NumberFormatException ex) {
            }
        }
    }

    public void setWidthSpec(String aWidthSpec) {
        if (aWidthSpec.endsWith("%")) {
            try {
                widthPercent = Double.valueOf(aWidthSpec.substring(0, aWidthSpec.length() - 1)).doubleValue();
            } catch (NumberFormatException ex) {
            }
        } else {
            try {
                width = Integer.parseInt(aWidthSpec);
            } catch (NumberFormatException ex) {
            }
        }
    }

    public void setText(String aText) {
        text = aText;
    }

    public boolean isScalable() {
        return scalable;
    }

    /**
     * FISTdimension (copy) constructor allowin inheritence in derived
     * classes.
     */
    public FISTdimension(FISTdimension other) {
        // Copies every field, so the new instance starts with the same size, text and flags.
        scalable = other.isScalable();
        defined = other.isDefined();
        text = other.getText();
        width = other.getWidth();
        height = other.getHeight();
        widthPercent = other.getWidthPercent();
        heightPercent = other.getHeightPercent();
    }

    /**
     * FISTdimension string constructor requires height and width specification.
     * Parses text for definition and defaults undefinable values.
     */
    public FISTdimension(String aWidth, String aHeight) {
        // Width is parsed before height; a spec that fails to parse leaves that part at -1.
        setWidthSpec(aWidth);
        setHeightSpec(aHeight);
    }

    /**
     * FISTdimension integer constructor requires width and height.
     */
    public FISTdimension(int aWidth, int aHeight) {
        // Percent parts stay -1, so the size is purely absolute.
        width = aWidth;
        height = aHeight;
    }

    public FISTdimension() {
    }
}
