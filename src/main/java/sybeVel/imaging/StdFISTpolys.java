/*
 * Keeps an ordered list of polygons, each with a bounding box and an optional attribute, and
 * derives new collections from it. split groups consecutive items using a FISTgrouper, clip keeps
 * the run from the first to the last item touching a rectangle, and transform drops inside items
 * that precede the first outside one. Derived collections get their own vector but share the item
 * objects and their point arrays.
 */
package sybeVel.imaging;

import java.util.Vector;

public class StdFISTpolys extends BaseFISTimaging implements FISTpolys
{
	private Vector	items;

	protected void dispose()
	{
		if(items != null)
		{
			items.removeAllElements();
			items = null;
		}
		super.dispose();
	}

	/* public */

	public FISTpolys[]	split(FISTgrouper grouper)
	{
		FISTpolys[]		freturn;
		Vector			fgroups = null;
		Vector			fcurpt = null;
		int			i, len;

		len = items.size();
		for(i = 0; i < len; i++)
		{
			StdFISTpolysItem	cpi;

			cpi = (StdFISTpolysItem)items.elementAt(i);
			if(fcurpt != null && cpi.inGroup(grouper))
				fcurpt.addElement(cpi);
			else
			{
				if(fcurpt != null)
				{
					if(fgroups == null)
						fgroups = new Vector();
					fgroups.addElement(new StdFISTpolys(fcurpt));
					fcurpt = null;
				}
				if(cpi.startGroup(grouper))
				{
					fcurpt = new Vector();
					fcurpt.addElement(cpi);
				}
			}
		}
		if(fcurpt != null)
		{
			if(fgroups == null)
				fgroups = new Vector();
			fgroups.addElement(new StdFISTpolys(fcurpt));
		}

		if(fgroups == null)
			return null;

		freturn = new FISTpolys[fgroups.size()];
		fgroups.copyInto(freturn);
		return freturn;
	}
	/**
	 * Items between the first and last hit are kept even when they miss: hits at 2 and 5 keep
	 * items 2 to 5. Returns null when nothing hits.
	 */
	public FISTpolys	clip(int x, int y, int w, int h)
	{
		int		start = -1, end = -1;
		int		i, len;

		len = items.size();
		for(i = 0; i < len; i++)
		{
			StdFISTpolysItem	cpi = (StdFISTpolysItem)items.elementAt(i);

			if(cpi.inRect(x, y, w, h))
			{
				if(start < 0)
					start = i;
				end = i;
			}
		}
		if(start < 0)
			return null;

		Vector		res = new Vector();

		for(i = start; i <= end; i++)
			res.addElement((StdFISTpolysItem)items.elementAt(i));

		return new StdFISTpolys(res);
	}
	/**
	 * Nothing is collected while items stay inside. At the first outside item, all earlier items
	 * are copied, and after that only inside items are added. For example, in,in,out,in,out gives
	 * items 0, 1 and 3. Returns this when every item is inside or the list is empty, and null when
	 * nothing is kept.
	 */
	public FISTpolys	transform(int x, int y, int w, int h)
	{
		Vector		flist = null;
		int		i, len;
		boolean		fmode = true;

		len = items.size();
		for(i = 0; i < len; i++)
		{
			StdFISTpolysItem	cpi = (StdFISTpolysItem)items.elementAt(i);

			if(cpi.inRect(x, y, w, h))
			{
				if(!fmode)
				{
					if(flist == null)
						flist = new Vector();
					flist.addElement(cpi);
				}
			}
			else if(fmode)
			{
				int	j;

				// first item outside: take over all items before it
				fmode = false;
				for(j = 0; j < i; j++)
				{
					if(flist == null)
						flist = new Vector();
					flist.addElement(items.elementAt(j));
				}
			}
		}

		if(flist == null)
			return (fmode ? this : null);

		return new StdFISTpolys(flist);
	}
	/**
	 * Returns the items' own point arrays, not copies; null when empty.
	 */
	public int[][]		getPoints()
	{
		int		len;

		len = items.size();
		if(len <= 0)
			return null;

		int[][]		freturn = new int[len][];

		for(int i = 0; i < len; i++)
			freturn[i] = ((StdFISTpolysItem)items.elementAt(i)).poly;
		return freturn;
	}
	public Object		getAttribute(int idx)
	{
		return ((StdFISTpolysItem)items.elementAt(idx)).ref;
	}
	public int[]		getIndices(int idx)
	{
		return ((StdFISTpolysItem)items.elementAt(idx)).poly;
	}
	public int		count()
	{
		return items.size();
	}
	public void		addPoly(int[] pts, Object ref)
	{
		items.addElement(new StdFISTpolysItem(pts, ref));
	}
	public void		addPoly(int[] pts)
	{
		items.addElement(new StdFISTpolysItem(pts, null));
	}

	/* constructor */

	public StdFISTpolys()
	{
		this(new Vector());
	}
	/**
	 * Adopts the vector without copying it.
	 */
	protected StdFISTpolys(Vector vec)
	{
		items = vec;
	}
}
