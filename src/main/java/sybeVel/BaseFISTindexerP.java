package sybeVel;

/**
 * A simple class for holding a mapping in a way that it can be deployed
 * later when the key is complete.
 *
 * @see BaseFISTindexer
 */
class BaseFISTindexerP
{
  /**
   * The key being indexed.
   */
  String word;
  /**
   * The cutlines of the key, or null.
   */
  int[] poly;
  /**
   * The object the key refers to.
   */
  Object obj;
  /**
   * A text property to be indexed.  If this is non-negative,
   * addIndexedProp is called instead of addPoly.
   */
  int prop_index;
}
