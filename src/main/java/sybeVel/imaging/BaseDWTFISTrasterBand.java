/*
 * Holds one subband's size, float or compressed coefficients, dequant factor and clip bounds.
 */
package sybeVel.imaging;

class BaseDWTFISTrasterBand
{
    int w;
    int h;
    float[] data;
    int[] c_data;
    float dequant;
    int level;
    int clip_min;
    int clip_max;
}
