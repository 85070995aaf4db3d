/*
 * Extends the raster display with annotating: a current tool chosen from the TOOL_ constants, an
 * outline rectangle or line with optional handles, an aspect ratio, and a controller for
 * annotation events.
 */
package sybeVel.ui;

public interface FISTuiRasterAnnotate extends FISTuiRasterDisplay {
  int TOOL_HIGHLIGHT = 30;
  int TOOL_SELECT = 21;
  int TOOL_TEXT = 20;
  int TOOL_FREEHAND = 10;
  int TOOL_STAMP = 9;
  int TOOL_CIRCLE = 8;
  int TOOL_NOTE = 7;
  int TOOL_LINE = 6;
  int TOOL_RECT = 5;
  int TOOL_ARROW = 4;
  int TOOL_ERASE = 3;
  int TOOL_PEN = 2;
  int TOOL_POINT = 1;
  int TOOL_NONE = 0;

  void activate();
  void clearShape();
  void showRect(int x, int y, int width, int height, boolean filled, boolean showHandles);
  void showLine(int x1, int y1, int x2, int y2, boolean filled, boolean showHandles);
  void setAspectRatio(double aspectRatio);
  void setAnnotationTool(int tool);
  void setAnnotateController(FISTuiRasterAnnotateController controller);
}
