/*
 * Declares what receives a wheel scroll and its delta.
 */
package sybeVel.ui;

public interface FISTuiWheelDest {
  void onWheelScrolled(int delta);
}
