/*
 * Holds how one part is placed on a page: position, size, rotation, composite mode, opacity and
 * layer name. Position and size are swapped through reference and dereference calls made outside
 * the lock, while the plain fields use synchronized accessors.
 */
package sybeVel.doc.spec;

import sybeVel.BaseFIST;
import sybeVel.FISTdimension;
import sybeVel.FISTposition;

public class FISTdocViewPlacementSpec extends BaseFIST
{
	private FISTposition position;
	private FISTdimension dimension;
	private int rotation;
	private int compositeMode;
	private double opacity;
	private String layer;

	protected void dispose()
	{
		position = null;
		dimension = null;
		layer = null;
		super.dispose();
	}

	public synchronized String getLayer()
	{
		return layer;
	}
	public synchronized void setLayer(String value)
	{
		layer = value;
	}
	public synchronized double getOpacity()
	{
		return opacity;
	}
	public synchronized void setOpacity(double value)
	{
		opacity = value;
	}
	public synchronized int getCompositeMode()
	{
		return compositeMode;
	}
	public synchronized void setCompositeMode(int value)
	{
		compositeMode = value;
	}
	public synchronized int getRotation()
	{
		return rotation;
	}
	public synchronized void setRotation(int value)
	{
		rotation = value;
	}
	public synchronized FISTdimension getDimension()
	{
		return dimension;
	}
	public void setDimension(FISTdimension value)
	{
		reference(value);
		FISTdimension oldValue = null;
		synchronized(this)
		{
			oldValue = dimension;
			dimension = value;
		}
		dereference(oldValue);
	}
	public synchronized FISTposition getPosition()
	{
		return position;
	}
	public void setPosition(FISTposition value)
	{
		reference(value);
		FISTposition oldValue = null;
		synchronized(this)
		{
			oldValue = position;
			position = value;
		}
		dereference(oldValue);
	}

	public FISTdocViewPlacementSpec()
	{
		position = null;
		dimension = null;
		rotation = 0;
		compositeMode = 0;
		// toPlacementSpec leaves composite mode at 0 and opacity at 1 when the source values are
		// negative.
		opacity = 1;
		layer = null;
	}
}
