package sybeVel.imaging;

import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.awt.Java2AwtFISTprintJob;
import sybeVel.imaging.fistx.FistxFISTprintJob;

/**
 * Static print job utilities.
 */
public class FISTprintUtils {
/**
 * Creates a print job.
 * @return the print job, or <code>null</code> if none is available
 */
public static FISTprintJob createPrintJob() {
	boolean fistxPrinters=true;
	boolean java2=LocalFISTenvironment.isVersionOk();
	if(java2) {
		// Only "true" or "yes", in any case, lets Java 2 printing take over from FISTX.
		String j2p=LocalFISTenvironment.getProperty("imaging.java2_printing_preempts_fistx");
		if(j2p!=null && (j2p.equalsIgnoreCase("true") || j2p.equalsIgnoreCase("yes")))
			fistxPrinters=false;
	}
	if(fistxPrinters && isFistxAvailable())
		return new FistxFISTprintJob();
	if(java2)
		return new Java2AwtFISTprintJob();
	return null;
}

// Checks whether the FISTX environment class can be loaded.
private static boolean isFistxAvailable() {
	try {
		// Only a missing class counts as unavailable; other loading errors propagate.
		Class.forName("fistx.FISTXenvironment");
		return true;
	} catch(ClassNotFoundException e) {
		return false;
	}
}
}
