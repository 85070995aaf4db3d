/*
 * Package-private holder for line cap, join, miter limit and dash values.
 */
package sybeVel.imaging;

class BaseFISTgraphicDestLineData
{
  double line_dasher_delta;
  int line_dasher_index;
  double line_dash_phase;
  double[] line_dash_array;
  double miter_limit;
  int line_join;
  int line_cap;
}
