/*
 * Connects the program's print-job interface to java.awt.print. setupJob obtains a PrinterJob,
 * registers this object as its Pageable, applies the copy count, optionally shows the print dialog
 * and records the imageable page size. setDestination keeps the destination only while the
 * blocking PrinterJob.print call runs. During that call the printing system calls back
 * getNumberOfPages, getPageFormat, getPrintable and print. print maps each requested index through
 * the optional page ranges, picks a device resolution, offsets to the imageable origin and hands
 * rendering to the destination's printPage, so setupJob must succeed first or setDestination
 * prints nothing.
 */
package sybeVel.imaging.awt;

import sybeVel.BaseFIST;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTranges;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTprintJob;
import sybeVel.imaging.FISTprintJobDest;
import sybeVel.imaging.FISTprintJobInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class Java2AwtFISTprintJob
				extends
					BaseFIST
				implements
					Printable,
					Pageable,
					FISTprintJob
{
	private int orientation;
	private int pageCount;
	private String jobName;
	private boolean monochrome;
	private int copies;
	private FISTranges pageRanges;
	private boolean dialogSuppressed;
	private String errorMessage;
	private PrinterJob printerJob;
	private int pageWidth;
	private int pageHeight;
	private FISTprintJobDest jobDest;
	private boolean forceRgb;
	/**
	 * Returns NO_SUCH_PAGE for a null format, a mapped page outside 0..pageCount-1, or no
	 * destination. Otherwise it reports PAGE_EXISTS, even when g is not a Graphics2D and nothing
	 * gets drawn.
	 */
	public int print (Graphics g,PageFormat fmt,int pageIndex) throws PrinterException
	{
int new_page=  mapPageIndex(pageIndex);

if((((fmt==null) || (new_page<0)) || (new_page>=pageCount)))
return NO_SUCH_PAGE;
else
if((jobDest==null))
return Printable.NO_SUCH_PAGE;
else
{

boolean inverting=  false;
double mixed=  72.;
double forcing=  getDoubleProperty("imaging.printing_default_text_dpi",300.);
// The imageable width and height passed here are in points, 1/72 inch, as PageFormat reports them.
double requested=  jobDest.computeScale(new_page,fmt.getImageableWidth(),fmt.getImageableHeight(),inverting,forcing);

// resolution is at least 72 dpi and capped at 720 dpi
if((requested>mixed))
{

if((requested>720.))
requested=  720.;
// For example, 300 requested gives 300 dpi, 1000 is clamped to 720, and 50 leaves the 72 default.
mixed=  requested;
}
FISTgraphicDest dest=  null;
if((g instanceof Graphics2D))
dest=  new Java2AwtFISTgraphicDest((Graphics2D)g,mixed);

double right_derr=  fmt.getImageableX();
double lr_aper=  fmt.getImageableY();
double extension=  fmt.getImageableWidth();
double scope=  fmt.getImageableHeight();

double lase_init=  1.0;
// Points become device units by scaling with mixed/72: an imageable X of 36 pt at 300 dpi gives
// 150.
double E_dev=  right_derr*mixed/72.;
double lrErr=  lr_aper*mixed/72.;
double aper=  extension*mixed/72.;
double pusloc=  scope*mixed/72.;

// round the imageable size up to whole device pixels
int extante=   (int)aper;
// For example, 612 pt at 300 dpi is exactly 2550 and is kept, while a product of 100.2 becomes
// 101.
if((aper>extante))
extante=  extante+1;
int stage=  (int)pusloc;
if((pusloc>stage))
stage=  stage+1;

if((dest!=null))
{

// The translation is skipped when the imageable origin is already at zero.
if(((E_dev!=0.) || (lrErr!=0.)))
dest.concatMatrix(FISTmatrixUtils.translationMatrix(E_dev,lrErr));
jobDest.printPage(new_page,dest,mixed,lase_init,extante,stage,inverting,forceRgb);
}
return PAGE_EXISTS;
}
	}
	/**
	 * The same object prints every page, so any page that maps into range gets this and any other
	 * page gets null.
	 */
	public Printable getPrintable (int fromPage) throws IndexOutOfBoundsException
	{

int new_page=  mapPageIndex(fromPage);
if(((new_page<0) || (new_page>=pageCount)))
return null;
else

return this;
	}
	/**
	 * Every page gets the same validated default format, and it is null when no printer job is
	 * held.
	 */
	public PageFormat getPageFormat (int inPage) throws IndexOutOfBoundsException
	{
PageFormat fmt=  null;

if(printerJob!=null)

{

fmt=  printerJob.defaultPage();
fmt=  validateFormat(fmt,printerJob);
}
return fmt;
	}
	/**
	 * The ranges work on 1-based pages bounded by 1..pageCount; nth's 1-based result is turned
	 * back into a zero-based document page.
	 */
	private int mapPageIndex (int pageIndex)
	{

if((pageRanges!=null))
pageIndex=  pageRanges.nth(1,pageCount,pageIndex)-1;
return pageIndex;
	}
	/**
	 * With ranges set, only pages selected within 1..pageCount are counted.
	 */
	public int getNumberOfPages ()
{

if(pageRanges!=null)
return pageRanges.count(1,pageCount);
else
return pageCount;
	}
	public void nextPage ()
	{
if(printerJob!=null)
printerJob=  null;
	}
	public void endJob ()
	{
	}
	/** Orientation 2 is landscape, as validateFormat reads it. */
	public boolean isLandscape ()
	{
return orientation==  2;
	}
	public void setOrientation (int orientation)
	{
this.orientation=  orientation;
	}
	public int getFromPage ()
		{
return 1;
}
	public boolean hasGraphicDest ()
{
return  false;
}
	public int getPageHeight ()
		{
return pageHeight;
}
	/**
	 * print blocks until the job finishes, so jobDest is non-null only during printing; a
	 * PrinterException is written to standard output and not kept in errorMessage.
	 */
	public void setDestination(FISTprintJobDest dest)
	{
jobDest=  dest;
if(printerJob!=null)
{
try
{
printerJob.print();
}
catch(PrinterException ex)
{
System.out.println(new StringBuffer().append("Java2AwtFISTprintJob: ").append(ex).toString());
}
}
jobDest=  null;
	}
	public void setRanges (FISTranges ranges)
	{
pageRanges=  ranges;
reference( ranges);
	}
	public FISTranges getRanges ()
	{
return pageRanges;
	}
	/**
	 * Once a job exists its copy count wins, since the dialog may have changed it.
	 */
	public int getPageCount ()
	{
int page_count=  copies;

if(printerJob!=null)
page_count=  printerJob.getCopies();
return page_count;
	}
	public void setCopies (int copies)
{
this.copies=  copies;
if(printerJob!=null)
printerJob.setCopies(copies);
}
	public int getPageWidth ()
		{
return pageWidth;
}
	public int getLastPage ()
		{
return pageCount;
}
	public double getMarginLeft ()
		{
return 1.;
}
	public double getResolution ()
		{
return 72.;
}
	public String getErrorMessage ()
		{
return errorMessage;
}
	public void setDocumentName (String job)
{
if((job==null))
job=  "";
jobName=  job;
}
	public void setCollated (boolean flag)
	{
monochrome=  flag;
	}
	public boolean isCollated ()
	{
return  false;
}
	public boolean isDuplex ()
{
return  true;
	}
	public FISTprintJobInfo getJobInfo ()
	{
// The placeholder stays when reading the system property throws.
String versions=  "???";

try
{
versions=  System.getProperty("java.version");
}
catch(Exception ex)

{
}
return new FISTprintJobInfo("Java2",versions);
	}
	public String[] getPageErrors ()
{
return null;
}
	public void setLastPage (int end_page)
	{
pageCount=  end_page;
	}
	/**
	 * Cancelling the dialog drops the printer job, so later setDestination calls print nothing.
	 * The stored page size is truncated to whole points.
	 */
	public boolean setupJob ()
	{
printerJob=  PrinterJob.getPrinterJob();

if((printerJob==null))
{
errorMessage=  "Java2AwtFISTprintJob can't get PrinterJob";
return  false;
}
else
{

printerJob.setPageable(this);
printerJob.setCopies(copies);
if((dialogSuppressed || printerJob.printDialog()))
{

PageFormat fmt=  printerJob.defaultPage();
fmt=  validateFormat(fmt,printerJob);
if((fmt!=null))
{
pageWidth=  (int)fmt.getImageableWidth();
pageHeight=  (int)fmt.getImageableHeight();
}
return  true;
}
else
{
printerJob=  null;
return  false;
}
}
	}
	public boolean showPrintDialog ()
	{
return setupJob();
	}
	public void setLandscape ()
	{
setOrientation(2);
	}
	/**
	 * Makes later setupJob calls skip the print dialog.
	 */
	public void suppressPrintDialog ()
		{
dialogSuppressed=  true;
}
	/**
	 * Orientation 1 forces portrait, 2 landscape, and any other value keeps the printer default.
	 * The copy then gets a full-sheet imageable area and is passed to validatePage, whose answer
	 * replaces fmt only when non-null.
	 */
	private PageFormat validateFormat (PageFormat fmt,PrinterJob pj)

	{
if((fmt!=null))
{

switch(orientation)
{


case 1 :
{
fmt.setOrientation(PageFormat.PORTRAIT);
break;
}

case 2 :
{
fmt.setOrientation(PageFormat.LANDSCAPE);
break;
}

default: 
{
break;
}
}
if((pj!=null))
{

PageFormat bfmt=  (PageFormat)fmt.clone();
Paper defaultPaper=  fmt.getPaper();
if(((bfmt!=null) && (defaultPaper!=null)))
{

defaultPaper.setImageableArea(0.,0.,defaultPaper.getWidth(),defaultPaper.getHeight());
bfmt.setPaper(defaultPaper);
PageFormat vfmt=  pj.validatePage(bfmt);

if((vfmt!=null))
fmt=  vfmt;
}

}

}
return fmt;
	}
	/**
	 * Orientation 0 keeps the printer's default orientation; the force-RGB flag is read once,
	 * here.
	 */
	public Java2AwtFISTprintJob ()
	{
super();
jobName=  "FIST Print Job";
	pageCount=  0;
	monochrome=  false;
	copies=  1;
	pageRanges=  null;
	orientation=  0;
	dialogSuppressed=  false;
	errorMessage=  null;
	printerJob=  null;
	pageWidth=  0;
	pageHeight=  0;
	jobDest=  null;
	forceRgb=  getFlag("imaging.printing_force_rgb");
	}
	public FISTgraphicDest getGraphicDest ()
		{
return null;
	}

}
