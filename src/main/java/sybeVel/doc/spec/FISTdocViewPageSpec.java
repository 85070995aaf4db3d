/*
 * Holds one view page's description: name, URL, index, dpi, size, and its parts paired with their
 * placements. Parts and placements sit in two vectors that are appended together, so position k in
 * one matches position k in the other. Accessors synchronize on the instance.
 */
package sybeVel.doc.spec;

import sybeVel.FISTdimension;

import java.net.URL;
import java.util.Vector;

public class FISTdocViewPageSpec extends FISTdocViewableSpec
{
	private URL url;
	private String name;
	private int index;
	private double dpi;
	private FISTdimension dimension;
	/**
	 * Both vectors stay null until the first addPart, and from then on have the same length.
	 */
	private Vector parts, placements;

	protected void dispose()
	{
		name = null;
		url = null;
		dimension = null;
		if (parts != null)
		{
			parts.removeAllElements();
			parts = null;
		}
		if (placements != null)
		{
			placements.removeAllElements();
			placements = null;
		}
		super.dispose();
	}

	/**
	 * Returns null both for an index out of range and for a part that was added without a
	 * placement.
	 */
	public synchronized FISTdocViewPlacementSpec getPlacement(int index)
	{
		if (placements == null || index < 0 || index>=placements.size())
		{
			return null;
		}
		else
		{
			return (FISTdocViewPlacementSpec) placements.elementAt(index);
		}
	}

	public synchronized FISTdocPartSpec getPart(int index)
	{
		if (parts == null || index < 0 || index>=parts.size())
		{
			return null;
		}
		else
		{
			return (FISTdocPartSpec) parts.elementAt(index);
		}
	}

	public synchronized int getPartCount()
	{
		if (parts != null)
		{
			return parts.size();
		}
		else
		{
			return 0;
		}
	}
	public void addPart(FISTdocPartSpec part, FISTdocViewPlacementSpec placement)
	{
		// Only a null part is ignored; a null placement is stored, which keeps the two vectors
		// aligned.
		if (part == null)
		{
			return;
		}
		reference(part);
		reference(placement);
		synchronized(this)
		{
			if (parts == null)
			{
				parts = new Vector();
				placements = new Vector();
			}
			parts.addElement(part);
			placements.addElement(placement);
		}
	}

	public synchronized FISTdimension getDimension()
	{
		return dimension;
	}

	public void setDimension(FISTdimension value)
	{
		// The new value is referenced before the swap and the old one dereferenced after it, both
		// outside the lock.
		reference(value);
		FISTdimension oldValue = null;
		synchronized(this)
		{
			oldValue = dimension;
			dimension = value;
		}
		dereference(oldValue);
	}

	public synchronized double getDpi()
	{
		return dpi;
	}

	public synchronized void setDpi(double value)
	{
		dpi = value;
	}

	public synchronized URL getUrl()
	{
		return url;
	}

	public synchronized void setUrl(URL value)
	{
		url = value;
	}

	public synchronized String getName()
	{
		return name;
	}

	public synchronized void setName(String value)
	{
		name = value;
	}

	public synchronized int getIndex()
	{
		return index;
	}

	public synchronized void setIndex(int value)
	{
		index = value;
	}

	public FISTdocViewPageSpec()
	{
		// Index -1 and dpi 0 mark these fields as unset, and the saver writes neither in that
		// state.
		index = -1;
		name = null;
		url = null;
		dpi = 0;
		dimension = null;
		parts = null;
		placements = null;
	}
}
