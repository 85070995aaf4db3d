/*
 * Hooks a wheel listener onto a component that forwards wheel rotation to a FISTuiWheelDest until
 * detach.
 */
package sybeVel.ui.awt;

import sybeVel.ui.FISTuiWheelDest;

import java.awt.Component;

public class AwtFISTuiWheel214 {

    private AwtFISTuiWheel214L listener;
    private Component component;

    /**
     * Unhooks the listener and clears dest; a second call finds nothing left to do.
     */
    public void detach() {
        if (component != null) {
            if (listener != null)
                component.removeMouseWheelListener(listener);
            component = null;
        }
        if (listener != null) {
            listener.dest = null;
            listener = null;
        }
    }

    public AwtFISTuiWheel214(Component component, FISTuiWheelDest wheelDest) {
        this.component = component;
        listener = new AwtFISTuiWheel214L();
        listener.dest = wheelDest;
        this.component.addMouseWheelListener(listener);
    }
}
