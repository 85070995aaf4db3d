/*
 * Receives annotation events from an annotating display: additions, selection, moves, resizes,
 * rotations, edits, styling and deletions, each by annotation id, plus pointer presses and drags
 * and the start and end of annotating. Every callback gets the display that raised it.
 */
package sybeVel.ui;

public interface FISTuiRasterAnnotateController {

  void onAnnotationAdded(FISTuiRasterAnnotate displayAnnotate, int id, int x, int y, int mode);
  void onAnnotationsSelected(FISTuiRasterAnnotate displayAnnotate, int[] ids);
  void onAnnotationResized(FISTuiRasterAnnotate displayAnnotate, int id, int width, int height, int top);
  void onAnnotationMoved(FISTuiRasterAnnotate displayAnnotate, int id, int x, int y, int flags);
  void onAnnotationRotated(FISTuiRasterAnnotate displayAnnotate, int id, int angle, int page, int x);
  void onAnnotationDeleted(FISTuiRasterAnnotate displayAnnotate, int id, int x, int y, int width);
  void onPointerPressed(FISTuiRasterAnnotate displayAnnotate, int x, int y);
  void onAnnotationCleared(FISTuiRasterAnnotate displayAnnotate);
  void onPointerDragged(FISTuiRasterAnnotate displayAnnotate, int x, int y);
  /**
   * Answers whether annotating may start at the given point for the pressed button and shift
   * state.
   */
  boolean canAnnotate(FISTuiRasterAnnotate displayAnnotate, int x, int y, int button, boolean shift);
  void onAnnotationStart(FISTuiRasterAnnotate displayAnnotate);
  void onAnnotationEnd(FISTuiRasterAnnotate displayAnnotate);
  void onAnnotationEdited(FISTuiRasterAnnotate displayAnnotate, int id, int x, int y, int width, int height);
  void onAnnotationStyled(FISTuiRasterAnnotate displayAnnotate, int id, int style, int x, int y, int size);
  void onAnnotationScaled(FISTuiRasterAnnotate displayAnnotate, int x, int y, int width, int height);
  /**
   * Answers whether the point falls on an annotation.
   */
  boolean hitTestAnnotation(FISTuiRasterAnnotate displayAnnotate, int x, int y);
}
