package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.ImageFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;

public class AnnotImageStampToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	private boolean preserveAspect;
	private boolean locked = false;
	private FISTraster image;
	private String imagePath;

	public boolean isPreserveAspect() { return preserveAspect; }
	public void setPreserveAspect(boolean preserveAspect) { this.preserveAspect = preserveAspect; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	/**
	 * Listeners are notified with the new raster, which may be null.
	 */
	public void setImage(FISTraster image) { notifyRasterChanged(this.image = image); }
	public String getImagePath() { return imagePath; }

   public void setImagePath(String imagePath) {
		AwtFISTuiButton button;

		// The path becomes the id suffix first. The button label is updated only if the
		// button already exists.
		setIdSuffix(this.imagePath = imagePath);
		if ((button = getButton()) != null) button.setLabelTextMode(this.imagePath,true);
	}

	public AnnotImageStampToolAwtFISTbean() {
		preserveAspect = false;
		// Rotation is applied to image stamps, and aspect preservation starts off.
		setApplyRotation(true);
		setHelpKey("annot_imagestamp");
	}

	/**
	 * The fields are read at creation, so setter calls change only elements created afterwards.
	 */
	protected FISTannotElem createElement() {
		BaseFISTannotElem elem = new ImageFISTannotElem();
		// Gets null if setImage was never called.
		elem.setRaster(image);
		elem.setConstrainRatio(locked);
		elem.setHilighter(preserveAspect);
		return elem;
	}

	/**
	 * While this tool is the annotate client's tool, the client is handed the tool again, so its
	 * next stamp carries the new raster.
	 */
	protected void notifyRasterChanged(FISTraster raster) {
		AnnotateFISTclient client = getAnnotateClient();
		if ((client != null) && isToolActive()) saveToAnnotateClient(client);
	}

	protected int getElementType() { return 30; }
	/**
	 * No icon is used; the button shows only text.
	 */
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton("Image Stamp").withText("New Image Stamp"); }
}
