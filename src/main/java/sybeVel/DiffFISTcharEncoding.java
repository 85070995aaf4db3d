/*
 * Lays explicit code-to-index pairs over a fallback encoding. put writes each pair into a forward
 * and a backward IntFISThashtable. encode and decode return the table value when it is
 * non-negative and otherwise ask the fallback, which also alone answers isFixedWidth.
 */
package sybeVel;

public class DiffFISTcharEncoding
        extends BaseFIST
        implements FISTcharEncoding {

    private FISTcharEncoding fallback;

    private IntFISThashtable backward;

    private IntFISThashtable forward;

    /**
     * Drops both tables and the fallback, so encode, decode and isFixedWidth must not be called
     * afterwards.
     */
    protected void dispose() {
        fallback = null;
        if (backward != null) {
            backward.clear();

            backward = null;
        }

        if (forward != null) {
            forward.clear();

            forward = null;
        }

        super.dispose();
    }

    public int encode(int charCode) {
        int result = forward.get(charCode);
        // A negative lookup result is taken as no entry, so a pair stored with a negative value is
        // never returned from the table.
        return (result >=0)
                ? result
                : fallback.encode(charCode);

    }

    public int decode(int charIndex) {
        int result = backward.get(charIndex);
        return (result >=0)
                ? result
                : fallback.decode(charIndex);

    }

    public boolean isFixedWidth() {
        return fallback.isFixedWidth();

    }

    public void put(int charCode, int charIndex) {
        // Both directions are written, so after put(c, x) encode(c) gives x and decode(x) gives c.
        backward.put(charIndex, charCode);

        forward.put(charCode, charIndex);

    }

    public DiffFISTcharEncoding(FISTcharEncoding fallback) {
        this.fallback = fallback;

        backward = new IntFISThashtable();

        forward = new IntFISThashtable();

    }

}
