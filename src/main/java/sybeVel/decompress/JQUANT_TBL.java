/*
 * Wraps a 64-entry int table that defaults to zeros.
 */
package sybeVel.decompress;

class JQUANT_TBL
{
	boolean sent_table;
	/** 64 quantization values. */
	int[] quantval;

	void destroy()
	{
		quantval=null;
	}


	/**
	 * An array of exactly 64 values is kept by reference; anything else gives a zero table.
	 */
	JQUANT_TBL(int[] values)
	{
		if (values != null && values.length == 64)
			quantval=values;
		else
			quantval=new int[64];
	}


	JQUANT_TBL()
	{
		quantval=new int[64];
	}
}
