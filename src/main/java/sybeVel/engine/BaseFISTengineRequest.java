/*
 * A request base that holds a priority and an optional progress object; the engine's enqueue
 * methods read the priority when queuing. setProgress references the new progress, swaps it in
 * under the instance lock, and dereferences the old one after releasing the lock.
 */
package sybeVel.engine;

import sybeVel.BaseFISTqueueable;
import sybeVel.FISTprogress;

public class BaseFISTengineRequest extends BaseFISTqueueable implements FISTengineRequest
{
   private FISTprogress progress = null;
   private int priority = 0;

   protected void dispose()
   {
      progress = null;
      super.dispose();
   }

   public synchronized FISTprogress getProgress()
   { return(progress); }

   public int getPriority()
   { return(priority); }

   protected void setProgress(FISTprogress p)
   {
      reference(p);
      FISTprogress old;
      synchronized (this)
      {
         old = progress;
         progress = p;
      }
      dereference(old);
   }

   protected void setPriority(int z)
   { priority = z; }

   protected BaseFISTengineRequest()
   {
      progress = null;
   }
}
