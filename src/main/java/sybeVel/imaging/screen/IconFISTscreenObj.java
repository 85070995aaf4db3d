package sybeVel.imaging.screen;

import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.StdFISTgraphic;

/**
 * An annotation's icon over the display: a click selects it, a double click opens it.
 */
public class IconFISTscreenObj extends BaseGrFISTscreenObj {
	private FISTraster icon;

	protected void dispose(){
		icon=null;
		super.dispose();
	}

	protected FISTgraphic createGraphic(int model,int wd,int hr){
		if(icon==null) return null;
		StdFISTgraphic g=new StdFISTgraphic();
		g.drawRaster(icon);
		return g;
	}

	// the icon's size, known before its raster is drawn, so the group can lay it out
	public synchronized int getWidth(){
		return icon!=null ? icon.getWidth() : -1;
	}

	public synchronized int getHeight(){
		return icon!=null ? icon.getHeight() : -1;
	}

	protected int[] measureSize(){
		if(icon==null) return null;
		return new int[]{icon.getWidth(),icon.getHeight()};
	}

	public IconFISTscreenObj(FISTraster raster){
		super();
		icon=raster;
		reference(icon);
		setClickable(true);
		setFocusable(true);
		setHoverEnabled(true);
	}
}
