/*
 * Declares a toolbar holding added tools that can be shown or hidden.
 */
package sybeVel.ui;

public interface FISTuiToolbar {

  void addTool(FISTuiTool tool);
  void setVisible(boolean visible);
}
