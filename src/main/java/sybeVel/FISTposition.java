package sybeVel;

/**
 * Grid position holding a 3x3 alignment code, an offset, optional percentages and a scale. Only
 * setLocation calls propagateChanges.
 */
public class FISTposition extends BaseFIST
{
  private boolean fixed = false;
  private int offset = 1;
  private boolean yPercentSet = false;
  private double yPercent;
  private boolean xPercentSet = false;
  private double xPercent;
  private int y;
  private int x;
  // 1..9: top (1-3), middle (4-6), bottom (7-9), each as left, center, right
  private int alignment = 1;
  private double scale = 0.0D;
  private String label = null;
  private boolean visible = true;
  private boolean enabled = true;

  @Override
  protected void dispose()
  {
    this.label = null;
    super.dispose();
  }

  /**
   * Compares label (null-safe), scale, alignment, x, y, offset and both percent flags. A
   * percent value counts only when its flag is set. Visible, enabled and fixed are not compared.
   */
  public boolean equals(Object obj) {
    if ((obj != null) && ((obj instanceof FISTposition))) {
      FISTposition other = (FISTposition)obj;
      String otherLabel = other.getLabel();
      if (this.label != null) {
        if (!this.label.equals(otherLabel)) return false; 
      }
      else if (otherLabel != null) return false;

      return (other.getScale() == this.scale) && (other.getAlignment() == this.alignment) && (other.getX() == this.x) && (other.getY() == this.y) && (other.isXPercentSet() == this.xPercentSet) && ((!this.xPercentSet) || (other.getXPercent() == this.xPercent)) && (other.isYPercentSet() == this.yPercentSet) && ((!this.yPercentSet) || (other.getYPercent() == this.yPercent)) && (other.getOffset() == this.offset);
    }

    return false;
  }

  public void moveBy(int xDelta, int yDelta) {
    setLocation(this.x + xDelta, this.y + yDelta);
  }

  /**
   * propagateChanges runs only when x or y actually changes. setX and setY store the value
   * without it.
   */
  public void setLocation(int x, int y) {
    if ((x != this.x) || (y != this.y)) {
      this.x = x;
      this.y = y;
      propagateChanges();
    }
  }

  public boolean isVisible() {
    return this.visible;
  }

  public boolean isFixed() {
    return this.fixed;
  }

  public int getOffset() {
    return this.offset;
  }

  /**
   * Groups the alignment as 1-3, 4-6, 7-9. The steps run in order: scale, then percent, then the
   * anchor shift. Example: y 20, scale 2, targetScale 3 gives 30; from alignment 1 to 7 with
   * size 10 that becomes 21.
   */
  public int resolveY(int targetAlignment, int size, double targetScale) {
    int r = this.y;

    if ((this.scale > 0.0D) && (targetScale > 0.0D) && (targetScale != this.scale)) {
      // Adding 0.5 before the cast rounds half up only for non-negative values.
      r = (int)(r * targetScale / this.scale + 0.5D);
    }

    if ((this.yPercentSet) && (size > 0)) {
      // A set percent replaces the scaled value. For example, 25 with size 80 gives 20.
      r = (int)(this.yPercent * size / 100.0D + 0.5D);
    }

    // Codes 0 and those outside 1..9 add no shift. The middle group anchors at size/2 and the
    // bottom group at size-1, so going from 4 to 1 with size 10 adds 5.
    if ((targetAlignment != this.alignment) && (size > 0)) {
      switch (this.alignment) {
      case 0:
      case 1:
      case 2:
      case 3:
        break;
      case 4:
      case 5:
      case 6:
        r += size / 2;
        break;
      case 7:
      case 8:
      case 9:
        r += size - 1;
      }
      switch (targetAlignment) {
      case 0:
      case 1:
      case 2:
      case 3:
        break;
      case 4:
      case 5:
      case 6:
        r -= size / 2;
        break;
      case 7:
      case 8:
      case 9:
        r -= size - 1;
      }
    }
    return r;
  }
  /**
   * A targetScale of 0 skips scaling.
   */
  public int resolveY(int targetAlignment, int size) {
    return resolveY(targetAlignment, size, 0.0D); } 
  /**
   * Same steps as resolveY, but grouped by place within each triple (1,4,7 / 2,5,8 / 3,6,9)
   * and using xPercent.
   */
  public int resolveX(int targetAlignment, int size, double targetScale) {
    int r = this.x;

    if ((this.scale > 0.0D) && (targetScale > 0.0D) && (targetScale != this.scale)) {
      r = (int)(r * targetScale / this.scale + 0.5D);
    }

    if ((this.xPercentSet) && (size > 0)) {
      r = (int)(this.xPercent * size / 100.0D + 0.5D);
    }

    if ((targetAlignment != this.alignment) && (size > 0)) {
      switch (this.alignment) {
      case 0:
      case 1:
      case 4:
      case 7:
        break;
      case 2:
      case 5:
      case 8:
        r += size / 2;
        break;
      case 3:
      case 6:
      case 9:
        r += size - 1;
      }
      switch (targetAlignment) {
      case 0:
      case 1:
      case 4:
      case 7:
        break;
      case 2:
      case 5:
      case 8:
        r -= size / 2;
        break;
      case 3:
      case 6:
      case 9:
        r -= size - 1;
      }
    }
    return r;
  }
  public int resolveX(int targetAlignment, int size) {
    return resolveX(targetAlignment, size, 0.0D); } 
  public boolean isYPercentSet() {
    return this.yPercentSet;
  }

