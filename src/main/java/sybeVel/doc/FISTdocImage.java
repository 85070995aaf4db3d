package sybeVel.doc;

import sybeVel.imaging.FISTraster;

/**
 * holds a doc image
 */
public interface FISTdocImage extends FISTdocPart {

	/**
	 * get raster
	 * 
	 * @return raster
	 */
	public FISTraster getRaster();
}//end FISTdocImage
