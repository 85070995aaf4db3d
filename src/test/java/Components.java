import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/** What the applet's tests look for: a component in the applet's window, a colour in a picture of its display. */
final class Components {
    private Components() {
    }

    /** The first component of the type in c's tree, c included, or null. */
    static Component find(Component c, Class<?> type) {
        if (type.isInstance(c))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Presses the button at the first point, drags it through the others and lets go at the last. */
    static void drag(Component display, int... xy) throws Exception {
        for (int i = 0; i <= xy.length; i += 2) {
            final int id = i == 0 ? MouseEvent.MOUSE_PRESSED : i == xy.length ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_DRAGGED;
            final int x = xy[Math.min(i, xy.length - 2)], y = xy[Math.min(i, xy.length - 2) + 1];
            EventQueue.invokeAndWait(() -> display.dispatchEvent(new MouseEvent(display, id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
            Thread.sleep(200);
        }
    }

    /** The left, top, right and bottom of the pixels near the colour in the rectangle, or null. */
    static int[] box(BufferedImage shot, int colour, int x0, int y0, int x1, int y1) {
        int[] b = null;
        for (int y = Math.max(y0, 0); y < Math.min(y1, shot.getHeight()); y++)
            for (int x = Math.max(x0, 0); x < Math.min(x1, shot.getWidth()); x++) {
                int p = shot.getRGB(x, y);
                int d = Math.abs((p >> 16 & 255) - (colour >> 16 & 255)) + Math.abs((p >> 8 & 255) - (colour >> 8 & 255))
                    + Math.abs((p & 255) - (colour & 255));
                if (d > 48) // the display's navy background is 64 from black
                    continue;
                if (b == null)
                    b = new int[] {x, y, x, y};
                b[0] = Math.min(b[0], x);
                b[1] = Math.min(b[1], y);
                b[2] = Math.max(b[2], x);
                b[3] = Math.max(b[3], y);
            }
        return b;
    }
}
