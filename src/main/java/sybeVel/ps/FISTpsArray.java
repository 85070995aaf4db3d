package sybeVel.ps;

/**
 * Indexed collection of operand objects; setLiteral marks whether the array is kept as data rather
 * than executed.
 */
public interface FISTpsArray {
    public void setLiteral(boolean b);

    public boolean isLiteral();

    public void setElement(int i, Object o);

    public Object getElement(int i);

    public int size();
}
