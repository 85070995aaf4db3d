package sybeVel;

/** <p>Implemented by class that maintains a selection, 
   and some functions to get and change its visual representation. 
 * </p>
 */
public interface FISTselection extends FISTobj 
{
 /**
  * Interface fields are implicitly static and final, so every implementing class shares these two
  * values.
  */
 public static final int CLEAR = 0x0;
 public static final int SET = 0x1;

 /** <p>Make sure the cell array is big enough to 
    hold selections.
 * </p>
 */
 public boolean ensureCapacity();

 /** <p>Remove all selected cells.
 * </p>
 */
 public void reset();

 /** <p>Get the scale factor of the selection.
 * </p>
 */
 public double getScale();

 /** <p>Set the scale factor of the selection.
 * </p>
 */
 public void setScale(double scale);

 /** <p>Get a count of the number of selection cells returned. 
  * </p>
  */
 public int getCount();

 /** <p>Set the bounds of the selection. 
 * </p>
 */
 public void setBounds(int pnx, int pny, int dx, int dy);

 /** <p>Set the number of cells returned from {@link #getCells()}. 
 * </p>
  */
 public void setCount(int cnt);

 /** <p>Whether the selection is committed. 
 * </p>
 */
 public boolean isCommitted();

 /** <p>Return the cell array of selected cells.
  * </p>
  * @see #isCommitted
  * @see #getBounds()
 */
 public int[][] getCells();

 /** <p>Return the bounds of the selection as set by setBounds, or null.
  * </p>
 */
 public int[] getBounds();
 
 /** <p>Return the index of the selection.
 * </p>
 */
 public int getIndex();

 /** <p>Return the visible state of the selection.
 * </p>
 */
 public boolean isVisible();

 /** <p>Mark the selection committed. 
 * </p>
 */
 public void commit();

 /** <p>Remove the bounds and cells of the selection. 
 * </p>
 */
 public void clear();

 /** <p>Replace the cells in use by this selection.
 * </p>
 */
 public void setCells(int[][] array);

public Object getData();
/**
 * Nothing here limits the returned int to CLEAR or SET.
 */
public int getMode();
public void setData(Object data);



}
