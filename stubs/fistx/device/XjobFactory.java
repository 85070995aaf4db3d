// Stand-in for the fistx print-driver library's job factory (fistx.device), which no registry
// serves. Its jobs print into PNG files (see XMonoPrintJob).
package fistx.device;

public class XjobFactory {
    /** Creates a print job of the given kind and surface kind. */
    public static Object createJob(int jobKind, int surfaceKind) {
        return new XMonoPrintJob();
    }
}
