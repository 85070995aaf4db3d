/*
 * Declares a display of one raster: the image, screen and transform writer it uses, its zoom and
 * resolution, border and background colours, popup menus, click and move notification, and a
 * controller that receives its events.
 */
package sybeVel.ui;

import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterScreen;
import sybeVel.imaging.FISTrasterTransformWriter;

public interface FISTuiRasterDisplay {
  int VIEW_FIT_WIDTH = 22;
  int VIEW_FIT_PAGE = 21;
  int VIEW_ROTATED = 12;
  int VIEW_ZOOMED = 11;
  int VIEW_SMOOTH = 6;
  int VIEW_INVERTED = 4;
  int VIEW_GRID = 3;
  int VIEW_CENTERED = 2;
  int VIEW_DEFAULT = 1;

  void setScreen(FISTrasterScreen screen);
  boolean usesBuffering();
  void showPopupMenu(String[] items);
  void setNotifyClicks(boolean notify);
  void setNotifyMoves(boolean notify);
  void setSelectMode(int mode);
  void setDefaultZoom(double zoom);
  void setAutoScroll(boolean autoScroll);
  void setInvertSelect(boolean invert);
  void setInvertDirection(boolean invert);
  void setTransformWriter(FISTrasterTransformWriter writer);
  void showBlank();
  void markNeedsRefresh();
  void refreshImage();
  void setRaster(FISTraster raster);
  /**
   * Border width plus its colour when the display has focus and when it does not.
   */
  void setBorder(int width, int focusRgb, int blurRgb);
  void setBackgroundRgb(int rgb);
  double getZoomLevel();
  double getResolution();
  void setDisplayController(FISTuiRasterDisplayController controller);
}
