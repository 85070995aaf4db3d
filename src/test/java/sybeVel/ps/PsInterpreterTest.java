package sybeVel.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Path2D;

import org.junit.Test;

import sybeVel.StdByteFISTreader;

public class PsInterpreterTest {

    private static BaseFISTpsReader run(String program) {
        BaseFISTpsReader reader = new BaseFISTpsReader();
        reader.setStream(new StdByteFISTreader(program.getBytes()));
        return reader;
    }

    @Test
    public void runsStackArithmeticNamesAndLoops() {
        // for stops before its limit: 0 1 2 3 summed gives 6
        BaseFISTpsReader r = run("3 4 add 2 mul  /x 5 def x x mul  0 0 1 4 {add} for  7 8 exch");
        assertEquals(7.0, r.getCurrentNumber(), 0.0);
        assertEquals(8.0, r.getCurrentNumber(), 0.0);
        assertEquals(6.0, r.getCurrentNumber(), 0.0);
        assertEquals(25.0, r.getCurrentNumber(), 0.0);
        assertEquals(14.0, r.getCurrentNumber(), 0.0);
        assertEquals(0, r.getLineWidth());
    }

    @Test
    public void matrixGivesIdentityAndTransformUsesAnArray() {
        BaseFISTpsReader r = run("matrix 3 4 [2 0 0 2 10 5] transform");
        assertEquals(13.0, r.getCurrentNumber(), 0.0);
        assertEquals(16.0, r.getCurrentNumber(), 0.0);
        double[] m = r.getDoubleArray();
        assertEquals(6, m.length);
        double[] identity = {1, 0, 0, 1, 0, 0};
        for (int i = 0; i < 6; i++)
            assertEquals(identity[i], m[i], 0.0);
    }

    // A CFF font with one glyph, "A": 100 100 rmoveto, then global subroutine 0 (biased: -107
    // callgsubr) draws 200 0 0 200 -200 0 rlineto; endchar
    private static byte[] cffFont() {
        int[] subr = {247, 92, 139, 139, 247, 92, 251, 92, 139, 5, 11};
        int[] glyph = {239, 239, 21, 32, 29, 14};
        int[][] parts = {{
            1, 0, 4, 1,                           // header
            0, 1, 1, 1, 2, 'F',                   // Name INDEX
            0, 1, 1, 1, 13,                       // Top DICT INDEX, one 12-byte DICT
            29, 0, 0, 0, 45, 15,                  // charset at 45
            29, 0, 0, 0, 48, 17,                  // CharStrings at 48
            0, 0,                                 // String INDEX
            0, 1, 1, 1, 1 + subr.length},         // Global Subr INDEX
            subr, {
            0, 0, 34,                             // charset format 0: glyph 1 is SID 34, "A"
            0, 2, 1, 1, 2, 2 + glyph.length,      // CharStrings INDEX
            14},                                  // .notdef: endchar
            glyph};
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int[] part : parts)
            for (int b : part) out.write(b);
        return out.toByteArray();
    }

    @Test
    public void cffGlyphPathIsFilled() {
        Type1CFontReader reader = new Type1CFontReader(new StdByteFISTreader(cffFont()));
        Type1Font font = reader.getFont("F");
        final Path2D.Double path = new Path2D.Double();
        font.renderChar("A", new PathDest(path));
        path.closePath();
        assertTrue(path.contains(200, 200));
        assertTrue(path.contains(290, 110));
        assertFalse(path.contains(50, 50));
        assertFalse(path.contains(310, 200));
        assertEquals(0.001, font.getFontMatrix()[0], 0.0);
    }

    /** Follows the moves and lines of a charstring as a path. */
    private static class PathDest implements Type1FontCharDest {
        private final Path2D.Double path;
        private double x, y;
        PathDest(Path2D.Double path) { this.path = path; }
        public void moveToRelative(double dx, double dy) { x += dx; y += dy; path.moveTo(x, y); }
        public void setPoint(double dx, double dy) { x += dx; y += dy; path.lineTo(x, y); }
        public double getCharSpacing() { return y; }
        public double getWordSpacing() { return x; }
        public void setWidth(double w) {}
        public void moveTo(double x, double y) {}
        public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {}
        public void lineTo(double x, double y) {}
        public void curveToRelative(double x1, double y1, double x2, double y2, double x3, double y3) {}
        public void lineToRelative(double x, double y) {}
        public void closePath() {}
        public void addFlexCurve(double a, double b, double c, double d, double e, double f, double g, double h, double i) {}
        public void addHintCurve(double a, double b, double c, double d, double e, double f, double g) {}
        public void addPolyCurve(double a, double b, double c, double d, double e, double f, double g, double h, double i, double j, double k) {}
        public void addComplexCurve(double a, double b, double c, double d, double e, double f, double g, double h, double i, double j, double k, double l, double m) {}
        public void moveHorizontal(double x) {}
        public void moveVertical(double y) {}
        public void curveHorizontalVertical(double a, double b, double c, double d) {}
        public void curveVerticalHorizontal(double a, double b, double c, double d) {}
        public void addStemHints(double a, double b, double c, double d) {}
        public void addBezierHint(double a, double b, double c, double d, double e) {}
        public void addCurveFlexPair(double a, double b, double c, double d, double e) {}
        public void curveToSmooth(double a, double b, double c, double d, double e, double f) {}
        public void curveSmooth(double a, double b, double c, double d) {}
        public void setSideBearing(double w) {}
        public void setScale(double scale) {}
        public void stroke() {}
        public void arcTo(double rx, double ry, double x1, double y1) {}
        public void addArcFlag(double x, double y, double fd, int largeArcFlag, int sweepFlag) {}
        public void moveRelative(double x, double y) {}
        public void resetCharstring() {}
    }
}
