/*
 * Draws an input raster into a destination raster, using 16.16 fixed-point scale factors where
 * 65536 means 1:1. It handles scaling, flips, quarter turns, free-angle rotation, 3x3 alignment
 * and clipping. Callers set state through the synchronized setters and then call renderScaled,
 * renderStraight or renderStep. Each render starts with setup, which works out output size,
 * placement and visible area. The stages then run in order: renderStraightFast, then renderRle
 * (renderScaled only, with encodeTo calling back drawRle), then setupSource building a
 * transformed, possibly reduced local copy that renderWith or a pending job resamples. Several
 * protected hooks return fixed null, false or -1 values here, and the callers treat those as
 * failure.
 */
package sybeVel.imaging;

import sybeVel.FISTresources;

public class BaseFISTrasterZoom extends BaseFISTimaging implements RLEBitPixFISTrasterDest
{
	/**
	 * Shared backing array that activeClip refills and returns, so its contents change on every
	 * activeClip call.
	 */
	private int[] clipRect;
	
	/**
	 * Destination channel count captured by renderRle so drawRle can convert colours.
	 */
	private int destDepth;
	
	private int srcDepth;
	
	/**
	 * Set only while renderRle's encodeTo runs; drawRle draws nothing while it is null.
	 */
	private FISTregionDest regionDest;
	
	/**
	 * Together with cachedNb and cachedNbDepth, forms the key of prepareOutput's cache: target
	 * channel count, source identity and src.size().
	 */
	private int cachedDestDepth;
	
	private int cachedNbDepth;
	
	private FISTraster zoomOutput;
	
	private FISTraster cachedNb;
	
	/**
	 * Job made by createPendingRender that renderStep polls; releasePending releases and drops it.
	 */
	private Object pendingRender;
	
	/**
	 * The cached* fields below hold the settings setupSource last loaded the local copy with; when
	 * all still match, the load is skipped.
	 */
	private int cachedOutHeight;
	
	private int cachedOutWidth;
	
	private int cachedOffY;
	
	private int cachedOffX;
	
	private boolean cachedReduceAverage;
	
	private int cachedReduceFactor;
	
	private FISTraster cachedLocalRaster;
	
	private double cachedRotation;
	
	private int cachedRotationStep;
	
	private boolean cachedFlipY;
	
	private boolean cachedFlipX;
	
	private int cachedXbDepth;
	
	private FISTraster lastSource;
	
	/**
	 * Intermediate raster from createIntermediate, held by one reference that moves only when the
	 * object changes.
	 */
	private FISTraster interRaster;
	
	/**
	 * Kernel offset buffers sized by setupHq and setup; they only grow.
	 */
	private int[] hqOffsets;
	
	private int[] localOffsets;
	
	private FISTraster localRaster;
	
	/**
	 * True for an alpha input or a free rotation without clip write; setupSource then clears the
	 * inner area before loading.
	 */
	private boolean needsLocalCopy;
	
	/**
	 * Padding between the local raster edge and where source data starts, in reduced pixels.
	 */
	private int localOffY;
	
	private int localOffX;
	
	/**
	 * When true, the reduction averages through applyRegion's factor rather than a
	 * ReduceFISTrasterOp.
	 */
	private boolean reduceAverage;
	
	/**
	 * Integer shrink applied while loading the local copy, 1 when none.
	 */
	private int reduceFactor;
	
	/**
	 * Local raster size in reduced pixels, possibly cropped to the visible part.
	 */
	private int outHeight;
	
	private int outWidth;
	
	/**
	 * First reduced column of the full output kept in the local raster when cropping.
	 */
	private int offY;
	
	private int offX;
	
	/**
	 * Part of the output that lands inside the destination.
	 */
	private int visHeight;
	
	private int visWidth;
	
	/**
	 * Destination position of the output's top-left corner; may be negative.
	 */
	private int srcY;
	
	private int srcX;
	
	/**
	 * Full output size in destination pixels before clipping.
	 */
	private int tileRows;
	
	private int tileCols;
	
	private int outScale;
	
	private int scaleBase;
	
	/**
	 * Source pixels per destination pixel times 65536.
	 */
	private int scaleY;
	
	private int scaleX;
	
	/**
	 * Free angle in degrees; rotationStep holds the quarter turn (0, 90, 180 or 270).
	 */
	private double rotation;
	
	private int rotationStep;
	
	private boolean flipY;
	
	private boolean flipX;
	
	/**
	 * Passed on to the high-quality render; 255 by default.
	 */
	private int maxValue;
	
	/**
	 * User scale; 0 means none, and setInput, setSource and setTransform reset it to 0.
	 */
	private double scale;
	
	private FISTrasterTransform transform;
	
	/**
	 * Grid position 1 to 9 used by setup; 1 keeps the output at the transform offset.
	 */
	private int align;
	
	private int clipHeight;
	
	private int clipWidth;
	
	private int clipY;
	
	private int clipX;
	
	private boolean clipActive;
	
	/**
	 * When true, each render first fills the visible output rectangle via writeClipped.
	 */
	private boolean needsClipWrite;
	
	/**
	 * The raster drawn into; render methods pass it to setup as dest.
	 */
	private FISTraster source;
	
	/**
	 * The raster read from; render methods pass it to setup as src.
	 */
	private FISTraster input;
	
	private FISTinterpKernel kernel;
	
	private boolean fastPathAllowed;
	
	/**
	 * Another zoom whose local copy setupSource may reuse and to which prepareOutput forwards.
	 */
	private BaseFISTrasterZoom delegate;
	
	private FISTresources resources = null;

