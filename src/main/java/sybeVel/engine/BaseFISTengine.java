/*
 * Accepts requests, hands back tickets, and answers the requests from a worker loop. submit,
 * submitAsync and enqueue validate a request, add it to the main queue and return a
 * StdFISTengineTicket. runOn takes work from the main queue first, then from a background queue of
 * deferred requests, then from an idle queue, and stores each result in a response cache keyed by
 * the request. Tickets read or remove results through getResponse and takeResponse.
 * closeOnResponse either closes a ticket at once or parks it in a ticket cache, which
 * deliverResponse or releaseWaiters later clears. Subclasses supply behaviour through the
 * protected hooks, which here accept and process nothing.
 */
package sybeVel.engine;

import sybeVel.BaseFIST;
import sybeVel.FISTcache;
import sybeVel.FISTobj;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueRunnable;

/**
  *  Base class for queue driven FISTengine s.
  *  Translate a synchronous fengine_request into a asynchronous engine_ticket
  **/

public class BaseFISTengine extends BaseFIST implements FISTqueueRunnable, FISTengine
{
   /**
    * Each method reads these into locals under stateLock, and dispose nulls them, so a null is
    * treated as a disposed engine and the method returns early.
    */
   private FISTqueue mainQueue;
   private FISTqueue backgroundQueue;
   private FISTqueue idleQueue;
   private FISTcache responseCache;
   private FISTcache ticketCache;
   /**
    * Guards ticket registration in closeOnResponse against ticket removal in deliverResponse and
    * releaseWaiters.
    */
   private Object ticketLock;
   private Object stateLock = new Boolean(true);

   /**
    * Sum of measured processing milliseconds and the number of requests timed; getTotalBytes
    * divides one by the other.
    */
   private long totalTime;
   private int requestCount;

   /**
    * Largest single-request time and largest measureMemoryExcluding value recorded over all runs.
    */
   private long peakTime;
   private int peakCost;

   protected void dispose()
   {
      synchronized (stateLock)
      {
         mainQueue = null;
         backgroundQueue = null;
         idleQueue = null;
         responseCache = null;
         ticketCache = null;
         ticketLock = null;
      }
      super.dispose();
   }

