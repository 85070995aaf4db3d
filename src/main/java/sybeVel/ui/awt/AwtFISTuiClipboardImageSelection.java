/*
 * Offers one AWT image to the clipboard under a single Java-image flavor that the constructor
 * builds.
 */
package sybeVel.ui.awt;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class AwtFISTuiClipboardImageSelection implements Transferable {

	private Image image;
	private DataFlavor flavors[];

	/**
	 * Returns the image for any requested flavor without consulting the flavor list.
	 */
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		return image;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(flavor))
				return true;
		}
		return false;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	AwtFISTuiClipboardImageSelection(Image image) {
		this.image = image;
		flavors = new DataFlavor[1];
		// The MIME type names the Java image class, so receivers in the same JVM get an Image
		// object. The second argument is the readable flavor name.
		flavors[0] = new DataFlavor("image/x-java-image; class=java.awt.Image",
				"Image");
	}

}
