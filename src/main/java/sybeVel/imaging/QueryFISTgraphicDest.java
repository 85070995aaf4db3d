/*
 * A graphic destination that can also report area overlap, completion, opacity, scale, points and
 * named value arrays.
 */
package sybeVel.imaging;

public interface QueryFISTgraphicDest extends FISTgraphicDest {
    boolean intersects(int x, int y, int w, int h);

    boolean isDone();

    double[] getNamedValues(String name);

    double getOpacity();

    double[] getPoints();

    double getScale();
}