   /**
    * Each pass polls the main queue first, so queued main work always goes ahead of background and
    * idle items. The loop ends on the first pass where no queue yields a key, and only then are
    * this run's statistics merged into the fields.
    */
   public void runOn(FISTqueue q)
   {
      FISTqueue mq,bg_q,idle_q;
      synchronized (stateLock)
      {
         mq = mainQueue;
         bg_q = backgroundQueue;
         idle_q = idleQueue;
      }
      boolean ERRml = true;
      // Time and memory are measured only when hasMonitors reports true at the start of the run.
      boolean measure_time_cost = hasMonitors();
      long mx_iter_time = 0;
      int mx_iter_cost = 0;
      long total_time = 0;
      long iter_count = 0;
      FISTengineRequest req;
      for(;;)
      {
         // key is either the request itself or a unique key whose value is the request
         Object key = null;
         Object idle_key = null;
         Object bg_key = null;
         Object value = null;
         if (mq!=null)
         {
            key = mq.poll();
            if (key!=null)
               value = mq.get();
         }
         if (key==null)
         {
            if (bg_q!=null)
            {
               bg_key = bg_q.poll();
               if (bg_key!=null)
               {
                  req = (FISTengineRequest)bg_q.get();
                  if (req!=null)
                  {
                     // c stays -1 if classifyRequest throws, so a failed classification falls to
                     // the default branch, which fails the request and delivers null.
                     int c = -1;
                     try
                     {
                        c = classifyRequest(req);
                     }
                     catch(Exception ans_ex)
                     {
                        printLine("ENGINE BACKGROUND EXCEPTION: "+ans_ex);
                        if (ERRml)
                           ans_ex.printStackTrace(getErr());
                     }
                     catch(Error ans_err)
                     {
                        printLine("ENGINE BACKGROUND ERROR: "+ans_err);
                        if (ERRml)
                           ans_err.printStackTrace(getErr());
                     }
                     // 0: answer now, 1 and 2: queue again, anything else: fail
                     switch(c)
                     {
                     // lookupResponse returns null here, so the base engine stores the null
                     // placeholder for such requests.
                     case 0:
                           if (measure_time_cost)
                              {
                                 int v = measureMemoryExcluding(req);
                                 if (v>mx_iter_cost)
                                    mx_iter_cost = v;
                              }
                           FISTengineResponse response = lookupResponse(req);
                           deliverResponse(req,response);
                           break;
                     case 1:
                           bg_q.add(bg_key,req);
                           break;
                     case 2:
                           bg_q.addFirstBlocking(bg_key,req);
                           break;
                     default:
                           onRequestFailed(req);
                           deliverResponse(req,null);
                           break;
                     }
                  }
                  // After a background entry, the loop restarts at the main queue before taking
                  // any further background or idle item.
                  continue;
               }
            }
            if (idle_q!=null)
            {
               key = idle_q.poll();
               if (key!=null)
               {
                  // Idle procedures sit in the idle queue as keys with their context as the value.
                  // Each runs once per pass and is put back only when onIdle returns true.
                  if (key instanceof FISTengineIdleProc)
                  {
                     FISTengineIdleProc idleProc = (FISTengineIdleProc)key;
                     Object idle_ctx = idle_q.get();
                     if (idleProc.onIdle(this,idle_ctx))
                        idle_q.put(idleProc,idle_ctx);
                     continue;
                  }
                  value = idle_q.get();
               }
            }
         }
         if (key==null)
            break;
         // A key that is not a request is a unique key; if its value is not a request, the entry
         // is skipped. idle_key keeps the unique key for the background-queue handling below.
         if (!(key instanceof FISTengineRequest))
         {
            if (value==null)
               continue;
            else if (!(value instanceof FISTengineRequest))
               continue;
            idle_key = key;
            key = value;
         }
         req = (FISTengineRequest)key;

         // A deferred request with a unique key is put into the background queue under that key.
         // If that displaces an older request, the old one is failed and its waiters released. A
         // plain request is added with the engine itself as its key.
         if (shouldDefer(req))
         {
            if (idle_key!=null)
            {
               if (!bg_q.put(idle_key,req))
               {
                  FISTengineRequest old = (FISTengineRequest)bg_q.getReplacedValue();
                  if (old!=null)
                  {
                     onRequestFailed(old);
                     releaseWaiters(old);
                  }
               }
            }
            else
               bg_q.add(this,req);
            continue;
         }
         // A uniquely keyed request processed now supersedes any deferred request under the same
         // key. That request is removed, failed and its waiters released, so it is never answered
         // later.
         if ((idle_key!=null)&&(bg_q!=null))
         {
            if (bg_q.remove(idle_key))
            {
               FISTengineRequest old = (FISTengineRequest)bg_q.getRemovedValue();
               if (old!=null)
               {
                  onRequestFailed(old);
                  releaseWaiters(old);
               }
            }
         }
         long iteration_time = 0;
         FISTengineResponse response = null;
         // An exception or error is printed and leaves response null, but delivery below still
         // runs, so waiting tickets are closed.
         try
         {
            if (measure_time_cost)
               iteration_time = System.currentTimeMillis();
            response = processRequest(req);
            if (measure_time_cost)
            {
              // For example, a start of 1000 ms and an end of 1040 ms add 40 to total_time and one
              // to iter_count, and raise mx_iter_time to 40 if it was lower.
              iteration_time = (System.currentTimeMillis() - iteration_time);
              total_time+=iteration_time;
              ++iter_count;
              if (iteration_time>mx_iter_time)
                 mx_iter_time = iteration_time;
            }
         }
         catch(Exception exx)
         {
            printLine("ENGINE EXCEPTION: "+exx);
            if (ERRml)
               exx.printStackTrace(getErr());
         }
         catch(Error err)
         {
            printLine("ENGINE ERROR: "+err);
            if (ERRml)
               err.printStackTrace(getErr());
         }
         if (measure_time_cost)
            {
            int v = measureMemoryExcluding(req);
            if (v>mx_iter_cost)
               mx_iter_cost = v;
            }
         deliverResponse(req,response);
      }
      // Totals are merged only when a positive peak was recorded, so a run where every timed
      // request took 0 ms and measured 0 cost leaves them unchanged.
      if ((mx_iter_time>0)||(mx_iter_cost>0))
      {
         synchronized (stateLock)
         {
            totalTime+=total_time;
            requestCount+=iter_count;
            if (mx_iter_time>peakTime)
               peakTime = mx_iter_time;
            if (mx_iter_cost>peakCost)
               peakCost = mx_iter_cost;
         }
         propagateChanges();
      }
   }

