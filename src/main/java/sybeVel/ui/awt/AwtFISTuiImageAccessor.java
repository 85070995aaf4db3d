/*
 * Interface for fetching an Image by name, plus a destroy hook.
 */
package sybeVel.ui.awt;

import java.awt.Image;

public interface AwtFISTuiImageAccessor {
	public Image getImage(final String name);
	public void destroy();
}
