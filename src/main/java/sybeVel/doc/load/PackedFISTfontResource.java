package sybeVel.doc.load;

import sybeVel.BaseFIST;
import sybeVel.FISTcharEncoding;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontCharGlyphSet;
import sybeVel.imaging.FISTfontCharRegionSet;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTfontSpec;
import sybeVel.imaging.StdFISTfontCharGlyphSet;
import sybeVel.imaging.StdFISTfontGlyph;

/** Font whose glyphs are read from packed resource data.
 */
public class PackedFISTfontResource extends BaseFIST implements FISTfont
{
    /** get spec method.
     */
    public FISTfontSpec getSpec() { return null; }

    /** get size method.
     */
    public double getSize() { return 0.0; }

    /** get weight method.
     */
    public int getWeight() { return -1; }

    /** get leading method.
     */
    public int getLeading() { return -1; }

    /** get family method.
     */
    public FISTfontFamily getFamily() { return null; }

    /** get name method.
     */
    public String getName() { return null; }

    /** get glyph set method; parses the loaded data on first call.
     */
    public synchronized FISTfontCharGlyphSet getGlyphSet() { if ((glyphSet == null) && (data != null) && deferred) { parseHeader(data); freeArray(data); data = null; } return glyphSet; }

    /** get region set method.
     */
    public FISTfontCharRegionSet getRegionSet() { return null; }

    /** get character set method.
     */
    public FISTfontCharacterSet getCharSet() { return null; }

    /** is complete method.
     */
    public boolean isComplete() { return false; }

    /** get encoding method.
     */
    public FISTcharEncoding getEncoding() { return null; }
    public Object getFontProgram() { return null; }

    /** Enables parsing of the loaded data.
     */
    public void setDeferred(boolean flag) { deferred = flag; }

    /** Allocates the data buffer once; returns null if already allocated or len is not positive.
     */
    public byte[] loadData(int len) { if ((data == null) && (len > 0)) { data = allocBytes(len); return data; } return null; }

    /** parse header method.
     */
    private void parseHeader(byte[] bb) { byteIndex = -1; bitMask = 0; if (readBits(32) == 0x676C7966) { parseFont(); } }

    /** parse font method.
     */
    private void parseFont() { int leading = readInt(); int baseline = readInt(); double emHeight = readFixed(); if (glyphSet == null) { reference(glyphSet = new StdFISTfontCharGlyphSet()); glyphSet.setLeading(leading); glyphSet.setBaseline(baseline); glyphSet.setScale(emHeight); } while (true) { String glyphName = readName(); if (glyphName == null) { break; } StdFISTfontGlyph glyph = new StdFISTfontGlyph(); glyph.setAdvance(readFixed()); boolean hasNext = true; while (hasNext) { int gid = readBits(4); if (gid <= 4) { hasNext = false; } else { switch (gid) { case 5: glyph.addDrawGraphic(); break; case 6: glyph.addFlushSubPaths(); break; case 7: glyph.addMove(readFixed(), readFixed()); break; case 8: glyph.addCurve(readFixed(), readFixed(), readFixed(), readFixed(), readFixed(), readFixed()); break; case 9: { int cnt = readInt(); if ((cnt > 0) && (cnt <= remainingBits())) { double xy_points[] = new double[cnt]; for (int i = 0; i < cnt; i++) { xy_points[i] = readFixed(); } glyph.addPolyline(xy_points); } break; } case 10: glyph.addEndSubPath(); break; case 11: glyph.addSaveBounds(); break; case 12: glyph.addRestoreBounds(); break; case 13: glyph.addMove(readInt(), readInt()); break; case 14: glyph.addCurve(readInt(), readInt(), readInt(), readInt(), readInt(), readInt()); break; case 15: { int cnt = readInt(); if ((cnt > 0) && (cnt <= remainingBits())) { double xy_points[] = new double[cnt]; for (int i = 0; i < cnt; i++) { xy_points[i] = readInt(); } glyph.addPolyline(xy_points); } break; } } } } glyph.trim(); glyphSet.putGlyph(glyphName, glyph); } }

    /** remaining bits method; each point value takes at least one bit.
     */
    private long remainingBits() { long bytes = (long) data.length - (long) byteIndex; return (bytes > 0) ? (bytes * 8L) : 0L; }

    /** read name method; 6-bit codes map to letters and digits, 63 escapes an 8-bit code.
     */
    private String readName() { int nameLen = readInt(); if (nameLen <= 0) { return null; } StringBuffer name = new StringBuffer(nameLen); while (nameLen-- > 0) { int code = readBits(6); if (code != 0) { if (code <= 26) { code = 'a' + (code - 1); } else if (code <= 52) { code = 'A' + (code - 27); } else if (code <= 62) { code = '0' + (code - 53); } else if (code == 63) { code = readBits(8); } } name.append((char)code); } return new String(name); }

    /** read fixed point number method; the fraction bits are stored reversed.
     */
    private double readFixed() { int ip = readInt(); int fp = readInt(); int fp_ = 0; for (int n = 0; n < 32; n++) { fp_ <<= 1; if ((fp & 1) != 0) { fp_ |= 1; } fp >>>= 1; } return (double) ip + ((double) fp_ / (double) Integer.MIN_VALUE); }

    /** read int method.
     */
    private int readInt() { int val = 0; if (readBit()) { if (readBit()) { if (readBit()) { val = readBits(32); } else { val = readBits(11); if (val >= 0x400) { val -= 0x800; } } } else { val = (byte) readBits(8); } } return val; }

    /** read bits method.
     */
    private int readBits(int n) { int val = 0; while (n-- > 0) { val <<= 1; if (readBit()) { val |= 1; } } return val; }

    /** read bit method.
     */
    private boolean readBit() { if (bitMask == 0) { if (++byteIndex >= data.length) { return false; } currentByte = data[byteIndex]; bitMask = 0x80; } boolean flag = ((currentByte & bitMask) != 0); bitMask >>>= 1; return flag; }

    /** constructor */
    public PackedFISTfontResource() { deferred = false; data = null; glyphSet = null; }

    /** Releases the data and glyph set.
     */
    protected void dispose() { data = null; glyphSet = null; super.dispose(); }

    private boolean deferred;
    private StdFISTfontCharGlyphSet glyphSet;
    private int byteIndex, currentByte, bitMask;

    private byte[] data;
}
