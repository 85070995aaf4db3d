package sybeVel.ui;

/**
 * Every callback carries the display as its source, so one controller can serve several displays.
 */
public interface FISTuiRasterDisplayController {

  void onLabelsSet(FISTuiRasterDisplay display, String[] labels, int count);
  void onDisplayClicked(FISTuiRasterDisplay display, int x, int y, boolean shift, boolean ctrl);
  void onDisplayScrolled(FISTuiRasterDisplay display, int x, int y);
  /**
   * The boolean answer lets the controller allow or block scrolling to a point on a given page.
   */
  boolean canScroll(FISTuiRasterDisplay display, int x, int y, int page);
  void onDisplayReady(FISTuiRasterDisplay display);
  void onDisplayResized(FISTuiRasterDisplay display, int x, int y, int width, int height);
  void onDisplayClosed(FISTuiRasterDisplay display);
  void onDisplayRefreshed(FISTuiRasterDisplay display);
  void onDisplayZoomed(FISTuiRasterDisplay display, int x, int y, int width, int height);
  void onDisplayPanned(FISTuiRasterDisplay display, int dx, int dy);
}
