/*
 * Base AWT panel for beans. It keeps a lazily created property table and a list of extra keys,
 * registers itself globally after its first layout, and tears down once. The disposed2 flag, read
 * under the bean's lock, turns later entry points into no-ops or null/-1 results. Incoming values
 * arrive through setValue and onValueChanged and are forwarded to the onPropertyChanged and
 * onActivate hooks, while stored values come only from putProperty. distanceTo measures how far
 * apart two beans sit in the AWT component tree.
 */
package sybeVel.beans.awt;

import sybeVel.beans.FISTbean;
import sybeVel.beans.FISTbeanUtils;
import sybeVel.ui.awt.AwtFISTuiPanel;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BaseAwtFISTbean extends AwtFISTuiPanel
	implements FISTbean
{
	private Vector extraKeys;
	private Hashtable properties;

	private boolean registered;
	/**
	 * Set once in release and never cleared.
	 */
	private boolean disposed2;

	//##################################################################
	//# Panel overrides
	//##################################################################

	public void dispose()
	{
		// Routes AWT disposal through release, so the same one-time teardown runs on either path.
		release();
	}

	//##################################################################
	//# FISTbean implementation
	//##################################################################

	public void release()
	{
		// unregister if we registered during layout()
		if (registered)
		{
			// Cleared before unregistering, so a second release skips this step; this step runs
			// even when the bean is already disposed.
			registered = false;
			FISTbeanUtils.unregisterGlobalBean(this);
		}

		// disposable logic
		Hashtable props;
		Vector keys;
		synchronized (this)
		{
			if (disposed2)
				return;

			disposed2 = true;
			// The hook runs exactly once, inside the lock and before the tables are detached.
			onDispose();
			props = properties;
			properties = null;
			keys = extraKeys;
			extraKeys = null;
		}
		// Tables are emptied after being detached and outside the lock; concurrent readers already
		// see null fields.
		if (props != null)
			props.clear();
		if (keys != null)
			keys.removeAllElements();
		super.dispose();
	}

	public void onValueChanged()
	{
		// just in case...
		synchronized (this)
		{
			if (disposed2)
				return;
		}

		onActivate();
	}

	public void setValue( String key, Object value )
	{
		// just in case...
		synchronized (this)
		{
			if (disposed2)
				return;
		}

		// The value only reaches the hook and is not stored, so getValue returns it only if a
		// subclass calls putProperty.
		onPropertyChanged(key,value);
	}

	public int distanceTo( FISTbean other )
	{
		// just in case...
		synchronized (this)
		{
			if (disposed2)
				return -1;
		}

		// do we have a parent to lookup based on?
		if ((other != null) && (other instanceof Component))
		{
			// setup
			Component sparent;
			Component oparent;
			Component parent;
			int distance;
			int depth;

			// setup
			oparent = (Component)other;

			// walk our parent chain, looking for the first common ancestor
			depth = -1;
			// depth counts steps up our chain (0 is our parent) and distance counts steps up the
			// other's chain; the first match returns their sum. Example: two beans with the same
			// parent give 0, and if our parent is the other's grandparent the result is 0 + 1 = 1.
			parent = getParent();
			while (parent != null)
			{
				depth++;
				distance = -1;
				sparent = oparent.getParent();
				while (sparent != null)
				{
					distance++;
					if (sparent == parent)
						return depth + distance;

					sparent = sparent.getParent();
				}
				parent = parent.getParent();
			}
		}

		// Reached when the other bean is not a Component or the two parent chains share no
		// ancestor.
		return -1;
	}

	public synchronized Object getValue( String key )
	{
		// just in case...
		if (disposed2)
			return null;

		if ((key != null) && (properties != null))
			return properties.get(key);

		return null;
	}

	public synchronized String[] getAutoTypes()
	{
		// just in case...
		if (disposed2)
			return null;

		// Extra keys come first in insertion order, then property keys not already listed.
		// Example: extra keys [AnnotateClient] and properties {Zoom, AnnotateClient} give
		// [AnnotateClient, Zoom].
		Vector all = new Vector();
		if (extraKeys != null)
		{
			for (int i = 0; i < extraKeys.size(); i++)
				all.addElement(extraKeys.elementAt(i));
		}
		if (properties != null)
		{
			Enumeration es = properties.keys();
			while (es.hasMoreElements())
			{
				String key = (String)es.nextElement();
				if (!all.contains(key))
					all.addElement(key);
			}
		}

		// An empty result is reported as null, not as an empty array.
		if (all.size() <= 0)
			return null;

		String[] array = new String[all.size()];
		all.copyInto(array);
		return array;
	}

	//##################################################################
	//# Extensions once we're in the UI framework.
	//##################################################################

	public void layout()
	{
		super.layout();

		// register this bean globally after its first layout
		if (!registered)
		{
			FISTbeanUtils.registerGlobalBean(this);
			registered = true;
		}
	}

	//##################################################################
	//# Subclass hooks
	//##################################################################

	protected void onDispose()
	{
	}

	protected void onActivate()
	{
	}

	protected void onPropertyChanged( String key, Object value )
	{
	}

	//##################################################################
	//# Protected methods for use
	//##################################################################

	protected synchronized void addExtraKey( String key )
	{
		// just in case...
		if (disposed2)
			return;

		if (extraKeys == null)
			extraKeys = new Vector();
		extraKeys.addElement(key);
	}

	protected synchronized void putProperty( String key, Object value )
	{
		// just in case...
		if (disposed2)
			return;

		// safety
		if (key == null)
			return;

		// A null value removes the key, and an emptied table is dropped, so a null properties
		// field means there are no entries.
		if (value == null)
		{
			if (properties != null)
			{
				properties.remove(key);
				if (properties.isEmpty())
					properties = null;
			}
		}
		else
		{
			if (properties == null)
				properties = new Hashtable();
			properties.put(key,value);
		}
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseAwtFISTbean()
	{
		super();
		extraKeys = null;
		properties = null;
		registered = false;
		disposed2 = false;
	}
}
