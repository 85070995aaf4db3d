/*
 * Places each annotation kind in one box or along one line and renders it through
 * FISTannotUtils.render and StdFISTgraphicRasterizer into a 160 by 140 integer raster. boxed, line
 * and poly set the geometry each kind reads, and draw renders a single element.
 * assertMarksOnlyItsBox counts any non-zero sample as marked and fails on any mark outside the box
 * grown by a slack. Further tests check the filled checkbox colour, and that hitTest follows
 * position objects moved in place.
 */
package sybeVel.imaging.annot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTgraphicRasterizer;
import sybeVel.imaging.StdIntFISTraster;

public class AnnotElemTest {
	/**
	 * The raster leaves at least 40 pixels round the box on every side, so marks that overshoot it
	 * still land on the raster and get caught.
	 */
	private static final int W = 160, H = 140;
	// every annotation below is placed in the box x 40..99, y 40..89
	private static final int L = 40, T = 40, BW = 60, BH = 50;

	/**
	 * Sets the top left corner and the size, for kinds laid out by a box.
	 */
	private static BaseFISTannotElem boxed(BaseFISTannotElem e) {
		e.setPosition(new FISTposition(L, T));
		e.setDimension(new FISTdimension(BW, BH));
		return e;
	}

	/**
	 * A horizontal segment across the box's middle row, y = 40 + 25 = 65, from x 40 to 99, so its
	 * ends sit on the box edges.
	 */
	private static BaseFISTannotElem line(BaseFISTannotElem e) {
		e.setPosition(new FISTposition(L, T + BH / 2));
		e.setSecondPosition(new FISTposition(L + BW - 1, T + BH / 2));
		return e;
	}

	/**
	 * The points are offsets from the position, (0,0), (59,0), (59,49) and (0,49), and trace the
	 * box outline from its top left.
	 */
	private static BaseFISTannotElem poly(BaseFISTannotElem e) {
		e.setPosition(new FISTposition(L, T));
		e.setPoints(new int[] {0, 0, BW - 1, 0, BW - 1, BH - 1, 0, BH - 1});
		return e;
	}

	// draws the annotation as the program does, through FISTannotUtils.render and the rasterizer
	private static StdIntFISTraster draw(FISTannotElem e) {
		// render takes a Vector of elements, so the single element is wrapped in one.
		Vector v = new Vector();
		v.addElement(e);
		FISTgraphic g = FISTannotUtils.render(v, 0, null);
		StdIntFISTraster r = new StdIntFISTraster(1, W, H);
		StdFISTgraphicRasterizer rast = new StdFISTgraphicRasterizer();
		rast.setRaster(r);
		rast.setZoom(FISTrasterUtils.createZoom());
		rast.drawGraphic(g, 1.0, true);
		return r;
	}

	private static void assertMarksOnlyItsBox(String kind, FISTannotElem e) {
		// A slack of 1 lets a stroke centred on the box edge spill one pixel past it.
		assertMarksOnlyItsBox(kind, e, 1);
	}

