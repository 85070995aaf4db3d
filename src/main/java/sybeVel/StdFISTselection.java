/*
 * Holds one selection, either a rectangle given by bounds or an explicit cell array, together with
 * a commit flag and some plain values (data, count, scale, index). Setters that change the
 * selection clear the commit flag and notify watchers through propagateChanges. reset and
 * ensureCapacity form a flag pair: reset raises a pending flag and notifies once, and
 * ensureCapacity reads the flag and clears it.
 */
package sybeVel;

public class StdFISTselection extends BaseFIST implements FISTselection
{
	private int kind= 0;
	private Object data= null;
	private int[][] cells= null;
	/**
	 * A negative endRow or endCol means no rectangle is selected.
	 */
	private int startRow; private int startCol; private int endRow= -1; private int endCol= -1;
	private boolean committed= false;
	private int mark= -1;
	private int anchor= 0;
	private double weight= 100;
	private boolean pending= false;

	protected void dispose()
	{
		data= null; cells= null;
		super.dispose();
	}

	/**
	 * Returns whether reset was called since the last call, clearing the flag.
	 */
	public synchronized boolean ensureCapacity()
	{
		boolean p= pending;
		pending= false;
		return p;
	}

	/**
	 * Repeated resets before ensureCapacity consumes the flag send just one notification.
	 */
	public synchronized void reset()
	{
		if (pending) return;
		pending= true;
		propagateChanges();
	}

	public double getScale()
	{
		return weight;
	}

	public void setScale(double scale)
	{
		this.weight= scale;
	}

	public synchronized int getCount()
	{
		return anchor;
	}

	public synchronized void setCount(int value)
	{
		this.anchor= value;
	}

	public synchronized boolean isCommitted()
	{
		return committed;
	}

	public synchronized int[][] getCells()
	{
		return cells;
	}

	/**
	 * Returns a fresh {startRow, startCol, endRow, endCol} array, or null when there is no
	 * rectangle.
	 */
	public synchronized int[] getBounds()
	{
		if (endRow >= 0 && endCol >= 0)
		{
			int[] bounds= new int[4];
			bounds[0]= startRow; bounds[1]= startCol; bounds[2]= endRow; bounds[3]= endCol;
			return bounds;
		}
		return null;
	}

	public synchronized int getIndex()
	{
		return mark;
	}

	public synchronized boolean isVisible()
	{
		return (endRow >= 0 && endCol >= 0) || (cells != null);
	}

	public synchronized void commit()
	{
		// Notifies only on the change to committed; setCells, setBounds and clear reset it
		// again.
		if (!committed)
		{
			committed= true;
			propagateChanges();
		}
	}

	public synchronized void clear()
	{
		// Does nothing, and sends no notification, when neither a rectangle nor cells are set.
		if ((endRow >= 0 && endCol >= 0) || (cells != null))
		{
			{ endRow= -1; endCol= -1; }
			cells= null;
			{ committed= false; }
			propagateChanges();
		}
	}

	public synchronized void setCells(int[][] cells)
	{
		this.cells= cells;
		committed= false;
		propagateChanges();
	}

	public synchronized void setBounds(int row1, int col1, int row2, int col2)
	{
		// Setting identical bounds is a no-op, so the commit flag survives and no notification is
		// sent.
		if (row1 == startRow && col1 == startCol && row2 == endRow && col2 == endCol)
			return;
		{ startRow= row1; startCol= col1; endRow= row2; endCol= col2; }
		{ committed= false; }
		propagateChanges();
	}

	public synchronized Object getData()
	{
		return data;
	}

	public synchronized void setData(Object data)
	{
		this.data= data;
	}

	public int getMode()
	{
		return kind;
	}

	public StdFISTselection(int mode)
	{
		this.kind= mode;
	}
}
