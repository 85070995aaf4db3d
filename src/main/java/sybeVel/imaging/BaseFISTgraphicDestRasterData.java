/*
 * Package-private holder for raster drawing: a brush flag and an opacity.
 */
package sybeVel.imaging;

class BaseFISTgraphicDestRasterData
{
  boolean brush;
  double opacity;
}
