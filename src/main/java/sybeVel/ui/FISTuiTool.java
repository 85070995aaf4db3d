package sybeVel.ui;

public interface FISTuiTool {
  boolean isToolActive();
  void setEnabled(boolean enabled);
  /**
   * Events and input arrive as a type code plus an int array of parameters, and each call returns
   * a boolean.
   */
  boolean handleToolEvent(int eventType, int[] params);
  boolean handleInput(int inputType, int[] params);
  void setParam(int index, int value);
}
