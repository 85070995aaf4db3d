package sybeVel.ps;

import sybeVel.BaseFIST;
import sybeVel.IntFISTvector;

/**
 * Entry i occupies ranges[3i..3i+2] as low, high, dest. Pair i occupies pairs[2i] and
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
   * Looks up the destination of a mapping entry's low code.
   * @param code the index of the entry
   * @return the destination, or 0 if no entries were added
   */
  public int lookupRangeDest(int code) {
    if (ranges != null) {
      // code is not range-checked here. An index past the last entry is passed straight to
      // IntFISTvector.get.
      return ranges.get(3 * code + 2);
    } else {
      return 0;
    } // end else
  } // end method


  /**
   * Looks up the high code of a mapping entry.
   * @param code the index of the entry
   * @return the high code, or -1 if no entries were added
   */
  public int lookupRangeHigh(int code) {
    if (ranges != null) {
      return ranges.get(3 * code + 1);
    } else {
      return -1;
    } // end else
  } // end method


  /**
   * Looks up the low code of a mapping entry.
   * @param code the index of the entry
   * @return the low code, or 0 if no entries were added
   */
  public int lookupRangeLow(int code) {
    if (ranges != null) return ranges.get(3 * code + 0);
    return 0;
  } // end method


  /**
   * The number of mapping entries, or -1 if none were added.
   */
  public int getRangeCount() {
    if (ranges != null) return ranges.size() / 3;
    return -1;
  } // end method


  /**
   * Looks up the destination stored by addPair() for a pair.
   * @param index the index of the pair
   * @return the value, or -1 if no pairs were added
   */
  public int lookupPairDest(int index) {
    if (pairs != null) return pairs.get(2 * index + 1);
    return -1;
  } // end method


  /**
   * Looks up the code stored by addPair() for a pair.
   * @param index the index of the pair
   * @return the value, or -1 if no pairs were added
   */
  public int lookupPairCode(int index) {
    if (pairs != null) return pairs.get(2 * index);
    return -1;
  } // end method


  /**
   * The number of pairs, or -1 if none were added.
   */
  public int getPairCount() {
    if (pairs != null) return pairs.size() / 2;
    return -1;
  } // end method


  /**
   * Adds a character mapping entry.
   * @param low the first code of the range
   * @param high the last code of the range
   * @param dest the destination of the first code
   */
  public void addRange(int low, int high, int dest) {
    // The vectors are created on first add, so each getter's "none added" value covers the empty
    // case.
    if (ranges == null) reference(ranges = new IntFISTvector());
    ranges.addElement(low);
    ranges.addElement(high);
    ranges.addElement(dest);
  } // end method


  /**
   * Add a single character mapping.
   * @param code the source code
   * @param dest the destination
   */
  public void addPair(int code, int dest) {
    if (pairs == null) reference(pairs = new IntFISTvector());
    pairs.addElement(code);
    pairs.addElement(dest);
  } // end method


  public StdFISTpsCmap() {
    pairs = null;
    ranges = null;
  } // end constructor


}
