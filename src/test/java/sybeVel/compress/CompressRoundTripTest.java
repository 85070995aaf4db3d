/*
 * Encodes data with the CCITT and LZW compressors into a sink that collects bytes, then feeds
 * those bytes back through the matching decompressor and compares the result with the input. For
 * CCITT the page is a 1-bit bitmap packed into 32-bit words, and the decoded rows come back as run
 * lengths. These are compared with runs computed straight from the page. For LZW the decoded bytes
 * must equal the input.
 */
package sybeVel.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sybeVel.decompress.BaseFISTdecompressor;
import sybeVel.decompress.CcittFISTdecompressor;
import sybeVel.decompress.RLEBitFISTdecompSink;
import sybeVel.decompress.TiffLzwFISTdecompressor;

/**
 * Data written by each compressor comes back unchanged through the decompressor that a loader
 * uses for the same scheme.
 */
public class CompressRoundTripTest {

    /**
     * Collects everything the compressor emits into one byte array, in order.
     */
    static class Collect implements FISTcompressorSink {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        public void receive(byte[] data, int pos, int count) { out.write(data, pos, count); }
        public void receiveByte(int b) { out.write(b); }
    }

    /**
     * & 0xff returns each byte as 0 to 255, so a 0xff byte cannot be mistaken for the -1 that
     * marks the end.
     */
    static void feed(BaseFISTdecompressor d, final byte[] data) {
        final int[] at = {0};
        d.setSource(() -> at[0] < data.length ? data[at[0]++] & 0xff : -1);
    }

    /** Rows of a 100-pixel-wide page: blank, solid, stripes, runs across words, a lone pixel. */
    static int[][] page() {
        int w = 100;
        int[][] rows = new int[6][w];
        for (int x = 0; x < w; x++) {
            rows[1][x] = 1;
            // Stripes three pixels wide: x / 3 alternates parity, so x 0 to 2 are white and x 3 to
            // 5 are black.
            rows[2][x] = (x / 3) % 2;
            rows[3][x] = (x >= 30 && x < 70) ? 1 : 0;
            // The runs cross the word boundaries at x = 32 and 64, and row 4 also sets a lone last
            // pixel at 99.
            rows[4][x] = (x >= 31 && x < 72) || x == 99 ? 1 : 0;
        }
        rows[5][0] = 1;
        return rows;
    }

    /** Run lengths of a row, white first, as the decompressor reports them. */
    static List<Integer> runs(int[] row) {
        List<Integer> c = new ArrayList<Integer>();
        // Runs always start with white, so a row that begins black starts with a 0 run. Row 5
        // gives [0, 1, 99] and the blank row 0 gives [100].
        int start = 0, colour = 0;
        for (int x = 0; x <= row.length; x++)
            if (x == row.length || row[x] != colour) {
                c.add(x - start);
                start = x;
                colour = 1 - colour;
            }
        return c;
    }

    List<List<Integer>> roundTrip(int encoding, boolean eol) {
        int[][] rows = page();
        // stride counts words per row: 4 words hold 128 bits, enough for 100 pixels.
        int w = rows[0].length, stride = 4;
        int[] bits = new int[rows.length * stride];
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < w; x++)
                if (rows[y][x] != 0) bits[y * stride + x / 32] |= 1 << (31 - x % 32);
        CcittFISTcompressor c = new CcittFISTcompressor(encoding);
        Collect sink = new Collect();
        c.setSink(sink);
        // One flag switches on both end-of-line codes and byte alignment: the G3 test passes true
        // and the G4 test false.
        c.setEndOfLine(eol);
        c.setByteAlign(eol);
        c.encodeRows(w, rows.length, bits, 0, stride);
        c.finish();

        // The decompressor gets the same encoding and the page width the rows were encoded with.
        CcittFISTdecompressor d = new CcittFISTdecompressor(encoding, false, w);
        feed(d, sink.out.toByteArray());
        final List<List<Integer>> got = new ArrayList<List<Integer>>();
        d.decodeRows(rows.length, new RLEBitFISTdecompSink() {
            public void writeRow(int count, short[] runs, int offset) {
                List<Integer> r = new ArrayList<Integer>();
                for (int i = 0; i < count; i++) r.add((int) runs[offset + i]);
                got.add(r);
            }
        });
        return got;
    }

    @Test
    public void ccittG4RowsComeBack() {
        List<List<Integer>> expected = new ArrayList<List<Integer>>();
        for (int[] row : page()) expected.add(runs(row));
        assertEquals(expected, roundTrip(4, false));
    }

    @Test
    public void ccittG3RowsWithEolComeBack() {
        List<List<Integer>> expected = new ArrayList<List<Integer>>();
        for (int[] row : page()) expected.add(runs(row));
        assertEquals(expected, roundTrip(3, true));
    }

    @Test
    public void lzwBytesComeBack() {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) ((i * 7) % 251 < 120 ? i / 50 : i % 13);
        LzwFISTcompressor c = new LzwFISTcompressor();
        // Early change is the TIFF LZW convention of widening codes one code early, which the TIFF
        // decompressor below reads.
        c.setEarlyChange(true);
        Collect sink = new Collect();
        c.setSink(sink);
        c.write(data, 0, data.length);
        c.finish();

        TiffLzwFISTdecompressor d = new TiffLzwFISTdecompressor();
        feed(d, sink.out.toByteArray());
        byte[] back = new byte[data.length];
        // read must return the full length in a single call.
        assertEquals(data.length, d.read(back, 0, back.length));
        assertArrayEquals(data, back);
    }
}
