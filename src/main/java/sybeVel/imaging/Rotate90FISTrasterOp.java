package sybeVel.imaging;

/**
 * This operation rotates an image by 90 degrees.
 */
public class Rotate90FISTrasterOp extends BaseRotateFISTrasterOp {
    /**
     * Fixed 90 degree case of BaseRotateFISTrasterOp.
     */
    public Rotate90FISTrasterOp() {
        super(90);
    }
}
