/*
 * Declares a menu of text items with a selected index and a controller.
 */
package sybeVel.ui;

public interface FISTuiMenu {
  int getSelectedIndex();
  void selectItem(int index);
  String getItemText(int index);
  int getItemCount();
  void addItem(String text);
  void clear();
  void setController(FISTuiMenuController controller);
}
