package sybeVel.imaging;

import sybeVel.FISTobj;
import sybeVel.FISTranges;

/**
 * A print job.
 */
public interface FISTprintJob extends FISTobj {
/** Ends the job. */
	void endJob();

/** Ends the page, so that drawing goes on on a new one. */
	void nextPage();

/** The errors of the last page printed, or null. */
	String[] getPageErrors();

/** The graphic destination of the job. */
	FISTgraphicDest getGraphicDest();

	boolean isCollated();
	void setCollated(boolean collated);

	boolean isDuplex();

	boolean isLandscape();

/** The page height, in dots at getResolution, as getPageWidth is the width.*/
	int getPageHeight();
	void setOrientation(int orientation);

/** Range to print.*/
	FISTranges getRanges();
	void setRanges(FISTranges ranges);

	int getPageWidth();
	void setCopies(int copies);

	int getLastPage();
	void setLastPage(int lastPage);

	double getMarginLeft();

	double getResolution();

/** Queries the number of pages to print. */
	public int getPageCount();

	int getFromPage();

	public boolean setupJob();

/** Shows the print dialog, unless it is suppressed: false when it is dismissed. */
	boolean showPrintDialog();

/** Prints the pages in landscape orientation. */
	void setLandscape();

	public void suppressPrintDialog();

	String getErrorMessage();
	void setDocumentName(String documentName);

/** Sets the destination of this job. */
	void setDestination(FISTprintJobDest dest);

	FISTprintJobInfo getJobInfo();

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
}
