/*
 * Writer whose destination is narrowed to an int destination.
 */
package sybeVel.imaging;

public interface IntFISTrasterWriter extends FISTrasterWriter {
    public IntFISTrasterDest getDest();
}
