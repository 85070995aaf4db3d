package sybeVel;

/**
 * This interface defines methods for converting between raw encoding of bytes
 * and unicode character encoding.
 */
public interface FISTcharEncoding extends FISTobj {

    /**
     * Convert a unicode character to its raw encoding.
     */
    int encode(int c);

    /**
     * Convert a unicode character from its raw encoding.
     */
    int decode(int c);

    /**
     * Returns true if this encoding has a fixed width.
     */
    boolean isFixedWidth();
}
