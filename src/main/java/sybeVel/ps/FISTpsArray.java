package sybeVel.ps;

/**
 * Indexed collection of operand objects; setExecutable marks whether the array is executed rather
 * than kept as data.
 */
public interface FISTpsArray {
    public void setExecutable(boolean b);

    public boolean isExecutable();

    public void setElement(int i, Object o);

    public Object getElement(int i);

    public int size();
}
