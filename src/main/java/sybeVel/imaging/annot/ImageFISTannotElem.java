/*
 * Draws the element's icon raster as an image annotation. With a dimension, the image fills the
 * box whose top-left is the position; without one, its size is the raster size times the element
 * scale over the raster resolution, and it is centred on the position.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;

public class ImageFISTannotElem extends BaseFISTannotElem
{
    /**
     * The box is widened by tolerance on each side, with left and top edges inclusive. Without a
     * dimension, a 200 by 100 raster at resolution 200 and scale 100 becomes 100 by 50, so at (50,
     * 50) it spans x 0 to 100 and y 25 to 75. Rotation enlarges the box to the rotated bounds
     * before centring.
     */
    public boolean hitTest(int x, int y, int tolerance)
    {
	FISTposition tposition = getPosition();
	FISTdimension tdimension = getDimension();
	FISTraster raster = getIcon();
	if (tposition == null || raster == null)
	    return false;
	int left = tposition.getX();
	int top = tposition.getY();
	int width = 0;
	int height = 0;
	if (tdimension != null)
	{
	    width = tdimension.getWidth();
	    height = tdimension.getHeight();
	}
	else
	{
	    width = raster.getWidth();
	    height = raster.getHeight();
	    double rasterScale = raster.getResolution();
	    double scale = getScale();
	    if (rasterScale > 0 &&
		scale > 0)
	    {
		width = (int) (width * scale / rasterScale);
		height = (int) (height * scale / rasterScale);
	    }
	    double rotation = getRotation();
	    if (rotation != 0.0)
	    {
		int[] size = new int[] { width, height };
		FISTgeomUtils.rotateBounds(rotation, size);
		width = size[0];
		height = size[1];
	    }
	    left -= width / 2;
	    top -= height / 2;
	}
	return (x + tolerance >= left &&
		x - tolerance < left + width &&
		y + tolerance >= top &&
		y - tolerance < top + height);
    }

    public void draw(FISTgraphicDest g, FISTannotResources r)
    {
	FISTposition tposition = getPosition();
	FISTdimension tdimension = getDimension();
	FISTraster raster = getIcon();
	if (tposition == null || raster == null)
	    return;
	int left = tposition.getX();
	int top = tposition.getY();
	int width = 0;
	int height = 0;
	if (tdimension != null)
	{
	    width = tdimension.getWidth();
	    height = tdimension.getHeight();
	}
	else
	{
	    width = raster.getWidth();
	    height = raster.getHeight();
	    double rasterScale = raster.getResolution();
	    double scale = getScale();
	    if (rasterScale > 0 &&
		scale > 0)
	    {
		width = (int) (width * scale / rasterScale);
		height = (int) (height * scale / rasterScale);
	    }
	}
	int x0, y0;
	double rotation = getRotation();
	if (rotation != 0.0)
	{
	    // Pushed only for a rotated image and popped after drawing.
	    g.saveState(-1);
	    int xc = 0;
	    int yc = 0;
	    if (tdimension != null)
	    {
		xc = width / 2;
		yc = height / 2;
		int[] size = new int[] { width, height };
		FISTgeomUtils.rotateBounds(rotation, size);
		width = size[0];
		height = size[1];
	    }
	    // Moves the origin to the image centre, rotates, then steps back half the size so that
	    // drawing at (0, 0) stays centred. Without a dimension the position is already the centre,
	    // so xc and yc stay 0.
	    g.concatMatrix(FISTmatrixUtils.translationMatrix(left + xc, top + yc));
	    g.concatMatrix(FISTmatrixUtils.rotationMatrix(rotation));
	    g.concatMatrix(FISTmatrixUtils.translationMatrix(-width / 2, -height / 2));
	    x0 = 0; y0 = 0;
	}
	else
	{
	    x0 = left;
	    y0 = top;
	    if (tdimension == null)
	    {
		x0 -= width / 2;
		y0 -= height / 2;
	    }
	}
	g.moveTo(x0, y0);
	g.drawRasterScaled(raster, 40, width, height);
	if (rotation != 0.0)
	    g.restoreState(-2);
    }

    /**
     * Icon width over height, so 200 by 100 gives 2.0; returns 0 when there is no icon or its
     * height is 0.
     */
    public double getAspectRatio()
    {
	FISTraster icon = getIcon();
	if (icon != null &&
	    icon.getHeight() > 0)
	    return (double) icon.getWidth() / icon.getHeight();
	else
	    return 0;
    }

    protected BaseFISTannotElem createCopy()
    {
	return new ImageFISTannotElem();
    }

    public ImageFISTannotElem()
    {
	setName("Image Annot");
	removeImageData();
    }
}
