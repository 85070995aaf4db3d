/*
 * Reads a String one char at a time and returns -1 once it is exhausted or null.
 */
package sybeVel;

public class StringCharFISTreader implements CharFISTreader
{
	private String text;
	private int pos= 0; private int len= -1;

	public int readChar()
	{
		// len stays -1 for a null string, so reading ends at once; at the end the text reference
		// is released.
		if (pos < len) return text.charAt(pos++);
		if (text != null)
			text= null;
		return -1;
	}

	public StringCharFISTreader(String text)
	{
		this.text= text;
		if (this.text != null)
			len= this.text.length();
	}
}
