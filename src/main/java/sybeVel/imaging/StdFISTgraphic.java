package sybeVel.imaging;

import sybeVel.FISTobj;

/** Default implementation of FISTgraphic that simply calculates
	results by measuring the graphic source.
	*/
public class StdFISTgraphic
	extends StdFISTgraphicSource
	implements FISTgraphic
{
	/** Sets a property of the shapes that follow: property 1 is
		their colour (RGB).
		*/
	public void setProperty(int property, int value)
	{
		if(property == 1)
			setColorRgb(value);
	}

	/** Returns the measured descent.
		*/
	public synchronized double getDescent()
	{
		// All getters measure lazily; valid starts false, so the first call measures.
		if(!valid)
			measure();
			
		return descent;
	}
	
	/** Returns true if the bounding box values can be trusted
		for this graphic.
		*/
	public synchronized boolean isBoundsValid()
	{
		if(!valid)
			measure();
			
		return boundsValid;
	}
	
	/** Returns the measured advance.
		*/
	public synchronized double getAdvance()
	{
		if(!valid)
			measure();
			
		return advance;
	}
	
	/** Returns the height of the bounding box.
		*/
	public synchronized int getHeight()
	{
		if(!valid)
			measure();
			
		// When padded, a negative top is folded into the height and top reads as 0; top -3 with
		// height 20 gives top 0, height 17.
		if(padded&&boundsTop<0)
			return boundsHeight+boundsTop;
		else
			return boundsHeight;
	}
	
	/** Returns the width of the bounding box.
		*/
	public synchronized int getWidth()
	{
		if(!valid)
			measure();
			
		if(padded&&boundsLeft<0)
			return boundsWidth+boundsLeft;
		else
			return boundsWidth;
	}

	/** Returns the top of the bounding box.
		*/
	public synchronized int getTop()
	{
		if(!valid)
			measure();
			
		if(padded&&boundsTop<0)
			return 0;
		else
			return boundsTop;
	}
	
	/** Returns the left of the bounding box.
		*/
	public synchronized int getLeft()
	{
		if(!valid)
			measure();
			
		if(padded&&boundsLeft<0)
			return 0;
		else
			return boundsLeft;
	}
	
	/** Computes the graphic bounds, advance, etc. */
	public synchronized void measure()
	{
		// A graphic with a resolution of its own is measured at the screen's, 96 dpi, whose glyphs
		// the display scales to its units and zoom (as the text loaders lay out their lines), so its
		// box holds its lines as drawn; one that its matrix scales, or that has none, at the
		// measurer's own (0).
		StdFISTgraphicMeasurer m = new StdFISTgraphicMeasurer((scaled || resolution <= 0.0) ? 0.0 : 96.0);
		reference(m);

		// A scale of 0, the default, leaves the measurer at its own scale.
		if(scale>0.0)
			m.setScale(scale);

		m.measure(this);

		boundsLeft = m.getBoundsLeft();
		boundsTop = m.getBoundsTop();
		boundsWidth = m.getBoundsWidth();
		boundsHeight = m.getBoundsHeight();
		advance = m.getAdvance();
		
		boundsValid = m.isBoundsValid();
		descent = m.getDescent();
		
		// The measurer is released once its results are copied.
		dereference((FISTobj)m);

		valid = true;
	}

	/** Returns the scale factor the graphic is measured for, else the resolution its units are
		drawn at; 0 when neither is set.
		*/
	public synchronized double getScale()
	{
		if(scale==0.0)
			return resolution;
		return scale;
	}

	/** Marks the graphic as scaled to its resolution (setResolution) by its own matrix, as a PDF
		page is; it is then measured at the measurer's own scale.
		*/
	public synchronized void setScaled(boolean flag)
	{
		scaled = flag;
		valid = false;
	}

	public synchronized void setResolution(double d)
	{
		super.setResolution(d);
		resolution = d;
		valid = false;
	}

	/** Sets the scale factor for which we should measure.
		*/
	public synchronized void setScale(double newScale)
	{
		// Setting the same scale keeps the cached values; a new scale forces a remeasure.
		if(newScale!=scale) {
			scale = newScale;
			valid = false;
		}
	}
	
	/** Marks the bounding box as padded on the left and
		the top; negative offsets are then folded into the size.
		*/
	public synchronized void setPadded()
	{
		// Padding is applied when the getters read the bounds, so no remeasure is needed.
		padded = true;
	}

	private boolean		valid, boundsValid;
	private double		scale=0.0, advance, descent;
	private int			boundsLeft=0, boundsTop=0, boundsWidth=-1, boundsHeight=-1;
	private boolean		padded = false;
	private boolean		scaled = false;
	private double		resolution = 0.0;
	
	public StdFISTgraphic()
	{
	}
	
	protected void dispose()
	{
		super.dispose();
	}
}
