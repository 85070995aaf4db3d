/*
 * Base for work that subclasses put in execute(). executeAsync and executeSync pass through
 * dispatch, which either hands the task to the AWT event queue or runs it at once on the calling
 * thread.
 */
package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;

public class AwtFISTuiTask {

  //{{{vars

    private static boolean useEventQueue;

  //}}}

  //{{{execute
    public void execute() {}
  //}}}

  //{{{executeAsync
    public void executeAsync() { dispatch(false); }
  //}}}

  //{{{executeSync
    public void executeSync() { dispatch(true); }
  //}}}

  //{{{dispatch
    protected void dispatch(boolean wait) {
        if (useEventQueue) new AwtFISTuiTask2(this,wait);
          else execute();
    }
  //}}}

  //{{{constructor
    protected AwtFISTuiTask() {}
  //}}}

  //{{{static
    static {
        // Decided once for the whole class; every task uses the same path.
        useEventQueue=LocalFISTenvironment.isVersionOk();
    }
  //}}}

}
