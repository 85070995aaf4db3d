/*
 * Mutable state carried between step calls for one incremental draw.
 */
package sybeVel.imaging;

class StdFISTgraphicZoomHQ
{
	boolean				started;
	StdFISTgraphicRasterizer	rasterizer;
	double				pic_opac;
	FISTgraphic			pic_gr;
}
