package sybeVel.ps;

/**
 * Marker interface for mark objects.
 */
public interface FISTpsMark {
}
