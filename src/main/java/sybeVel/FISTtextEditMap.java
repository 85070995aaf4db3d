package sybeVel;

import java.util.Vector;

/** <p>Maps positions in a text representation to char indices.
  * </p>
  */
public interface FISTtextEditMap 
{

 /** <p>Map a position to the start of a range. 
  * </p>
  */
 public int[] mapStart(Vector location, int x, int y);

 /** <p>Map a position to the end of a range. 
  * </p>
  */
 public int[] mapEnd(Vector location, int x, int ref);

 /** <p>Set the scale at which the text is drawn. 
 * </p>
 */
 public void setScale(double scale);

 /** <p>Return the index of the first drawn character. 
  * </p>
  */
 public int getFirstIndex();

 /** <p>Return the index of the last drawn character. 
  * </p>
  */
 public int getLastIndex();

}
