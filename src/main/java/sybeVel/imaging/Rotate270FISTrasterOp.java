package sybeVel.imaging;

/**
 * This operation rotates an image by 270 degrees.
 */
public class Rotate270FISTrasterOp extends BaseRotateFISTrasterOp {
    /**
     * Fixed 270 degree case of BaseRotateFISTrasterOp.
     */
    public Rotate270FISTrasterOp() {
        super(270);
    }
}
