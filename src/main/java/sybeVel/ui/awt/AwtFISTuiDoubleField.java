/*
 * Text field six columns wide that holds a double value. With command 0, its key hook returns
 * false for digits, '-' and '.' and true for any other key.
 */
package sybeVel.ui.awt;

public class AwtFISTuiDoubleField extends AwtFISTuiTextField {

	/**
	 * Null or unparsable text reads as 0.
	 */
	public double getValue() {
		double ret = 0;
		String txt = getText();
		if (txt != null) {
			try {
				ret = Double.valueOf(txt);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}

	public void setValue(double value) {
		// Appending to an empty string turns the double into its Java decimal text, for example
		// 2.5 becomes "2.5".
		setText(new StringBuffer().append("").append(value).toString());
	}

	protected boolean onKeyEvent(int command, int key2, int modifiers) {
		if (command == 0) {
			switch (key2) {
			case '-':
			case '.':
				return false;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				return false;
			}
			return true;
		}
		return false;
	}

	public AwtFISTuiDoubleField() {
		super(6);
	}

}
