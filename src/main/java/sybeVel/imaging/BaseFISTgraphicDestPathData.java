/*
 * Package-private holder for a path vector, sub-path arrays and pen-down flag.
 */
package sybeVel.imaging;

import java.util.Vector;

class BaseFISTgraphicDestPathData
{
  boolean down;
  int[] sub_path_fracts;
  int[] sub_path;
  Vector path;
}
