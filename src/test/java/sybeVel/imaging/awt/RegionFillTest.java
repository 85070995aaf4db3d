/*
 * Checks that a Java2AwtFISTgraphicDest drawing into a white 20x20 RGB image paints red on exactly
 * the pixels its rectangle or path, moved by the current transform, covers. Each test gets a fresh
 * dest from newDest, issues drawing calls on it, then reads single pixels through rgb. newDest
 * must run before rgb because it replaces the shared image field.
 */
package sybeVel.imaging.awt;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Fills drawn through a graphic dest land on the pixels the path and the transform select.
 */
public class RegionFillTest
{
  private static final int WHITE = 0xffffff, RED = 0xff0000;

  private BufferedImage image;

  /**
   * Repaints a new image white before wrapping it, so any red pixel can only come from the test's
   * own drawing; the fill colour is set to red once here for every test.
   */
  private Java2AwtFISTgraphicDest newDest()
  {
    image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 20, 20);
    Java2AwtFISTgraphicDest dest = new Java2AwtFISTgraphicDest(g, 72);
    dest.setFillColor(1, RED);
    return dest;
  }

  /**
   * Masks away the top byte so that only the colour channels are compared with the 24-bit
   * constants.
   */
  private int rgb(int x, int y)
  {
    return image.getRGB(x, y) & 0xffffff;
  }

  @Test
  public void rectangleFillIsMovedByTheTransform()
  {
    Java2AwtFISTgraphicDest dest = newDest();
    dest.translateX(5);
    dest.fillRect(2, 3, 4, 5);
    // x 7..10, y 3..7 are inside; the cells around stay white.
    assertEquals(RED, rgb(7, 3));
    assertEquals(RED, rgb(10, 7));
    assertEquals(WHITE, rgb(6, 5));
    assertEquals(WHITE, rgb(11, 5));
    assertEquals(WHITE, rgb(8, 2));
    assertEquals(WHITE, rgb(8, 8));
    // Pixel (3,5) lies inside the rectangle as it would be without the transform, so white here
    // shows the fill was moved and not also drawn at its untransformed place.
    assertEquals(WHITE, rgb(3, 5));
  }

  @Test
  public void pathFillCoversOnlyTheClosedShape()
  {
    Java2AwtFISTgraphicDest dest = newDest();
    // A right triangle with its square corner at the bottom left.
    dest.moveTo(2.0, 2.0);
    dest.lineTo(2.0, 18.0);
    dest.lineTo(18.0, 18.0);
    dest.closePath();
    dest.fill();
    // The hypotenuse runs from (2,2) to (18,18), so the filled triangle holds the points with y at
    // or above x; (4,15) is inside, (15,4) is on the other side of the diagonal, and (1,10) is
    // left of the x=2 edge.
    assertEquals(RED, rgb(4, 15));
    assertEquals(WHITE, rgb(15, 4));
    assertEquals(WHITE, rgb(1, 10));
  }

  @Test
  public void newPathDropsTheSubpathsBeforeIt()
  {
    Java2AwtFISTgraphicDest dest = newDest();
    dest.moveTo(1, 1);
    dest.lineTo(9, 1);
    dest.lineTo(9, 9);
    dest.lineTo(1, 9);
    // The first square is never closed or filled; newPath discards it, so only the second square
    // reaches fill and (5,5) stays white.
    dest.newPath();
    dest.moveTo(11, 11);
    dest.lineTo(19, 11);
    dest.lineTo(19, 19);
    dest.lineTo(11, 19);
    dest.closePath();
    dest.fill();
    assertEquals(WHITE, rgb(5, 5));
    assertEquals(RED, rgb(15, 15));
  }

  @Test
  public void restoreStateBringsBackTheSavedFillAndTransform()
  {
    Java2AwtFISTgraphicDest dest = newDest();
    // The blue colour and the shift by 10 set after the save are both undone by the restore, so
    // the rectangle lands red at x 1..3 and nothing is drawn at x 11..13.
    dest.saveState(-1);
    dest.setFillColor(1, 0x0000ff);
    dest.translateX(10);
    dest.restoreState(-1);
    dest.fillRect(1, 1, 3, 3);
    assertEquals(RED, rgb(2, 2));
    assertEquals(WHITE, rgb(12, 2));
  }
}
