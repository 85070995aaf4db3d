package sybeVel.imaging;

import sybeVel.FISTmatrixUtils;
import sybeVel.FISTobj;

/** An implementation of FISTgraphicDest that can be used to
	capture fist font glyphs as graphic regions.  Outline glyphs
	are gathered as individual filled polygons.
	*/
public class StdFISTfontGlyphRegionizer
	extends BaseFISTgraphicDest
{
	/** Returns the graphic region representing the glyph,
		if generated.
		*/
	public FISTregion getRegion()
	{
		if(polyRegion!=null)
			return polyRegion;
		else
			return region;
	}
	
	/** Returns the scale at which this glyph was rendered during
		regionizing.
		*/
	public double getGlyphScale()
	{
		// Graphic glyphs are always rasterized at scale 1.
		if(polyRegion!=null)
			return scale;
		else 
			return 1.0;
	}
	
	/** Makes a region representing the given glyph,
		rotated by "rotationAngle".
		@param rotationAngle radians to rotate by, if 0 the
			geometry is unrotated.
		*/
	public void drawGlyph(FISTfontGlyph glyph, double rotationAngle)
	{
		// Both results are cleared first, so a glyph that produces nothing yields a null region.
		polyRegion = null;
		region = null;
		
		if(glyph.isSolid()==false) {
			drawGraphicGlyph(glyph,rotationAngle);
			return;
		}
		
		regionizeOutlines(glyph,rotationAngle);
	}

	/** Draws a graphic glyph.  This is called when
		the glyph is not an outline.
		*/
	protected void drawGraphicGlyph(FISTfontGlyph glyph, double rotationAngle)
	{
		FISTgraphic g = glyph.getGraphic();
		
		if(g==null)
			return;
			
		StdFISTgraphicMeasurer m = new StdFISTgraphicMeasurer();
		m.measure(g);

		final int minx = m.getBoundsLeft(), miny = m.getBoundsTop();
		final int wid = m.getBoundsWidth(), hi = m.getBoundsHeight();
		
		m.release();

		// An empty measurement produces no region.
		if(wid<=0||hi<=0)
			return;
			
		StdBitFISTraster b = new StdBitFISTraster(wid,hi);
		reference(b);
		
		StdFISTgraphicRasterizer r = new StdFISTgraphicRasterizer();
		
		if(g.usesRasters()) {
			BaseFISTrasterZoom zoom = FISTrasterUtils.createZoom();
			
			if(zoom!=null)
				r.setZoom(zoom);
		}
		
		r.setRaster((FISTraster)b);
		// Shifts the graphic so its measured top-left lands at the raster origin.
		r.setMatrix(FISTmatrixUtils.translationMatrix(-minx,-miny));
		r.drawGraphic(g,1.0,true);
		r.release();
		
		int[] data = b.getInts();
		
		if(data!=null)
			region = new StdFISTregion(minx,miny,b.getWidth(),b.getHeight(),data,b.getWordOffset(),0,b.getLineStride(),false);
		
		dereference((FISTobj)b);
	}
	
	protected void regionizeOutlines(FISTfontGlyph glyph, double rot)
	{
		double[]	rotm = null;
	
		if(rot!=0.0)
			rotm = FISTmatrixUtils.rotationMatrix(rot);
		
		// minX greater than maxX marks the bounds as empty; the first point in addBounds then sets
		// both ends.
		minX = minY = 0;
		maxX = maxY = -1;
		
		/** First pass just rotates and finds bounds. */
		concatMatrix((double[])null);
		// polyRegion is null during this pass, so filled polygons only widen the bounds.
		moveTo(0,0);
	
		if(rotm!=null)
			concatMatrix(rotm);
			
		newPath();
		glyph.draw(this);
		stroke();
		
		/** Then if needed, scale the glyph to fit in the tile. */
		double scale = 1.0;

		final int boundsW = (maxX-minX)+1, boundsH = (maxY-minY)+1;
		
		if(boundsW>tileWidth||boundsH>tileHeight)
		{
			// Rounds up; a 150 wide glyph in a 64 wide tile gives 3, shrinking it to 50.
			int nx = (boundsW+tileWidth-1)/tileWidth;
			int ny = (boundsH+tileHeight-1)/tileHeight;
			
			// The larger factor is used for both axes, so the aspect ratio is kept.
			if(nx>ny)
				scale = nx;
			else
				scale = ny;
		}
		
		// polyRegion is set before the second pass so fills now go into the region instead of the
		// bounds.
		polyRegion = new PolyFISTregion();
		this.scale = scale;
		
		concatMatrix((double[])null);
		moveTo(0,0);
		
		if(scale!=1.0)	
			concatMatrix(FISTmatrixUtils.scaleMatrix(1.0/scale,1.0/scale));
		
		if(rotm!=null)	
			concatMatrix(rotm);
			
		newPath();
		glyph.draw(this);
		stroke();
		
		/** Tell polyregion we're done giving it polygons. */
		polyRegion.invalidate();
	}

	protected void fillMultiPolygonUnsupported(int[][] polys)
	{
		PolyFISTregion fillRegion = polyRegion;

		for(int i=0; i<polys.length; i++)
		{
			int[] regionPoly = polys[i];
	
			if(regionPoly!=null)
			{
				if(fillRegion==null)
					addBounds(regionPoly);
				else
					fillRegion.setPolygon(regionPoly);
			}
		}
	}

	protected void fillPolygonUnsupported(int[] regionPoly)
	{
		PolyFISTregion fillRegion = polyRegion;

		if(fillRegion==null)
			addBounds(regionPoly);
		else
			fillRegion.setPolygon(regionPoly);
	}
	
	private void addBounds(int[] regionPoly)
	{
		// Values are read as x,y pairs; a trailing odd value is ignored.
		for(int pi = 0; pi<regionPoly.length-1; pi+=2)
		{
			int x = regionPoly[pi];
			
			if(minX>maxX) {
				minX = x;
				maxX = x;
			} else if(x<minX)
				minX = x;
			else if(x>maxX)
				maxX = x;
			
			int y = regionPoly[pi+1];
			
			if(minY>maxY) {
				minY = y;
				maxY = y;
			} else if(y<minY)
				minY = y;
			else if(y>maxY)
				maxY = y;
		}
	}
	
	private PolyFISTregion		polyRegion;
	private StdFISTregion		region;
	private int					minX,minY,maxX,maxY;
	private int					tileWidth = 64;
	private int					tileHeight = 64;
	private double				scale;

	public StdFISTfontGlyphRegionizer()
	{
		setRecordPath(true);
	}
	
	protected void dispose()
	{
		polyRegion = null;
		region = null;
		
		super.dispose();
	}
}
