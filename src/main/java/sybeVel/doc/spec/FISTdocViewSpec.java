/*
 * Describes one view of a document: name, URL, index, and an ordered list of page specs appended
 * by addPage. The page vector is created lazily, so a fresh view reports zero pages and getPage
 * returns null for any index until a page is added.
 */
package sybeVel.doc.spec;

import sybeVel.BaseFIST;

import java.net.URL;
import java.util.Vector;

public class FISTdocViewSpec extends BaseFIST
{
	private URL url;
	private String name;
	private int index;
	private Vector pages;

	protected void dispose()
	{
		name = null;
		url = null;
		if (pages != null)
		{
			pages.removeAllElements();
			pages = null;
		}
		super.dispose();
	}

	public synchronized FISTdocViewPageSpec getPage(int index)
	{
		if (pages == null || index < 0 || index>=pages.size())
		{
			return null;
		}
		else
		{
			return (FISTdocViewPageSpec) pages.elementAt(index);
		}
	}

	public synchronized int getPageCount()
	{
		if (pages != null)
		{
			return pages.size();
		}
		else
		{
			return 0;
		}
	}
	public void addPage(FISTdocViewPageSpec page)
	{
		// A null page is ignored, so vector positions count only real pages; each page's own index
		// field keeps its source position.
		if (page == null)
		{
			return;
		}
		reference(page);
		synchronized(this)
		{
			if (pages == null)
			{
				pages = new Vector();
			}
			pages.addElement(page);
		}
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

	public FISTdocViewSpec()
	{
		// Index -1 marks the field unset, and the saver writes the index only when it is 0 or
		// above.
		index = -1;
		name = null;
		url = null;
		pages = null;
	}
}
