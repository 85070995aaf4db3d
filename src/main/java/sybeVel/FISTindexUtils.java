package sybeVel;

import java.util.Vector;

/**
 * Word splitting and key matching for the indexers.
 */
public class FISTindexUtils
{
  private static final String DELIMITERS = ".,;:!?\"()[]{}";

  public static boolean isEmpty(String s)
  {
    return s == null || s.trim().length() == 0;
  }

  /**
   * Whitespace and punctuation delimit words; nothing does when tokenize is off.
   */
  public static boolean isDelimiter(char c, boolean tokenize)
  {
    return tokenize && (Character.isWhitespace(c) || DELIMITERS.indexOf(c) >= 0);
  }

  public static int indexOfDelimiter(String s, boolean tokenize)
  {
    for (int i = 0; i < s.length(); i++)
      if (isDelimiter(s.charAt(i), tokenize))
        return i;
    return -1;
  }

  /**
   * The words of the search text, or the whole text as one key when tokenize is off; null for
   * empty text.
   */
  public static char[][] parseDelimiters(String text, boolean tokenize)
  {
    if (isEmpty(text))
      return null;
    Vector words = new Vector();
    for (int i = indexOfDelimiter(text, tokenize); i >= 0; i = indexOfDelimiter(text, tokenize))
      {
        if (i > 0)
          words.addElement(text.substring(0, i).toCharArray());
        text = text.substring(i + 1);
      }
    if (text.length() > 0)
      words.addElement(text.toCharArray());
    char[][] ret = new char[words.size()][];
    words.copyInto(ret);
    return ret;
  }

  /**
   * A character that breaks text into words: one that decodes to a space (or, with wordWrap, a
   * hyphen) in the text's encoding.
   */
  public static boolean isBreakChar(char c, FISTcharEncoding coding, boolean wordWrap)
  {
    int u = (coding != null) ? coding.decode(c) : c;
    return u == ' ' || (wordWrap && u == '-');
  }

  public static int indexOfBreak(String s, FISTcharEncoding coding, boolean wordWrap)
  {
    for (int i = 0; i < s.length(); i++)
      if (isBreakChar(s.charAt(i), coding, wordWrap))
        return i;
    return -1;
  }

  /**
   * Matches indexed text against a key: 1 when the text holds the whole key, 2 when the text ends
   * with the start of the key (more words may complete it), else 0. With wholeWords the text must be
   * the key itself rather than hold it; without matchCase the case of letters is ignored.
   */
  public static int match(String text, char[] key, boolean wholeWords, boolean matchCase,
      boolean tokenize)
  {
    if (text == null || key == null || key.length == 0)
      return 0;
    String k = new String(key);
    if (!matchCase)
      {
        text = text.toLowerCase();
        k = k.toLowerCase();
      }
    if (wholeWords ? text.equals(k) : text.indexOf(k) >= 0)
      return 1;
    // Without wholeWords the key may also start inside the text: "xfo" can begin "foo".
    for (int i = 0; i < text.length() && (i == 0 || !wholeWords); i++)
      if (k.startsWith(text.substring(i)))
        return 2;
    return 0;
  }
}
