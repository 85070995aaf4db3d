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

import sybeVel.FISTarray;

/**
 * A JPEG written by the JDK's encoder decodes through the loader's JPEG decompressor to the
 * same samples, within the loss of the format; an arithmetic-coded one with restarts to the samples
 * of its Huffman-coded twin; a JPEG 2000 codestream gives its own width and height, one in
 * several precincts the subbands of its one-precinct twin, one cut short the tiles it holds, one
 * with derived quantization the subbands of its twin with each step written out, and an
 * irreversible one its samples from its coefficients times the step.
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

    /** The same 16x16 grey image, lossless with 4x4 code blocks: in one precinct a level, and in 8x8 precincts */
    private static final String ONE_PRECINCT = "/0//UQApAAAAAAAQAAAAEAAAAAAAAAAAAAAAEAAAABAAAAAAAAAAAAABBwEB/1IADAAAAAEAAQAAAAH/XAAHQEBISFD/ZAAlAAFDcmVhdGVkIGJ5IE9wZW5KUEVHIHZlcnNpb24gMi41LjD/kAAKAAAAAAD/AAH/k+vtEP4Cl9olfaIgEU3FpJilEsEL5EXPdcAjuRXYnaAFcg7MnccAReyqCnTI3VnfENsKZuGHnq1iFN1CQPj5QNHzCtu4w4f8r9jY5vJBTuopcITl9oX/AF32hf8Abl9oVfaG32hn8AzF9oR/AKvtCP4BACDGnKjvlS68xvPxIDlJ9Jhn4w+8JvEV2JeC7IEd5/2HLAEbx4ZtpIkJ9d1mSrck48DNrKIQurcvFdhesm+uR/4y6h6trxX28Q4O+GC3SXjtfwFgTUZYF7Mm0MpofyS+SXAFq5vzIlRYR60hQhxHiRXuvTgfuZ8HBa4NEN8ZNLf/2Q==";
    private static final String PRECINCTS = "/0//UQApAAAAAAAQAAAAEAAAAAAAAAAAAAAAEAAAABAAAAAAAAAAAAABBwEB/1IADgEAAAEAAQAAAAEzM/9cAAdAQEhIUP9kACUAAUNyZWF0ZWQgYnkgT3BlbkpQRUcgdmVyc2lvbiAyLjUuMP+QAAoAAAAAAQMAAf+T6+0Q/gKX2iV9oiARTcWkmKUSwQvkRc91wCO5FdidoAVyDsydxwBF7KoKdMjdWd8Q2wpm4YeerWIU3UJA+PlA0fMK27jDh/yv2Njm8kFO6ilwhMfaFx9oVD7QgCDGnKjvlS68xvPxJOPAzayiELq3LyS+SXAFq5vzz8AuPtDY/AKAIDlJ9Jhn4w+8JvEV2F6yb65H/jLqHq2vIlRYR60hQhxHicfaFx9oZD7QgBXYl4LsgR3n/YcsFfbxDg74YLdJeO1/Fe69OB+5nwfPwDZ+AZH4BAABG8eGbaSJCfXdZkq3AWBNRlgXsybQymh/Ba4NEN8ZNLf/2Q==";

    @Test
    public void jpeg2000PrecinctsGiveTheSubbandsOfOnePrecinct() {
        assertEquals(subbands(Base64.getDecoder().decode(ONE_PRECINCT), 4), subbands(Base64.getDecoder().decode(PRECINCTS), 4));
    }

    /** A 32x16 image in two 16x16 tiles, lossless in one level, cut short after its first tile */
    private static final String CUT_AFTER_FIRST_TILE = "/0//UQApAAAAAAAgAAAAEAAAAAAAAAAAAAAAEAAAABAAAAAAAAAAAAABBwEB/1IADAAAAAEAAAQEAAH/XAAEQED/kAAKAAAAAADZAAH/k9+FkBI3Zdp8wHfWpgDAl6p3+Bh9nJtChFt/XMmFM6Nu8nzUtbkEMc/7m2K/Mpuf74GlTokQUdhkxVT+7tI4zM4teaMJ0RulPOvF7GYre98pZEp/TKSl3SgWP1ivxrZNXXIb+QMtAb2hFh70z0G59oRZZ3WvHRxmBcpnmssbu5qjz0zz09CrjjjdE9Xq9Xq9XnqjYCNXqQrl95fc3gfTYCMpHetdoCNXq81LN2uROInEThp5FxE4ibo6d3aqqmikz5E4ib0tHcROInET/9k=";

    @Test
    public void jpeg2000CodestreamCutAfterItsFirstTileGivesThatTile() {
        List<String> got = subbands(Base64.getDecoder().decode(CUT_AFTER_FIRST_TILE), 1);
        // tile 0, its one band of 16x16 samples, the first row x * 7 less the level 128
        assertEquals("0 10 0 0 16 16 1.0: -128 -121 -114", got.get(0).substring(0, 34));
    }

    /**
     * A 16x16 grey image, irreversible in two levels, with one step size (derived quantization),
     * and the same packets with each band's step written out as the derived one (expounded)
     */
    private static final String DERIVED = "/0//UQApAAAAAAAQAAAAEAAAAAAAAAAAAAAAEAAAABAAAAAAAAAAAAABBwEB/1IADAAAAAEAAgQEAAD/XAAFQV9S/5AACgAAAAAAlAAB/5PH5i4RJMRJVc4MWxA5Wsqi0mOKKs2ZBgAs8cPtEI/APg+oJBwxg83W0cHHhKBGqks5NeMgQ07g6OLmKmkBynh1GzsbIxiIwxbAMz/D7RaH2icD5xInOgJPAmN4dsupDzoxdCGgNMv/RFt/Lv7U9jyqvMk5onS7f/kQ3qQP/ClMNG0wavKGn//Z";
    private static final String EXPOUNDED = "/0//UQApAAAAAAAQAAAAEAAAAAAAAAAAAAAAEAAAABAAAAAAAAAAAAABBwEB/1IADAAAAAEAAgQEAAD/XAARQl9SX1JfUl9SV1JXUldS/5AACgAAAAAAlAAB/5PH5i4RJMRJVc4MWxA5Wsqi0mOKKs2ZBgAs8cPtEI/APg+oJBwxg83W0cHHhKBGqks5NeMgQ07g6OLmKmkBynh1GzsbIxiIwxbAMz/D7RaH2icD5xInOgJPAmN4dsupDzoxdCGgNMv/RFt/Lv7U9jyqvMk5onS7f/kQ3qQP/ClMNG0wavKGn//Z";

    @Test
    public void jpeg2000DerivedQuantizationGivesTheSubbandsOfItsExpoundedTwin() {
        assertEquals(subbands(Base64.getDecoder().decode(EXPOUNDED), 7), subbands(Base64.getDecoder().decode(DERIVED), 7));
    }

    /** A 16x16 grey image, irreversible with no decomposition level: its one band is the samples less 128 */
    private static final String IRREVERSIBLE = "/0//UQApAAAAAAAQAAAAEAAAAAAAAAAAAAAAEAAAABAAAAAAAAAAAAABBwEB/1IADAAAAAEAAAQEAAD/XAAFQkAA/5AACgAAAAAAvwAB/5PfhVwSN2XZOb01Y+WB5GggbQmp3F+tgT5C5uLxoigzJgO6l52CYzECSIGwLK1kIukDFkFAZglwQ/P6tDo1/A2o4a8PQJRys5MB37dMV4PACkmDBBtKcZaEoOeqW5yavzrPQKXmslEzzzt3GfiOjg8WekmI4/RzL15e7dd61KHbyFzW8YlP1oFNc0fHMM1VLXNHssTXOiXQdKr8lQChj+9flCCHBj+9fkqAFDH97ENVIUP/2Q==";

    @Test
    public void jpeg2000IrreversibleBandTimesItsStepGivesTheSamples() {
        String[] band = subbands(Base64.getDecoder().decode(IRREVERSIBLE), 1).get(0).split(" ");
        float step = Float.parseFloat(band[6].replace(":", ""));
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                assertEquals("sample " + x + "," + y, x < 10 ? (x * 16 + y * 5) % 256 : (y < 8 ? 40 : 220),
                             128 + Integer.parseInt(band[7 + y * 16 + x]) * step, 1);
    }

    /** Each subband's tile, place, step and coefficients, as the decompressor hands them to a raw sink */
    private static List<String> subbands(final byte[] data, int count) {
        JpxFISTdecompressor d = new JpxFISTdecompressor();
        final int[] at = {0};
        d.setSource(() -> at[0] < data.length ? data[at[0]++] & 0xff : -1);
        d.flushBlocks();
        final List<String> got = new ArrayList<>();
        d.setSink(new DWTBlockFISTdecompSink() {
            public void startLevel(int component, int level, int width) { }
            public void endLevel(int component, int level, int width) { }
            public void setSize(int width, int height) { }
            public void putSubband(int component, int level, int band, int x0, int y0, int blockWidth,
                                   FISTarray coefficients, float range, int bits, int scanBand, int denom) {
                StringBuilder b = new StringBuilder(component + " " + level + " " + band + " " + x0 + " " + y0 + " " + blockWidth + " " + range + ":");
                for (int i = 0; i < coefficients.length(); i++)
                    b.append(' ').append(coefficients.get(i));
                got.add(b.toString());
            }
            public boolean isRaw() { return true; }
            public void putBlock(int component, int x0, int y0, int hs, int vs, int bw, int bh,
                                 short[] samples, int bits, int scanBand) { }
        });
        assertEquals(count, got.size());
        return got;
    }
}
