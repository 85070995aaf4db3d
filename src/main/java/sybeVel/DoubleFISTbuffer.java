/*
 * Collects doubles in chunks of chunkSize. The chunk being filled is current; when it is full
 * archiveCurrent moves it into chunks and adds its length to flushedLength, so flushedLength plus
 * pos is the total count and the absolute offset of current[0] is flushedLength. Readers walk the
 * chunks through getBuf and getBufLen, and copyFrom overwrites an absolute range with ints. Memory
 * comes from allocDoubles, and when it returns null write and append stop without error.
 */
package sybeVel;

import java.util.Vector;

public class DoubleFISTbuffer
        extends BaseFIST {

    private int chunkSize;

    /**
     * Full chunks in order, created lazily by the first archiveCurrent.
     */
    private Vector chunks = null;

    /**
     * Chunk being filled; only positions below pos hold data.
     */
    private double[] current = null;

    private int pos = 0;

    /**
     * Sum of the lengths of all archived chunks.
     */
    private int flushedLength = 0;

    protected void dispose() {
        if (chunks != null) {
            chunks.removeAllElements();

            chunks = null;
        }

        current = null;
        super.dispose();
    }

    public DoubleFISTreader openReader() {
        return new DoubleFISTbufferReader(this);
    }

    /**
     * Shrinks current to its filled length, or releases it when nothing is in it. If the smaller
     * array cannot be allocated, current is kept unchanged. The next write then finds current full
     * (or null) and starts a new chunk, so archived chunks can be shorter than chunkSize.
     */
    public void trim() {
        if ((current != null) && (pos < current.length)) {
            if (pos <= 0) {
                freeArray(current);
                current = null;

            } else {
                double[] shorter
                        = allocDoubles(pos);
                if (shorter != null) {
                    System.arraycopy(
                            current, 0, shorter, 0, pos);
                    freeArray(current);
                    current = shorter;

                }



            }

        }

    }

    /**
     * Overwrites count values starting at absolute offset with ints widened to double; it never
     * moves pos or changes size. Example with chunks of lengths 4 and 4 (flushedLength 8): offset
     * 6, count 5 skips chunk 0 (base becomes 4), stops at chunk 1 with bufOffset 2, copies 2
     * values there and the remaining 3 into current from index 0.
     */
    public void copyFrom(int offset, int[] buf, int bufpos,
                         int count) {
        if (count <= 0) {
            return;

        } else if (offset >= flushedLength) {
            // The whole range lies in current, so the copy goes straight there.
            int bufOffset = offset - flushedLength;
            copyInts(
                    buf, bufpos, current, bufOffset, count);
            return;

        }


        // find the archived chunk that holds the offset
        int i = 0, chunkBase = 0;
        double[] b = null;
        while (true) {
            // Since offset is below flushedLength, this scan always stops at an archived chunk
            // before running out of elements.
            b = (double[]) chunks.elementAt(i++);

            if ((chunkBase + b.length) <= offset) {
                chunkBase = chunkBase + b.length;


            } else {
                break;

            }


        }

        int bufOffset = offset - chunkBase;
        while (true) {
            int segLen = b.length - bufOffset;
            if (count > segLen) {
                copyInts(buf, bufpos, b, bufOffset, segLen);
                count = count - segLen;
                bufpos = bufpos + segLen;
                if (i < chunks.size()) {
                    b = (double[]) chunks.elementAt(i++);

                } else {
                    // After the last archived chunk the copy continues into current.
                    b = current;

                }

                bufOffset = 0;


            } else {
                copyInts(buf, bufpos, b, bufOffset, count);
                break;

            }



        }

    }

    /**
     * Appends every value the reader returns until it reports being exhausted.
     */
    public void readFrom(DoubleFISTreader reader) {
        double b = 0;
        while (!reader.isExhausted()) {
            b = reader.read();

            append(b);

        }

    }

    /**
     * Copies in runs of at most the space left in current. A full chunk is archived before a new
     * one is allocated; if allocation fails the method returns with the values copied so far kept.
     */
    public void write(double[] buf, int offset, int length) {
        while (length > 0) {
            if (current == null) {
                if (!allocateChunk()) {
                    return;

                }

            } else if (pos >= current.length) {
                archiveCurrent();
                if (!allocateChunk()) {
                    return;

                }

            }

            int bufAmt = current.length - pos;
            int m = (length > bufAmt) ? bufAmt : length;
            System.arraycopy(
                    buf, offset, current, pos, m);
            length = length - m;
            pos = pos + m;
            offset = offset + m;
        }

    }

    /**
     * Same chunk handling as write, for one value; the value is dropped if no chunk can be
     * allocated.
     */
    public void append(double i) {
        if (current == null) {
            if (!allocateChunk()) {
                return;

            }

        } else if (pos >= current.length) {
            archiveCurrent();
            if (!allocateChunk()) {
                return;

            }

        }

        current[pos++] = i;
    }

    public int size() {
        return flushedLength + pos;
    }

    /**
     * For the live chunk only the filled part counts, while an archived chunk counts at its full
     * array length.
     */
    int getBufLen(double[] buf) {
        return (buf == current) ? pos : buf.length;

    }

    /**
     * Chunk indices below the archived count give archived chunks, the next index gives current,
     * and anything beyond gives null, which is how a reader finds the end.
     */
    double[] getBuf(int ndx) {
        int chunkCount = (chunks != null) ? chunks.size() : 0;

        double[] result
                = (ndx < chunkCount)
                ? (double[]) chunks.elementAt(ndx)
                : (ndx == chunkCount) ? current : null;

        return result;
    }

    /**
     * Each int converts to double exactly.
     */
    private static void copyInts(int[] src, int srcPos, double[] dst, int dstPos, int n) {
        for (int k = 0; k < n; k++) {
            dst[dstPos + k] = src[srcPos + k];
        }
    }

    private void archiveCurrent() {
        if (chunks == null) {
            // flushedLength restarts at zero when the vector is first created.
            flushedLength = 0;
            chunks = new Vector();

        }

        chunks.addElement(current);
        flushedLength = flushedLength + current.length;
        current = null;
        pos = 0;
    }

    private boolean allocateChunk() {
        // On failure current is left null and pos is not touched.
        current = allocDoubles(chunkSize);
        boolean result = (current != null);

        if (result) {
            pos = 0;
        }
        return result;
    }

    public DoubleFISTbuffer(int chunkSize) {
        flushedLength = 0;
        current = null;
        pos = 0;
        this.chunkSize = chunkSize;
    }

    public DoubleFISTbuffer() {
        this(1024);
    }

}
