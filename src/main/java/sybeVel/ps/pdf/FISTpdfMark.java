package sybeVel.ps.pdf;

/**
 * An object for delimiting PDF arrays, etc.
 */
public class FISTpdfMark {
}
