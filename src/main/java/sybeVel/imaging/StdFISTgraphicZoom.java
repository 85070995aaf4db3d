/*
 * Draws a FISTgraphic into a FISTraster through a StdFISTgraphicRasterizer, either in one call
 * (drawTo and drawFast, which differ only in the last flag passed to drawGraphic) or step by step
 * through createRasterState, step and release. Each path builds a new rasterizer, attaches the
 * shared rasterZoom unless only the zoom raster is wanted, references it, and sets raster and
 * filters. The one-call paths also set a clip and offset before applyTransform chains the
 * placement matrices. The incremental state carries the rasterizer, graphic and opacity between
 * step calls and is released as soon as a step returns non-zero. setRasterZoom swaps the shared
 * zoom object.
 */
package sybeVel.imaging;

import sybeVel.FISTmatrixUtils;

import java.util.Hashtable;

public class StdFISTgraphicZoom extends BaseFISTgraphicZoom
{
	/**
	 * Zoom object given to every rasterizer made later, unless the caller asks for the zoom raster
	 * only; setRasterZoom holds a reference on it.
	 */
	private BaseFISTrasterZoom	rasterZoom;

	protected void dispose()
	{
		rasterZoom = null;
		super.dispose();
	}
	/**
	 * Ignores objects not built by createRasterState. Otherwise it clears the rasterizer's pending
	 * step and drops the state's references, so an incremental draw abandoned midway leaves no
	 * step running. After step has already released the state, the rasterizer is null and only
	 * releaseState runs.
	 */
	protected void release(Object pic_state)
	{
		if(!(pic_state instanceof StdFISTgraphicZoomHQ))
			return;

		StdFISTgraphicZoomHQ	work = (StdFISTgraphicZoomHQ)pic_state;

		if(work.rasterizer != null)
			work.rasterizer.clearStep();
		releaseState(work);
	}
	/**
	 * Returns -1 for a foreign state. The first call starts drawing with beginGraphic and later
	 * calls poll checkStep. A non-zero result releases the state, so that state holds no
	 * rasterizer afterwards and must not be stepped again.
	 */
	protected int step(Object pic_state)
	{
		if(!(pic_state instanceof StdFISTgraphicZoomHQ))
			return -1;

		StdFISTgraphicZoomHQ	work = (StdFISTgraphicZoomHQ)pic_state;
		int				rval;

		if(!work.started)
		{
			rval = work.rasterizer.beginGraphic(work.pic_gr, work.pic_opac, true);
			// Set only after beginGraphic, so every later call goes to checkStep instead of
			// starting over.
			work.started = true;
		}
		else
			rval = work.rasterizer.checkStep();
		if(rval != 0)
			releaseState(work);
		return rval;
	}
	/**
	 * Builds the state that step consumes. Unlike drawTo, it sets no clip rectangle and no offset,
	 * only the matrices from applyTransform. The rasterizer referenced here is dereferenced in
	 * releaseState.
	 */
	protected Object createRasterState(FISTgraphic pic_gr, double pic_opac, FISTraster rval_ras, FISTrasterTransform rval_transform, int rval_align, int rval_x, int rval_y, int rval_w, int rval_h, boolean rval_zoomit, double rval_zoom_x, double rval_zoom_y, boolean rval_only_zoomraster, Hashtable rval_filters, int basew, int baseh)
	{
		StdFISTgraphicZoomHQ	work;

		work = new StdFISTgraphicZoomHQ();
		work.rasterizer = new StdFISTgraphicRasterizer();
		if(rasterZoom != null && !rval_only_zoomraster)
			work.rasterizer.setZoom(rasterZoom);
		reference(work.rasterizer);

		work.rasterizer.setRaster(rval_ras);
		if(rval_filters != null)
			work.rasterizer.setFilterMap(rval_filters);

		applyTransform(work.rasterizer, rval_transform, rval_align, rval_x, rval_y, rval_w, rval_h, rval_zoomit, rval_zoom_x, rval_zoom_y, basew, baseh);

		work.started = false;
		work.pic_gr = pic_gr;
		work.pic_opac = pic_opac;
		return work;
	}
	/**
	 * Draws in one call and passes drawGraphic's result through. The rasterizer is referenced only
	 * for the duration of the draw.
	 */
	protected int drawTo(FISTgraphic picbuf, double opacity, FISTraster rval_ras, int[] rval_clip, FISTrasterTransform rval_transform, int rval_align, int rval_x, int rval_y, int rval_w, int rval_h, boolean rval_zoomit, double rval_zoom_x, double rval_zoom_y, boolean rval_only_zoomraster, Hashtable rval_filters, int basew, int baseh)
	{
		StdFISTgraphicRasterizer	picline = new StdFISTgraphicRasterizer();
		int				result;

		if(rasterZoom != null && !rval_only_zoomraster)
			picline.setZoom(rasterZoom);
		reference(picline);

		picline.setRaster(rval_ras);
		// A non-null clip array needs at least four entries, which are passed to setClipRect in
		// array order.
		if(rval_clip != null)
			picline.setClipRect(rval_clip[0], rval_clip[1], rval_clip[2], rval_clip[3]);

		// The offset is the negated transform offset and is set before applyTransform adds its
		// matrices.
		if(rval_transform != null)
			picline.setOffset(-rval_transform.getOffsetX(), -rval_transform.getOffsetY());

		if(rval_filters != null)
			picline.setFilterMap(rval_filters);

		applyTransform(picline, rval_transform, rval_align, rval_x, rval_y, rval_w, rval_h, rval_zoomit, rval_zoom_x, rval_zoom_y, basew, baseh);
		result = picline.drawGraphic(picbuf, opacity, true);
		dereference(picline);
		return result;
	}
	/**
	 * Same sequence as drawTo; the only difference is false instead of true as drawGraphic's last
	 * argument.
	 */
	protected int drawFast(FISTgraphic picbuf, double opacity, FISTraster rval_ras, int[] rval_clip, FISTrasterTransform rval_transform, int rval_align, int rval_x, int rval_y, int rval_w, int rval_h, boolean rval_zoomit, double rval_zoom_x, double rval_zoom_y, boolean rval_only_zoomraster, Hashtable rval_filters, int basew, int baseh)
	{
		StdFISTgraphicRasterizer	picline = new StdFISTgraphicRasterizer();
		int				result;

		if(rasterZoom != null && !rval_only_zoomraster)
			picline.setZoom(rasterZoom);
		reference(picline);

		picline.setRaster(rval_ras);
		if(rval_clip != null)
			picline.setClipRect(rval_clip[0], rval_clip[1], rval_clip[2], rval_clip[3]);

		if(rval_transform != null)
			picline.setOffset(-rval_transform.getOffsetX(), -rval_transform.getOffsetY());

		if(rval_filters != null)
			picline.setFilterMap(rval_filters);

		applyTransform(picline, rval_transform, rval_align, rval_x, rval_y, rval_w, rval_h, rval_zoomit, rval_zoom_x, rval_zoom_y, basew, baseh);
		result = picline.drawGraphic(picbuf, opacity, false);
		dereference(picline);
		return result;
	}
	/**
	 * The null check makes a second call harmless, which happens when release follows a step that
	 * already released the state.
	 */
	protected void releaseState(StdFISTgraphicZoomHQ pic_state)
	{
		pic_state.pic_gr = null;
		if(pic_state.rasterizer != null)
		{
			dereference(pic_state.rasterizer);
			pic_state.rasterizer = null;
		}
	}
	/**
	 * Chains matrices in a fixed order: a translation to the anchor in the base area (plus a shift
	 * that keeps a rotated image on its anchor), then scale and offset, rotation and flip (or a
	 * plain zoom scale without a transform), and last a translation moving the source anchor to
	 * the origin. For example, align 9 with a base of 200x100 starts from deltax 199 and deltay
	 * 99.
	 */
	protected void applyTransform(FISTgraphicDest rasterizer, FISTrasterTransform rval_transform, int rval_align, int rval_x, int rval_y, int rval_w, int rval_h, boolean rval_zoomit, double rval_zoom_x, double rval_zoom_y, int basew, int baseh)
	{
		double	deltax, deltay;

		// alignment anchor inside the base area (1..9: left/center/right by top/center/bottom)
		deltax = 0;
		deltay = 0;
		switch(rval_align)
		{
		case 2:
		case 5:
		case 8:
			// Centre columns use half the width, so basew 5 gives 2.5. Right columns use basew-1,
			// the last pixel index.
			deltax += basew/2.0;
			break;
		case 3:
		case 6:
		case 9:
			deltax += (double)(basew-1);
			break;
		}
		switch(rval_align)
		{
		case 4:
		case 5:
		case 6:
			deltay += baseh/2.0;
			break;
		case 7:
		case 8:
		case 9:
			deltay += (double)(baseh-1);
			break;
		}
		// Only non-centre alignments with a non-zero depth get the rotation shift; align 5 skips
		// it.
		if(rval_align != 5 && rval_transform != null)
		{
			int			fdepth;

			fdepth = rval_transform.getDepth();
			if(fdepth != 0)
			{
				double		fzoompt = rval_transform.getScale();
				int		finalw, finalh;

				// Final size in percent scale, times the zoom factors when zooming. For example, w
				// 80 at 150 gives roundHalf(120.0) = 120, and zoom_x 2 at 50 gives 80.
				if(fzoompt == 100 && !rval_zoomit)
				{
					finalw = rval_w;
					finalh = rval_h;
				}
				else if(rval_zoomit)
				{
					finalw = roundHalf(rval_zoom_x*rval_w*fzoompt/100);
					finalh = roundHalf(rval_zoom_y*rval_h*fzoompt/100);
				}
				else
				{
					finalw = roundHalf(rval_w*fzoompt/100);
					finalh = roundHalf(rval_h*fzoompt/100);
				}

				// shift so the rotated image keeps its alignment anchor
				double	mx2, my2;

				mx2 = my2 = 0;
				// For 90 and 270, height and width swap roles, because the rotated image's width
				// is its original height. For example, align 1 at 90 with finalh 60 shifts deltax
				// by 60. The halves use integer division, so finalh 101 gives 50, and -finalh/2
				// gives -50.
				switch(rval_align)
				{
				case 1:
					switch(fdepth)
					{
					case 90:
						mx2 = finalh;
						break;
					case 180:
						mx2 = finalw;
						my2 = finalh;
						break;
					case 270:
						my2 = finalw;
						break;
					}
					break;
				case 2:
					switch(fdepth)
					{
					case 90:
						mx2 = finalh/2;
						my2 = finalw/2;
						break;
					case 180:
						my2 = finalh;
						break;
					case 270:
						mx2 = -finalh/2;
						my2 = finalw/2;
						break;
					}
					break;
				case 3:
					switch(fdepth)
					{
					case 90:
						my2 = finalw;
						break;
					case 180:
						mx2 = -finalw;
						my2 = finalh;
						break;
					case 270:
						mx2 = -finalh;
						break;
					}
					break;
				case 4:
					switch(fdepth)
					{
					case 90:
						mx2 = finalh/2;
						my2 = -finalw/2;
						break;
					case 180:
						mx2 = finalw;
						break;
					case 270:
						mx2 = finalh/2;
						my2 = finalw/2;
						break;
					}
					break;
				case 6:
					switch(fdepth)
					{
					case 90:
						mx2 = -finalh/2;
						my2 = finalw/2;
						break;
					case 180:
						mx2 = -finalw;
						break;
					case 270:
						mx2 = -finalh/2;
						my2 = -finalw/2;
						break;
					}
					break;
				case 7:
					switch(fdepth)
					{
					case 90:
						my2 = -finalw;
						break;
					case 180:
						mx2 = finalw;
						my2 = -finalh;
						break;
					case 270:
						mx2 = finalh;
						break;
					}
					break;
				case 8:
					switch(fdepth)
					{
					case 90:
						mx2 = -finalh/2;
						my2 = -finalw/2;
						break;
					case 180:
						my2 = -finalh;
						break;
					case 270:
						mx2 = finalh/2;
						my2 = -finalw/2;
						break;
					}
					break;
				case 9:
					switch(fdepth)
					{
					case 90:
						mx2 = -finalh;
						break;
					case 180:
						mx2 = -finalw;
						my2 = -finalh;
						break;
					case 270:
						my2 = -finalw;
						break;
					}
					break;
				}
				deltax += mx2;
				deltay += my2;
			}
		}
		// Skips an identity translation.
		if(deltax != 0 || deltay != 0)
			rasterizer.concatMatrix(FISTmatrixUtils.translationMatrix(deltax, deltay));

		if(rval_transform != null)
		{
			boolean		fflip, ffvflip;
			int		fdepth;
			double		fzoompt;
			int		foffx, foffy;

			fflip = rval_transform.isRotated();
			ffvflip = rval_transform.isFlipped();
			fdepth = rval_transform.getDepth();
			fzoompt = rval_transform.getScale();
			foffx = rval_transform.getOffsetX();
			foffy = rval_transform.getOffsetY();

			// Entries 0 and 4 scale, 6 and 7 translate, and 8 is 1. For example, scale 50 without
			// zoomit puts 0.5 in entries 0 and 4.
			if(fzoompt != 100 || foffx != 0 || foffy != 0 ||
				rval_zoomit)
			{
				double[]	mat = new double[9];

				if(rval_zoomit)
				{
					mat[0] = rval_zoom_x*fzoompt/100;
					mat[4] = rval_zoom_y*fzoompt/100;
				}
				else
				{
					mat[0] = fzoompt/100;
					mat[4] = fzoompt/100;
				}
				mat[6] = foffx;
				mat[7] = foffy;
				mat[8] = 1;

				rasterizer.concatMatrix(mat);
			}
			if(fdepth != 0)
				rasterizer.concatMatrix(FISTmatrixUtils.rotationMatrix(fdepth));
			if(fflip || ffvflip)
				rasterizer.concatMatrix(FISTmatrixUtils.flipMatrix(fflip, ffvflip));
		}
		else if(rval_zoomit)
			rasterizer.concatMatrix(FISTmatrixUtils.scaleMatrix(rval_zoom_x, rval_zoom_y));

		// move the source area's alignment anchor to the origin
		deltax = -(double)rval_x;
		deltay = -(double)rval_y;
		switch(rval_align)
		{
		case 2:
		case 5:
		case 8:
			deltax -= rval_w/2.0;
			break;
		case 3:
		case 6:
		case 9:
			deltax -= (double)(rval_w-1);
			break;
		}
		switch(rval_align)
		{
		case 4:
		case 5:
		case 6:
			deltay -= rval_h/2.0;
			break;
		case 7:
		case 8:
		case 9:
			deltay -= (double)(rval_h-1);
			break;
		}
		if(deltax != 0 || deltay != 0)
			rasterizer.concatMatrix(FISTmatrixUtils.translationMatrix(deltax, deltay));
	}

	/* public */

	public void			setRasterZoom(BaseFISTrasterZoom ras_zoom)
	{
		// The new object is referenced before the old one is dereferenced, so passing the object
		// already held never drops its last reference in between. Only rasterizers created
		// afterwards see the change.
		reference(ras_zoom);
		dereference(rasterZoom);
		rasterZoom = ras_zoom;
	}
}
