/*
 * A font that renders named characters to a destination and reports its names, encoding, bounding
 * box, matrix and unique ID.
 */
package sybeVel.ps;

import sybeVel.imaging.FISTfontCharacterSet;

public interface  Type1Font {

  public abstract void renderChar(String charName, Type1FontCharDest consumer);


  public abstract String[] getCharNames();


  public abstract FISTfontCharacterSet getEncoding();


  public abstract int[] getFontBBox();


  public abstract double[] getFontMatrix();


  public abstract int getUniqueId();
}
