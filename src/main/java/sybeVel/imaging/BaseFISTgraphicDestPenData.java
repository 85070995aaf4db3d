/*
 * Package-private holder for pen width, opacity, pattern, image and colour.
 */
package sybeVel.imaging;

class BaseFISTgraphicDestPenData
{
  boolean down;
  double opacity;
  int[] pat_mask;
  double width;
  double image_scale;
  FISTgraphic image;
  int color_value;
  int color_format;
}
