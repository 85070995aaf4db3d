/*
 * Character set made of codes 1 through 255 plus the extra code 8226, where each name is simply
 * the decimal text of its code. getCode parses a name back into a code, and getName rejects codes
 * outside the set.
 */
package sybeVel.imaging;

import sybeVel.IntFISTvector;

public class UnicodeFISTfontCharacterSet extends BaseFISTimaging implements FISTfontCharacterSet
{
	private int[] extracodes = new int[] {8226};
	
	public int[] getCodes()
	{
		int i;
		IntFISTvector codes = new IntFISTvector();
		// Code 0 is left out, so the array holds 256 entries: 255 single-byte codes and one extra.
		for (i = 1; i < 256; i++) {
			codes.addElement(i);
		}
		for (i = 0; i < extracodes.length; i++) {
			codes.addElement(extracodes[i]);
		}
		if (codes != null)
		{
			int[] result = new int[codes.size()];
			codes.copyTo(result);
			codes.release();
			return result;
		}
		else
		{
			return null;
		}
	}
	
	public int getCode(String s)
	{
		try
		{
			// Any decimal integer is accepted, even one outside the set; null or non-numeric text
			// gives -1.
			int code = Integer.parseInt(s);
			return code;
		}
		catch (NumberFormatException nfe)
		{
			return -1;
		}
	}
	
	public String getName(int code)
	{
		// Because names are decimal codes, getCode inverts getName for every code in the set;
		// codes outside the set get null.
		if (code > 0 && code < 256) {
			return String.valueOf(code);
		}
		int l = extracodes.length;
		for (int i = 0; i < l; i++) {
			if (code == extracodes[i]) {
				return String.valueOf(code);
			}
		}
		return null;
	}
	
	protected void dispose() {
		super.dispose();
	}
}
