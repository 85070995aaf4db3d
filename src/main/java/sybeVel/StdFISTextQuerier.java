/*
 * An endless bit source: each readBit asks the FISText about the stored name and gives true only
 * for the exact reply "yes".
 */
package sybeVel;

public class StdFISTextQuerier implements BooleanFISTreader {
	private FISText text;
	private String name;

	public boolean isExhausted() {
		return false;
	}

	public boolean readBit() {
		FISText ext = text;
		String nm = name;
		return ext != null && nm != null &&
			"yes".equals(ext.ExtQuery(nm));
	}

	public StdFISTextQuerier(FISText text, String name) {
		this.text = text;
		this.name = name;
	}
}