   /**
    * Returns peakCost, read under stateLock.
    */
   public int getThreadCount()
   {
      int z;
      synchronized (stateLock)
      {
         z = peakCost;
      }
      return(z);
   }

   /**
    * Returns peakTime, read under stateLock.
    */
   public long getIdleTime()
   {
      long L;
      synchronized (stateLock)
      {
         L = peakTime;
      }
      return(L);
   }

   /**
    * Average milliseconds per timed request, using integer division: a totalTime of 250 over 4
    * requests gives 62. Returns -1 before any request has been recorded.
    */
   public long getTotalBytes()
   {
      long L=-1;
      synchronized (stateLock)
      {
         if (requestCount>0)
            L = totalTime/requestCount;
      }
      return(L);
   }

   /**
    * The procedure itself is the queue key, which runOn recognises by its type. Does nothing after
    * dispose or for a null procedure.
    */
   public void setIdleProc(FISTengineIdleProc idleProc,Object context)
   {
      FISTqueue idle_q;
      synchronized (stateLock)
         { idle_q = idleQueue; }
      if ((idle_q!=null)&&(idleProc!=null))
         { idle_q.put(idleProc,context); }
   }

   /**
    * runOn calls this for background requests classified 0.
    */
   protected FISTengineResponse lookupResponse(FISTengineRequest req)
   { return(null); }

   /**
    * The response stays cached, but the ticket is marked redeemed even on a cache miss. Any later
    * get or take on the same ticket then returns null.
    */
   public FISTengineResponse getResponse(FISTengineTicket ticket)
   {
      FISTcache resp_cache;
      synchronized (stateLock)
         { resp_cache = responseCache; }
      if ((resp_cache==null)||(ticket==null))
         return(null);
      if (!(ticket instanceof StdFISTengineTicket))
         return(null);
      StdFISTengineTicket std_ticket = (StdFISTengineTicket)ticket;
      if (std_ticket.isRedeemed())
         return(null);
      FISTengineRequest req = std_ticket.getRequest();
      if (req==null)
         return(null);
      FISTengineResponse response = (FISTengineResponse) resp_cache.take(req);
      // A stored null result comes back as null, the same as a cache miss.
      if (response instanceof NullFISTengineResponse)
         response = null;
      std_ticket.markRedeemed();
      return(response);
   }

   public FISTengineResponse takeResponse(FISTengineTicket ticket)
   {
      FISTcache resp_cache;
      synchronized (stateLock)
         { resp_cache = responseCache; }
      if ((resp_cache==null)||(ticket==null))
         return(null);
      if (!(ticket instanceof StdFISTengineTicket))
         return(null);
      StdFISTengineTicket std_ticket = (StdFISTengineTicket)ticket;
      if (std_ticket.isRedeemed())
         return(null);
      FISTengineRequest req = std_ticket.getRequest();
      if (req==null)
         return(null);
      // Unlike getResponse, a miss returns null without marking the ticket redeemed, so the caller
      // can try again. A hit removes the entry from the cache.
      FISTengineResponse response = (FISTengineResponse) resp_cache.remove(req);
      if (response==null)
         return(null);
      if (response instanceof NullFISTengineResponse)
         response = null;
      std_ticket.markRedeemed();
      return(response);
   }

   /**
    * Ignores done and redeemed tickets. The peek and the registration both happen under tk_lock,
    * and deliverResponse stores its response before taking that lock to remove tickets. So either
    * the response is seen here and the ticket closes at once, or the ticket is registered and
    * deliverResponse closes it.
    */
   public void closeOnResponse(FISTengineTicket ticket)
   {
      FISTcache resp_cache,tk_cache;
      Object tk_lock;
      synchronized (stateLock)
      {
         resp_cache = responseCache;
         tk_lock = ticketLock;
         tk_cache = ticketCache;
      }
      if ((resp_cache==null)||(tk_lock==null)||(ticket==null))
         return;
      if (!(ticket instanceof StdFISTengineTicket))
         return;
      StdFISTengineTicket std_ticket = (StdFISTengineTicket)ticket;
      if (std_ticket.isRedeemed())
         return;
      if (std_ticket.isDone())
         return;
      FISTengineRequest req = std_ticket.getRequest();
      if (req==null)
         return;
      synchronized (tk_lock)
      {
         FISTengineResponse response = (FISTengineResponse)resp_cache.peek(req);
         if (response!=null)
            std_ticket.close();
         else if (tk_cache!=null)
            tk_cache.put(req,ticket);
      }
      return;
   }

