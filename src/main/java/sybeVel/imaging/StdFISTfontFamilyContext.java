package sybeVel.imaging;

class StdFISTfontFamilyContext
	implements FISTfontFamilyContext
{
	double getScale()
	{
		// Starts from scaleFactor times size, then converts by resolution when one is known; units
		// 1, size 12 at 144 gives 12*144/72 = 24.
		double s = scaleFactor * size;
		
		switch(units)
		{
		case 1:
			if(resolution>0)
				s = (s*resolution)/72;
			break;
		// The divisors 720 and 1440 are 10 and 20 times that of unit 1, so without a resolution s
		// is divided by 10 or 20.
		case 2:
			if(resolution>0)
				s = (s*resolution)/720;
			else
				s /= 10;
			break;
		case 3:
			if(resolution>0)
				s = (s*resolution)/1440;
			else
				s /= 20;
			break;
		case 51:
			if(resolution>0)
				s = (s*resolution)/72;
			break;
		case 53:
			// Scaled by 96/72 first, then by resolution/96; size 12 gives 16 before the resolution
			// step.
			s = (s*96)/72;
			if(resolution>0)
				s = (s*resolution)/96;
			break;
		}
		
		return s;
	}
	
	double getSize()
	{
		return size;
	}
	
	int getUnits()
	{
		return units;
	}
	
	int getStyle()
	{
		return style;
	}
	
	/** Returns a copy of this context object.
		*/
	public FISTfontFamilyContext copy()
	{
		StdFISTfontFamilyContext o = new StdFISTfontFamilyContext(resolution);
		
		o.style = style;
		o.units = units;
		o.size = size;
		o.scaleFactor = scaleFactor;
		
		return o;
	}
	
	/** Sets the scale factor for this context.
		*/
	public void setSize(double factor)
	{
		scaleFactor = factor;
	}

	/** Sets the absolute size and units for this context.
		*/
	public void setAxis(int units, double size)
	{
		this.units = units;
		this.size = size;
	}
	
	/** Sets the style for this context.
		*/
	public void setStyle(int weight)
	{
		style = weight;
	}
	
	private int			style = 0;
	private double		scaleFactor, size, resolution;
	private int			units;

	StdFISTfontFamilyContext(double res)
	{
		// Defaults are units 1, size 12 and scale factor 1.
		units = 1;
		size = 12;
		scaleFactor = 1.0;
		
		resolution = res;
	}
}
