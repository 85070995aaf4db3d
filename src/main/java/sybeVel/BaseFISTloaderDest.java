package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * This class provides a default implementation of FISTloaderDest
 */
public class BaseFISTloaderDest
    implements FISTloaderDest
{
  /**
   * Does nothing by default.
   */
  public void start()
  {

    /* A default handler for an establish start operation.
     */
  }
  /**
   * Does nothing by default.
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

    /* A default handler for an establish byte array operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, File value)
  {

    /* A default handler for an establish file operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, URL value)
  {

    /* A default handler for an establish URL operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, Date value)
  {

    /* A default handler for an establish date operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, FISTaction value)
  {

    /* A default handler for an establish action operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, FISTdimension value)
  {

    /* A default handler for an establish size operation.
     */

    if (key.equals("dim"))
      applyDimension(value);
  }
  /**
   * Receive the value given for the "dim" key.
   *
   * @param value The value.
   */
  protected void applyDimension(FISTdimension value)
  {

    /* A default handler for an establish size operation
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, FISTposition value)
  {

    /* A default handler for an establish position operation.
     */

    if (key.equals("pos"))
      applyPosition(value);
  }
  /**
   * Receive the value given for the "pos" key.
   *
   * @param value The value.
   */
  protected void applyPosition(FISTposition value)
  {

    /* A default handler for an establish position operation
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, short[] points)
  {

    /* A default handler for an establish polygon operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, int[] points)
  {

    /* A default handler for an establish polygon operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, double number)
  {

    /* A default handler for an establish real operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, long number)
  {

    /* A default handler for an establish long operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, int number)
  {

    /* Handle a few default numerics
     */

    if (key.equals("x"))
      getPosition().setX(number);
    else if (key.equals("y"))
      getPosition().setY(number);
    else if (key.equals("width") || key.equals("w"))
      getDimension().setWidth(number);
    else if (key.equals("height") || key.equals("h"))
      getDimension().setHeight(number);
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, boolean flag)
  {

    /* A default handler for an establish Boolean operation.
     */
  }
  /**
   * Assign a value to a key.
   */
  public void put(String key, String[] values, String value)
  {

    /* A default handler for an establish String operation.
     */

    if (key.equals("x"))
      getPosition().setHorizontalAlign(value);
    else if (key.equals("y"))
      getPosition().setVerticalAlign(value);
    else if (key.equals("width") || key.equals("w"))
      getDimension().setWidthSpec(value);
    else if (key.equals("height") || key.equals("h"))
      getDimension().setHeightSpec(value);
  }
  /**
   * Assign a keyword to an object.
   */
  public void putEmpty(String key, String[] values)
  {

    /* A default handler for an establish keyword.
     */
  }
  /**
   * Does nothing by default.
   */
  public void flush()
  {

    /* A default handler for an establish new record operation.
     */
  }
  /**
   * The dimension that width and height values are written into.
   * Default is null; derived classes override this.
   */
  protected FISTdimension getDimension()
  {
    // The int and String put overloads use this result directly for the keys width, w, height and
    // h. A subclass that can receive those keys must return a non-null dimension; with this
    // default, such a put throws NullPointerException.
    return null;
  }
  /**
   * The position that x and y values are written into.
   * Default is null; derived classes override this.
   */
  protected FISTposition getPosition()
  {
    // The same holds for the keys x and y, and the String
    // overloads set alignments rather than numbers. Keys are compared with equals, so case
    // matters.
    return null;
  }
  /**
   * Holds no state. Every handler is either empty or forwards to the protected hooks, so a
   * subclass overrides only what it needs.
   */
  public BaseFISTloaderDest()
  {

  }
}
