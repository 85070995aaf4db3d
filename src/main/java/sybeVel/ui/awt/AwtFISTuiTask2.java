/*
 * Runs one AwtFISTuiTask on the AWT event dispatch thread as soon as it is constructed, either
 * queued with invokeLater or, when sync is true, with the caller blocking until execute finishes.
 * run clears the task reference before executing, so a second call does nothing.
 */
package sybeVel.ui.awt;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

class AwtFISTuiTask2 implements Runnable {

  //{{{vars

    private AwtFISTuiTask task;
    private boolean waitForCompletion;

  //}}}

  //{{{run
    public void run() {
        AwtFISTuiTask rt=task;
        task = null;
        if (rt!=null) rt.execute();
    }
  //}}}

  //{{{AwtFISTuiTask2 constructor
    AwtFISTuiTask2(AwtFISTuiTask task,boolean sync) {
        this.task=task;
        waitForCompletion=sync;
        if (waitForCompletion) {
            // EventQueue.invokeAndWait throws an Error when called from the dispatch thread
            // itself, so there the task runs directly.
            if (EventQueue.isDispatchThread()) {
                // An interrupt ends the wait with the interrupt flag restored; an exception thrown
                // by execute is rethrown.
                run();
            } else try { EventQueue.invokeAndWait(this); }
              catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
                catch (InvocationTargetException e) {
                    // The cause is unwrapped so callers see execute's own exception; a checked
                    // cause is wrapped in a RuntimeException.
                    Throwable c = e.getCause();
                    if (c instanceof RuntimeException) throw (RuntimeException) c;
                    if (c instanceof Error) throw (Error) c;
                    throw new RuntimeException(c);
                }
        } else {
            EventQueue.invokeLater(this);
        }
    }
  //}}}

}
