package sybeVel;

/** <p>Creates threads for Runnable objects. 
 * </p>
 *
 */
public interface FISTthreadFactory
{

 /** <p>Create a new thread.
  * </p>
 * @param run the Runnable object to wrap in the new 
    thread. 
 */
public Thread newThread(Runnable run);

 /** <p>Create a new named thread.
  * </p>
 * @param run the Runnable object to wrap in the new 
    thread. 
* @param name the name of the thread. 
 */
public Thread newNamedThread(Runnable run, String name);

}
