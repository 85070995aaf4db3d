/*
 * Converts between internal codes and Unicode either by identity, optionally overridden by
 * addMapping entries when decoding, or by a table where the code is the index and the value is the
 * Unicode character.
 */
package sybeVel;

// The flagged property specifies whether character codes are fixed width.
public class StdFISTcharEncoding extends BaseFIST implements FISTcharEncoding {

	protected void dispose() {
		if (hashTable != null) {
			hashTable.clear();
			hashTable = null;
		}
		map = null;
		super.dispose();
	}

	/**
	 * In table mode, returns the index of the first matching entry: with map {65, 66}, encode(66)
	 * is 1, and a value not in the table gives -1. Identity mode ignores addMapping entries here.
	 */
	public int encode(int n) {
		if (identity)
			return n;
		int[] m = map;
		if (m != null) {
			for (int i = 0; i < m.length; i++) {
				if (m[i] == n)
					return i;
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * A mapped value below zero counts as no mapping and falls back to n. In table mode, with map
	 * {65, 66}, decode(1) is 66 and decode(2) is -1.
	 */
	public int decode(int n) {
		if (identity) {
			IntFISThashtable h = hashTable;
			if (h != null) {
				int mapped = h.get(n);
				if (mapped >= 0)
					return mapped;
			}
			return n;
		}
		int[] m = map;
		return m != null && n >= 0 && n < m.length ?
			m[n] : -1;
	}

	public boolean isFixedWidth() {
		return flagged;
	}

	private int[] map;
	private boolean identity = false;
	private boolean flagged;
	private IntFISThashtable hashTable;

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * Entries are consulted only by decode in identity mode.
	 */
	public void addMapping(int fistint, int unicode) {
		if (hashTable == null)
			hashTable = new IntFISThashtable();
		hashTable.put(fistint, unicode);
	}

	public StdFISTcharEncoding(boolean identity) {
		map = null;
		hashTable = null;
		flagged = false;
		this.identity = identity;
	}

	public StdFISTcharEncoding(int[] map) {
		this.map = null;
		hashTable = null;
		flagged = false;
		this.map = map;
	}
}
