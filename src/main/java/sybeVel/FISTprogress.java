package sybeVel;

/**
 * Counter of a value against a total, with messages and a cancel flag.
 */
public abstract interface FISTprogress extends FISTobj
{
  public abstract boolean isFinished();

  public abstract void setTotal(int total);

  public abstract void advance();

  public abstract void setValue(int value);

  public abstract void reset();

  public abstract FISTprogress setMessage(String message);

  public abstract String[] getMessages();

  public abstract int getTotal();

  public abstract int getValue();

  public abstract boolean isCancelled();

  public abstract String getMessage();
}
