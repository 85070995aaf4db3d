package sybeVel.ps;

import sybeVel.FISTmatrixUtils;
import sybeVel.imaging.FISTimaging;

/**
 * Current graphics state elements defined by PostScript and PDF,
 * including the CTM and the current "drawing point."
 */
public class FISTpsImaging implements FISTimaging {

  /** Current transformation matrix. */
  private double matrix[] = FISTmatrixUtils.identity();

  /** Current X coordinate. */
  private double x;

  /** Current Y coordinate. */
  private double y;

  /** Current stroke colour component format. */
  private int strokeFormat;

  /** Current fill colour component format. */
  private int fillFormat;

  
  
  /**
   * Moves the current position by the given offsets.
   */
  public void translate(double dx, double dy) {
    // Only the current point moves; the matrix is not touched.
    x += dx;
    y += dy;
  }

  public void setPosition(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Gets the current y coordinate. */
  public double getY() {
    return y;
  }

  /** Gets the current x coordinate. */
  public double getX() {
    return x;
  }

  /** Gets the current transformation matrix. */
  public double[] getMatrix() {
    // Returns the live array, not a copy, so writes to it change this state directly.
    return matrix;
  }

  /** Sets the current fill colour component format. */
  public void setFillFormat(int format) {
    fillFormat = format;
  }

  /** Gets the current fill colour component format. */
  public int getFillFormat() {
    return fillFormat;
  }

  /** Sets the current stroke colour component format. */
  public void setStrokeFormat(int format) {
    this.strokeFormat = format;
  }

  /** Gets the current stroke colour component format. */
  public int getStrokeFormat() {
    return strokeFormat;
  }

  
  
  /**
   * Creates a copy of the given state, including its stroke and fill formats,
   * matrix and current position.
   */
  public FISTpsImaging(FISTpsImaging context) {
    // Copies every field, so the new state can be changed without touching the source.
    strokeFormat = context.getStrokeFormat();
    fillFormat = context.getFillFormat();
    double m[] = context.getMatrix();
    // Copies into this object's own array so the two states never share a matrix; the source
    // matrix must hold at least 9 entries or this throws.
    System.arraycopy(m, 0, matrix, 0, 9);
    x = context.getX();
    y = context.getY();
  }

  /** Default constructor. */
  public FISTpsImaging() {
  }
}
