package sybeVel.imaging;

/**
 * This operation rotates an image by 180 degrees.
 */
public class Rotate180FISTrasterOp extends BaseRotateFISTrasterOp {
    /**
     * Fixed 180 degree case of BaseRotateFISTrasterOp.
     */
    public Rotate180FISTrasterOp() {
        super(180);
    }
}