  public double getYPercent() {
    return this.yPercent;
  }

  public boolean isXPercentSet() {
    return this.xPercentSet;
  }

  public double getXPercent() {
    return this.xPercent;
  }

  public int getY() {
    return this.y;
  }

  public int getX() {
    return this.x;
  }

  public int getAlignment() {
    return this.alignment;
  }

  public double getScale() {
    return this.scale;
  }

  public String getLabel() {
    return this.label;
  }

  /**
   * This is one-way. Once fixed, the align parsers stop adding to offset.
   */
  public void setFixed() {
    this.fixed = true;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setY(int y) {
    this.y = y;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  /**
   * alignment must be 0..9 here or the table lookup throws ArrayIndexOutOfBoundsException. spec
   * must be non-null and non-empty. The later '+' or '-' splits keyword from amount, so "bottom+5"
   * sets y 5 and "-3" sets y -3. Text with no sign and no keyword, such as "40%", is
   * taken whole as the amount.
   */
  public void setVerticalAlign(String spec) {
    String amount = null;
    int i = Math.max(spec.indexOf('+'), spec.indexOf('-'));
    if (i >= 0) {
      amount = spec.substring(i);
      spec = spec.substring(0, i);
    }
    if (spec.equalsIgnoreCase("top")) {
      // Keeps the place within the triple: 5 becomes 2, and 0 stays 0.
      this.alignment = new int[] { 0, 1, 2, 3, 1, 2, 3, 1, 2, 3 }[this.alignment];
    }
    else if ((spec.equalsIgnoreCase("center")) || (spec.equalsIgnoreCase("middle"))) {
      this.alignment = new int[] { 0, 4, 5, 6, 4, 5, 6, 4, 5, 6 }[this.alignment];

      // Each call adds again, so repeated keywords accumulate. From defaults,
      // FISTposition("center","bottom") gives offset 1+1+6 = 8 and alignment 8.
      if (!this.fixed) this.offset += 3; 
    }
    else if (spec.equalsIgnoreCase("bottom")) {
      this.alignment = new int[] { 0, 7, 8, 9, 7, 8, 9, 7, 8, 9 }[this.alignment];

      if (!this.fixed) this.offset += 6; 
    }
    else if (amount == null) {
      amount = spec;
    }

    if (amount != null) {
      int j = 0;
      if (amount.startsWith("+")) j++;

      // An unparseable amount is ignored and the old value stays. yPercentSet is never cleared
      // here, so a later plain number updates y while resolveY still uses the percent.
      if (amount.endsWith("%")) {
        try {
          this.yPercent = Double.valueOf(amount.substring(j, amount.length() - 1)).doubleValue();
          this.yPercentSet = true;
        } catch (NumberFormatException ignored) {
        }
      } else try {
        this.y = Integer.parseInt(amount.substring(j));
      } catch (NumberFormatException ignored) {
      }
    }
  }

  /**
   * Mirrors setVerticalAlign, with the same preconditions. The keyword picks the place within the
   * triple, and the amount sets x or xPercent.
   */
  public void setHorizontalAlign(String spec) {
    String amount = null;
    int i = Math.max(spec.indexOf('+'), spec.indexOf('-'));
    if (i >= 0) {
      amount = spec.substring(i);
      spec = spec.substring(0, i);
    }
    if (spec.equalsIgnoreCase("left")) {
      // Keeps the triple: 6 becomes 4.
      this.alignment = new int[] { 0, 1, 1, 1, 4, 4, 4, 7, 7, 7 }[this.alignment];
    }
    else if (spec.equalsIgnoreCase("center")) {
      this.alignment = new int[] { 0, 2, 2, 2, 5, 5, 5, 8, 8, 8 }[this.alignment];

      if (!this.fixed) this.offset += 1; 
    }
    else if (spec.equalsIgnoreCase("right")) {
      this.alignment = new int[] { 0, 3, 3, 3, 6, 6, 6, 9, 9, 9 }[this.alignment];

      if (!this.fixed) this.offset += 2; 
    }
    else if (amount == null) {
      amount = spec;
    }

    if (amount != null) {
      int j = 0;
      if (amount.startsWith("+")) j++;

      if (amount.endsWith("%")) {
        try {
          this.xPercent = Double.valueOf(amount.substring(j, amount.length() - 1)).doubleValue();
          this.xPercentSet = true;
        } catch (NumberFormatException ignored) {
        }
      } else try {
        this.x = Integer.parseInt(amount.substring(j));
      } catch (NumberFormatException ignored) {
      }
    }
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * source must be non-null. Copies every field, including fixed, which equals ignores.
   */
  public FISTposition(FISTposition source)
  {
    this.enabled = source.isEnabled();
    this.visible = source.isVisible();
    this.label = source.getLabel();
    this.scale = source.getScale();
    this.alignment = source.getAlignment();
    this.x = source.getX();
    this.y = source.getY();
    this.xPercent = source.getXPercent();
    this.xPercentSet = source.isXPercentSet();
    this.yPercent = source.getYPercent();
    this.yPercentSet = source.isYPercentSet();
    this.offset = source.getOffset();
    this.fixed = source.isFixed();
  }

  /**
   * Both parsers start from alignment 1 and offset 1.
   */
  public FISTposition(String horizontal, String vertical) {
    setHorizontalAlign(horizontal);
    setVerticalAlign(vertical);
  }

  public FISTposition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  public FISTposition()
  {
  }
}
