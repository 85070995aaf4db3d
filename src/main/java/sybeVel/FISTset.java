package sybeVel;

/**<p>
 This interface allows other classes to return a context-sensitive object
 together with its type.
 </p>
 */
public interface FISTset extends FISTobj 
{

 /**<p>
   Returns the context sensitive value.
  </p>
 */
 public Object get();

 /** <p>Get the context type.
  *
  * </p>
 */
 public int getType();
}
