/*
 * Passes each wheel event's rotation count to dest, ignoring events once detach has cleared it.
 */
package sybeVel.ui.awt;

import sybeVel.ui.FISTuiWheelDest;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class AwtFISTuiWheel214L implements MouseWheelListener {

    FISTuiWheelDest dest;

    public void mouseWheelMoved(MouseWheelEvent e) {
        if (dest != null)
            dest.onWheelScrolled(e.getWheelRotation());
    }
}
