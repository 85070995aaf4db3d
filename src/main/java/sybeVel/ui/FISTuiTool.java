package sybeVel.ui;

public interface FISTuiTool {
  boolean isToolActive();
  /**
   * Whether the tool may grow past its preferred size to the space its toolbar offers (the
   * toolbar's expandable setting). Named apart from Component.setEnabled, which every AWT tool
   * also has and which would disable the tool instead.
   */
  void setExpandable(boolean expandable);
  /**
   * Events and input arrive as a type code plus an int array of parameters, and each call returns
   * a boolean.
   */
  boolean handleToolEvent(int eventType, int[] params);
  boolean handleInput(int inputType, int[] params);
  void setParam(int index, int value);
}
