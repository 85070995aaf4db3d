/*
 * Declares the callback for a menu whose selection has changed.
 */
package sybeVel.ui;

public interface FISTuiMenuController {

  void onMenuSelected(FISTuiMenu menu);
}
