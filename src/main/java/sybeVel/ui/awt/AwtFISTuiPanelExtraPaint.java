/*
 * Callback a panel uses to draw across its full size before its children are painted.
 */
package sybeVel.ui.awt;

import java.awt.Graphics;

public interface AwtFISTuiPanelExtraPaint {
    public void paintExtra(Graphics g, int x, int y, int width, int height, int arg);
}
