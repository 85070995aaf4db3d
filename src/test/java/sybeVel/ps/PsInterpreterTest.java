/*
 * Runs short PostScript programs through BaseFISTpsReader and checks the operand stack they leave,
 * popping results in reverse order of their pushes. The last test parses a PDF from
 * PdfReaderTest.pdf that carries a CMap stream as object 6 and checks the codes it maps.
 */
package sybeVel.ps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sybeVel.IntFISTmap;
import sybeVel.StdByteFISTreader;
import sybeVel.ps.pdf.FISTpdfCmap;

public class PsInterpreterTest {

    /**
     * Interprets the whole program from its bytes and hands back the reader, with the results
     * still on its operand stack.
     */
    private static BaseFISTpsReader run(String program) {
        BaseFISTpsReader reader = new BaseFISTpsReader();
        reader.interpret(new StdByteFISTreader(program.getBytes()));
        return reader;
    }

    @Test
    public void runsStackArithmeticNamesAndLoops() {
        // for stops before its limit: 0 1 2 3 summed gives 6
        BaseFISTpsReader r = run("3 4 add 2 mul  /x 5 def x x mul  0 0 1 4 {add} for  7 8 exch");
        // exch leaves 7 on top, then 8; below them lie the loop's sum, 25 from x x mul with x
        // defined as 5, and 14 from (3+4)*2.
        assertEquals(7.0, r.popNumber(), 0.0);
        assertEquals(8.0, r.popNumber(), 0.0);
        assertEquals(6.0, r.popNumber(), 0.0);
        assertEquals(25.0, r.popNumber(), 0.0);
        assertEquals(14.0, r.popNumber(), 0.0);
        assertEquals(0, r.getOperandCount());
    }

    @Test
    public void matrixGivesIdentityAndTransformUsesAnArray() {
        // matrix pushes an identity array; transform with the explicit array maps (3,4) to
        // (2*3+10, 2*4+5) = (16,13), pushing x first, so y pops first and the identity array
        // remains beneath.
        BaseFISTpsReader r = run("matrix 3 4 [2 0 0 2 10 5] transform");
        assertEquals(13.0, r.popNumber(), 0.0);
        assertEquals(16.0, r.popNumber(), 0.0);
        double[] m = r.popDoubleArray();
        assertEquals(6, m.length);
        double[] identity = {1, 0, 0, 1, 0, 0};
        for (int i = 0; i < 6; i++)
            assertEquals(identity[i], m[i], 0.0);
    }

    @Test
    public void roundMulAnchorsearchAndReadhexstringGiveTheirResults() {
        // round takes -2.6 to -3; 65536*65536 is 4294967296, above the int range, so mul must not
        // wrap to 32 bits. anchorsearch on a match pushes the rest, the match and true;
        // readhexstring fills its 3-byte string from the hex digits after it and pushes the string
        // and true.
        BaseFISTpsReader r = run("-2.6 round  65536 65536 mul  (abcdef) (abc) anchorsearch"
                + "  currentfile 3 string readhexstring 414243 ");
        assertEquals(true, r.popBoolean());
        assertEquals("ABC", r.popObject().toString());
        assertEquals(true, r.popBoolean());
        assertEquals("abc", r.popObject().toString());
        assertEquals("def", r.popObject().toString());
        assertEquals(4294967296.0, r.popNumber(), 0.0);
        assertEquals(-3.0, r.popNumber(), 0.0);
    }

    @Test
    public void scalefontAndMakefontOfAFontNotFoundGiveSetfontItsNull() {
        // findfont answers null for a font the reader doesn't hold
        BaseFISTpsReader r = run("/Helvetica findfont 12 scalefont setfont"
                + "  /Helvetica findfont [12 0 0 12 0 0] makefont setfont  1");
        // Each setfont consumes the single result of scalefont or makefont, so only the final 1
        // remains on the stack.
        assertEquals(1.0, r.popNumber(), 0.0);
        assertEquals(0, r.getOperandCount());
    }

    @Test
    public void cmapMapsBfcharAndBfrangeCodesToTheirDestinations() throws Exception {
        String cmap = "begincmap 1 beginbfchar <01> <0041> endbfchar"
                + " 1 beginbfrange <02> <03> <0042> endbfrange endcmap";
        // The empty more[0] adds nothing to the page's resources; the CMap stream becomes object 6
        // and is fetched as object 6, generation 0.
        PdfReader pdf = new PdfReader(new StdByteFISTreader(PdfReaderTest.pdf("", 100, 100, "",
                "<< /Length " + cmap.length() + " >>\nstream\n" + cmap + "\nendstream")), null, null, null);
        IntFISTmap map = new FISTpdfCmap(pdf.getObj(6, 0), pdf).toIntMap();
        // bfchar maps code 1 to 0x41; the bfrange from 2 to 3 starts at 0x42 and counts up, so
        // code 3 maps to 0x43.
        assertEquals(0x41, map.lookup(1));
        assertEquals(0x43, map.lookup(3));
    }
}
