package sybeVel;

/**
 * Base numerical function operator.
 */
public interface FISTfunc {

    /**
     * Returns the arity of the function.
     */
    int arity();

    /**
     * Evaluate function calculation.
     */
    void evaluate(double x, double[] results);
}
