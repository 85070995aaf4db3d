/*
 * Tracks progress as a position out of a total, optionally rescaled to 0..scale, and can hold
 * named child progress objects whose changes it relays. Changes reach watchers through
 * propagateChanges, which is skipped when the visible (scaled) value has not moved. finish marks
 * this object and its children, recursively, as finished.
 */
package sybeVel;

import java.util.Enumeration;
import java.util.Hashtable;

public class StdFISTprogress extends BaseFIST implements FISTprogress
{
 
	private String name;
	private boolean oneBased;
	private int total= 0;;
	private int position= 0;
	/**
	 * With scale >= 0 and a positive total, getValue and getTotal report position mapped onto
	 * 0..scale instead of the raw numbers.
	 */
	private int scale; private int scaledValue;
	private boolean scaled= false;
	private Hashtable children= null;
	private boolean finished= false;

	protected void dispose()
	{
		name= null;
		if (children != null) { children.clear(); children= null; }
		super.dispose();
	}

	public synchronized boolean isFinished()
	{
		return finished;
	}

	/**
	 * Passes value to addProgress, so it moves the position by value and leaves total unchanged.
	 */
	public synchronized void setTotal(int value)
	{
		addProgress(value);
	}

	public synchronized void advance()
	{
		addProgress(1);
	}

	public void setValue(int value)
	{
		setProgress(value, 0);
	}

	public synchronized void finish()
	{
		finished= true;
		if (children != null)
		{
			// Children are finished along with this one.
			for (Enumeration c= children.elements(); c.hasMoreElements();)
				((FISTprogress)c.nextElement()).finish();
		}
	}

	public synchronized FISTprogress getChild(String msg)
	{
		if (children != null) return (FISTprogress)children.get(msg);
		return null;
	}

	public synchronized String[] getChildNames()
	{
		if (children != null)
		{
			String[] p= new String[children.size()]; Enumeration e= children.keys();
			for (int i= 0; i < p.length && e.hasMoreElements(); i++) p[i]= (String)e.nextElement();
			return p;
		}
		return null;
	}

	public synchronized int getValue()
	{
		if (scaled) return scaledValue;
		return position;
	}

	public synchronized int getTotal()
	{
		if (scaled) return scale;
		return total;
	}

	public synchronized boolean isOneBased()
	{
		return oneBased;
	}

	public synchronized String getName()
	{
		return name;
	}

	/**
	 * Example: scale 100, total 200, position 50 gives scaledValue (50*100)/200 = 25; moving to
	 * position 51 gives 25 again, so no notification is sent.
	 */
	public synchronized void setProgress(int total, int position)
	{
		if (total == this.total && position == this.position) return;
		this.total= total; this.position= position;
		{
			scaled= scale >= 0 && total > 0;
			if (scaled)
			{
				int value= (position*scale)/total;
				// Returns without propagateChanges when the scaled value is unchanged, so a notification is
				// sent only when that value moves.
				if (value == scaledValue) return;
				scaledValue= value;
			}
			propagateChanges();
		}
	}

	/**
	 * Children are keyed by name, with "*" for a null name. A child with the same key replaces the
	 * old one, which is unwatched and dereferenced. The Hashtable update is the only part done
	 * under the lock.
	 */
	public void addChild(FISTprogress child)
	{
		reference(child);
		String key= child.getName(); if (key == null) key= "*";
		FISTprogress old= null;
		synchronized (this)
		{
			if (children == null) children= new Hashtable();
			old= (FISTprogress)children.put(key, child);
		}
		if (old != null) { unmonitor(old); dereference(old); }
		monitor(child);
	}

	/**
	 * Any change in a watched child progress is passed on to this object's own watchers.
	 */
	protected void onLevelChanged(FISTobj type)
	{
		if (type instanceof FISTprogress)
		{
			propagateChanges();
		}
	}

	/**
	 * Runs under the lock of its synchronized callers. scaled is whatever setProgress last
	 * computed, so before setProgress runs the position changes without scaling.
	 */
	private void addProgress(int diff)
	{
		position += diff;
		{
			if (scaled)
			{
				int value= (position*scale)/total;
				if (value == scaledValue) return;
				scaledValue= value;
			}
			propagateChanges();
		}
	}

	public StdFISTprogress(String name, boolean oneBased)
	{
		this(name, oneBased, -1);
	}

	/**
	 * A scale of -1, as used by the two-argument constructor, turns scaling off.
	 */
	public StdFISTprogress(String name, boolean oneBased, int scale)
	{
		this.name= name;
		this.oneBased= oneBased;
		this.scale= scale;
	}
}
