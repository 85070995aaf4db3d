/*
 * A checkbox or radio-styled button on top of the button class. The icon constructor keeps the
 * checked state as the toggled flag. The label constructors use icon frame 1 or 0, with checkbox
 * or radio icons depending on whether a group is given. In an AwtFISTuiCheckboxGroup, checking one
 * box unchecks the group's previous selection.
 */
package sybeVel.ui.awt;

import java.awt.event.KeyEvent;

public class AwtFISTuiCheckbox extends AwtFISTuiButton {

  private AwtFISTuiCheckboxGroup group;
  private boolean radio;

  /**
   * Space flips the state and is consumed; other keys are not.
   */
  protected boolean isActivationKey(final int actionId) {
    if (actionId == KeyEvent.VK_SPACE) {
      this.setState(!this.isChecked());
      return true;
    }
    return false;
  }

  protected boolean canPress() {
    this.setState(!this.isChecked());
    return true;
  }

  void setStateInternal(final boolean state) {
    if (this.radio) {
      this.setFrame(state ? 1 : 0);
    } else {
      this.setToggled(state);
    }
  }

  /**
   * Checking goes through the group; unchecking the group's current selection is refused and the
   * box stays checked.
   */
  public void setState(final boolean state) {
    boolean setState = state;
    if (this.group != null) {
      if (state) {
        this.group.setSelected(this);
      } else if (this.group.getSelected() == this) {
        setState = true;
      }
    }
    this.setStateInternal(setState);
  }

  public boolean isChecked() {
    // Reads whichever representation the constructor chose.
    return this.radio ? (this.getFrame() != 0) : this.isToggled();
  }

  public AwtFISTuiCheckboxGroup getGroup() {
    return this.group;
  }

  public AwtFISTuiCheckbox(final AwtFISTuiIcon icon, final String label, final AwtFISTuiCheckboxGroup group, final boolean state) {
    super(icon, new AwtFISTuiLabel(label, true).setPadding(4, 4, 4, 4), 8, true);
    this.withFocusable();
    this.setStyle(2);
    this.setToggled(state);
    this.radio = false;
    this.group = group;
    if (state && group != null) {
      group.setSelected(this);
    }
  }

  public AwtFISTuiCheckbox(final String label, final AwtFISTuiCheckboxGroup group, final boolean state) {
    super((group == null) ?
      new AwtFISTuiIcon("checkboxoff", "checkboxon", false, true)
      :
      new AwtFISTuiIcon("radioboxoff", "radioboxon", false, true),
      new AwtFISTuiLabel(label, true).setPadding(4, 4, 4, 4),
      6, true);
    this.withFocusable();
    this.setStyle(3);
    this.setStateOffsets(false, true);
    this.setFrame(state ? 1 : 0);
    this.radio = true;
    this.group = group;
    if (state && group != null) {
      group.setSelected(this);
    }
  }

  public AwtFISTuiCheckbox(final String label) {
    this(label, null, false);
  }
}
