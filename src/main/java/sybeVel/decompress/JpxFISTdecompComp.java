package sybeVel.decompress;

/**
 * Component definition sub box of Image Header box (JP2 Header Box) in JP2 file.
 * <p>
 */
class JpxFISTdecompComp {

    /** Bits per sample - 1 */
    int bits;

    /** Signed or unsigned component */
    boolean signed;

    /** vertical separation of data, table I.3 */
    int sy;

    /** horizontal separation of data, table I.3 */
    int sx;

    /** Channel type and association. Part 1 table I.5, part 2 docs. */
    int channel;

}
