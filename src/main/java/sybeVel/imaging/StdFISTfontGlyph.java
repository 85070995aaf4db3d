package sybeVel.imaging;

import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTreader;
import sybeVel.DoubleFISTbuffer;
import sybeVel.DoubleFISTreader;

/** Implementation of FISTfontGlyph interface.  A font glyph
	is a recorded sequence of outline drawing ops.
	*/
public class StdFISTfontGlyph 
	extends BaseFISTimaging
	implements FISTfontGlyph
{
	/** Outputs this character to the given graphic destination.
		*/
	public void draw(FISTgraphicDest dest)
	{
		if(dest==null)
			return;
		
		// Ops and coordinates are separate streams read in step; each op must consume exactly the
		// coordinates its add method appended.
		ByteFISTreader opReader = ops.reader();
		DoubleFISTreader coords = this.coords.openReader();
		
		for(;;) {
			int op = opReader.readByte();
			
			// A negative op marks the end of the recorded ops.
			if(op<0)
				return;
			
			switch(op) {
			case BEGIN_SUBPATH:
				dest.beginSubPath();
				break;
			case END_SUBPATH:
				dest.endSubpath();
				break;
			case MOVE:
				// MOVE reads two values, BEZIER six, POLYLINE a count byte followed by that many
				// values.
				dest.moveBy(coords.read(),coords.read());
				break;
			case BEZIER:
				dest.drawSmoothCurve(coords.read(),coords.read(),coords.read(),coords.read(),coords.read(),coords.read());
				break;
			case POLYLINE:
			{
				// The count is stored as one byte, which is why addPolyline drops 256 or more
				// values.
				int count = opReader.readByte();
				double[] points = new double[count];
				int i;

				for(i=0; i<points.length; i++)
					points[i] = coords.read();

				dest.drawDeltaPath(points);
				break;
			}
			case FLUSH_SUBPATH:
				dest.flushOpenSubPath();
				break;
			case SAVE_BOUNDS:
				dest.saveBoundsState(-1);
				break;
			case RESTORE_BOUNDS:
				dest.restoreBoundsState(-2);
				break;
			case DRAW_GRAPHIC:
				// After the recorded paths, a small filled ellipse is drawn with the brush state
				// saved and restored around it.
				dest.drawRecordedPaths();
				dest.saveBrushState(-1);
				dest.setFillColor(1,0xff0000);
				dest.fillEllipseAligned(10,10,5);
				dest.restoreBrushState(-2);
				break;
			}
		}
	}

	/** Returns the graphic for this character, or null if it has no graphic.
		*/
	public FISTgraphic getGraphic()
	{
		return null;
	}

	/** Returns true if this is procedural (vector) character.
		*/
	public boolean isSolid()
	{
		return true;
	}

	/** Returns the char advance in text space.
		*/
	public double getAdvance()
	{
		return advance;
	}
	
	/** Appends this glyph's ops to "copy", starting at the absolute
		point (ax,ay); x values are scaled by baseSize and y values
		by encodingSize.
		*/
	public void appendTo(StdFISTfontGlyph copy, double ax, double ay, double baseSize, double encodingSize)
	{
		/** Absolute move. */
		double ox = ax-copy.sumX, oy = ay-copy.sumY;
		
		// sumX and sumY hold the copy's current point as the sum of its deltas, so moving by the
		// difference places this glyph at (ax,ay); a copy at (5,0) with ax 12 moves by 7.
		if(ox!=0.0||oy!=0.0)
			copy.addMove(ox,oy);
		
		ByteFISTreader opReader = ops.reader();
		DoubleFISTreader coords = this.coords.openReader();
		
		for(;;) {
			int op = opReader.readByte();
			
			if(op<0)
				return;
			
			switch(op) {
			case BEGIN_SUBPATH:
				copy.addBeginSubPath();
				break;
			case END_SUBPATH:
				copy.addEndSubPath();
				break;
			case MOVE:
				// x values scale by baseSize and y values by encodingSize; in polylines even
				// indexes are x.
				copy.addMove(coords.read()*baseSize,coords.read()*encodingSize);
				break;
			case BEZIER:
				copy.addCurve(coords.read()*baseSize,coords.read()*encodingSize,coords.read()*baseSize,coords.read()*encodingSize,coords.read()*baseSize,coords.read()*encodingSize);
				break;
			case POLYLINE:
			{
				int count = opReader.readByte();
				double[] points = new double[count];
				int i;

				for(i=0; i<points.length; i++) {
					points[i] = coords.read();
					
					if((i&0x1)==0)
						points[i] *= baseSize;
					else
						points[i] *= encodingSize;
				}

				copy.addPolyline(points);
				break;
			}
			case FLUSH_SUBPATH:
				copy.addFlushSubPaths();
				break;
			case SAVE_BOUNDS:
				copy.addSaveBounds();
				break;
			case RESTORE_BOUNDS:
				copy.addRestoreBounds();
				break;
			case DRAW_GRAPHIC:
				copy.addDrawGraphic();
				break;
			}
		}
	}
	
	/** Trims the op and coordinate buffers.
		*/
	public void trim()
	{
		ops.trim();
		coords.trim();
	}
	
	/** Records a draw graphic op.
		*/
	public void addDrawGraphic()
	{
		ops.putByte(DRAW_GRAPHIC);
	}
	
	/** Pops the current bounds state.
		*/
	public void addRestoreBounds()
	{
		ops.putByte(RESTORE_BOUNDS);
	}
	
	/** Saves the current bounds state.
		*/
	public void addSaveBounds()
	{
		ops.putByte(SAVE_BOUNDS);
	}
	
	/** Records a flush of unclosed subpaths.
		*/
	public void addFlushSubPaths()
	{
		ops.putByte(FLUSH_SUBPATH);
	}
	
	/** Draws a polyline using delta points.  Ignored if
		there are 256 or more values.
		*/
	public void addPolyline(double[] points)
	{
		// The count must fit in the single byte written below.
		if(points.length>=256)
			return;
			
		ops.putByte(POLYLINE);
		ops.putByte(points.length);
		
		for(int i=0; i<points.length; i++)
		{
			double d = points[i];
		
			coords.append(d);
			
			// Even indexes are x deltas and odd indexes are y deltas, as read back by draw and
			// appendTo.
			if((i&0x1)==0x0)
				sumX += d;
			else
				sumY += d;
		}
	}
	
	/** Draws a curve smoothly from the most recently set point.
		*/
	public void addCurve(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		ops.putByte(BEZIER);
		coords.append(x1); coords.append(y1);
		coords.append(x2); coords.append(y2);
		coords.append(x3); coords.append(y3);
		
		// All three point pairs are added to the running sums that appendTo relies on.
		sumX += x1+x2+x3;
		sumY += y1+y2+y3;
	}
	
	/** Moves the current point by the specified delta. */
	public void addMove(double dx, double dy)
	{
		ops.putByte(MOVE);
		coords.append(dx);
		coords.append(dy);
		
		sumX += dx;
		sumY += dy;
	}

	/** Marks end of a subpath.
		*/
	public void addEndSubPath()
	{
		ops.putByte(END_SUBPATH);
	}

	/** Marks start of a subpath.
		*/
	public void addBeginSubPath()
	{
		ops.putByte(BEGIN_SUBPATH);
	}

	/** Sets the advance value for this char.
		*/
	public void setAdvance(double a)
	{
		advance = a;
	}

	private ByteFISTbuffer		ops;
	private DoubleFISTbuffer	coords;
	private double				advance=0.0, sumX=0.0, sumY=0.0;
	
	public StdFISTfontGlyph()
	{
		// Both buffers are referenced here; dispose only drops the fields.
		reference(ops = new ByteFISTbuffer());
		reference(coords = new DoubleFISTbuffer());
	}
	
	protected void dispose()
	{
		ops = null;
		coords = null;
		
		super.dispose();
	}
	
	/**
	 * Op values are written as single bytes and must stay distinct and non-negative, since a
	 * negative read ends the stream.
	 */
	private final static byte	BEGIN_SUBPATH		= 1,
							END_SUBPATH			= 2,
							MOVE				= 3,
							BEZIER				= 4,
							POLYLINE			= 5,
							FLUSH_SUBPATH		= 10,
							SAVE_BOUNDS			= 11,
							RESTORE_BOUNDS		= 12,
							DRAW_GRAPHIC		= 100
							;
}
