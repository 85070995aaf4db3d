/*
 * Holds a group's selected checkbox; the new selection is stored before the old box is unchecked,
 * so that box no longer sees itself as selected and turns off.
 */
package sybeVel.ui.awt;

public class AwtFISTuiCheckboxGroup {

  private AwtFISTuiCheckbox selected;

  public synchronized void setSelected(final AwtFISTuiCheckbox box) {
    if ((box != null) && (box.getGroup() != this)) return;

    final AwtFISTuiCheckbox oldBox = this.selected;
    this.selected = box;
    if ((oldBox != null) && (oldBox != box)) {
      oldBox.setState(false);
    }
    if ((box != null) && (oldBox != box) && !box.isChecked()) {
      box.setStateInternal(true);
    }
  }

  public AwtFISTuiCheckbox getSelected() {
    return this.selected;
  }
}
