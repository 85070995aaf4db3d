package sybeVel.ps;

import sybeVel.BaseFIST;
import sybeVel.IntFISTvector;

/**
 * Entry i occupies ranges[3i..3i+2] as unicode, length, cid. Pair i occupies pairs[2i] and
 * pairs[2i+1] in the order addPair received them.
 */
public class StdFISTpsCmap
  extends BaseFIST
  implements Cmap {

  private IntFISTvector ranges;
  private IntFISTvector pairs;


  @Override
  protected void dispose() {
    pairs = null;
    ranges = null;
    super.dispose();
  } // end method


  /**
   * Looks up the cid of a mapping entry.
   * @param code the index of the entry
   * @return the cid, or 0 if no entries were added
   */
  public int lookupCid(int code) {
    if (ranges != null) {
      // code is not range-checked here. An index past the last entry is passed straight to
      // IntFISTvector.get.
      return ranges.get(3 * code + 2);
    } else {
      return 0;
    } // end else
  } // end method


  /**
   * Looks up the number of bytes of a mapping entry.
   * @param code the index of the entry
   * @return the number of bytes, or -1 if no entries were added
   */
  public int lookupLength(int code) {
    if (ranges != null) {
      return ranges.get(3 * code + 1);
    } else {
      return -1;
    } // end else
  } // end method


  /**
   * Looks up the unicode value of a mapping entry.
   * @param code the index of the entry
   * @return the unicode value, or 0 if no entries were added
   */
  public int lookupUnicode(int code) {
    if (ranges != null) return ranges.get(3 * code + 0);
    return 0;
  } // end method


  /**
   * The number of mapping entries, or -1 if none were added.
   */
  public int getCodeCount() {
    if (ranges != null) return ranges.size() / 3;
    return -1;
  } // end method


  /**
   * Looks up the second value stored by addPair() for a pair.
   * @param index the index of the pair
   * @return the value, or -1 if no pairs were added
   */
  public int lookupRangeStart(int index) {
    if (pairs != null) return pairs.get(2 * index + 1);
    return -1;
  } // end method


  /**
   * Looks up the first value stored by addPair() for a pair.
   * @param index the index of the pair
   * @return the value, or -1 if no pairs were added
   */
  public int lookupRangeEnd(int index) {
    if (pairs != null) return pairs.get(2 * index);
    return -1;
  } // end method


  /**
   * The number of pairs, or -1 if none were added.
   */
  public int getMinCodeLength() {
    if (pairs != null) return pairs.size() / 2;
    return -1;
  } // end method


  /**
   * Adds a character mapping entry.
   * @param unicode the unicode value
   * @param length the number of bytes in the input byte representation
   * @param cid the code used to identify the character
   */
  public void addRange(int unicode, int length, int cid) {
    // The vectors are created on first add, so each getter's "none added" value covers the empty
    // case.
    if (ranges == null) reference(ranges = new IntFISTvector());
    ranges.addElement(unicode);
    ranges.addElement(length);
    ranges.addElement(cid);
  } // end method


  /**
   * Add a range of character indices.
   * @param rangeStart the first unicode value
   * @param rangeEnd the last unicode value
   */
  public void addPair(int rangeStart, int rangeEnd) {
    if (pairs == null) reference(pairs = new IntFISTvector());
    pairs.addElement(rangeStart);
    pairs.addElement(rangeEnd);
  } // end method


  public StdFISTpsCmap() {
    pairs = null;
    ranges = null;
  } // end constructor


}
