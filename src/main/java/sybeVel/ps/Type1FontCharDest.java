package sybeVel.ps;

/**
 * A destination for the characters rendered by a Type1Font.
 */
public interface Type1FontCharDest
  extends FISTpsCharstringDest {
} // end abstract interface
