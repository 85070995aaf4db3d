// Stand-in for the fistx print-driver library's print job (fistx.device), which no registry serves.
// A printer is a device: this job has no dialog and no printer. Each page is drawn into one image
// (fistx.print.XColorPrintSurface); nextPage() and end() write the finished page, once for each
// copy, as <job name>-<n>.png into the folder named by the system property fistx.output (the working
// folder when unset).
package fistx.device;

import fistx.print.XColorPrintSurface;
import fistx.print.XMonoPrintSurface;

import java.io.File;
import java.io.IOException;

public class XMonoPrintJob {
    /** Page size in inches (US Letter) and resolution of the pages. */
    private static final double PAGE_WIDTH = 8.5;
    private static final double PAGE_HEIGHT = 11.0;
    private static final int DPI = 150;

    private String jobName;
    private int numCopies = 1;
    private int fromPage = 1;
    private int toPage = -1;
    private int pageOrientation = 1;
    private String setupError;
    private String[] pageErrors;
    private XColorPrintSurface surface;
    private int pageNumber;

    /** Prepares the job: checks that the output folder can take the pages. */
    public boolean setup() {
        File dir = getOutputFolder();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            setupError = "Can't create the print folder " + dir;
            return false;
        }
        return true;
    }

    public String getSetupError() {
        return setupError;
    }

    /** The stand-in never shows a dialog. */
    public void setNoDialogs() {
    }

    public void setJobName(String name) {
        jobName = name;
    }

    public void setNumCopies(int copies) {
        numCopies = copies;
    }

    public int getNumCopies() {
        return numCopies;
    }

    /** Sets the number of pages; the range printed runs to the last one. */
    public void setMaxPages(int pages) {
        toPage = pages;
    }

    public int getFromPage() {
        return fromPage;
    }

    public int getToPage() {
        return toPage;
    }

    /** A selection could be chosen only in a dialog, which the stand-in has not (getUseSelectionPages). */
    public void setHaveSelection(boolean selection) {
    }

    /** Whether the user chose to print the selection: there is no dialog to choose it in. */
    public boolean getUseSelectionPages() {
        return false;
    }

    /** 1 portrait, 2 landscape. */
    public void setPageOrientation(int orientation) {
        pageOrientation = orientation;
    }

    /** The messages of pages that failed to print, or null. */
    public String[] getPageErrors() {
        return pageErrors;
    }

    /** The surface of the current page, started when asked for first. */
    public XMonoPrintSurface getPrintSurface() {
        if (surface == null) {
            int w = (int)(PAGE_WIDTH * DPI);
            int h = (int)(PAGE_HEIGHT * DPI);
            surface = pageOrientation == 2 ? new XColorPrintSurface(h, w, DPI) : new XColorPrintSurface(w, h, DPI);
        }
        return surface;
    }

    /** Finishes the current page. */
    public void nextPage() {
        writePage();
    }

    /** Finishes the last page and the job. */
    public void end() {
        writePage();
    }

    private void writePage() {
        if (surface == null) {
            return;
        }
        for (int copy = 0; copy < Math.max(numCopies, 1); copy++) {
            writeFile();
        }
        surface = null;
    }

    private void writeFile() {
        pageNumber++;
        String name = (jobName == null ? "print" : jobName.replaceAll("\\W+", "_")) + "-" + pageNumber + ".png";
        try {
            surface.writePng(new File(getOutputFolder(), name));
        } catch (IOException e) {
            String[] errors = new String[pageErrors == null ? 1 : pageErrors.length + 1];
            if (pageErrors != null) {
                System.arraycopy(pageErrors, 0, errors, 0, pageErrors.length);
            }
            errors[errors.length - 1] = name + ": " + e;
            pageErrors = errors;
        }
    }

    private static File getOutputFolder() {
        return new File(System.getProperty("fistx.output", "."));
    }
}
