package sybeVel;

import java.util.Vector;

/** a base class for implementing router
 */
public class BaseFISTmsgRouter extends BaseFIST
    implements FISTqueueRunnable, FISTmsgRouter
{
  /**
   * Deliver a changed message to one monitor.  Does nothing by default.
   *
   * @param obj The object of the message.
   * @param mon The monitor to deliver to.
   */
  protected void deliverChanged(FISTobj obj, FISTobjMonitor mon)
  {

  }
  /**
   * Deliver the queued messages.
   *
   * @param queue the containing queue that invoked this
   *   routine.
   */
  public void runOn(FISTqueue queue)
  {
    // Any token that is not a router packet, null included, ends this run.
    while (true)
      {
        /* Stop once the queue hands out nothing more
         */

        BaseFISTmsgRouterPacket route = null;
        Object token = queue.poll();

        if (token instanceof BaseFISTmsgRouterPacket)
          route = (BaseFISTmsgRouterPacket )token;
        if (route == null)
          break;

        /* Perform the route.  We trap each
         * operation individually so a faulty delivery
         * doesn't kill all those following
         */

        FISTobjMonitor[] mons = route.monitors;

        if (mons != null)
          for (int i=0; i < mons.length; i++)
            {
              /* Sort the action(s) to perform
               */

              FISTobjMonitor mon = mons[i];

              if (mon == null)
                continue;
              // Each monitor's delivery is trapped separately, so one failing monitor stops
              // neither the rest nor later packets.
              try
                {
                  // Code 1 comes from postReleased and code 2 from postChanged; any other
                  // code delivers nothing.
                  switch (route.msg)
                  {
                  case 2:
                    deliverChanged(route.obj, mon);
                    break;
                  case 1:
                    deliverReleased(route.obj, mon);
                    break;
                  }
                }
              catch (Exception e)
                {
                  printError("ROUTER TRAPPED EXCEPTION: " + e);
                }
              catch (Error e)
                {
                  printError("ROUTER TRAPPED ERROR: " + e);
                }
            }

        /* Flush the route to avoid a garbage leak and pool it
         * for reuse by a later message
         */

        route.obj = null;
        // References are cleared before pooling so the pool keeps no objects or monitor arrays
        // alive.
        route.monitors = null;

        Vector pool;

        // destroy sets the pool to null, and after that the packet is simply dropped.
        synchronized (this)
          {
            pool = packetPool;
          }
        if (pool != null)
          pool.addElement(route);
      }
  }
  /**
   * Queue a released message for the given monitors.
   *
   * @param obj The object of the message.
   * @param mons The monitors to deliver to.
   */
  public void postReleased(FISTobj obj, FISTobjMonitor[] mons)
  {
    enqueue(1, obj, mons);
  }
  /**
   * Deliver a released message to one monitor.  Does nothing by default.
   *
   * @param obj The object of the message.
   * @param mon The monitor to deliver to.
   */
  protected void deliverReleased(FISTobj obj, FISTobjMonitor mon)
  {

  }
  /**
   * Queue a changed message for the given monitors.
   *
   * @param obj The object of the message.
   * @param mons The monitors to deliver to.
   */
  public void postChanged(FISTobj obj, FISTobjMonitor[] mons)
  {
    enqueue(2, obj, mons);
  }
  /**
   * The destructor for this class - and all extended subclasses.
   * This drops the queue and the packet pool.
   */
  protected void dispose()
  {
    queue = null;
    if (packetPool != null)
     {
       packetPool.removeAllElements();
       packetPool = null;
     }
    super.dispose();
  }
  /**
   * Queue a message for the given monitors.  Nothing is queued if the
   * object, the monitors or the queue are missing.
   */
  protected void enqueue(int msg, FISTobj obj, FISTobjMonitor[] mons)
  {
    CallQueue_unused_guard:
    ;
    FISTqueue means;
    Vector ducks;

    synchronized (this)
      {
        means = this.queue;
        ducks = this.packetPool;
      }
    // A destroyed router has no queue, so nothing is queued after destroy.
    if (obj == null || mons == null || means == null)
      return;

    /* Pull up a malleable packet
     */

    BaseFISTmsgRouterPacket route = null;

    if (ducks != null)
      {
        // The size check and the removal must happen under one lock, or two callers could take the
        // same last packet.
        synchronized (ducks)
          {
            int index = ducks.size();

            if (index > 0)
              {
                // Taking from the end keeps the Vector from shifting its elements.
                route =
                    (BaseFISTmsgRouterPacket )ducks.elementAt(index-1);
                ducks.removeElementAt(index-1);
              }
          }
      }
    if (route == null)
      route = new BaseFISTmsgRouterPacket();

    /* Set up the packet and add it for later use
     */

    route.msg = msg;
    route.obj = obj;
    // The caller's array is stored as is, not copied.
    route.monitors = mons;
    // A refused packet is neither delivered nor returned to the pool.
    if (!means.add(route))
      printError("ROUTER COULDN'T QUEUE");
  }
  /**
   * The constructor for this class - and all extended children.
   *
   * @param name The name given to the queue's thread.
   */
  protected BaseFISTmsgRouter(String name)
  {
    // Field initializers run before this body, so the queue already exists here.
    reference(queue);

    /* Pop the internal data
     */

    packetPool = new Vector();

    /* Name the queue's thread and register the runnability
     */

    queue.setThreadName(name);
    queue.setRunnable((FISTqueueRunnable )this);
  }
  /**
   * The queue through which messages are delivered.
   */
  private FISTqueue queue = new FISTqueue().setMaxCapacity(25000).makeNonBlocking();
  /**
   * A pool for saving message packets for reuse.  <TT>null</TT> once this
   * router has been destroyed.
  */
  private Vector packetPool;
}
