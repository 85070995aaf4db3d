/*
 * Package-private field holder for brush opacity, pattern, pixel function, image and colour.
 */
package sybeVel.imaging;

class BaseFISTgraphicDestBrushData
{
  double opacity;
  int[] pat_mask;
  int pixel_func_format;
  FISTpixelFunc pixel_func;
  double image_scale;
  FISTgraphic image;
  int color_value;
  int color_format;
}
