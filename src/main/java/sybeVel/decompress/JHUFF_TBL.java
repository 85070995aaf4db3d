/*
 * Huffman table with code-length counts in bits[1..16], leaving bits[0] unused, and up to 256
 * symbol values in huffval.
 */
package sybeVel.decompress;

class JHUFF_TBL {

	short[] bits;
	short[]  huffval;
	boolean sent_table;


	/**
	 * Input arrays of the wrong length are ignored, leaving zero-filled arrays.
	 */
	JHUFF_TBL(int[] bits, int[] huffval)
	{
		this.bits = new short[17];
		this.huffval = new short[256];
		if (bits != null && bits.length == 16)
			for (int i = 0; i < bits.length; i++)
				this.bits[i + 1] = (short)bits[i];
		if (huffval != null && huffval.length <= 256)
			for (int i = 0; i < huffval.length; i++)
				this.huffval[i] = (short)huffval[i];
	}


	JHUFF_TBL()
	{
		this.bits = new short[17];
		huffval= new short[256];
	}
}
