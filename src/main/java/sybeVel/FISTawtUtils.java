/*
 * Keeps one process-wide AWT component and uses it to create off-screen images; createImage
 * returns null until setComponent has supplied one.
 */
package sybeVel;

import java.awt.Component;
import java.awt.Image;

public class FISTawtUtils {

    private static Component defaultComponent = null;

    public static Image createImage(int width, int height) {
        Component cmp = defaultComponent;

        return (cmp != null) ? cmp.createImage(width, height) : null;

    }

    public static Component getComponent() {
        return defaultComponent;

    }

    public static void setComponent(Component cmp) {
        defaultComponent = cmp;

    }

}
