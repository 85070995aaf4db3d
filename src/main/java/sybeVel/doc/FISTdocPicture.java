package sybeVel.doc;

import sybeVel.imaging.FISTgraphic;

/**
 * holds a doc picture
 */
public interface FISTdocPicture extends FISTdocPart {

	/**
	 * get graphic
	 * 
	 * @return graphic
	 */
	public FISTgraphic getGraphic();
}//end FISTdocPicture
