package sybeVel;

/**
 * An interface for anything which should be run when a queue
 * gets entries.
 */
public interface FISTqueueRunnable {

    /** 
     * Run something on the given queue 
     */
    void runOn(FISTqueue queue);
}
