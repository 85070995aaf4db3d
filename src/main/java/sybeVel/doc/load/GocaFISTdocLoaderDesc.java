/*
 * Holds four edge coordinates and a window flag that starts false.
 */
package sybeVel.doc.load;

class GocaFISTdocLoaderDesc {
	int			y_top,y_bottom,x_left,x_right;
	boolean	window;
	GocaFISTdocLoaderDesc( ) {
		window = false;
	}
}
