package sybeVel.decompress;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A JPEG written by the JDK's encoder decodes through the loader's JPEG decompressor to the
 * same samples, within the loss of the format; an arithmetic-coded one with restarts to the samples
 * of its Huffman-coded twin; a JPEG 2000 codestream gives its own width and height.
 */
public class JpegDecodeTest {

    @Test
    public void grayJpegDecodesToItsSamples() throws Exception {
        int w = 24, h = 16;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.getRaster().setSample(x, y, 0, x < 8 ? 30 : (y < 8 ? 200 : 120));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpeg", out);
        final byte[] data = out.toByteArray();

        JpegFISTdecompressor d = new JpegFISTdecompressor();
        final int[] at = {0};
        d.setSource(() -> at[0] < data.length ? data[at[0]++] & 0xff : -1);
        d.flushBlocks();
        assertEquals(w, d.getWidth());
        assertEquals(h, d.getHeight());
        final int[][] got = new int[h][w];
        d.setSink(new BlockFISTdecompSink() {
            public void putBlock(int component, int x0, int y0, int hs, int vs, int bw, int bh,
                                 short[] samples, int bits, int scanBand) {
                for (int y = 0; y < bh && y0 + y < got.length; y++)
                    for (int x = 0; x < bw && x0 + x < got[0].length; x++)
                        got[y0 + y][x0 + x] = samples[y * bw + x];
            }
        });
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                assertEquals("pixel " + x + "," + y, img.getRaster().getSample(x, y, 0), got[y][x], 6);
    }

    @Test
    public void jpeg2000CodestreamGivesItsWidthAndHeight() {
        // SOC, a SIZ of a 96x64 image of one 8-bit component in one tile, EOC
        final int[] data = {0xff, 0x4f, 0xff, 0x51, 0, 41, 0, 0, 0, 0, 0, 96, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 0,
                            0, 0, 0, 96, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 7, 1, 1, 0xff, 0xd9};
        JpxFISTdecompressor d = new JpxFISTdecompressor();
        final int[] at = {0};
        d.setSource(() -> at[0] < data.length ? data[at[0]++] : -1);
        d.flushBlocks();
        assertEquals(96, d.getWidth());
        assertEquals(64, d.getHeight());
    }

    /**
     * A colour JPEG of two MCUs, and the same coefficients arithmetic-coded (Cb and Cr share
     * tables) with a restart marker after each MCU
     */
    private static final String HUFFMAN = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAQACADASIAAhEBAxEB/8QAFgABAQEAAAAAAAAAAAAAAAAABgUH/8QAGBAAAgMAAAAAAAAAAAAAAAAAAAMFIjH/xAAWAQEBAQAAAAAAAAAAAAAAAAAGBAX/xAAfEQACAQIHAAAAAAAAAAAAAAAABSEDBAYxMjNSYcL/2gAMAwEAAhEDEQA/AMoRBZQYIgsoW0QeVGCIPKlmEWu/PH0Ylu70yB0QWUKaIPKDhEHlSmiDyomqtexevd5Sf//Z";
    private static final String ARITHMETIC = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/yQARCAAQACADASIAAhEBAxEB/8wACgAQEAUBEBEF/90ABAAB/9oADAMBAAIRAxEAPwD/ALxn5vqB5H0PgSyqXcFzF7bwOygXF+1SVAxgPaG2k49Rmd5L5P/Q/s2pL1A8j6G9aQje8I89h4VVJpLGepPm8+MVspVw/9k=";

    @Test
    public void arithmeticColourJpegWithRestartsDecodesAsItsHuffmanTwin() {
        assertEquals(blocks(Base64.getDecoder().decode(HUFFMAN)), blocks(Base64.getDecoder().decode(ARITHMETIC)));
    }

    /** Each block's component and samples, in the order the decompressor gives them */
    private static List<String> blocks(final byte[] data) {
        JpegFISTdecompressor d = new JpegFISTdecompressor();
        final int[] at = {0};
        d.setSource(() -> at[0] < data.length ? data[at[0]++] & 0xff : -1);
        d.flushBlocks();
        final List<String> got = new ArrayList<>();
        d.setSink(new BlockFISTdecompSink() {
            public void putBlock(int component, int x0, int y0, int hs, int vs, int bw, int bh,
                                 short[] samples, int bits, int scanBand) {
                got.add(component + ": " + Arrays.toString(Arrays.copyOf(samples, bw * bh)));
            }
        });
        return got;
    }
}
