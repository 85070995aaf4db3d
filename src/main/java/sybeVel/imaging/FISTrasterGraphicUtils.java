package sybeVel.imaging;

/**
 * Miscellaneous raster-graphic utilities class.
 */
public class FISTrasterGraphicUtils {

/**
 * Draws a graphic into a raster, scaled to fit. The graphic is rotated
 * by 270 degrees when the rotated fit gives the smaller scale.
 * @param raster the raster to draw into
 * @param graphic the graphic to draw
 */
public static void scaleRasterToGraphic(FISTraster raster, FISTgraphic graphic) {
	if(raster==null || graphic==null)
		return;
	int rasterWidth=raster.getWidth();
	int rasterHeight=raster.getHeight();
	int graphicWidth=graphic.getWidth();
	int graphicHeight=graphic.getHeight();
	// Returning here keeps the ratios below finite.
	if(rasterWidth<=0 || rasterHeight<=0 || graphicWidth<=0 || graphicHeight<=0)
		return;
	double fx2=rasterWidth/(double)graphicWidth;
	double fy2=rasterHeight/(double)graphicHeight;
	if(fy2<fx2)
		fx2=fy2;
	boolean rotate=false;
	// The rotated fit swaps the graphic's width and height. Raster 200x100 and graphic 100x50 fit
	// at 2 unrotated and 1 rotated, so it is rotated and drawn at 1. Ties stay unrotated.
	double fx=rasterWidth/(double)graphicHeight;
	double fy=rasterHeight/(double)graphicWidth;
	if(fy<fx)
		fx=fy;
	if(fx<fx2) {
		fx2=fx;
		rotate=true;
	}
	StdFISTgraphicZoom dest=new StdFISTgraphicZoom();
	dest.setAlign(rotate ? 1 : 5);
	dest.setGraphic(graphic);
	dest.setScaleFactors(fx2,fx2);
	if(rotate) {
		StdFISTrasterTransform xform=new StdFISTrasterTransform();
		xform.setRotation(270);
		dest.setTransform((FISTrasterTransform)xform);
	}
	dest.setSource(raster,false);
	dest.renderTo();
	dest.dispose();
}

/**
 * Creates a raster suited to an array of graphics.
 * @param agraphic the graphics to rasterize
 */
public static FISTraster createRasterFromGraphics(FISTgraphic agraphic[],int width,int height,int pencolor) {
	if(agraphic==null)
		return null;
	double rate=0.0;
	double factor=1;
	boolean gray=false,color=false;
	for(int i=0;i<agraphic.length;i++) {
		FISTgraphic graphic=agraphic[i];
		// rate is the largest rate among the graphics, starting at 0; an empty array gives rate 0
		// and a bit raster.
		double graphicRate=graphic.getScale();
		if(graphicRate>rate)
			rate=graphicRate;
		if(graphic.usesGray())
			gray=true;
		if(graphic.usesColor())
			color=true;
	}
	int type=1;
	if(!color) {
		type=100;
		// The pen is averaged to gray: 0xFF0000 gives 85.
		pencolor=FISTimagingUtils.convert(1, pencolor, 100);
		if(!gray)
			return new StdBitFISTraster(type,width,height,255,0).withResolution(rate).withAspectRatio(factor).withLevel(pencolor);
	}
	return FISTrasterUtils.createRaster(type,width,height,rate,factor,pencolor);
}

/**
 * Creates a raster suited to a graphic.
 * @param graphic the graphic to rasterize
 */
public static FISTraster createRasterFromGraphic(FISTgraphic graphic,int width,int height,int pencolor) {
	if(graphic==null)
		return null;
	// Uses the graphic's own rate and a factor of 1.
	return createScaledRaster(graphic,width,height,graphic.getScale(),1.0,pencolor);
}

/**
 * Returns a raster suited to a graphic with the given rate and factor.
 * @param graphic the graphic to rasterize
 * @param width the width
 * @param height the height
 * @param pencolor a pen color
 */
public static FISTraster createScaledRaster(FISTgraphic graphic,int width,int height,double rate,double factor,int pencolor) {
	if(graphic==null)
		return null;
	int type=1;
	if(!graphic.usesColor()) {
		type=100;
		pencolor=FISTimagingUtils.convert(1, pencolor, 100);
		if(!graphic.usesGray())
			return new StdBitFISTraster(type,width,height,255,0).withResolution(rate).withAspectRatio(factor).withLevel(pencolor);
	}
	return FISTrasterUtils.createRaster(type,width,height,rate,factor,pencolor);
}
}
