/*
 * Drives the raster classes with small hand-made rasters and checks exact pixel values. bitRaster
 * and rows convert between strings of 'X' and '.' and one-bit rasters. zoom runs a scale and
 * quarter-turn through the BaseFISTrasterZoom that FISTrasterUtils creates, and at reads one byte
 * of a byte raster. The tests cover rotation of bit and byte rasters, turning by an arbitrary
 * angle, stepwise rendering under a clip, region fills, overlapping scroll, and reducing
 * run-length bit rasters to gray.
 */
package sybeVel.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The raster library as the display reaches it through FISTrasterUtils: zoom and rotation, region
 * fills and scrolling.
 */
public class RasterLibTest {

    /**
     * 'X' sets a pixel and any other character leaves it clear; every row is taken to be as long
     * as the first. Pixels are packed most significant bit first, so pixel p is bit 31 - (p & 31)
     * of word p >> 5.
     */
    private static BitFISTraster bitRaster(String... rows) {
        StdBitFISTraster r = new StdBitFISTraster(rows[0].length(), rows.length);
        int[] words = r.getInts();
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length(); x++)
                if (rows[y].charAt(x) == 'X') {
                    // The bit offset moves where the row starts within its first word, so it is
                    // added before the position is split into a word index and a bit.
                    int p = r.getBitOffset() + x;
                    // With bit offset 0, x = 33 lands in word 1 of the row with mask
                    // Integer.MIN_VALUE >>> 1, which is 0x40000000; the line stride here counts
                    // words per row.
                    words[r.getWordOffset() + y * r.getLineStride() + (p >> 5)] |= Integer.MIN_VALUE >>> (p & 31);
                }
        return r;
    }

    /**
     * Reads back through isSet, so the check uses the raster's own accessor rather than the word
     * layout bitRaster writes.
     */
    private static String[] rows(BitFISTraster r) {
        String[] out = new String[r.getHeight()];
        for (int y = 0; y < out.length; y++) {
            StringBuilder s = new StringBuilder();
            for (int x = 0; x < r.getWidth(); x++)
                s.append(r.isSet(x, y) ? 'X' : '.');
            out[y] = s.toString();
        }
        return out;
    }

    /**
     * Reads from and writes into to, the raster given to setSource; every test that uses it also
     * checks that renderScaled returns 1.
     */
    private static void zoom(FISTraster from, FISTraster to, double percent, int rotation) {
        BaseFISTrasterZoom zoom = FISTrasterUtils.createZoom();
        zoom.setInput(from);
        zoom.setSource(to, true);
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setScale(percent);
        t.setRotation(rotation);
        zoom.setTransform(t);
        assertEquals(1, zoom.renderScaled());
    }

    private static int at(FISTraster r, int x, int y) {
        // Row y starts at offset + y * (width + stride), so the line stride here counts bytes
        // beyond the width; the cast means only byte rasters may be passed.
        ByteFISTraster b = (ByteFISTraster) r;
        return b.getBytes()[b.getOffset() + y * (r.getWidth() + b.getLineStride()) + x] & 0xff;
    }

    @Test
    public void bitRasterRotatedQuarterTurnKeepsItsPixels() {
        // The source is 5 wide and 3 high, so a quarter turn gives the 3 by 5 shape of dst.
        BitFISTraster src = bitRaster("X....", "X..X.", "XXXXX");
        StdBitFISTraster dst = new StdBitFISTraster(3, 5);
        zoom(src, dst, 100, 90);
        // Turned clockwise, destination row r is source column r read from the bottom up. Row 0
        // reads column 0 as X, X, X; row 3 reads column 3 as X, X, '.'.
        assertArrayEquals(new String[] {"XXX", "X..", "X..", "XX.", "X.."}, rows(dst));
    }

    @Test
    public void byteRasterZoomedAndRotatedKeepsItsQuadrants() {
        // 8 x 8 gray raster of four 4 x 4 quadrants, zoomed to 200% and turned a quarter clockwise
        StdByteFISTraster src = new StdByteFISTraster(100, 8, 8);
        byte[] b = src.getBytes();
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                b[y * 8 + x] = (byte) (y < 4 ? (x < 4 ? 10 : 20) : (x < 4 ? 30 : 40));
        // 16 by 16 is the 8 by 8 source doubled, so the turned picture fills the whole
        // destination.
        FISTraster dst = FISTrasterUtils.createRaster(100, 16, 16);
        zoom(src, dst, 200, 90);
        // the bottom left quadrant comes to the top left, the top left to the top right...
        assertEquals(30, at(dst, 2, 2));
        // Turned clockwise, destination (x, y) reads the scaled source at (y, 15 - x). So (13, 2)
        // reads (2, 2), which halves to source (1, 1), in the quadrant of 10.
        assertEquals(10, at(dst, 13, 2));
        assertEquals(20, at(dst, 13, 13));
        assertEquals(40, at(dst, 2, 13));
    }

    @Test
    public void byteRasterTurnedByAnAngleStandsOnItsCorner() {
        // a square turned by 45 degrees (by three shears) fills the middle and leaves the corners
        StdByteFISTraster src = new StdByteFISTraster(100, 9, 9);
        java.util.Arrays.fill(src.getBytes(), (byte) 200);
        // The 13 by 13 destination holds the turned square, whose diagonal is 9 * 1.414, about
        // 12.7.
        FISTraster dst = FISTrasterUtils.createRaster(100, 13, 13);
        BaseFISTrasterZoom zoom = FISTrasterUtils.createZoom();
        zoom.setInput(src);
        zoom.setSource(dst, true);
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setAngle(45);
        zoom.setTransform(t);
        assertEquals(1, zoom.renderScaled());
        // Points on the middle row and column lie inside the turned square, whose corners point
        // up, down, left and right.
        assertEquals(200, at(dst, 6, 6));
        assertEquals(200, at(dst, 6, 3));
        assertEquals(200, at(dst, 3, 6));
        // the unturned square would cover these four
        assertTrue(at(dst, 2, 2) < 50);
        assertTrue(at(dst, 10, 2) < 50);
        assertTrue(at(dst, 2, 10) < 50);
        assertTrue(at(dst, 10, 10) < 50);
    }

    @Test
    public void stepwiseZoomClearsAroundThePictureOnlyInsideTheClip() {
        // an 8 x 8 picture at 150% covers 12 x 12 of a 16 x 16 view clipped to its left half
        StdByteFISTraster src = new StdByteFISTraster(100, 8, 8);
        // The picture is 200 and the view 77, so any pixel still at 77 was never touched.
        java.util.Arrays.fill(src.getBytes(), (byte) 200);
        StdByteFISTraster dst = new StdByteFISTraster(100, 16, 16);
        java.util.Arrays.fill(dst.getBytes(), (byte) 77);
        BaseFISTrasterZoom zoom = FISTrasterUtils.createZoom();
        zoom.setInput(src);
        zoom.setSource(dst, true);
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setScale(150);
        zoom.setTransform(t);
        // The clip is x 0..7 over all 16 rows, while the picture covers 0..11 both ways because 8
        // * 1.5 = 12.
        zoom.setClip(0, 0, 8, 16);
        // renderStep returns true while work remains, and the cap of 1000 steps keeps a step loop
        // that never ends from hanging the test.
        for (int i = 0; i < 1000 && zoom.renderStep(); i++) {
        }
        assertEquals("below the picture, inside the clip", 0, at(dst, 2, 14));
        assertEquals("beside the picture, outside the clip", 77, at(dst, 14, 2));
        // (10, 14) is below the picture but right of the clip, so keeping 77 there shows the
        // clearing stays inside the clip.
        assertEquals("below the picture, outside the clip", 77, at(dst, 10, 14));
    }

    @Test
    public void regionFillDrawsOnlyTheRegionAtItsOffset() {
        String[] pic = {"X...", "X.X.", "XXXX"};
        int[] pixels = new int[12];
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 4; x++)
                pixels[y * 4 + x] = pic[y].charAt(x) == 'X' ? 0xffffffff : 0xff000000;
        // glyph regions are made from white-on-black pixels this way
        StdFISTregion region = new StdFISTregion(0, 0, 4, 3, pixels, 0, 0, 0x00ffffff, 0);
        StdByteFISTraster gray = new StdByteFISTraster(100, 7, 5);
        // Fills 200 at offset (2, 1), and pixels outside the region keep the raster's 0.
        region.fillColor(gray, 2, 1, 200);
        byte[] expect = new byte[35];
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 4; x++)
                if (pic[y].charAt(x) == 'X')
                    expect[(y + 1) * 7 + x + 2] = (byte) 200;
        assertArrayEquals(expect, gray.getBytes());

        BitFISTraster bits = new StdBitFISTraster(7, 5);
        // The same region fills a one-bit raster through the FISTregionDest type, where a value of
        // 1 sets bits.
        region.fillColor((FISTregionDest) bits, 2, 1, 1);
        assertArrayEquals(new String[] {".......", "..X....", "..X.X..", "..XXXX.", "......."}, rows(bits));
    }

    @Test
    public void rectangleRegionFilledAtHalfScaleCoversItsCells() {
        // a plain rectangle keeps its rows as solid ones; at 50% each 2 x 2 block is covered
        StdFISTregion rect = new StdFISTregion(0, 0, 4, 4);
        StdByteFISTraster gray = new StdByteFISTraster(100, 3, 3);
        // Against the 50% named above, 32768 is a scale of 0.5 in units of 1/65536 on each axis.
        rect.fillColorScaled(gray, 0, 0, 0, 0, 32768, 32768, 200, false, 0);
        // At half scale the 4 by 4 rectangle is 2 by 2, so cells (0,0) to (1,1) take 200 and (2,2)
        // keeps 0.
        assertEquals(200, at(gray, 0, 0));
        assertEquals(200, at(gray, 1, 1));
        assertEquals(0, at(gray, 2, 2));
    }

    @Test
    public void scrollMovesPixelsWithinTheRaster() {
        // The 4 by 3 raster is filled row by row with 1 to 12.
        StdByteFISTraster r = new StdByteFISTraster(100, 4, 3);
        byte[] b = r.getBytes();
        for (int i = 0; i < 12; i++)
            b[i] = (byte) (i + 1);
        // the source and destination overlap: a move down and right by one
        assertEquals(true, FISTrasterUtils.scroll(r, 1, 1));
        // Each pixel moves to (x + 1, y + 1). Row 0 and column 0 receive nothing and keep their
        // values, so row 1 becomes 5, 1, 2, 3 and row 2 becomes 9, 5, 6, 7. Copying row 0 into row
        // 1 before reading row 1 would put 1, 2, 3 into row 2.
        byte[] expect = {1, 2, 3, 4, 5, 1, 2, 3, 9, 5, 6, 7};
        assertArrayEquals(expect, b);
    }

    @Test
    public void runLengthBitRasterReducedToGrayAveragesItsPixels() {
        // a fax page is stored as run-length rows; shown at 50% each 2 x 2 block becomes one gray
        String[] pic = {"X.......", "X..X....", "XXXXXXXX", "........"};
        StdRLEBitFISTraster src = new StdRLEBitFISTraster(8, 4);
        for (int y = 0; y < 4; y++) {
            int word = 0;
            for (int x = 0; x < 8; x++)
                if (pic[y].charAt(x) == 'X')
                    word |= Integer.MIN_VALUE >>> x;
            src.writePixels(0, y, 8, 1, new int[] {word}, 0, 0, 1);
        }
        FISTraster dst = FISTrasterUtils.createRaster(100, 4, 2);
        zoom(src, dst, 50, 0);
        // set pixels are black (0), clear ones white (255)
        int[] expect = {128, 191, 255, 255, 128, 128, 128, 128};
        for (int i = 0; i < 8; i++)
            assertEquals(expect[i], at(dst, i % 4, i / 4));
    }
}