   /**
    * Works only while the request still waits in the main queue. It removes the request, drops the
    * reference taken at submission and marks the ticket done. Once runOn has taken the request,
    * nothing changes.
    */
   public void recycle(FISTengineTicket ticket)
   {
      FISTqueue m_q;
      synchronized (stateLock)
         { m_q = mainQueue; }
      if (m_q==null)
         return;
      if (ticket==null)
         return;
      if (!(ticket instanceof StdFISTengineTicket))
         return;
      StdFISTengineTicket std_ticket = (StdFISTengineTicket)ticket;
      if (std_ticket.isRedeemed())
         return;
      if (std_ticket.isDone())
         return;
      FISTengineRequest req = std_ticket.getRequest();
      if (req==null)
         return;
      if (m_q.remove(req))
      {
         dereference(req);
         std_ticket.markDone();
      }
   }

   /**
    * Returns false after dispose or for a done or redeemed ticket. Otherwise it returns whatever
    * the main queue's reprioritize reports.
    */
   public boolean reprioritize(FISTengineTicket ticket,int priority)
   {
      FISTqueue m_q;
      synchronized (stateLock)
         { m_q = mainQueue; }
      if (m_q==null)
         return(false);
      if (ticket==null)
         return(false);
      if (!(ticket instanceof StdFISTengineTicket))
         return(false);
      StdFISTengineTicket std_ticket = (StdFISTengineTicket)ticket;
      if (std_ticket.isRedeemed())
         return(false);
      if (std_ticket.isDone())
         return(false);
      FISTengineRequest req = std_ticket.getRequest();
      if (req==null)
         return(false);
      return(m_q.reprioritize(req,priority));
   }

   /**
    * A null unique_ref falls back to enqueue. The engine itself is refused as a key because runOn
    * uses it as the key for deferred plain requests. The reference taken before validation is
    * dropped on every refusal; after a successful submission it is dropped later by
    * deliverResponse, releaseWaiters or recycle.
    */
   public FISTengineTicket submit(Object unique_ref,FISTengineRequest req)
   {
      if (unique_ref==null)
         return(enqueue(req));
      FISTqueue m_q;
      synchronized (stateLock)
         { m_q = mainQueue; }
      if (m_q==null)
         return(null);
      if (req==null)
         { printLine("null request"); return(null); }
      if (unique_ref==this)
         { printLine("bad unique_ref"); return(null); }
      reference(req);
      if (!isValidRequest(req))
      {
         printLine("invalid request");
         dereference(req);
         return(null);
      }
      // When adding fails, this returns a null ticket and leaves the queued entry in place, unlike
      // submitAsync.
      if (!m_q.addUniqueWithPriority(unique_ref,req,req.getPriority()))
      {
         dereference(req);
         return(null);
      }
      return(new StdFISTengineTicket(this,req));
   }

   /**
    * put may replace a request already queued under the same key, and that request's waiters are
    * released. If put fails and replaced nothing, this is treated as failure and returns null.
    */
   public FISTengineTicket submitAsync(Object unique_ref,FISTengineRequest req)
   {
      if (unique_ref==null)
         return(enqueue(req));
      FISTqueue m_q;
      synchronized (stateLock)
         { m_q = mainQueue; }
      if (m_q==null)
         return(null);
      if (req==null)
         { printLine("null request"); return(null); }
      if (unique_ref==this)
         { printLine("bad unique_ref"); return(null); }
      reference(req);
      if (!isValidRequest(req))
      {
         printLine("invalid request");
         dereference(req);
         return(null);
      }
      if (!m_q.put(unique_ref,req,req.getPriority()))
      {
         Object val = m_q.getReplacedValue();
         if (val == null)
         {
            printLine("ENGINE COULDN'T QUEUE UNIQUE REQUEST");
            dereference(req);
            return(null);
         }
         else if (val instanceof FISTengineRequest)
            releaseWaiters((FISTengineRequest)val);
      }
      return(new StdFISTengineTicket(this,req));
   }

