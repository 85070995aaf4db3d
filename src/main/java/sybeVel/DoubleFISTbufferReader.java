/*
 * Reads a DoubleFISTbuffer in order, chunk by chunk. It asks the buffer for each chunk with getBuf
 * and for its usable length with getBufLen on every read, so values appended to the live chunk
 * after the reader was made can still be read.
 */
package sybeVel;

class DoubleFISTbufferReader
        implements DoubleFISTreader {

    private DoubleFISTbuffer buffer;

    private int index;

    private int chunkIndex;

    private double[] current;

    public boolean isExhausted() {
        return (current == null);

    }

    public double read() {
        // Returned when there is no further value; a stored value can also be -1.
        double result = -1;
        if (current == null) {
            return result;

        } else if (index < buffer.getBufLen(current)) {
            result = current[index++];

        } else {
            // The current chunk is used up, so the next chunk index is requested; null from getBuf
            // makes current null, after which isExhausted is true.
            chunkIndex = chunkIndex + 1;

            current = buffer.getBuf(chunkIndex);
            if (current == null) {
                return result;

            } else {
                index = 0;
                result = current[index++];

            }

        }

        return result;
    }

    DoubleFISTbufferReader(DoubleFISTbuffer buffer) {
        this.buffer = buffer;
        chunkIndex = 0;
        // For an empty buffer getBuf(0) is null, so the reader starts exhausted.
        current = buffer.getBuf(chunkIndex);

        index = 0;
    }

}
