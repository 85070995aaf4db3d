package sybeVel.ui;

/**
 * Menu addressed by index; valid indexes cover the getItemCount entries.
 */
public interface FISTuiMenu {
  int getItemCount();
  void selectItem(int index);
  String getItemText(int index);
  int getSelectedIndex();
  void addItem(String text);
  void clear();
  void setController(FISTuiMenuController controller);
}
