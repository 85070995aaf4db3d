package sybeVel.imaging;

/**
 * Information about a print job.
 */
public class FISTprintJobInfo {
/**
 * Both fields are set only in the constructor and never change afterwards; either may be null as
 * passed.
 */
private String printerName;
private String jobTitle;

/**
 * Returns the printer name.
 * @return the printer name
 */
public String getPrinterName() {
	return printerName;
}

/**
 * Returns the job title.
 * @return the job title
 */
public String getJobTitle() {
	return jobTitle;
}

/**
 * Constructor.
 * @param job the job title
 * @param printer the printer name
 */
public FISTprintJobInfo(String job,String printer) {
	jobTitle=job;
	printerName=printer;
}
}
