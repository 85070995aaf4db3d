/*
 * Returns AWT-backed system fonts when the local environment's version check passes, and null
 * otherwise.
 */
package sybeVel.imaging;

import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.awt.Java2AwtSystemFISTfonts;

public class FISTfontUtils
{
	public static SystemFISTfonts getSystemFonts() { return LocalFISTenvironment.isVersionOk() ? new Java2AwtSystemFISTfonts() : null; }
}
