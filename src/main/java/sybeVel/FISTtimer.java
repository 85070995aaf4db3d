package sybeVel;

/** <p>A timer that calls propagateChanges() in its own thread 
    once the scheduled delay has passed. 
 * </p>
 *
 */
public class FISTtimer extends BaseFIST implements Runnable
{
 /**
  * -1 means no thread is running. 0 means a thread is running with nothing pending. A positive
  * value is the next delay to sleep.
  */
 private long pendingDelay = -1;

 protected void dispose() {super.dispose();}

 /**
  * Each pass takes the pending delay and leaves 0. A schedule call made during the sleep causes
  * one more propagateChanges. A pass that finds nothing resets to -1 and ends the thread.
  */
 public void run()
  {while (true)
    {long del;
     synchronized (this)
      {del=pendingDelay;
       if (del<=0) {del= -1; pendingDelay=del;}
        else pendingDelay=0;
      }
     if (del<0) break;
     try {Thread.sleep(del);} catch (InterruptedException exc) {}
     propagateChanges();
    }
  }

 /** <p>Schedule a propagateChanges call after the given delay in milliseconds. 
 * </p>
 */
 public synchronized void schedule(long del)
  {if (del<=0) return;
   // A thread is started only when none is running. Otherwise the new delay replaces the pending
   // one.
   boolean newDel=pendingDelay<0; pendingDelay=del; 
   if (newDel) LocalFISTenvironment.newThread(this).start();
  }

 public FISTtimer()
  {super();
  }

}
