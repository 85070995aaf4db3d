package sybeVel;

/**
 * interface FISTstrings: 
 Looks up a string for a number.
  */
public interface FISTstrings extends FISTobj
{

 /**
  * Returns the string looked up for num.
  */
 String getString(int num);
}