	// slack: how far past the box the kind may draw (a stroke centred on the edge, a cloud's scallops)
	private static void assertMarksOnlyItsBox(String kind, FISTannotElem e, int slack) {
		StdIntFISTraster r = draw(e);
		int inside = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				// Zero counts as unmarked, so a kind drawn in black would show no marks here.
				if (r.getSample(x, y) == 0) continue;
				// With slack 1 the allowed area is x 39..100 and y 39..90.
				boolean in = x >= L - slack && x < L + BW + slack && y >= T - slack && y < T + BH + slack;
				assertTrue(kind + " marked (" + x + "," + y + ") outside its bounds", in);
				inside++;
			}
		// Catches a kind that draws nothing, which the bounds check alone would let pass.
		assertTrue(kind + " marked nothing", inside > 0);
	}

	@Test
	public void eachKindMarksOnlyPixelsInsideItsBounds() {
		BaseFISTannotElem filledRect = boxed(new RectFISTannotElem());
		filledRect.setResizable(true);
		BaseFISTannotElem checkbox = boxed(new CheckboxFISTannotElem());
		checkbox.setFilled(true);
		BaseFISTannotElem image = boxed(new ImageFISTannotElem());
		StdIntFISTraster icon = new StdIntFISTraster(1, 8, 8);
		// Fills the icon blue, so the image's pixels are non-zero and count as marks.
		java.util.Arrays.fill(icon.intBuffer(), 0x0000ff);
		image.setRaster(icon);

		assertMarksOnlyItsBox("rect", boxed(new RectFISTannotElem()));
		assertMarksOnlyItsBox("filled rect", filledRect);
		assertMarksOnlyItsBox("oval", boxed(new OvalFISTannotElem()));
		assertMarksOnlyItsBox("x", boxed(new XFISTannotElem()));
		// each scallop is a half circle on a tenth of the outline, about 19 pixels across here
		assertMarksOnlyItsBox("cloud", boxed(new CloudFISTannotElem()), 11);
		assertMarksOnlyItsBox("checkbox", checkbox);
		assertMarksOnlyItsBox("image", image);
		assertMarksOnlyItsBox("line", line(new LineFISTannotElem()));
		assertMarksOnlyItsBox("arrow line", line(new ArrowLineFISTannotElem()));
		assertMarksOnlyItsBox("poly", poly(new PolyFISTannotElem()));
		// the head's wings spread a few pixels to each side of the last corner
		assertMarksOnlyItsBox("arrow poly", poly(new ArrowPolyFISTannotElem()), 6);
	}

	@Test
	public void filledCheckboxPaintsItsBoxInTheSecondColour() {
		BaseFISTannotElem checkbox = boxed(new CheckboxFISTannotElem());
		checkbox.setResizable(true);
		checkbox.setSecondColor(0x00ff00);
		// Samples the centre (70, 65), far from the edges, where only the fill can show.
		assertEquals(0x00ff00, draw(checkbox).getSample(L + BW / 2, T + BH / 2));
	}

	@Test
	public void hitTestFollowsTheAnnotationWhenItMoves() {
		BaseFISTannotElem rect = boxed(new RectFISTannotElem());
		rect.setResizable(true);
		assertTrue(rect.hitTest(L + 10, T + 10, 0));
		// x = 100 is one past the right edge, since 40 + 60 = 100.
		assertFalse(rect.hitTest(L + BW, T + 10, 0));
		// With a tolerance of 2, x = 101 is within reach of the edge at 99.
		assertTrue("tolerance widens the area", rect.hitTest(L + BW + 1, T + 10, 2));

		// as AnnotateFISTclient moves a selection: both ends by the dragged delta
		rect.getPosition().moveBy(100, 0);
		assertFalse(rect.hitTest(L + 10, T + 10, 0));
		// After moving by 100 the box spans x 140..199, so x = 150 is inside.
		assertTrue(rect.hitTest(L + 110, T + 10, 0));

		BaseFISTannotElem outline = boxed(new RectFISTannotElem());
		assertTrue("an outline is hit on its edge", outline.hitTest(L, T + 20, 0));
		assertFalse("an outline is not hit in its middle", outline.hitTest(L + 30, T + 25, 0));

		BaseFISTannotElem line = line(new LineFISTannotElem());
		assertTrue(line.hitTest(L + 30, T + BH / 2, 0));
		// A point 3 pixels off the line misses with no tolerance, while 2 off with a tolerance of
		// 2 hits.
		assertFalse(line.hitTest(L + 30, T + BH / 2 + 3, 0));
		assertTrue("tolerance widens the line", line.hitTest(L + 30, T + BH / 2 + 2, 2));
		assertFalse(line.hitTest(L + 30, T + BH / 2 + 10, 0));
		// Both ends move by the same delta; moving one end alone would tilt the line. The line now
		// lies at y = 75, where the earlier miss hits.
		line.getPosition().moveBy(0, 10);
		line.getSecondPosition().moveBy(0, 10);
		assertTrue(line.hitTest(L + 30, T + BH / 2 + 10, 0));

		BaseFISTannotElem poly = poly(new PolyFISTannotElem());
		assertEquals(1, poly.getIndex());
		// (99, 60) lies on the right side, from offset (59, 0) to (59, 49) added to the position.
		assertTrue(poly.hitTest(L + BW - 1, T + 20, 0));
		assertFalse(poly.hitTest(L + 30, T + 25, 0));
	}
}
