/*
 * Holds an object's monitor on a separate thread until release is called, so other threads block
 * on that object meanwhile.
 */
package sybeVel;

public class FISTsyncHold implements Runnable
{
 private Object lock;
 private boolean held;
 
 public void run()
  {synchronized (lock)
    {synchronized (this) {held=true; notifyAll();}
     synchronized (this) {while (lock!=null) {try {wait();} catch (InterruptedException exc) {}}}
    }
  }

 public void release()
  {synchronized (this)
    {if (lock!=null) {lock=null; notifyAll();}}
  }

 /**
  Holds the monitor of loc in another thread until released.
 */
 public FISTsyncHold(Object loc)
  {super(); lock=loc;
   if (lock==null) return;
   // Waits until run has taken the monitor, so it is held on return; an interrupt during this wait
   // is restored afterwards.
   synchronized (this) {LocalFISTenvironment.newThread(this).start(); boolean intr=false; while (!held) {try {wait();} catch (InterruptedException exc) {intr=true;}} if (intr) Thread.currentThread().interrupt();}
  }
}