	/**
	 * Defaults: alignment 1, no user scale, maxValue 255, fast path allowed and no clip.
	 */
	protected BaseFISTrasterZoom()
	{
		super();
		delegate = null;
		fastPathAllowed = true;
		kernel = null;
		input = null;
		source = null;
		needsClipWrite = false;
		clipActive = false;
		align = 1;
		transform = null;
		scale = 0;
		maxValue = 255;
		localRaster = null;
		localOffsets = null;
		hqOffsets = null;
		interRaster = null;
		lastSource = null;
		cachedLocalRaster = null;
		pendingRender = null;
		zoomOutput = null;
		cachedNb = null;
		regionDest = null;
		clipRect = new int[4];
	}

	/**
	 * Releases the pending job before the fields are cleared, since releasePending reads
	 * pendingRender, then lets the superclass dispose.
	 */
	protected void dispose()
	{
		releasePending();
		resources = null;
		delegate = null;
		kernel = null;
		input = null;
		source = null;
		transform = null;
		localRaster = null;
		localOffsets = null;
		hqOffsets = null;
		interRaster = null;
		lastSource = null;
		cachedLocalRaster = null;
		zoomOutput = null;
		cachedNb = null;
		clipRect = null;
		super.dispose();
	}

	/**
	 * Both log helpers print to standard output.
	 */
	protected void logError( String message )
	{
		System.out.println( message );
	}

	protected void logMessage( String message )
	{
		System.out.println( message );
	}

