/*
 * Plain holder of three images for one list icon: normal, _h and disabled.
 */
package sybeVel.ui.awt;

import java.awt.Image;

class AwtFISTuiListIcon {
	Image image;
	Image image_h;
	Image disabled_image;
}
