package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Stack;

/**
 * This class takes property information from a loader and pushes
 * it into a properties object.
 */
public class BaseFISTpropsLoader
  implements FISTloaderDest
{
  /**
   * Does nothing.
   */
  public void start()
  {

    /* A default handler for an establish start operation.
     */
  }
  /**
   * Does nothing.
   */
  public void finish()
  {

    /* A default handler for an establish finish operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, byte[] value)
  {
    // With no target every value is ignored; this is how reading is skipped.
    if (target!= null)
      target.putValue(key, values, value);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, File value)
  {
    if (target!= null)
      target.putValue(key, values, value);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, URL value)
  {
    if (target!= null)
      target.putValue(key, values, value);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, Date value)
  {
    if (target!= null)
      target.putValue(key, values, value);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, FISTaction value)
  {
    if (target!= null)
      target.putValue(key, values, value);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, FISTdimension value)
  {
    if (target!= null)
      target.putValue(key, values, value);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, FISTposition value)
  {
    if (target!= null)
      target.putValue(key, values, value);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, short[] points)
  {
    if (target!= null)
      target.putValue(key, values, points);
  }
      /**
       * Assign a value to a key.
       */
  public void put(String key, String[] values, int[] points)
  {
    if (target!= null)
      target.putValue(key, values, points);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, double number)
  {
    if (target!= null)
      target.putValue(key, values, number);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, long number)
  {
    if (target!= null)
      target.putValue(key, values, number);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, int number)
  {
    if (target!= null)
      target.putValue(key, values, number);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, boolean flag)
  {
    if (target!= null)
      target.putValue(key, values, flag);
  }
  /**
   * Assign a value to a key.  The key "CAT" descends into the named
   * sub-category instead.
   */
  public void put(String key, String[] values, String value)
  {
    // With no target, CAT and ENDCAT are ignored too, so nesting is not tracked while skipping.
    if (target != null)
    {
      if (key.equals("CAT"))
      {
        FISTpropsObj subtree;

        subtree = target.getSubtree(value);
        if (categoryStack == null)
          categoryStack = new Stack();
        // The current target is pushed even when the subtree is missing, so the matching ENDCAT
        // still pops one level. Values in between then go to the enclosing category.
        categoryStack.push(target);
        if (subtree != null)
          target = subtree;
      }
      else
        target.putValue(key, values, value);
    }
  }
  /**
   * Assign a keyword to an object.  The keyword "ENDCAT" returns to the
   * enclosing category instead.
   */
  public void putEmpty(String key, String[] values)
  {
    if (target != null)
    {
      // An ENDCAT with no open CAT is ignored. Any other keyword is stored as the value true.
      if (key.equals("ENDCAT"))
      {
        if (categoryStack != null)
        {
          FISTpropsObj subtree;

          subtree = (FISTpropsObj )categoryStack.pop();
          // The stack is dropped when it empties and is recreated on the next CAT.
          if (categoryStack.empty())
            categoryStack = null;
          if (subtree != null)
            target = subtree;
        }
      }
      else
        target.putValue(key, values, true);
    }
  }
  /**
   * Does nothing.
   */
  public void flush()
  {

    /* A default handler for an establish new record operation.
     */
  }
  /**
   * Provide a place to direct property information.
   * This changes during the load process, indicating which property
   * subtree is being annotated at any particular time.
   *
   * @param root The root object into which all property information
   *    should be directed.
   */
  protected void setTarget(FISTpropsObj root)
  {

    /* If we have categories on the stack, cut them off at the knees
     */

    if (categoryStack != null)
    {
      // A new root discards unclosed categories left from an earlier load.
      categoryStack.removeAllElements();
      categoryStack = null;
    }

    /* Capture the target hunk of the tree and return
     */

    target = root;
  }
  /**
   * Load properties into a properties object.
   *
   * @param data The source handed to the loader.
   * @param props The properties object to fill.
   */
  public static void loadProps(String data, FISTpropsObj props)
  {

    /* Make a loader to do the scanning
     */

    BaseFISTpropsLoader loader;

    /* Fire up all structures
     */

    loader = new BaseFISTpropsLoader();
    loader.setTarget(props);

    /* Scan in the data, then detach the target
     */

    (new StdFISTloader(data)).load(loader);
    // Detaching leaves the loader holding no reference to props. If load throws, this step is
    // skipped.
    loader.setTarget(null);
  }
  public BaseFISTpropsLoader()
  {
    target = null;
    categoryStack = null;
  }
  /**
   * The place where all properties are put. This can be null if
   * reading is being skipped.
   */
  private FISTpropsObj target;
  /**
   * The enclosing categories, restored on "ENDCAT".
   */
  private Stack categoryStack;
}
