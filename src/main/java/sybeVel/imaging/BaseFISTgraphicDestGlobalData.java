/*
 * Package-private holder for a global filter, opacity and transform array.
 */
package sybeVel.imaging;

class BaseFISTgraphicDestGlobalData
{
  FISTgraphicFilter filter;
  double opacity;
  double[] xform;
}
