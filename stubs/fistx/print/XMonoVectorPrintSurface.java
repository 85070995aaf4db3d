// Stand-in for the fistx print-driver library's vector surface (fistx.print), which no registry
// serves: lines, filled polygons and text drawn with java.awt onto the page image of
// XMonoPrintSurface.
package fistx.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class XMonoVectorPrintSurface extends XMonoPrintSurface {
    private Color penColor = Color.BLACK;
    private Color brushColor = Color.BLACK;
    private float penWidth = 1;
    private int curX;
    private int curY;
    private Path2D.Double path;
    private boolean blendInks;

    public XMonoVectorPrintSurface(int width, int height, int dpi) {
        super(width, height, dpi);
        g.setFont(new Font("Serif", Font.PLAIN, (int)Math.round(12 * dpi / 72.0)));
    }

    /** Colour model of penColor and brushColor: 1, values 0xRRGGBB. */
    public int getSurfaceColorFormat() {
        return 1;
    }

    public void penColor(int rgb) {
        penColor = new Color(rgb & 0xFFFFFF);
    }

    public void brushColor(int rgb) {
        brushColor = new Color(rgb & 0xFFFFFF);
    }

    public void penWidth(double width) {
        penWidth = (float)width;
    }

    /** Blended inks darken the page as inks on paper do: fills multiply the page's colours. */
    public void blendInks(boolean blend) {
        blendInks = blend;
    }

    public void moveTo(int x, int y) {
        curX = x;
        curY = y;
    }

    public void lineTo(int x, int y) {
        g.setColor(penColor);
        g.setStroke(new BasicStroke(penWidth));
        g.drawLine(curX, curY, x, y);
        moveTo(x, y);
    }

    public boolean getSurfaceSupportsPaths() {
        return true;
    }

    public void beginPath() {
        path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
    }

    public void endPath() {
    }

    public void fillPath() {
        if (path != null) {
            fill(path);
            path = null;
        }
    }

    private void fill(Shape shape) {
        g.setColor(brushColor);
        if (!blendInks) {
            g.fill(shape);
            return;
        }
        Rectangle r = shape.getBounds().intersection(new Rectangle(page.getWidth(), page.getHeight()));
        int ink = brushColor.getRGB();
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                if (shape.contains(x + 0.5, y + 0.5)) {
                    int p = page.getRGB(x, y), m = 0;
                    for (int k = 0; k < 24; k += 8) {
                        m |= ((p >> k & 255) * (ink >> k & 255) / 255) << k;
                    }
                    page.setRGB(x, y, m);
                }
            }
        }
    }

    /** Fills a polygon of x,y pairs, or adds it to the open path. */
    public void fillPoly(int[] points) {
        Polygon poly = new Polygon();
        for (int i = 0; i + 1 < points.length; i += 2) {
            poly.addPoint(points[i], points[i + 1]);
        }
        if (path != null) {
            path.append(poly, false);
        } else {
            fill(poly);
        }
    }

    public Vector enumFontFaces() {
        Vector faces = new Vector();
        for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            faces.addElement(name);
        }
        return faces;
    }

    public void textFont(String name, boolean bold, boolean italic, boolean underline, double points) {
        textFont(name, bold, italic, underline, false, points);
    }

    /** Selects the font; its size is in points. */
    public void textFont(String name, boolean bold, boolean italic, boolean underline, boolean strikeout,
                         double points) {
        Map<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();
        attrs.put(TextAttribute.FAMILY, name == null ? "Serif" : name);
        attrs.put(TextAttribute.WEIGHT, bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        attrs.put(TextAttribute.POSTURE, italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        if (underline) {
            attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (strikeout) {
            attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        attrs.put(TextAttribute.SIZE, (float)(points * getSurfaceVerticalDPI() / 72.0));
        g.setFont(new Font(attrs));
    }

    /**
     * Draws text with its baseline starting at x, y, turned by rotation degrees counter-clockwise.
     * horizMerge is not used here.
     */
    public void textDraw(String text, int x, int y, boolean horizMerge, double rotation) {
        AffineTransform saved = g.getTransform();
        if (rotation != 0) {
            g.rotate(-Math.toRadians(rotation), x, y);
        }
        g.setColor(penColor);
        g.drawString(text, x, y);
        g.setTransform(saved);
    }

    /** Puts the width and height of the text in the current font, in pixels, into dims[0], dims[1]. */
    public boolean textGetDimensions(String text, double[] dims) {
        FontMetrics fm = g.getFontMetrics();
        dims[0] = fm.stringWidth(text);
        dims[1] = fm.getHeight();
        return true;
    }
}
