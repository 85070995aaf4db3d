package sybeVel.ui.awt;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Built by AwtFISTuiTask.dispatch; construction itself schedules or runs the task.
 */
class AwtFISTuiTask2 implements Runnable {

  //{{{vars

    private AwtFISTuiTask task;
    private boolean waitForCompletion;

  //}}}

  //{{{run
    public void run() {
        AwtFISTuiTask rt=task;
        // Cleared first so execute runs at most once even if run is called again.
        task = null;
        if (rt!=null) rt.execute();
    }
  //}}}

  //{{{AwtFISTuiTask2 constructor
    AwtFISTuiTask2(AwtFISTuiTask task,boolean sync) {
        this.task=task;
        waitForCompletion=sync;
        if (waitForCompletion) {
            // invokeAndWait throws when called from the dispatch thread, so the task runs directly
            // there.
            if (EventQueue.isDispatchThread()) {
                // An interrupt or an exception thrown by execute ends the wait without being
                // reported.
                run();
            } else try { EventQueue.invokeAndWait(this); }
              catch (InterruptedException ignored) {}
                catch (InvocationTargetException e) {}
        } else {
            EventQueue.invokeLater(this);
        }
    }
  //}}}

}
