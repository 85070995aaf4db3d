/*
 * One cache entry: an image plus the raster, revision and x, y it was built for.
 */
package sybeVel.ui.awt;

import sybeVel.imaging.FISTraster;

import java.awt.Image;

class AwtFISTuiMeisterObj {
	FISTraster ras;
	int ras_rev;
	int x;
	int y;
	Image img;
}
