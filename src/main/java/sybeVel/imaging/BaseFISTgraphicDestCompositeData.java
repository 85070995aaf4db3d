/*
 * Package-private holder for a composite opacity and mode number.
 */
package sybeVel.imaging;

class BaseFISTgraphicDestCompositeData
{
  double opacity;
  int mode;
}
