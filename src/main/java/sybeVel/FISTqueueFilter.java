package sybeVel;

/**
 * An interface for anything which selects entries of a queue.
 */
public interface FISTqueueFilter {

    /** 
     * Says if the given object matches or not.
     * @param queue the queue we're checking.
     * @param item an object you provided to the queue somehow.
     * @param value the value that was provided along with the item.
     * @return true if item satisfies the filter, false otherwise.
     */
    boolean accept(FISTqueue queue, Object item, Object value);
}
