/*
 * Declares a panel that is given a progress object to show.
 */
package sybeVel.ui;

import sybeVel.FISTprogress;

public interface FISTuiProgressPanel {

  void setProgress(FISTprogress progress);
}
