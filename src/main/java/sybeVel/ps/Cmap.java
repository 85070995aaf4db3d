package sybeVel.ps;

/**
 * Code and Unicode lookups. Range bounds are read by index.
 */
public interface Cmap
{
    int lookupCid(int code);
    int lookupLength(int code);
    int lookupUnicode(int unicode);
    int getCodeCount();
    int lookupRangeStart(int index);
    int lookupRangeEnd(int index);
    int getMinCodeLength();
}
