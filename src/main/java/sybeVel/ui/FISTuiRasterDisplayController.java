package sybeVel.ui;

/**
 * Every callback carries the display as its source, so one controller can serve several displays.
 */
public interface FISTuiRasterDisplayController {

  void onMenuItemChosen(FISTuiRasterDisplay display, String[] items, int index);
  void onDisplayClicked(FISTuiRasterDisplay display, int x, int y, boolean shift, boolean ctrl);
  void onPointerMoved(FISTuiRasterDisplay display, int x, int y);
  /**
   * A key pressed on the display: type 1 for a movement key, its code and the modifier bits. A
   * true answer means the controller handled it.
   */
  boolean onKeyPressed(FISTuiRasterDisplay display, int type, int code, int modifiers);
  void onDisplayReady(FISTuiRasterDisplay display);
  void onDisplayResized(FISTuiRasterDisplay display, int x, int y, int width, int height);
  void onDisplayClosed(FISTuiRasterDisplay display);
  void onDisplayRefreshed(FISTuiRasterDisplay display);
  void onDisplayZoomed(FISTuiRasterDisplay display, int x, int y, int width, int height);
  void onDisplaySized(FISTuiRasterDisplay display, int width, int height);
}
