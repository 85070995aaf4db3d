package sybeVel.beans;

import sybeVel.BaseFIST;
import sybeVel.FISTtextUtils;
import sybeVel.client.FISTclientPrintSpec;
import sybeVel.doc.FISTdoc;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.StdFISTgraphic;

import java.net.URL;
import java.util.Hashtable;

/**
 * The FISTclientPrintSpec getters read fields under other names: isColor reads layerFilters,
 * isGrayscale rotateToFit, isAnnotated atCurrentOrientation, isFitToPage constantScaling,
 * getMargin scaleUpToPercent, isRotated scaleToFit, isBorderless center. The copy constructor
 * uses the same pairing, so change both together.
 */
public class FISTbeanPrintSpec extends BaseFIST
	implements FISTclientPrintSpec
{
	protected void init()
	{
	}
	
	/**
	 * Draws only the footer texts, from the bottom row (page_height - 1). Left, center and right
	 * get position codes 7, 8 and 9. Headers use 1, 2 and 3.
	 */
	public FISTgraphic renderPage( FISTdoc tdoc, Object tsession, int pageno, int pageCount, int page_width, int page_height, double page_scale )
	{
		// When all three footer texts are null, the caller gets null rather than an empty graphic.
		if( ( footerLeft != null )||( footerCenter != null )||( footerRight != null ) ){}
		else{ return null; }
		
		StdFISTgraphic tgraphic = new StdFISTgraphic();
		
		tgraphic.setScale( page_scale );
		tgraphic.setFontName( "TimesRoman" );
		tgraphic.setFont( 1, 12.0 );
		tgraphic.moveTo( 0, ( page_height - 1 ) );
		tgraphic.beginText();
		
		if( footerLeft != null )
		{ tgraphic.drawText( expandPlaceholders( footerLeft, tdoc, tsession, pageno, pageCount ), 0, 0, page_width, page_height, 7, true, false ); }
		
		if( footerCenter != null )
		{ tgraphic.drawText( expandPlaceholders( footerCenter, tdoc, tsession, pageno, pageCount ), 0, 0, page_width, page_height, 8, true, false ); }
		
		if( footerRight != null )
		{ tgraphic.drawText( expandPlaceholders( footerRight, tdoc, tsession, pageno, pageCount ), 0, 0, page_width, page_height, 9, true, false ); }
		
		return tgraphic;
	}
	
	/**
	 * Draws only the header texts, from the top-left corner. Returns null when all three are null.
	 */
	public FISTgraphic renderThumbnail( FISTdoc tdoc, Object tsession, int pageno, int pageCount, int page_width, int page_height, double page_scale )
	{
		if( ( headerLeft == null )&&( headerCenter == null )&&( headerRight == null ) )
		{ return null; }
		
		StdFISTgraphic tgraphic = new StdFISTgraphic();
		
		tgraphic.setScale( page_scale );
		tgraphic.setFontName( "TimesRoman" );
		tgraphic.setFont( 1, 12.0 );
		tgraphic.moveTo( 0, 0 );
		tgraphic.beginText();
		
		if( headerLeft != null )
		{ tgraphic.drawText( expandPlaceholders( headerLeft, tdoc, tsession, pageno, pageCount ), 0, 0, page_width, page_height, 1, true, false ); }
		
		if( headerCenter != null )
		{ tgraphic.drawText( expandPlaceholders( headerCenter, tdoc, tsession, pageno, pageCount ), 0, 0, page_width, page_height, 2, true, false ); }
		
		if( headerRight != null )
		{ tgraphic.drawText( expandPlaceholders( headerRight, tdoc, tsession, pageno, pageCount ), 0, 0, page_width, page_height, 3, true, false ); }
		
		return tgraphic;
	}
	
	public boolean showAnnotations( boolean annots_hidden )
	{
		// mode 0: never, mode 2: always, otherwise only when the display shows them
		switch( mode )
		{
			case 0: return false;
			case 2: return true;
			default: return ( ! annots_hidden );
		}
	}
	
	public boolean isColor()
	{ return layerFilters; }
	
	public boolean isGrayscale()
	{ return rotateToFit; }
	
	public boolean isAnnotated()
	{ return atCurrentOrientation; }
	
	public boolean useRotation()
	{ return atCurrentOrientation; }
	
	public boolean isFitToPage()
	{ return constantScaling; }
	
	public double getMargin()
	{ return scaleUpToPercent; }
	
	public boolean isRotated()
	{ return scaleToFit; }
	
	public double getScale()
	{ return scale; }
	
	public boolean isBorderless()
	{ return center; }
	
	public boolean getIncludeDocUrl()
	{ return includeDocUrl; }
	
	public void setIncludeDocUrl( boolean s )
	{ includeDocUrl = s; }
	
	public boolean getIncludeDocName()
	{ return includeDocName; }
	
	public void setIncludeDocName( boolean s )
	{ includeDocName = s; }
	
	public String getFooterRight()
	{ return footerRight; }
	
	public void setFooterRight( String s )
	{ footerRight = s; }
	
	public String getFooterCenter()
	{ return footerCenter; }
	
	public void setFooterCenter( String s )
	{ footerCenter = s; }
	
	public String getFooterLeft()
	{ return footerLeft; }
	
	public void setFooterLeft( String s )
	{ footerLeft = s; }
	
	public String getHeaderRight()
	{ return headerRight; }
	
	public void setHeaderRight( String s )
	{ headerRight = s; }
	
	public String getHeaderCenter()
	{ return headerCenter; }
	
	public void setHeaderCenter( String s )
	{ headerCenter = s; }
	
	public String getHeaderLeft()
	{ return headerLeft; }
	
	public void setHeaderLeft( String s )
	{ headerLeft = s; }
	
	public int getPrintAnnotations()
	{ return mode; }
	
	/**
	 * Mode 0 never prints the annotations, 2 always does, and any other value does so only when
	 * the display shows them (showAnnotations).
	 */
	public void setPrintAnnotations( int m )
	{ mode = m; }
	
	/** Whether DOCNAME is filled in the header and footer texts */
	public void setExposeDocName( boolean s )
	{ setIncludeDocName( s ); }
	
	/** Whether DOCURL is filled in the header and footer texts */
	public void setExposeDocUrl( boolean s )
	{ setIncludeDocUrl( s ); }
	
	/** Whether the layer filters of an object apply, as isColor reads it */
	public void setLayerFilters( boolean s )
	{ layerFilters = s; }
	
	/** Whether an object that doesn't fit is turned when it then fits better, as isGrayscale reads it */
	public void setRotateToFit( boolean s )
	{ rotateToFit = s; }
	
	/** Whether objects print in the rotation of their view, as isAnnotated and useRotation read it */
	public void setAtCurrentOrientation( boolean s )
	{ atCurrentOrientation = s; }
	
	/** Whether every object is printed at one scale, as isFitToPage reads it */
	public void setConstantScaling( boolean s )
	{ constantScaling = s; }
	
	/** The percentage up to which a smaller object is enlarged, as getMargin reads it */
	public void setScaleUpToPercent( double m )
	{ scaleUpToPercent = m; }
	
	/** Whether an object larger than its area is shrunk to fit it, as isRotated reads it */
	public void setScaleToFit( boolean s )
	{ scaleToFit = s; }
	
	/** The scale that getScale returns */
	public void setScale( double m )
	{ scale = m; }
	
	/** Whether objects are centered, as isBorderless reads it */
	public void setCenter( boolean s )
	{ center = s; }
	
	/**
	 * Placeholder syntax is whatever FISTtextUtils.replaceVariables accepts. tdoc must be non-null
	 * while either include flag is set, and both default to true. With pageno 3 and pageCount 10,
	 * PAGENUMBER becomes "3" and PAGETOTAL "10".
	 */
	protected String expandPlaceholders( String text, FISTdoc tdoc, Object tsession, int pageno, int pageCount )
	{
		Hashtable htable = new Hashtable();
		
		htable.put( "PAGENUMBER", new StringBuffer().append( "" ).append( pageno ).toString() );
		htable.put( "PAGETOTAL", new StringBuffer().append( "" ).append( pageCount ).toString() );
		
		if( includeDocName )
		{
			String s = tdoc.getTitle();
			
			// A null title or URL leaves its placeholder unset, not mapped to an empty value.
			if( s != null )
			{ htable.put( "DOCNAME", s ); }
		}
		
		if( includeDocUrl )
		{
			URL tURL = tdoc.getUrl();
			
			if( tURL != null )
			{ htable.put( "DOCURL", tURL.toString() ); }
		}
		
		String out_str = FISTtextUtils.replaceVariables( text, htable, null );
		
		htable.clear();
		
		return out_str;
	}
	
	/**
	 * Defaults are set first, so a null tspec gives the same state as the no-arg constructor.
	 * Texts, mode and include flags come only from another FISTbeanPrintSpec. A plain
	 * FISTclientPrintSpec contributes just the eight interface values.
	 */
	public FISTbeanPrintSpec( FISTclientPrintSpec tspec )
	{
		super();
		
		scale = 0.0;
		scaleToFit = true;
		scaleUpToPercent = 0.0;
		constantScaling = false;
		atCurrentOrientation = true;
		rotateToFit = false;
		layerFilters = true;
		mode = 1;
		headerLeft = null;
		headerCenter = null;
		headerRight = null;
		footerLeft = null;
		footerCenter = null;
		footerRight = null;
		includeDocName = true;
		includeDocUrl = true;
		
		if( tspec == null ) { return; }
		
		setCenter( tspec.isBorderless() );
		setScale( tspec.getScale() );
		setScaleToFit( tspec.isRotated() );
		setScaleUpToPercent( tspec.getMargin() );
		setConstantScaling( tspec.isFitToPage() );
		setAtCurrentOrientation( tspec.isAnnotated() );
		setRotateToFit( tspec.isGrayscale() );
		setLayerFilters( tspec.isColor() );
		
		if( tspec instanceof FISTbeanPrintSpec )
		{
			FISTbeanPrintSpec tspec1 = ( FISTbeanPrintSpec )tspec;
			
			setPrintAnnotations( tspec1.getPrintAnnotations() );
			setHeaderLeft( tspec1.getHeaderLeft() );
			setHeaderCenter( tspec1.getHeaderCenter() );
			setHeaderRight( tspec1.getHeaderRight() );
			setFooterLeft( tspec1.getFooterLeft() );
			setFooterCenter( tspec1.getFooterCenter() );
			setFooterRight( tspec1.getFooterRight() );
			setIncludeDocName( tspec1.getIncludeDocName() );
			setIncludeDocUrl( tspec1.getIncludeDocUrl() );
		}
	}
	
	/**
	 * Default mode 1 prints the annotations only when the display shows them. Header and footer texts start
	 * null, so both render methods return null until a text is set.
	 */
	public FISTbeanPrintSpec()
	{
		super();
		
		scale = 0.0;
		scaleToFit = true;
		scaleUpToPercent = 0.0;
		constantScaling = false;
		atCurrentOrientation = true;
		rotateToFit = false;
		layerFilters = true;
		mode = 1;
		headerLeft = null;
		headerCenter = null;
		headerRight = null;
		footerLeft = null;
		footerCenter = null;
		footerRight = null;
		includeDocName = true;
		includeDocUrl = true;
	}
	
	private String headerLeft;
	
	private String headerCenter;
	
	private String headerRight;
	
	private String footerLeft;
	
	private String footerCenter;
	
	private String footerRight;
	
	private boolean includeDocName;
	
	private boolean includeDocUrl;
	
	private boolean layerFilters;
	
	private boolean rotateToFit;
	
	private int mode;
	
	private boolean constantScaling;
	
	private boolean atCurrentOrientation;
	
	/**
	 * This is the only field with an initializer. The no-arg constructor leaves it true, and the
	 * copy constructor overwrites it from isBorderless.
	 */
	private boolean center = true;
	
	private boolean scaleToFit;
	
	private double scaleUpToPercent;
	
	private double scale;
}
