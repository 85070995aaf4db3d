package sybeVel.decompress;

/**
 * One 8x8 block of DCT coefficients, in natural order.
 */
class JBLOCK
{
	short[] data;

	void zero()
	{
		for (int i=0; i<data.length; i++)
			data[i]=0;
	}

	void destroy()
	{
		data=null;
	}


	/**
	 * The array is kept as given, not copied.
	 */
	JBLOCK(short[] coefficients)
	{
		data=coefficients;
	}
}
