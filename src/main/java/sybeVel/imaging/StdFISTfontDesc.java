package sybeVel.imaging;

/** Concrete implementation of a FISTfontDesc.
	*/
public class StdFISTfontDesc implements FISTfontDesc
{
	/** Returns the first flag.
		*/
	public boolean isSerif()
	{
		return first;
	}
	
	/** Returns the second flag.
		*/
	public boolean isMonospaced()
	{
		return second;
	}
	
	/** Returns the third flag.
		*/
	public boolean isBold()
	{
		return third;
	}
	
	/** Sets the first flag.
		*/
	public void setFirst(boolean f)
	{
		first = f;
	}

	/** Sets the second flag.
		*/
	public void setSecond(boolean f)
	{
		second = f;
	}
	
	/** Sets the third flag.
		*/
	public void setThird(boolean f)
	{
		third = f;
	}
	
	/**
	 * Only third has an initializer; the constructor clears first and second, so all three start
	 * false.
	 */
	private boolean first, second, third=false;

	public StdFISTfontDesc()
	{
		first = second = false;
	}
}
