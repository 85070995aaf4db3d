package sybeVel.imaging.awt;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import sybeVel.imaging.StdFISTgraphic;

/**
 * A graphic recorded as an op stream draws the same shapes when it is replayed into a dest.
 */
public class RecordedGraphicTest
{
  private static final int WHITE = 0xffffff, RED = 0xff0000, BLUE = 0x0000ff;

  @Test
  public void replayDrawsTheRecordedShapesInOrder()
  {
    StdFISTgraphic graphic = new StdFISTgraphic();
    graphic.setFillColor(1, RED);
    graphic.fillRect(2, 2, 6, 6);
    // A path after the rectangle, with its own colour: both kinds of op must replay in order.
    graphic.setFillColor(1, BLUE);
    graphic.moveTo(10.0, 10.0);
    graphic.lineTo(18.0, 10.0);
    graphic.lineTo(18.0, 18.0);
    graphic.lineTo(10.0, 18.0);
    graphic.closePath();
    graphic.fill();

    BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 20, 20);
    graphic.draw(new Java2AwtFISTgraphicDest(g, 72));

    assertEquals(RED, image.getRGB(4, 4) & 0xffffff);
    assertEquals(BLUE, image.getRGB(14, 14) & 0xffffff);
    assertEquals(WHITE, image.getRGB(9, 4) & 0xffffff);
    assertEquals(WHITE, image.getRGB(4, 14) & 0xffffff);
  }
}
