package sybeVel.ps;

/**
 * bfrange entries (low code, high code, destination) and bfchar pairs (code, destination), read
 * by index.
 */
public interface Cmap
{
    int lookupRangeDest(int index);
    int lookupRangeHigh(int index);
    int lookupRangeLow(int index);
    int getRangeCount();
    int lookupPairDest(int index);
    int lookupPairCode(int index);
    int getPairCount();
}
