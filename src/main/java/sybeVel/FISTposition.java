package sybeVel;

/**
 * Grid position holding a 3x3 alignment code, an offset, optional percentages and a scale. Only
 * setLocation calls propagateChanges.
 */
public class FISTposition extends BaseFIST
{
  private boolean fixed = false;
  private int offset = 1;
  private boolean cPercentSet = false;
  private double cPercent;
  private boolean fPercentSet = false;
  private double fPercent;
  private int column;
  private int row;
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
   * Compares label (null-safe), scale, alignment, row, column, offset and both percent flags. A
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

      return (other.getScale() == this.scale) && (other.getAlignment() == this.alignment) && (other.getRow() == this.row) && (other.getColumn() == this.column) && (other.isFPercentSet() == this.fPercentSet) && ((!this.fPercentSet) || (other.getFPercent() == this.fPercent)) && (other.isCPercentSet() == this.cPercentSet) && ((!this.cPercentSet) || (other.getCPercent() == this.cPercent)) && (other.getOffset() == this.offset);
    }

    return false;
  }

  public void moveBy(int rowDelta, int columnDelta) {
    setLocation(this.row + rowDelta, this.column + columnDelta);
  }

  /**
   * propagateChanges runs only when row or column actually changes. setRow and setColumn store the value
   * without it.
   */
  public void setLocation(int row, int column) {
    if ((row != this.row) || (column != this.column)) {
      this.row = row;
      this.column = column;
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
   * anchor shift. Example: column 20, scale 2, targetScale 3 gives 30; from alignment 1 to 7 with
   * size 10 that becomes 21.
   */
  public int resolveColumn(int targetAlignment, int size, double targetScale) {
    int r = this.column;

    if ((this.scale > 0.0D) && (targetScale > 0.0D) && (targetScale != this.scale)) {
      // Adding 0.5 before the cast rounds half up only for non-negative values.
      r = (int)(r * targetScale / this.scale + 0.5D);
    }

    if ((this.cPercentSet) && (size > 0)) {
      // A set percent replaces the scaled value. For example, 25 with size 80 gives 20.
      r = (int)(this.cPercent * size / 100.0D + 0.5D);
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
  public int resolveColumn(int targetAlignment, int size) {
    return resolveColumn(targetAlignment, size, 0.0D); } 
  /**
   * Same steps as resolveColumn, but grouped by place within each triple (1,4,7 / 2,5,8 / 3,6,9)
   * and using fPercent.
   */
  public int resolveRow(int targetAlignment, int size, double targetScale) {
    int r = this.row;

    if ((this.scale > 0.0D) && (targetScale > 0.0D) && (targetScale != this.scale)) {
      r = (int)(r * targetScale / this.scale + 0.5D);
    }

    if ((this.fPercentSet) && (size > 0)) {
      r = (int)(this.fPercent * size / 100.0D + 0.5D);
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
  public int resolveRow(int targetAlignment, int size) {
    return resolveRow(targetAlignment, size, 0.0D); } 
  public boolean isCPercentSet() {
    return this.cPercentSet;
  }

  public double getCPercent() {
    return this.cPercent;
  }

  public boolean isFPercentSet() {
    return this.fPercentSet;
  }

  public double getFPercent() {
    return this.fPercent;
  }

  public int getColumn() {
    return this.column;
  }

  public int getRow() {
    return this.row;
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

  public void setColumn(int column) {
    this.column = column;
  }

  public void setRow(int row) {
    this.row = row;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  /**
   * alignment must be 0..9 here or the table lookup throws ArrayIndexOutOfBoundsException. spec
   * must be non-null and non-empty. The later '+' or '-' splits keyword from amount, so "bottom+5"
   * sets column 5 and "-3" sets column -3. Text with no sign and no keyword, such as "40%", is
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

      // An unparseable amount is ignored and the old value stays. cPercentSet is never cleared
      // here, so a later plain number updates column while resolveColumn still uses the percent.
      if (amount.endsWith("%")) {
        try {
          this.cPercent = Double.valueOf(amount.substring(j, amount.length() - 1)).doubleValue();
          this.cPercentSet = true;
        } catch (NumberFormatException ignored) {
        }
      } else try {
        this.column = Integer.parseInt(amount.substring(j));
      } catch (NumberFormatException ignored) {
      }
    }
  }

  /**
   * Mirrors setVerticalAlign, with the same preconditions. The keyword picks the place within the
   * triple, and the amount sets row or fPercent.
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
          this.fPercent = Double.valueOf(amount.substring(j, amount.length() - 1)).doubleValue();
          this.fPercentSet = true;
        } catch (NumberFormatException ignored) {
        }
      } else try {
        this.row = Integer.parseInt(amount.substring(j));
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
    this.row = source.getRow();
    this.column = source.getColumn();
    this.fPercent = source.getFPercent();
    this.fPercentSet = source.isFPercentSet();
    this.cPercent = source.getCPercent();
    this.cPercentSet = source.isCPercentSet();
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

  public FISTposition(int row, int column)
  {
    this.row = row;
    this.column = column;
  }

  public FISTposition()
  {
  }
}
