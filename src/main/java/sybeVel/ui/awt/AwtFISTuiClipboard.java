/*
 * Wraps an AWT clipboard that the constructor receives as a plain object. When that object is not
 * a Clipboard, the setters do nothing and the getters return null. Text goes out as a string
 * selection and comes back through the string flavor or, failing that, the plain-text flavor.
 * Images go out after conversion from a raster. All public methods synchronize on the instance,
 * and the writers register it as clipboard owner.
 */
package sybeVel.ui.awt;

import sybeVel.FISTawtUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.awt.AwtFISTrasterUtils;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;

public class AwtFISTuiClipboard implements ClipboardOwner {

	private Clipboard clipboard = null;

	public synchronized void lostOwnership(Clipboard clip, Transferable contents) {
	}

	public synchronized FISTraster getImage() {
		if (clipboard != null) {
		}
		return null;
	}

	public synchronized void setImage(FISTraster raster) {
		if (clipboard != null) {
			Image image = AwtFISTrasterUtils.createImage(raster,
					FISTawtUtils.getComponent());
			if (image != null) {
				clipboard.setContents(new AwtFISTuiClipboardImageSelection(
						image), this);
			}
		}
	}

	public synchronized String getText() {
		if (clipboard != null) {
			Object clipdata = null;
			// Failures in either flavor read below are swallowed, which leaves clipdata null so
			// that the method returns null.
			Transferable contents = clipboard.getContents(this);
			if (contents != null) {
				if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					try {
						clipdata = contents
								.getTransferData(DataFlavor.stringFlavor);
					} catch (UnsupportedFlavorException e) {
					} catch (IOException e) {
					}
				}
				// checked only when stringFlavor gave nothing, so when both flavors are offered
				// the string result is kept
				if (clipdata == null
						&& contents.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
					try {
						clipdata = contents
								.getTransferData(DataFlavor.plainTextFlavor);
					} catch (UnsupportedFlavorException e) {
					} catch (IOException e) {
					}
				}

			}
			if (clipdata instanceof String) {
				return (String) clipdata;
			} else if (clipdata instanceof Reader) {
				// The plain-text flavor may hand back a Reader. It is drained one char at a time
				// until end of input or an I/O error, and an empty read yields null.
				Reader reader = (Reader) clipdata;
				StringBuffer buffer = new StringBuffer();
				while (true) {
					int c = -1;
					try {
						c = reader.read();
					} catch (IOException e) {
					}
					if (c < 0)
						break;
					buffer.append((char) c);
				}
				return buffer.length() > 0 ? new String(buffer) : null;
			}
		}
		return null;
	}

	public synchronized void setText(String txt) {
		if (clipboard != null) {
			clipboard.setContents(new StringSelection(txt), this);
		}
	}

	public AwtFISTuiClipboard(Object clipboard) {
		if (clipboard instanceof Clipboard) {
			this.clipboard = (Clipboard) clipboard;
		}
	}

}
