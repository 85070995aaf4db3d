// Stand-in for the fistx print-driver library's environment (fistx.FISTXenvironment), which no
// registry serves. A printer is a device: the stand-in's jobs draw each page into an image and
// write it as a PNG (see fistx.device.XMonoPrintJob), so a print can be looked at here.
package fistx;

public class FISTXenvironment {
    private static FISTXenvironment defaultEnvironment;

    /** The viewer registers its settings; the stand-in has no driver that reads them. */
    public static synchronized void defaultRegister(Object settings) {
    }

    public static synchronized FISTXenvironment getDefault() {
        if (defaultEnvironment == null) {
            defaultEnvironment = new FISTXenvironment();
        }
        return defaultEnvironment;
    }

    /** The library level this stand-in implements: every call its callers make up to 2.1. */
    public double getVersion() {
        return 2.1;
    }
}
