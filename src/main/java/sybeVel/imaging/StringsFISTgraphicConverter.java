/*
 * Turns a string index into drawn text: drawStringAt looks the index up in the table given to
 * setStrings and passes any string it finds to the destination's showText.
 */
package sybeVel.imaging;

import sybeVel.FISTstrings;

public class StringsFISTgraphicConverter implements StringsFISTgraphicDest
{
	private FISTstrings strings = null;
	private FISTgraphicDest dest;
	
	public void drawStringAt(int index, boolean multiple)
	{
		// Until setStrings supplies a table, or after it is given null, indices are ignored.
		if (strings == null) return;
		String result = strings.getString(index);
		if (result != null)
		{
			dest.showText(result, multiple);
		}
	}
	
	public void setStrings(FISTstrings strings)
	{
		this.strings = strings;
	}
	
	public StringsFISTgraphicConverter(FISTgraphicDest dest)
	{
		this.dest = dest;
	}
}
