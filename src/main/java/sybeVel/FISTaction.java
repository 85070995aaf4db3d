package sybeVel;

/**
 * Linked action whose next() gives the following one.
 */
public interface FISTaction {

    public FISTaction next();

}
