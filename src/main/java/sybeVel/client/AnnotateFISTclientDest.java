package sybeVel.client;

import sybeVel.FISTposition;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * Takes the elements that AnnotateFISTclient.export hands out, in draw order, with the icon
 * position of those placed as icons, and the client's icon scale.
 */
public interface AnnotateFISTclientDest {
	public void addElem(FISTannotElem elem, FISTposition position);
	public void addElem(FISTannotElem elem);
	public void setScale(double scale);
}
