package sybeVel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Text helpers. Formatted text is held as a Vector of items: String runs of text and Integer
 * tokens (10 line break, 11 soft wrap, 20/21 bold on/off, 22/23 italic, 24/25 strike, 26/27
 * underline, 40/41 a group, 100/110/111 cursor and block marks, 1000+n a run of n+1 spaces).
 * Token text writes the same items with tags: &lt;B&gt; &lt;/B&gt; &lt;I&gt; &lt;/I&gt;
 * &lt;S&gt; &lt;/S&gt; &lt;U&gt; &lt;/U&gt;, &lt;BR&gt; or a line end, &lt;#n&gt; for any other
 * token, and &amp;lt; &amp;gt; &amp;amp; for the literal characters.
 */
public class FISTtextUtils {
	private static final String[] TAGS = {"B", "/B", "I", "/I", "S", "/S", "U", "/U"};

	/**
	 * The applet's hidden strings are not decoded: one empty string per int given.
	 */
	public static String[] decodeStrings(int[] codes) {
		String[] ret = new String[codes == null ? 0 : codes.length];
		for (int i = 0; i < ret.length; i++)
			ret[i] = "";
		return ret;
	}

	/**
	 * Base64 content given as a parameter, as bytes; null when it is not valid Base64.
	 */
	public static byte[] decodeContent(String s) {
		if (s == null)
			return null;
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Turns the escapes \n, \r, \t, \\ and \\uXXXX of a parameter value into their characters.
	 */
	public static String unescape(String s) {
		if (s == null || s.indexOf('\\') < 0)
			return s;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				switch (n) {
				case 'n': c = '\n'; break;
				case 'r': c = '\r'; break;
				case 't': c = '\t'; break;
				case 'u':
					if (i + 4 < s.length()) {
						try {
							c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
							break;
						} catch (NumberFormatException e) {
						}
					}
					c = n;
					break;
				default: c = n; break;
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	/**
	 * Line ends \r\n and \r become \n.
	 */
	public static String normalize(String s) {
		if (s == null || s.indexOf('\r') < 0)
			return s;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\r') {
				if (i + 1 < s.length() && s.charAt(i + 1) == '\n')
					continue;
				c = '\n';
			}
			b.append(c);
		}
		return b.toString();
	}

	/**
	 * A page's text parameter as a note takes it: escapes become their characters, line ends \n.
	 */
	public static String normalizeText(String s) {
		return normalize(unescape(s));
	}

	/**
	 * Null-safe comparison: two nulls are equal.
	 */
	public static boolean areEqual(String a, String b) {
		if (a == null)
			return b == null;
		return a.equals(b);
	}

	/**
	 * True when s holds no text (null or blanks only): the note tool's test for a note that
	 * noteicon_deletewhenempty deletes.
	 */
	public static boolean hasText(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String emptyToNull(String s) {
		return hasText(s) ? null : s;
	}

	public static String formatNumber(long n) {
		return java.text.NumberFormat.getIntegerInstance().format(n);
	}

	/**
	 * Replaces each %%NAME%% whose NAME is a key of vars by its value. Unknown names become dflt,
	 * or stay as written when dflt is null.
	 */
	public static String replaceVariables(String text, Hashtable vars, String dflt) {
		if (text == null || vars == null)
			return text;
		StringBuffer b = new StringBuffer();
		int pos = 0;
		while (true) {
			int s = text.indexOf("%%", pos);
			int e = (s < 0) ? -1 : text.indexOf("%%", s + 2);
			if (e < 0) {
				b.append(text.substring(pos));
				return b.toString();
			}
			Object v = vars.get(text.substring(s + 2, e));
			if (v == null && dflt == null) {
				// Not a known name: the first %% is kept and the scan goes on from the second.
				b.append(text.substring(pos, e));
				pos = e;
				continue;
			}
			b.append(text.substring(pos, s)).append(v != null ? v.toString() : dflt);
			pos = e + 2;
		}
	}

	/**
	 * Parses token text into items; null for null text.
	 */
	public static Vector parseTokenText(String text) {
		return parse(text, true);
	}

	/**
	 * Parses plain text: words, space runs and line breaks only.
	 */
	public static Vector parsePlainText(String text) {
		return parse(text, false);
	}

	private static Vector parse(String text, boolean tags) {
		if (text == null)
			return null;
		Vector v = new Vector();
		StringBuffer run = new StringBuffer();
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			Integer token = null;
			if (c == ' ') {
				int n = 0;
				while (i + 1 < len && text.charAt(i + 1) == ' ') {
					i++;
					n++;
				}
				token = new Integer(1000 + n);
			} else if (c == '\n')
				token = new Integer(10);
			else if (c == '\r')
				continue;
			else if (tags && c == '<') {
				int e = text.indexOf('>', i);
				if (e > i) {
					token = parseTag(text.substring(i + 1, e));
					if (token != null)
						i = e;
				}
			} else if (tags && c == '&') {
				String[] ents = {"&lt;", "&gt;", "&amp;"};
				for (int k = 0; k < ents.length; k++)
					if (text.startsWith(ents[k], i)) {
						c = "<>&".charAt(k);
						i += ents[k].length() - 1;
						break;
					}
			}
			if (token == null)
				run.append(c);
			else {
				if (run.length() > 0) {
					v.addElement(run.toString());
					run.setLength(0);
				}
				v.addElement(token);
			}
		}
		if (run.length() > 0)
			v.addElement(run.toString());
		return v;
	}

	private static Integer parseTag(String tag) {
		String t = tag.trim().toUpperCase();
		for (int k = 0; k < TAGS.length; k++)
			if (TAGS[k].equals(t))
				return new Integer(20 + k);
		if (t.equals("BR") || t.equals("BR/"))
			return new Integer(10);
		if (t.startsWith("#")) {
			try {
				return new Integer(Integer.parseInt(t.substring(1)));
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}

	/**
	 * Writes items as token text, which parseTokenText reads back to the same items.
	 */
	public static String toTokenText(Vector items) {
		if (items == null)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (o instanceof String) {
				String s = (String) o;
				for (int k = 0; k < s.length(); k++) {
					char c = s.charAt(k);
					if (c == '<')
						b.append("&lt;");
					else if (c == '>')
						b.append("&gt;");
					else if (c == '&')
						b.append("&amp;");
					else
						b.append(c);
				}
			} else if (o instanceof Integer) {
				int t = ((Integer) o).intValue();
				if (t >= 1000)
					appendSpaces(b, t);
				else if (t == 10)
					b.append('\n');
				else if (t >= 20 && t <= 27)
					b.append('<').append(TAGS[t - 20]).append('>');
				else
					b.append("<#").append(t).append('>');
			}
		}
		return b.toString();
	}

	/**
	 * The text of the items, without styles or marks; a soft wrap counts as a space.
	 */
	public static String toPlainText(Vector items) {
		if (items == null)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (o instanceof String)
				b.append((String) o);
			else if (o instanceof Integer) {
				int t = ((Integer) o).intValue();
				if (t >= 1000)
					appendSpaces(b, t);
				else if (t == 10)
					b.append('\n');
				else if (t == 11)
					b.append(' ');
			}
		}
		return b.toString();
	}

	/**
	 * Token text without its tags.
	 */
	public static String toPlainText(String text) {
		return toPlainText(parseTokenText(text));
	}

	private static void appendSpaces(StringBuffer b, int t) {
		for (int n = 1000; n <= t; n++)
			b.append(' ');
	}

	public static boolean isBold(Vector items, int start, int end) {
		return hasStyle(items, start, end, 20);
	}

	public static boolean isItalic(Vector items, int start, int end) {
		return hasStyle(items, start, end, 22);
	}

	public static boolean isStrike(Vector items, int start, int end) {
		return hasStyle(items, start, end, 24);
	}

	public static boolean isUnderline(Vector items, int start, int end) {
		return hasStyle(items, start, end, 26);
	}

	/**
	 * True when the range holds text and all of it lies inside on/on+1 pairs.
	 */
	private static boolean hasStyle(Vector items, int start, int end, int on) {
		if (items == null)
			return false;
		if (start < 0)
			start = 0;
		if (end > items.size())
			end = items.size();
		int depth = 0;
		boolean text = false;
		for (int i = 0; i < end; i++) {
			Object o = items.elementAt(i);
			if (o instanceof Integer) {
				int t = ((Integer) o).intValue();
				if (t == on)
					depth++;
				else if (t == on + 1 && depth > 0)
					depth--;
			} else if (i >= start && o instanceof String) {
				if (depth <= 0)
					return false;
				text = true;
			}
		}
		return text;
	}

	public static boolean isGroupStart(int token) {
		return token == 40;
	}

	public static boolean isGroupEnd(int token) {
		return token == 41;
	}

	/**
	 * The token that closes the given opening token, or 0 when it opens nothing.
	 */
	public static int closingToken(int token) {
		return isGroupStart(token) ? token + 1 : 0;
	}

	public static int openingToken(int token) {
		return isGroupEnd(token) ? token - 1 : 0;
	}

	/**
	 * The range that a style change applies to: the selection (all items for a negative start)
	 * without the tokens below 1000 at its ends, so new style tokens go inside the old ones; null
	 * when nothing is left.
	 */
	public static int[] expandRange(Vector items, int start, int end) {
		if (items == null)
			return null;
		if (start < 0) {
			start = 0;
			end = items.size();
		}
		while (start < end && isMark(items.elementAt(start)))
			start++;
		while (end > start && isMark(items.elementAt(end - 1)))
			end--;
		if (end <= start)
			return null;
		return new int[] {start, end};
	}

	private static boolean isMark(Object o) {
		return (o instanceof Integer) && ((Integer) o).intValue() < 1000;
	}

	public static void removeRange(Vector items, int start, int end) {
		for (int i = end - 1; i >= start; i--)
			items.removeElementAt(i);
	}

	/**
	 * Deletes the unit before position pos, stepping over style and mark tokens, and returns the
	 * new position: one character of a run, one space of a space run, a line break or a whole
	 * group.
	 */
	public static int deleteBefore(Vector items, int pos) {
		while (pos > 0) {
			Object o = items.elementAt(pos - 1);
			if (o instanceof String) {
				String s = (String) o;
				if (s.length() > 1) {
					items.setElementAt(s.substring(0, s.length() - 1), pos - 1);
					return pos;
				}
				items.removeElementAt(--pos);
				return pos;
			}
			int t = ((Integer) o).intValue();
			if (t > 1000) {
				items.setElementAt(new Integer(t - 1), pos - 1);
				return pos;
			}
			if (t == 1000 || t == 10 || t == 11) {
				items.removeElementAt(--pos);
				return pos;
			}
			if (isGroupEnd(t)) {
				int depth = 0;
				for (int i = pos - 1; i >= 0; i--) {
					Object e = items.elementAt(i);
					if (!(e instanceof Integer))
						continue;
					int et = ((Integer) e).intValue();
					if (et == t)
						depth++;
					else if (et == openingToken(t) && --depth == 0) {
						removeRange(items, i, pos);
						return i;
					}
				}
			}
			pos--;
		}
		return pos;
	}

	/**
	 * Keeps each position within 0..items.size(); negative positions (the whole text) stay.
	 */
	public static void normalizePositions(Vector items, int[] positions) {
		int size = (items == null) ? 0 : items.size();
		for (int i = 0; i < positions.length; i++)
			if (positions[i] > size)
				positions[i] = size;
	}

	/**
	 * The group (from its opening token to after its closing token) that holds item index, or
	 * null when the item lies in no group.
	 */
	public static int[] findTokenRange(Vector items, int index, int offset) {
		if (items == null || index < 0 || index >= items.size())
			return null;
		int start = -1;
		int depth = 0;
		for (int i = index; i >= 0; i--) {
			Object o = items.elementAt(i);
			if (!(o instanceof Integer))
				continue;
			int t = ((Integer) o).intValue();
			if (isGroupEnd(t) && i != index)
				depth++;
			else if (isGroupStart(t)) {
				if (depth == 0) {
					start = i;
					break;
				}
				depth--;
			}
		}
		if (start < 0)
			return null;
		int open = ((Integer) items.elementAt(start)).intValue();
		depth = 0;
		for (int i = start + 1; i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (!(o instanceof Integer))
				continue;
			int t = ((Integer) o).intValue();
			if (t == open)
				depth++;
			else if (t == closingToken(open) && depth-- == 0)
				return new int[] {start, i + 1};
		}
		return null;
	}

	/**
	 * The word at item index: words are the String runs between space and break tokens.
	 */
	public static int[] findWordRange(Vector items, int index, int offset) {
		if (items == null || index < 0 || index >= items.size()
				|| !(items.elementAt(index) instanceof String))
			return null;
		return new int[] {index, index + 1};
	}
}