	/**
	 * Returns false when a raster is null or empty, or when the output falls wholly outside the
	 * destination. Returns true early, before any local raster is made, when the copy-only fast
	 * path applies. Only after a non-fast true are localRaster and localOffsets sized for later
	 * stages.
	 */
	protected boolean setup( FISTraster src, FISTraster dest,
			FISTrasterTransform xform, FISTinterpKernel interp )
	{
		if ( src == null || dest == null ) {
			logError( "setup null" );
			return false;
		}
		else {
			boolean srcHasAlpha = FISTimagingUtils.hasAlpha( src.getChannels() );
			boolean srcIndexed = FISTrasterUtils.isIndexed( src );
			int srcWidth = src.getWidth();
			int srcHeight = src.getHeight();
			int destWidth = dest.getWidth();
			int destHeight = dest.getHeight();
			if ( srcWidth <= 0 || srcHeight <= 0 || destWidth <= 0 || destHeight <= 0 ) {
				logError( "setup empty" );
				return false;
			}
			else {
				double srcScale = src.getAspectRatio();
				double destScale = dest.getAspectRatio();
				double userScale = this.scale;
				int padX = 0;
				int padY = 0;
				boolean xformFlipX = false;
				boolean xformFlipY = false;
				int xformRotationStep = 0;
				double xformRotation = 0;
				// With no transform, both flips, the quarter turn and the free angle stay zero.
				if ( xform != null ) {
					xformFlipX = xform.isRotated();
					xformFlipY = xform.isFlipped();
					xformRotationStep = xform.getDepth();
					xformRotation = xform.getSkew();
				}
				this.flipX = xformFlipX;
				this.flipY = xformFlipY;
				this.rotationStep = xformRotationStep;
				// A quarter turn swaps the axes, so width and height swap and both ratios invert;
				// e.g. a 200x100 source with aspect 2 becomes 100x200 with aspect 0.5.
				switch ( this.rotationStep ) {
					case 90:
					case 270:
					{
						int swap = srcWidth;
						srcWidth = srcHeight;
						srcHeight = swap;
						if ( srcScale > 0 && srcScale != 1 ) {
							srcScale = 1 / srcScale;
						}
						if ( userScale > 0 && userScale != 1 ) {
							userScale = 1 / userScale;
						}
						break;
					}
					default:
						break;
				}
				int rotatedWidth = srcWidth;
				int rotatedHeight = srcHeight;
				this.rotation = xformRotation;
				if ( this.rotation != 0 ) {
					// bounding box of the source rotated by an arbitrary angle
					double radians = this.rotation * Math.PI / 180;
					double absCos = Math.abs( Math.cos( radians ) );
					double absSin = Math.abs( Math.sin( radians ) );
					// At 45 degrees a 100x50 source gives ceil(150*0.7071)=107 both ways, so
					// padX=(107-100)/2=3 and padY=(107-50)/2=28.
					rotatedWidth = (int) Math.ceil( srcWidth * absCos + srcHeight * absSin );
					rotatedHeight = (int) Math.ceil( srcWidth * absSin + srcHeight * absCos );
					padX = ( rotatedWidth - srcWidth ) / 2;
					padY = ( rotatedHeight - srcHeight ) / 2;
				}
				// 65536 is 1.0 in 16.16; the transform's resolution replaces it when a transform
				// is set.
				int fixedScale = 65536;
				if ( xform != null ) {
					fixedScale = xform.getResolution();
				}
				this.scaleX = fixedScale;
				this.scaleY = fixedScale;
				this.scaleBase = fixedScale;
				this.outScale = fixedScale;
				double ratio = 0;
				// A positive user scale overrides the aspect-ratio ratio. Only one axis changes:
				// below 1 scaleY shrinks, above 1 scaleX shrinks. E.g. ratio 2 sets scaleX to
				// 32768, doubling the output width.
				if ( srcScale > 0 && destScale > 0 ) {
					if ( destScale == 1 ) {
						ratio = srcScale;
					}
					else {
						ratio = srcScale / destScale;
					}
				}
				if ( userScale > 0 ) {
					ratio = userScale;
				}
				if ( ratio <= 0 ) {
				}
				else if ( ratio < 1 ) {
					this.scaleY = (int) ( this.scaleY * ratio );
					this.outScale = this.scaleY;
				}
				else if ( ratio > 1 ) {
					this.scaleX = (int) ( this.scaleX / ratio );
					this.outScale = this.scaleX;
				}
				// Rotated size divided by the 16.16 scale, rounded up: width 100 gives 200 columns
				// at scaleX 32768 and 50 at 131072.
				this.tileCols = (int) ( ( ( (long) rotatedWidth << 16 ) + this.scaleX - 1L ) / this.scaleX );
				this.tileRows = (int) ( ( ( (long) rotatedHeight << 16 ) + this.scaleY - 1L ) / this.scaleY );
				if ( this.tileCols <= 0 || this.tileRows <= 0 ) {
					logError( "setup empty out" );
					return false;
				}
				else {
					int xformOffsetX = 0;
					int xformOffsetY = 0;
					if ( xform != null ) {
						xformOffsetX = xform.getOffsetX();
						xformOffsetY = xform.getOffsetY();
					}
					this.srcX = xformOffsetX;
					this.srcY = xformOffsetY;
					// Align counts a 3x3 grid row by row: 2, 5 and 8 centre horizontally; 3, 6 and
					// 9 right-align; 4, 5 and 6 centre vertically; 7, 8 and 9 bottom-align. E.g.
					// destWidth 300 with 200 columns and align 2 adds 50.
					switch ( this.align ) {
						case 2:
						case 5:
						case 8:
						this.srcX += ( destWidth - this.tileCols ) / 2;
						break;
						case 3:
						case 6:
						case 9:
						this.srcX += destWidth - this.tileCols;
					}
					switch ( this.align ) {
						case 4:
						case 5:
						case 6:
						this.srcY += ( destHeight - this.tileRows ) / 2;
						break;
						case 7:
						case 8:
						case 9:
						this.srcY += destHeight - this.tileRows;
					}
					// Visible size is cut at the right or bottom edge and shrunk by a negative
					// offset: srcX -20 with 100 columns leaves 80 visible.
					this.visWidth = this.tileCols;
					this.visHeight = this.tileRows;
					if ( this.srcX + this.visWidth > destWidth ) {
						this.visWidth = destWidth - this.srcX;
					}
					if ( this.srcX < 0 ) {
						this.visWidth += this.srcX;
					}
					if ( this.srcY + this.visHeight > destHeight ) {
						this.visHeight = destHeight - this.srcY;
					}
					if ( this.srcY < 0 ) {
						this.visHeight += this.srcY;
					}
					if ( this.visWidth <= 0 || this.visHeight <= 0 ) {
						logMessage( "setup empty clipped out" );
						return false;
					}
					else if ( !srcHasAlpha && !srcIndexed && this.rotation == 0 && this.scaleX ==
							65536 && this.scaleY == 65536 && this.fastPathAllowed )
					{
						return true;
					}
					else {
						// Kernel radii give the extra source pixels resampling reads round each
						// sample; 1 is used with no kernel.
						int radiusX = 1;
						int radiusY = 1;
						if ( interp != null ) {
							radiusX = interp.radius( this.scaleX );
							radiusY = interp.radius( this.scaleY );
						}
						this.offX = 0;
						this.offY = 0;
						this.outWidth = rotatedWidth;
						this.outHeight = rotatedHeight;
						this.reduceFactor = 1;
						this.reduceAverage = false;
						// Scales of 2.0 or more shrink by an integer factor while loading:
						// scaleBase 196608 gives 3. A ReducibleFISTraster's length is taken only
						// if it exceeds 1 and lies in (factor/2, factor], e.g. 2 for factor 3;
						// averaging is then used. Sizes round up, so 101 at factor 2 needs 51.
						if ( this.scaleBase >= 131072 ) {
							this.reduceFactor = this.scaleBase / 65536;
							if ( src instanceof ReducibleFISTraster ) {
								int reduced = ( (ReducibleFISTraster) src ).getReducedLength( this.reduceFactor );
								if ( reduced > 1 && reduced <= this.reduceFactor && reduced * 2 > this.reduceFactor )
								{
									this.reduceFactor = reduced;
									this.reduceAverage = true;
								}
							}
							this.outWidth = ( this.outWidth + this.reduceFactor - 1 ) /
									this.reduceFactor;
							this.outHeight = ( this.outHeight + this.reduceFactor - 1 )
									/ this.reduceFactor;
							padX /= this.reduceFactor;
							padY /= this.reduceFactor;
						}
						// only the visible part is kept when the local copy would be much larger than the target
						if ( ( this.outWidth > destWidth * 2 || this.outHeight > destHeight *
								2 ) && !srcIndexed )
						{
							// Skip converts the hidden left part to reduced source pixels, keeping
							// radiusX of margin: srcX -400, scaleX 131072, factor 2 and radius 1
							// give 800/2-1 = 399. Since + binds tighter than >>, the width terms
							// below are rounded-up 16.16 products.
							if ( this.srcX < 0 ) {
								int skip = ( ( -this.srcX * this.scaleX >> 16 ) /
										this.reduceFactor ) - radiusX;
								if ( skip > this.offX ) {
									this.offX = skip;
								}
							}
							if ( this.srcY < 0 ) {
								int skip = ( ( -this.srcY * this.scaleY >> 16 ) /
										this.reduceFactor ) - radiusY;
								if ( skip > this.offY ) {
									this.offY = skip;
								}
							}
							// Covers the visible width in reduced pixels plus radiusX each side,
							// cut to what remains after offX.
							int needWidth = ( ( this.visWidth * this.scaleX + 65535 >> 16
									) + this.reduceFactor - 1 ) /
									this.reduceFactor + 2 * radiusX;
							if ( this.offX + needWidth > this.outWidth ) {
								needWidth = this.outWidth - this.offX;
							}
							this.outWidth = needWidth;
							int needHeight = ( ( this.visHeight * this.scaleY + 65535 >> 16
									) + this.reduceFactor - 1 ) /
									this.reduceFactor + 2 * radiusY;
							if ( this.offY + needHeight > this.outHeight ) {
								needHeight = this.outHeight - this.offY;
							}
							this.outHeight = needHeight;
							// With a free angle, the padding is recomputed by rotating the cropped
							// region's centre offset back through the inverse angle. This finds
							// where the unrotated source sits inside the local raster, in reduced
							// pixels.
							if ( this.rotation != 0 ) {
								int regionX = this.offX * this.reduceFactor;
								int regionY = this.offY * this.reduceFactor;
								int regionWidth = this.outWidth * this.reduceFactor;
								int regionHeight = this.outHeight * this.reduceFactor;
								double centerX = regionX + ( regionWidth - rotatedWidth ) / 2.0;
								double centerY = regionY + ( regionHeight - rotatedHeight ) / 2.0;
								double angle = -this.rotation * Math.PI / 180;
								double cos = Math.cos( angle );
								double sin = Math.sin( angle );
								double rotX = cos * centerX - sin * centerY;
								double rotY = sin * centerX + cos * centerY;
								int unrotatedX = (int) ( rotX + ( srcWidth - regionWidth ) / 2.0 );
								int unrotatedY = (int) ( rotY + ( srcHeight - regionHeight ) / 2.0 );
								padX = ( regionX - unrotatedX ) / this.reduceFactor;
								padY = ( regionY - unrotatedY ) / this.reduceFactor;
							}
						}
						this.localOffX = padX;
						this.localOffY = padY;
						// && binds tighter than ||, so any alpha input needs a copy, as does a
						// free rotation without clip write.
						this.needsLocalCopy = srcHasAlpha || this.rotation != 0 &&
								!this.needsClipWrite;
						// createLocalIntermediate returns null in this class, which this method
						// reports as failure.
						FISTraster local = createLocalIntermediate( src, this.outWidth,
								this.outHeight, dest, this.needsLocalCopy );
						// The reference moves only when the object changes, so a reused raster
						// keeps its single reference.
						if ( local != this.localRaster ) {
							dereference( this.localRaster );
							this.localRaster = local;
							reference( this.localRaster );
						}
						if ( this.localRaster == null ) {
							logError( "setup couldn't make local" );
							return false;
						}
						else {
							int offsetCount;
							// The buffer needs the larger of destWidth*radiusX and
							// destHeight*radiusY entries; a larger existing buffer is kept.
							if ( destWidth * radiusX < destHeight * radiusY ) {
								offsetCount = destHeight * radiusY;
							}
							else {
								offsetCount = destWidth * radiusX;
							}
							if ( this.localOffsets != null && this.localOffsets.length <
									offsetCount )
							{
								freeArray( this.localOffsets );
								this.localOffsets = null;
							}
							if ( this.localOffsets == null ) {
								this.localOffsets = allocInts( offsetCount );
							}
							if ( this.localOffsets == null ) {
								logError( "setup couldn't offsets" );
								return false;
							}
							else {
								return true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Clears target round the visible output rectangle, wrapped in the clip when one is given.
	 */
	protected void writeClipped( FISTraster target, int [ ] clip )
	{
		FISTrasterWriter writer = FISTrasterUtils.getWriter( target );
		if ( writer != null ) {
			if ( clip != null ) {
				writer = new ClippedFISTrasterWriter( writer, clip[ 0 ], clip[ 1 ], clip[ 2 ],
						clip[ 3 ] );
			}
			reference( writer );
			int x = this.srcX;
			int y = this.srcY;
			// A negative origin clamps to 0; visWidth and visHeight already exclude the hidden
			// part.
			if ( x < 0 ) {
				x = 0;
			}
			if ( y < 0 ) {
				y = 0;
			}
			writer.fillRect( x, y, this.visWidth, this.visHeight );
			dereference( writer );
		}
	}

	/**
	 * The clip rectangle (x, y, width, height) set by setClip, or null when no clip is active.
	 */
	private int [ ] activeClip( )
	{
		if ( !this.clipActive ) {
			return null;
		}
		// Callers get the shared clipRect, so a held array is overwritten by the next call.
		this.clipRect[ 0 ] = this.clipX;
		this.clipRect[ 1 ] = this.clipY;
		this.clipRect[ 2 ] = this.clipWidth;
		this.clipRect[ 3 ] = this.clipHeight;
		return this.clipRect;
	}

	/**
	 * Copies the input at (srcX, srcY) with only flips and quarter turns. Returns false without
	 * drawing when alpha, a palette, a free angle, a scale other than 1:1 or a disabled fast path
	 * rules this out, so the caller tries the next path.
	 */
	protected boolean renderStraightFast( FISTraster src, FISTraster dest )
	{
		int [ ] clip;
		if ( FISTimagingUtils.hasAlpha( src.getChannels() ) ) {
			return false;
		}
		else if ( FISTrasterUtils.isIndexed( src ) ) {
			return false;
		}
		else if ( this.rotation != 0 ) {
			return false;
		}
		else if ( this.scaleX != 65536 || this.scaleY != 65536 ) {
			return false;
		}
		else if ( !this.fastPathAllowed ) {
			return false;
		}
		else if ( src != null && dest != null ) {
			clip = activeClip( );
			if ( this.needsClipWrite ) {
				writeClipped( dest, clip );
			}
			FISTrasterPipeline pipeline = new FISTrasterPipeline( );
			reference( pipeline );
			pipeline.setResources( this.resources );
			// The flip is added before the quarter turn and so applies first; setupSource undoes
			// them in this order.
			if ( this.flipX || this.flipY ) {
				pipeline.addOp( (FISTrasterOp) new FlipFISTrasterOp( this.flipX,
						this.flipY ) );
			}
			switch ( this.rotationStep ) {
				case 90:
				pipeline.addOp( (FISTrasterOp) new Rotate90FISTrasterOp( ) );
				break;
				case 180:
				pipeline.addOp( (FISTrasterOp) new Rotate180FISTrasterOp( ) );
				break;
				case 270:
				pipeline.addOp( (FISTrasterOp) new Rotate270FISTrasterOp( ) );
			}
			int x = this.srcX;
			int y = this.srcY;
			boolean subRaster = false;
			// With a clip, drawing goes into a sub-raster of the clip rectangle, so the position
			// shifts into that rectangle's coordinates. The sub-raster is referenced only for this
			// call.
			if ( this.clipActive ) {
				dest = FISTrasterUtils.extractRect( dest, this.clipX,
						this.clipY, this.clipWidth, this.clipHeight );
				x -= this.clipX;
				y -= this.clipY;
				reference( dest );
				subRaster = true;
			}
			pipeline.applyAt( src, dest, x, y );
			if ( subRaster ) {
				dereference( dest );
			}
			dereference( pipeline );
			return true;
		}
		else {
			logError( "specialStraight null" );
			return false;
		}
	}

	/**
	 * Takes only a run-length bit input drawn into a region destination, with no X flip, no free
	 * angle and a reduce factor of 2 to 8; otherwise returns false without drawing.
	 */
	protected boolean renderRle( FISTraster src, FISTraster dest )
	{
		if ( ! (src instanceof RLEBitFISTraster ) || ! (dest instanceof FISTregionDest ) )
		{
			return false;
		}
		else if ( this.flipX ) {
			return false;
		}
		else if ( this.rotation != 0 ) {
			return false;
		}
		else if ( this.reduceFactor < 2 || this.reduceFactor > 8 ) {
			return false;
		}
		else {
			int [ ] clip = activeClip( );
			if ( this.needsClipWrite ) {
				writeClipped( dest, clip );
			}
			boolean subRaster = false;
			if ( this.clipActive ) {
				dest = FISTrasterUtils.extractRect( dest, this.clipX,
						this.clipY, this.clipWidth, this.clipHeight );
				reference( dest );
				subRaster = true;
			}
			// regionDest and the depths are set just for encodeTo, which hands each run to drawRle
			// on this object. Clearing regionDest afterwards makes later drawRle calls do nothing.
			this.regionDest = (FISTregionDest) dest;
			this.srcDepth = src.getChannels();
			this.destDepth = dest.getChannels();
			( (RLEBitFISTraster) src ).encodeTo( 0, 0, src.getWidth( ),
					src.getHeight( ), this, 0, 0 );
			this.regionDest = null;
			if ( subRaster ) {
				dereference( dest );
			}
			return true;
		}
	}

	protected boolean renderWith( boolean highQuality, FISTraster dest )
	{
		// Steps are the scale in local-raster pixels: scaleX 196608 with reduceFactor 3 gives
		// 65536, one local pixel per output pixel. Both render hooks return false in this class.
		int stepX = this.scaleX / this.reduceFactor;
		int stepY = this.scaleY / this.reduceFactor;
		int [ ] clip = activeClip( );
		if ( this.needsClipWrite ) {
			writeClipped( dest, clip );
		}
		if ( highQuality ) {
			return checkPendingRender( this.localRaster, dest, clip, stepX, stepY,
					this.srcX, this.srcY, this.visWidth, this.visHeight,
					this.localOffsets, this.kernel, this.hqOffsets,
					this.interRaster, this.offX, this.offY, this.maxValue );
		}
		else {
			return renderDirect( this.localRaster, dest, clip, stepX, stepY, this.srcX,
					this.srcY, this.visWidth, this.visHeight,
					this.localOffsets, this.offX, this.offY );
		}
	}

	/**
	 * These hooks return null, false or -1 in this class; a pollObject result other than 0 makes
	 * renderStep end the job.
	 */
	protected FISTraster createIntermediate( FISTraster src, int width, int height,
			FISTraster dest, boolean copy )
	{
		return null;
	}

	protected FISTraster createLocalIntermediate( FISTraster src,
			int width, int height, FISTraster dest, boolean copy )
	{
		return null;
	}

	protected boolean renderDirect( FISTraster local, FISTraster dest, int [ ] clip, int stepX,
			int stepY, int destX, int destY, int width, int height, int [ ] offsets, int localX, int localY )
			{
		return false;
	}

	protected boolean checkPendingRender( FISTraster local, FISTraster dest,
			int [ ] clip, int stepX, int stepY, int destX, int destY, int width, int height, int [ ] offsets,
			FISTinterpKernel interp, int [ ] hqTable, FISTraster inter, int localX, int localY,
			int max )
			{
		return false;
	}

	protected Object createPendingRender( FISTraster local, FISTraster dest,
			int stepX, int stepY, int destX, int destY, int width, int height, int [ ] offsets,
			FISTinterpKernel interp, int [ ] hqTable, FISTraster inter, int localX, int localY,
			int max )
			{
		return null;
	}

	protected int pollObject( Object job )
	{
		return -1;
	}

	protected void releaseObject( Object job )
	{
	}

	/**
	 * Releases the job through releaseObject before dropping it. Called at each full render and by
	 * the setters for kernel, input, source, clip, align, transform, scale and max value.
	 */
	protected void releasePending( )
	{
		if ( this.pendingRender != null ) {
			releaseObject( this.pendingRender );
			this.pendingRender = null;
		}
	}

	public synchronized void setResources( FISTresources resources )
	{
		this.resources = resources;
	}

	public synchronized void setDelegate( BaseFISTrasterZoom delegate )
	{
		this.delegate = delegate;
	}

	public synchronized void setKernel( FISTinterpKernel kernel )
	{
		releasePending( );
		this.kernel = kernel;
	}

	/**
	 * Also zeroes the user scale, so setScale must follow setInput to take effect.
	 */
	public synchronized void setInput( FISTraster input )
	{
		releasePending( );
		this.input = input;
		this.scale = 0;
	}

	/**
	 * Turns the clip off, so setClip must come after setSource.
	 */
	public synchronized void setSource( FISTraster source, boolean needsClipWrite )
	{
		releasePending( );
		this.source = source;
		this.needsClipWrite = needsClipWrite;
		this.clipActive = false;
		this.scale = 0;
	}

	public synchronized FISTraster getSource( )
	{
		return this.source;
	}

	/**
	 * A clip covering the whole source raster, such as (0,0,w,h) or larger, counts as no clip;
	 * with no source set, any clip is kept.
	 */
	public synchronized void setClip( int x, int y, int width, int height )
	{
		releasePending( );
		if ( this.source != null && x <= 0 && y <= 0 && x + width >=
				this.source.getWidth( ) && y + height >= this.source.getHeight( ))
		{
			this.clipActive = false;
		}
		else {
			this.clipActive = true;
			this.clipX = x;
			this.clipY = y;
			this.clipWidth = width;
			this.clipHeight = height;
		}
	}

	public synchronized void setAlign( int align )
	{
		releasePending( );
		this.align = align;
	}

	public synchronized void setTransform( FISTrasterTransform transform )
	{
		releasePending( );
		this.transform = transform;
		this.scale = 0;
	}

	public synchronized void setScale( double scale )
	{
		releasePending( );
		this.scale = scale;
	}

	public synchronized void setMaxValue( int maxValue )
	{
		releasePending( );
		this.maxValue = maxValue;
	}

	/**
	 * Fills the local raster from src using the values setup computed. Skips the work when the
	 * last load had the same source, src.size(), flips, rotations, local raster, reduction, crop
	 * and size.
	 */
	protected boolean setupSource( FISTraster src )
	{
		FISTraster local = this.localRaster;
		if ( src == null || local == null ) {
			logError( "load null" );
			return false;
		}
		else {
			int srcSize = src.size( );
			if ( src == this.lastSource && srcSize == this.cachedXbDepth && this.flipX
					== this.cachedFlipX && this.flipY == this.cachedFlipY &&
					this.rotationStep == this.cachedRotationStep && this.rotation
							== this.cachedRotation && local ==
									this.cachedLocalRaster && this.reduceFactor
							== this.cachedReduceFactor && this.reduceAverage ==
									this.cachedReduceAverage && this.offX ==
											this.cachedOffX && this.offY ==
													this.cachedOffY &&
							this.outWidth == this.cachedOutWidth && this.outHeight
							== this.cachedOutHeight ) {
				return true;
			}
			else {
				FISTraster shared = null;
				BaseFISTrasterZoom other = this.delegate;
				if ( other != null ) {
					shared = other.cachedLocalRaster;
				}
				// reuse the delegate's local copy when it was loaded with the same settings
				if ( shared != null && src == other.lastSource && srcSize == other.cachedXbDepth &&
						this.flipX == other.cachedFlipX && this.flipY ==
								other.cachedFlipY && this.rotationStep ==
								other.cachedRotationStep && this.rotation ==
								other.cachedRotation && local.getChannels( ) ==
										shared.getChannels( ) && this.reduceFactor ==
												other.cachedReduceFactor &&
				this.reduceAverage == other.cachedReduceAverage && this.offX
				== other.cachedOffX && this.offY == other.cachedOffY && this.outWidth
				== other.cachedOutWidth && this.outHeight == other.cachedOutHeight )
				{
					// The delegate's copy is rendered into local unchanged; the channel check and
					// equal settings ensure it matches what a fresh load would produce.
					shared.render( 0, 0, this.outWidth, this.outHeight,
							FISTrasterUtils.asRasterDest( local ), 0, 0 );
				}
				else {
					// The crop region is in the transformed output's reduced coordinates. Scaling
					// by reduceFactor and undoing the quarter turn, then the flips, maps it back
					// onto the source. E.g. at 180 with width 100, x 10 and width 30 map to
					// 100-10-30 = 60.
					int width = src.getWidth( );
					int height = src.getHeight( );
					int regionX = this.offX * this.reduceFactor;
					int regionY = this.offY * this.reduceFactor;
					int regionWidth = this.outWidth * this.reduceFactor;
					int regionHeight = this.outHeight * this.reduceFactor;
					switch ( this.rotationStep ) {
						case 90:
						{
							int swap = regionX;
							regionX = regionY;
							regionY = height - swap - regionWidth;
							swap = regionWidth;
							regionWidth = regionHeight;
							regionHeight = swap;
							break;
						}
						case 180:
						regionX = width - regionX - regionWidth;
						regionY = height - regionY - regionHeight;
						break;
						case 270:
						{
							int swap = regionX;
							regionX = width - regionY - regionHeight;
							regionY = swap;
							swap = regionWidth;
							regionWidth = regionHeight;
							regionHeight = swap;
							break;
						}
					}
					if ( this.flipX ) {
						regionX = width - regionX - regionWidth;
					}
					if ( this.flipY ) {
						regionY = height - regionY - regionHeight;
					}
					FISTrasterPipeline pipeline = new FISTrasterPipeline( );
					reference( pipeline );
					pipeline.setResources( this.resources );
					if ( this.flipX || this.flipY ) {
						pipeline.addOp( (FISTrasterOp) new FlipFISTrasterOp(
								this.flipX, this.flipY ) );
					}
					switch ( this.rotationStep ) {
						case 90:
						pipeline.addOp( (FISTrasterOp) new Rotate90FISTrasterOp( ))
							;
						break;
						case 180:
						pipeline.addOp( (FISTrasterOp) new Rotate180FISTrasterOp(
								) );
						break;
						case 270:
						pipeline.addOp( (FISTrasterOp) new Rotate270FISTrasterOp(
								) );
					}
					// Plain reduction uses a pipeline op; averaging instead passes the factor to
					// applyRegion below.
					if ( this.reduceFactor > 1 && !this.reduceAverage ) {
						pipeline.addOp( (FISTrasterOp) new ReduceFISTrasterOp(
								this.reduceFactor ) );
					}
					// Clears the localOffX/localOffY padding round the inner area before the
					// source is applied.
					if ( this.needsLocalCopy ) {
						FISTrasterWriter writer = FISTrasterUtils.getWriter(
								local );
						if ( writer != null ) {
							reference( writer );
							writer.fillRect( this.localOffX, this.localOffY,
									this.outWidth - 2 * this.localOffX,
									this.outHeight - 2 * this.localOffY );
							dereference( writer );
						}
					}
					int averageFactor = 1;
					if ( this.reduceFactor > 1 && this.reduceAverage ) {
						averageFactor = this.reduceFactor;
					}
					pipeline.applyRegion( src, regionX, regionY, regionWidth, regionHeight, averageFactor, local,
							this.localOffX, this.localOffY );
					dereference( pipeline );
					if ( this.rotation != 0 ) {
						// rotation by three shears
						int xShear = (int) ( -Math.tan( this.rotation * Math.PI / 360 ) * 65536 );
						int yShear = (int) ( Math.sin( this.rotation * Math.PI / 180 ) * 65536 );
						int localWidth = local.getWidth( );
						int localHeight = local.getHeight( );
						FISTrasterUtils.shearX( local, - ( localHeight * xShear >> 17 )
								, 0, xShear );
						FISTrasterUtils.shearY( local, 0, - ( localWidth * yShear >> 17 ), yShear
								);
						FISTrasterUtils.shearX( local, - ( localHeight * xShear >> 17 )
								, 0, xShear );
					}
				}
				// Keys are stored after either loading route, including the copy from the
				// delegate.
				this.lastSource = src;
				this.cachedXbDepth = srcSize;
				this.cachedFlipX = this.flipX;
				this.cachedFlipY = this.flipY;
				this.cachedRotationStep = this.rotationStep;
				this.cachedRotation = this.rotation;
				this.cachedLocalRaster = local;
				this.cachedReduceFactor = this.reduceFactor;
				this.cachedReduceAverage = this.reduceAverage;
				this.cachedOffX = this.offX;
				this.cachedOffY = this.offY;
				this.cachedOutWidth = this.outWidth;
				this.cachedOutHeight = this.outHeight;
				return true;
			}
		}
	}

	/**
	 * Returns false without a destination or kernel; otherwise sizes hqOffsets and the
	 * intermediate raster for a high-quality render.
	 */
	protected boolean setupHq( FISTraster src, FISTraster dest,
			FISTrasterTransform xform, FISTinterpKernel interp )
	{
		if ( dest != null && interp != null ) {
			int destWidth = dest.getWidth( );
			int destHeight = dest.getHeight( );
			if ( destWidth <= 0 || destHeight <= 0 ) {
				logError( "setup hq empty" );
				return false;
			}
			else {
				int stepX = this.scaleX / this.reduceFactor;
				int stepY = this.scaleY / this.reduceFactor;
				int radiusX = interp.radius( stepX );
				int radiusY = interp.radius( stepY );
				int count;
				if ( destWidth * radiusX < destHeight * radiusY ) {
					count = destHeight * radiusY;
				}
				else {
					count = destWidth * radiusX;
				}
				if ( this.hqOffsets != null && this.hqOffsets.length < count ) {
					freeArray( this.hqOffsets );
					this.hqOffsets = null;
				}
				if ( this.hqOffsets == null ) {
					this.hqOffsets = allocInts( count );
				}
				if ( this.hqOffsets == null ) {
					logError( "setup hq couldn't offsets" );
					return false;
				}
				else {
					// The intermediate spans the destination width and enough rows for its height
					// plus kernel margin, capped at the local height: destHeight 200, stepY 65536
					// and radius 2 give 204.
					int interHeight = ( destHeight * stepY + 65535 >> 16 ) + 2 * radiusY;
					if ( interHeight > this.outHeight ) {
						interHeight = this.outHeight;
					}
					FISTraster inter = createIntermediate( src, destWidth, interHeight, dest,
							this.needsLocalCopy );
					if ( inter != this.interRaster ) {
						dereference( this.interRaster );
						this.interRaster = inter;
						reference( this.interRaster );
					}
					if ( this.interRaster == null ) {
						logError( "setup hq couldn't make inter" );
						return false;
					}
					else {
						return true;
					}
				}
			}
		}
		else {
			logError( "setup hq null" );
			return false;
		}
	}

	/**
	 * setInput zeroes the user scale, so only aspect ratios and the transform set the scale here;
	 * the input is cleared afterwards.
	 */
	public synchronized int renderToScaled( FISTraster input )
	{
		setInput( input );
		int result = renderScaled( );
		setInput( (FISTraster) null );
		return result;
	}

	public synchronized int renderToStraight( FISTraster input )
	{
		setInput( input );
		int result = renderStraight( );
		setInput( (FISTraster) null );
		return result;
	}

	/**
	 * Returns 1 after any successful path and -1 when a stage fails. The order matters because
	 * setupSource and setupHq read the sizes and local raster that setup leaves.
	 */
	public synchronized int renderScaled( )
	{
		releasePending( );
		if ( !setup( this.input, this.source, this.transform, this.kernel ) ) {
			return -1;
		}
		if ( renderStraightFast( this.input, this.source ) ) {
			return 1;
		}
		if ( renderRle( this.input, this.source ) ) {
			return 1;
		}
		if ( !setupSource( this.input ) ) {
			return -1;
		}
		if ( !setupHq( this.input, this.source, this.transform, this.kernel ) ) {
			return -1;
		}
		if ( !renderWith( true, this.source ) ) {
			return -1;
		}
		return 1;
	}

	/**
	 * Like renderScaled but skips the run-length path and kernel buffers, using renderDirect.
	 * Returns 2 after a direct render, 1 after the fast path and -1 on failure.
	 */
	public synchronized int renderStraight( )
	{
		releasePending( );
		if ( !setup( this.input, this.source, this.transform, this.kernel ) ) {
			return -1;
		}
		if ( renderStraightFast( this.input, this.source ) ) {
			return 1;
		}
		if ( !setupSource( this.input ) ) {
			return -1;
		}
		if ( !renderWith( false, this.source ) ) {
			return -1;
		}
		return 2;
	}

	// starts a high quality render on the first call; returns true while it is still running
	public synchronized boolean renderStep( )
	{
		if ( this.pendingRender == null ) {
			if ( !setup( this.input, this.source, this.transform, this.kernel ) ) {
				return false;
			}
			// A fast-path copy completes at once, so false is returned as for a finished render.
			if ( renderStraightFast( this.input, this.source ) ) {
				return false;
			}
			if ( !setupSource( this.input ) ) {
				return false;
			}
			if ( !setupHq( this.input, this.source, this.transform, this.kernel ) ) {
				return false;
			}
			int stepX = this.scaleX / this.reduceFactor;
			int stepY = this.scaleY / this.reduceFactor;
			int [ ] clip = activeClip( );
			if ( this.needsClipWrite ) {
				writeClipped( this.source, clip );
			}
			this.pendingRender = createPendingRender( this.localRaster, this.source, stepX, stepY,
					this.srcX, this.srcY, this.visWidth, this.visHeight, this.localOffsets,
					this.kernel, this.hqOffsets, this.interRaster, this.offX, this.offY,
					this.maxValue );
			if ( this.pendingRender == null ) {
				return false;
			}
			return true;
		}
		else if ( pollObject( this.pendingRender ) == 0 ) {
			return true;
		}
		else {
			this.pendingRender = null;
			return false;
		}
	}

	/**
	 * Builds a new array each call: the visible destination rectangle from the last setup, with
	 * its origin clamped to 0.
	 */
	public synchronized int [ ] getSourceRect( )
	{
		int [ ] rect = new int [4];
		if ( this.srcX < 0 ) {
			rect[0] = 0;
		}
		else {
			rect[0] = this.srcX;
		}
		if ( this.srcY < 0 ) {
			rect[1] = 0;
		}
		else {
			rect[1] = this.srcY;
		}
		rect[2] = this.visWidth;
		rect[3] = this.visHeight;
		return rect;
	}

	/**
	 * Converts src into a raster shaped like target with src's size. The result is cached by src
	 * identity, src.size() and target channel count; a set delegate handles the call instead.
	 */
	public synchronized FISTraster prepareOutput( FISTraster src, FISTraster target )
	{
		BaseFISTrasterZoom other = this.delegate;
		if ( other != null ) {
			return other.prepareOutput( src, target );
		}
		else if ( src == null || target == null ) {
			return null;
		}
		else {
			int targetDepth = target.getChannels( );
			int srcSize = src.size( );
			if ( this.zoomOutput != null ) {
				if ( src != this.cachedNb || srcSize != this.cachedNbDepth || targetDepth !=
						this.cachedDestDepth )
				{
					// A stale raster is released before a new one is made; if resampleRaster
					// returns null, null is kept and the next call tries again.
					dereference( this.zoomOutput );
				}
				else {
					return this.zoomOutput;
				}
			}
			this.zoomOutput = FISTrasterUtils.resampleRaster( target, target.getChannels(), src.getWidth(
					), src.getHeight( ) );
			if ( this.zoomOutput != null ) {
				reference( this.zoomOutput );
				// A pipeline with no ops just copies src into the new raster.
				FISTrasterPipeline pipeline = new FISTrasterPipeline( );
				reference( pipeline );
				pipeline.setResources( this.resources );
				pipeline.applyTo( src, this.zoomOutput );
				dereference( pipeline );
			}
			this.cachedNb = src;
			this.cachedNbDepth = srcSize;
			this.cachedDestDepth = targetDepth;
			return this.zoomOutput;
		}
	}

	/**
	 * Callback from encodeTo during renderRle; draws one block of runs into regionDest at the
	 * output position, shifted into clip coordinates when a clip is active.
	 */
	public void drawRle( int spanY, int spanX, int width, int height, int onColor, int offColor, byte[] bits,
			int[] pixels, int bitOffset, short[][] runs, int extraX, int extraY )
	{
		FISTregionDest dest = this.regionDest;
		if ( dest != null ) {
			int x = this.srcX;
			int startX = 0;
			int y = this.srcY;
			int startY = 0;
			if ( this.clipActive ) {
				x -= this.clipX;
				y -= this.clipY;
			}
			// 2^32 divided by the 16.16 scale inverts it into destination pixels per source pixel:
			// scaleX 131072 yields 32768, a half step.
			int stepX = (int) ( 4294967296L / this.scaleX );
			int stepY = (int) ( 4294967296L / this.scaleY );
			int offValue = FISTimagingUtils.convert( this.srcDepth, offColor, this.destDepth
					);
			int onValue = FISTimagingUtils.convert( this.srcDepth, onColor, this.destDepth
					);
			boolean flip = this.flipY;
			int step = this.rotationStep;
			// move the origin to the corner the transformed output starts from
			switch ( step ) {
				// Step 0 with a Y flip starts at the bottom row. 90 starts at the right column
				// unless flipped. 180 starts at the right, and also the bottom unless flipped. 270
				// starts at the bottom, and also the right when flipped.
				case 0:
				if ( flip ) {
					y += this.tileRows - 1;
				}
				break;
				case 90:
				if ( flip ) {
					break;
				}
				x += this.tileCols - 1;
				break;
				case 180:
				x += this.tileCols - 1;
				if ( flip ) {
					break;
				}
				y += this.tileRows - 1;
				break;
				case 270:
				if ( flip ) {
					x += this.tileCols - 1;
				}
				y += this.tileRows - 1;
			}
			dest.drawRegion( x, y, startX, startY, stepX, stepY, width, height,
					offValue, onValue, flip, step, bits, pixels, bitOffset, runs, spanX, spanY );
		}
	}

}
