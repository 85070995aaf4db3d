package sybeVel;

/**
 * An interface for objects which keep track of their own position
 * in the queues they are in.
 */
public interface FISTqueueable {

    /** 
     * Finds the actual index of the entry.
     * @param queue the queue we're checking in.
     * @return the index of the object in the queue, or a negative value
     *    if not known: -123 means it is not in the queue, any other
     *    negative value makes the queue search for it.
     */
    int findIndex(Object queue);

    /** 
     * Just mention that the object has been removed from the queue
     */
    void onRemoved(Object queue);

    /** 
     * Just mention that the object has moved to an entry given inside.
     */
    boolean onMoved(Object queue, int startIndex);
}
