package sybeVel;

/**
 * Counter of a value against a total, with a name, named children and a one-based flag.
 */
public abstract interface FISTprogress extends FISTobj
{
  public abstract boolean isFinished();

  public abstract void setTotal(int total);

  public abstract void advance();

  public abstract void setValue(int value);

  public abstract void finish();

  public abstract FISTprogress getChild(String name);

  public abstract String[] getChildNames();

  public abstract int getValue();

  public abstract int getTotal();

  public abstract boolean isOneBased();

  public abstract String getName();
}
