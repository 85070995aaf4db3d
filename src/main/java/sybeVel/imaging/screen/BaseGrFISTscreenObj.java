package sybeVel.imaging.screen;

import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.ShortFISTraster;
import sybeVel.imaging.StdFISTgraphicRasterizer;
import sybeVel.imaging.StdIntFISTraster;
import sybeVel.imaging.StdShortFISTraster;

/**
 * A screen object drawn from a graphic. Subclasses make the graphic for a colour model and a
 * size; it is rendered here into the raster the screen composites. The size is the thumb size
 * once one is set, else the subclass's measured size; a zero size draws nothing.
 */
public class BaseGrFISTscreenObj extends BaseAlphaFISTscreenObj {
	private int thumbWidth;
	private int thumbHeight;

	protected void setThumbSize(int wd,int hr){
		if(wd!=thumbWidth || hr!=thumbHeight){
			thumbWidth=wd;
			thumbHeight=hr;
			releaseRasters();
			propagateChanges();
		}
	}

	// the object's colour, at its alpha, in the given colour model
	protected int mapColor(int model){
		int c=getColor();
		return FISTimagingUtils.packPixel(getAlpha(),(c>>16)&0xff,(c>>8)&0xff,c&0xff,model);
	}

	protected IntFISTraster createIntRaster(int model){
		int[] size=getDrawSize();
		if(size==null) return null;
		StdIntFISTraster r=new StdIntFISTraster(model,size[0],size[1]);
		drawInto(r,model,size);
		return r;
	}

	protected ShortFISTraster createShortRaster(int model){
		int[] size=getDrawSize();
		if(size==null) return null;
		StdShortFISTraster r=new StdShortFISTraster(model,size[0],size[1]);
		drawInto(r,model,size);
		return r;
	}

	protected FISTgraphic createGraphic(int model,int wd,int hr){
		return null;
	}

	protected int[] measureSize(){
		return null;
	}

	private int[] getDrawSize(){
		int[] size=thumbWidth>=0 ? new int[]{thumbWidth,thumbHeight} : measureSize();
		if(size==null || size[0]<=0 || size[1]<=0) return null;
		return size;
	}

	private void drawInto(FISTraster r,int model,int[] size){
		FISTgraphic g=createGraphic(model,size[0],size[1]);
		if(g==null) return;
		// held over the rasterizer's release, which would otherwise dispose the new raster
		r.retain();
		StdFISTgraphicRasterizer rast=new StdFISTgraphicRasterizer();
		rast.setRaster(r);
		rast.setZoom(FISTrasterUtils.createZoom());
		rast.drawGraphic(g,1.0,true);
		rast.release();
		r.releaseWithoutDispose(1);
	}

	public BaseGrFISTscreenObj(){
		super();
		thumbWidth=-1;
		thumbHeight=-1;
	}
}