   public FISTengineTicket enqueue(FISTengineRequest req)
   {
      FISTqueue m_q;
      synchronized (stateLock)
         { m_q = mainQueue; }
      if (m_q==null)
         return(null);
      if (req==null)
         { printLine("null request"); return(null); }
      reference(req);
      if (!isValidRequest(req))
      {
         printLine("invalid request");
         dereference(req);
         return(null);
      }
      if (!m_q.add(req,req.getPriority()))
      {
         printLine("ENGINE COULDN'T QUEUE REQUEST");
         dereference(req);
         return(null);
      }
      return(new StdFISTengineTicket(this,req));
   }

   protected void onRequestFailed(FISTengineRequest req)
   {
   }

   /**
    * Returning -1 sends every background request to the failure branch in runOn.
    */
   protected int classifyRequest(FISTengineRequest req)
   { return(-1); }

   protected FISTengineResponse processRequest(FISTengineRequest req)
   { return(null); }

   protected boolean shouldDefer(FISTengineRequest req)
   { return(false); }

   /**
    * Returning false here makes every submission fail until a subclass overrides this.
    */
   protected boolean isValidRequest(FISTengineRequest req)
   { return(false); }

   /**
    * Drops the request's reference first. A null result is stored as a NullFISTengineResponse, so
    * the cache shows the request as answered. The response must be stored before the locked ticket
    * removal for closeOnResponse to work without a gap.
    */
   protected void deliverResponse(FISTengineRequest req,FISTengineResponse response)
   {
      dereference(req);
      FISTcache resp_cache,tk_cache;
      Object tk_lock;
      synchronized (stateLock)
      {
         resp_cache = responseCache;
         tk_lock = ticketLock;
         tk_cache = ticketCache;
      }
      if (resp_cache!=null)
      {
         if (response!=null)
            resp_cache.put(req,response);
         else
            resp_cache.put(req,new NullFISTengineResponse());
      }
      if ((tk_lock!=null)&&(tk_cache!=null))
      {
         synchronized (tk_lock)
         {
            StdFISTengineTicket std_ticket =
               (StdFISTengineTicket)
               tk_cache.remove(req);
            if (std_ticket!=null)
               std_ticket.close();
         }
      }
   }

   /**
    * Stores no response. A parked ticket is marked done and closed, after which recycle and
    * reprioritize refuse it.
    */
   protected void releaseWaiters(FISTengineRequest req)
   {
      dereference(req);
      Object tk_lock;
      FISTcache tk_cache;
      synchronized (stateLock)
      {
         tk_lock = ticketLock;
         tk_cache = ticketCache;
      }
      if ((tk_lock!=null)&&(tk_cache!=null))
      {
         synchronized (tk_lock)
         {
            StdFISTengineTicket std_ticket =
               (StdFISTengineTicket)
               tk_cache.remove(req);
            if (std_ticket!=null)
            {
               std_ticket.markDone();
               std_ticket.close();
            }
         }
      }
   }

   /**
    * Creates the queues and caches under stateLock and references each one. The background and
    * idle queues get the main queue as parent, and the main queue gets the thread name and this
    * engine as its runnable.
    */
   protected BaseFISTengine(String name)
   {
      FISTqueue m_q,bg_q,idle_q;
      FISTcache resp_cache,ticket_cache;
      synchronized (stateLock)
      {
         mainQueue = new FISTqueue();
         m_q = mainQueue;
         backgroundQueue = new FISTqueue();
         bg_q = backgroundQueue;
         idleQueue = new FISTqueue();
         idle_q = idleQueue;
         responseCache = new FISTcache();
         resp_cache = responseCache;
         ticketCache = new FISTcache();
         ticket_cache = ticketCache;
         ticketLock = new Boolean(true);
         totalTime = 0;
         requestCount = 0;
         peakTime = 0;
         peakCost = 0;
      }
      reference(m_q);
      reference(bg_q);
      reference(idle_q);
      reference(resp_cache);
      reference(ticket_cache);
      bg_q.setParent(m_q);
      idle_q.setParent(m_q);

      m_q.setThreadName(name);
      m_q.setRunnable(this);
   }

}
