/*
 * Static helpers that build and measure graphics. scaleInto draws one graphic into a new
 * StdFISTgraphic, sets a transform, then draws a second graphic over it. measureText sets up a
 * measurer and passes it normalized, tokenized text through a converter. createLabel sets styling
 * before drawing text, and getIcon builds a graphic from filled paths once and keeps it in a
 * static field. The static getIcon and its cache share the class lock, so every caller gets one
 * instance.
 */
package sybeVel.imaging;

import sybeVel.FISTmatrixUtils;
import sybeVel.FISTtextUtils;

/** A collection of utility methods dealing with FIST graphics objects. */
public class FISTgraphicUtils
{
    /**
     * Null until the first getIcon call, then holds the one icon that every later call returns. It
     * is only read and written inside the synchronized getIcon, so it is guarded by the class
     * lock.
     */
    private static FISTgraphic cachedIcon;
    
    /** Returns a new graphic holding imgDest with imgSource drawn over it,
      *   scaled to fit imgDest's bounding box while keeping its aspect ratio. */
    public static FISTgraphic scaleInto(FISTgraphic imgDest, FISTgraphic imgSource)
    {
        // Null input gives a null result rather than an exception, so callers must check the
        // return value.
        if (imgDest == null || imgSource == null) return null;
        
        // The destination box gives both the drawing's base and the centre that the source is
        // moved to.
        int    xMin        = imgDest.getLeft();
        int    yMin        = imgDest.getTop();
        int    wDest       = imgDest.getWidth();
        int    hDest       = imgDest.getHeight();
        
        // The source origin is subtracted in the last translation, so a source box that does not
        // start at 0,0 still centres correctly.
        int    xMinS       = imgSource.getLeft();
        int    yMinS       = imgSource.getTop();
        int    wSource     = imgSource.getWidth();
        int    hSource     = imgSource.getHeight();
        
        // Zero or negative sizes would make a ratio below divide by zero or give a scale of zero
        // or below, so such boxes end the call with null.
        if (wDest <= 0 || hDest <= 0 || wSource <= 0 || hSource <= 0)
            return null;
        
        // Both axes use one factor, the smaller ratio, which keeps the aspect ratio. For a 200x100
        // destination and a 50x50 source the ratios are 4 and 2, so 2 is used and the source
        // becomes 100x100, filling the height with 50 spare on each side.
        double  scaleFactor =  wDest / (double) wSource;
        double  scaleFacty  =  hDest / (double) hSource;
        
        if (scaleFacty < scaleFactor)
            scaleFactor = scaleFacty;
        
        // The destination is drawn into the result first, before any matrix is set here, so only
        // the source is transformed and it lands on top.
        StdFISTgraphic  result = new StdFISTgraphic();
        imgDest.draw((FISTgraphicDest) result);
        
                    // center the source on the destination's box, scaled to fit:
        result.setMatrix(  FISTmatrixUtils.translationMatrix(  xMin + wDest  / 2.0,  yMin + hDest  / 2.0 ));
        // The scale sits between the two translations, so a source point has its box centre moved
        // to the origin, is scaled, then is moved to the destination centre.
        result.concatMatrix(       FISTmatrixUtils.scaleMatrix( scaleFactor, scaleFactor ));
        // With a destination box of 0,0,200,100 and a source box of 10,20,50,50 at scale 2, source
        // corner 10,20 becomes -25,-25, then -50,-50, then 50,0, and corner 60,70 becomes 150,100,
        // exactly spanning the height.
        result.concatMatrix(  FISTmatrixUtils.translationMatrix( -wSource  / 2.0 - xMinS,  -hSource  / 2.0 - yMinS ));
        
        // The source is drawn after the matrix is built so that only it is scaled and moved, and
        // the result is returned with that matrix still set.
        imgSource.draw((FISTgraphicDest) result);
        
        return result;
    }
    
    
    /** Measures the given text with the given width and font settings. */
    public static int[] measureText(double width, String width100FontFamily, int fontStyle,
                                    double fontSize, String text, int alignment)
    {
        // Callers pass their scale as width: the text is measured at that scale.
        StdFISTgraphicMeasurer  measurer  = new StdFISTgraphicMeasurer();
        // The measurer is fully set up (scale, then font name, then style and size) before the
        // converter is built around it, so every measurement uses these settings.
        measurer.setScale(width);
        measurer.setFontName(width100FontFamily);
        measurer.setFont( fontStyle, fontSize );
        
        // The text is normalized first, then parsed into tokens, and only the token form is
        // measured with the alignment. A new measurer and converter are made on each call, so
        // nothing carries over between calls.
        return (new ComplexFISTgraphicConverter( measurer )).measureText( FISTtextUtils.parseTokenText( FISTtextUtils.normalize( text ) ), alignment );
    }
    
    
    /** Creates a text label graphic. */
    public static FISTgraphic createLabel(String text, int alignment)
    {
        // Each call makes a fresh label, so callers may change the returned graphic without
        // affecting other labels.
        StdFISTgraphic  label = new StdFISTgraphic();
        
        // All fill, pen, font, anchor and line settings come before showText, so the text is drawn
        // with them.
        label.setFillColor(    1, 16777204 );
        label.setPenColor( 1,  4210752 );
        label.setFontName(        "TimesRoman" );
        label.setFontStyle(         0 );
        
        label.setFontSize( 1, 10.0 );
        label.setAnchorOffset(  0,  4.0 );
        label.setLineWidth(    0.75 );
        label.showText( text, true );
        
        // Buffers are compacted only after the text is drawn, and nothing is drawn after this.
        label.compactBuffers();
        
        return label;
    }
    
    
    /** Returns the shared logo graphic, built on first use. */
    public static synchronized FISTgraphic getIcon()
    {
        // Because the method is synchronized, two first callers cannot both build the icon. Every
        // caller gets the same object, so a change made by one caller is seen by all.
        if (cachedIcon != null)
            return cachedIcon;
        
        StdFISTgraphic  icon = new StdFISTgraphic();
        
        // This fill colour stays in force for every shape up to the last one, which sets its own
        // colour before it starts.
        icon.setFillColor(1, 24686);
        // Each shape follows the same order: move to a start point, startShapes, beginPath,
        // segments, closePath, then endSubpath before each extra inner subpath, and one fill at
        // the end.
        icon.moveTo(1471, 1124);
        icon.startShapes();
        icon.beginPath();
        icon.curveTo(1474, 1122, 1478, 1119, 1481, 1115);
        icon.curveTo(1486, 1107, 1489, 1098, 1489, 1086);
        icon.curveTo(1489, 1075, 1487, 1065, 1481, 1057);
        icon.curveTo(1467, 1037, 1441, 1036, 1422, 1036);
        // lineBy steps are relative while curveTo takes absolute points. From 1422,1036 the steps
        // reach 1422,1035, then 1291,1035, 1291,1229 and 1428,1229, which the next curve continues
        // from at 1429,1229.
        icon.lineBy(0, -1);
        icon.lineBy(-131, 0);
        icon.lineBy(0, 194);
        icon.lineBy(137, 0);
        icon.curveTo(1429, 1229, 1429, 1229, 1429, 1229);
        icon.curveTo(1447, 1228, 1473, 1228, 1489, 1204);
        icon.curveTo(1497, 1192, 1498, 1179, 1498, 1170);
        icon.curveTo(1498, 1143, 1484, 1130, 1471, 1124);
        icon.closePath();
        icon.endSubpath();
        // This and the next subpath are closed before the fill, so all three outlines are filled
        // together in one call.
        icon.moveTo(1350, 1080);
        icon.lineBy(76, 0);
        icon.curveTo(1436, 1080, 1441, 1081, 1441, 1092);
        icon.curveTo(1441, 1097, 1440, 1102, 1434, 1104);
        icon.curveTo(1434, 1104, 1434, 1104, 1434, 1104);
        icon.lineBy(0, 1);
        icon.curveTo(1434, 1105, 1434, 1105, 1434, 1104);
        icon.curveTo(1431, 1106, 1426, 1106, 1422, 1106);
        icon.lineBy(-72, 0);
        icon.lineBy(0, -26);
        icon.closePath();
        icon.endSubpath();
        icon.moveTo(1446, 1179);
        icon.curveTo(1442, 1183, 1434, 1183, 1428, 1183);
        icon.lineBy(-78, 0);
        icon.lineBy(0, -32);
        icon.lineBy(84, 0);
        icon.curveTo(1444, 1151, 1450, 1154, 1450, 1166);
        icon.curveTo(1450, 1172, 1449, 1176, 1446, 1179);
        icon.closePath();
        icon.fill();
        
        // This shape, like the ones after it, starts from a fresh moveTo and startShapes, so it
        // does not join the previous filled shape.
        icon.moveTo(1727, 1217);
        icon.startShapes();
        icon.beginPath();
        icon.lineBy(-41, -67);
        icon.curveTo(1693, 1149, 1698, 1147, 1706, 1141);
        icon.curveTo(1724, 1127, 1726, 1105, 1726, 1096);
        icon.curveTo(1726, 1087, 1724, 1070, 1713, 1057);
        icon.curveTo(1695, 1037, 1674, 1036, 1654, 1036);
        icon.lineBy(-135, 0);
        icon.lineBy(0, 193);
        icon.lineBy(56, 0);
        icon.lineBy(0, -8);
        icon.lineBy(0, -70);
        icon.lineBy(51, 0);
        icon.lineBy(45, 73);
        icon.lineBy(2, 5);
        icon.lineBy(62, 0);
        icon.lineBy(-8, -12);
        icon.closePath();
        icon.endSubpath();
        icon.moveTo(1653, 1106);
        icon.lineBy(-78, 0);
        icon.lineBy(0, -26);
        icon.lineBy(76, 0);
        icon.curveTo(1665, 1080, 1667, 1082, 1669, 1085);
        icon.curveTo(1669, 1085, 1669, 1085, 1669, 1085);
        icon.curveTo(1669, 1085, 1669, 1085, 1669, 1085);
        icon.curveTo(1670, 1086, 1671, 1090, 1671, 1093);
        icon.curveTo(1671, 1101, 1668, 1106, 1653, 1106);
        icon.closePath();
        icon.fill();
        
        icon.moveTo(903, 1152);
        icon.startShapes();
        icon.beginPath();
        icon.lineBy(97, -1);
        icon.curveTo(1014, 1151, 1022, 1150, 1033, 1141);
        icon.curveTo(1051, 1127, 1053, 1105, 1053, 1096);
        icon.curveTo(1053, 1087, 1052, 1070, 1040, 1057);
        icon.curveTo(1023, 1037, 1002, 1036, 981, 1036);
        icon.lineBy(-63, 0);
        icon.curveTo(898, 1036, 877, 1037, 860, 1057);
        icon.curveTo(848, 1070, 846, 1087, 846, 1096);
        icon.lineBy(0, 55);
        icon.curveTo(846, 1199, 879, 1229, 924, 1229);
        icon.curveTo(937, 1229, 1049, 1229, 1049, 1229);
        icon.lineBy(0, -46);
        icon.curveTo(1049, 1183, 938, 1183, 936, 1183);
        icon.curveTo(915, 1183, 903, 1170, 903, 1152);
        icon.closePath();
        icon.endSubpath();
        icon.moveTo(903, 1093);
        icon.curveTo(903, 1090, 903, 1086, 905, 1085);
        icon.curveTo(905, 1085, 905, 1085, 904, 1085);
        icon.lineBy(1, 0);
        icon.curveTo(905, 1085, 905, 1085, 905, 1085);
        icon.curveTo(906, 1082, 909, 1080, 922, 1080);
        icon.lineBy(57, 0);
        icon.curveTo(992, 1080, 995, 1082, 996, 1085);
        icon.curveTo(996, 1085, 996, 1085, 996, 1085);
        icon.curveTo(996, 1085, 996, 1085, 996, 1085);
        icon.curveTo(998, 1086, 998, 1090, 998, 1093);
        icon.curveTo(998, 1101, 995, 1106, 981, 1106);
        icon.lineBy(-78, 0);
        icon.lineBy(0, -13);
        icon.closePath();
        icon.fill();
        
        // This shape has an outer outline and one inner subpath from 2374,1183, both filled by the
        // single fill below.
        icon.moveTo(2392, 1035);
        icon.startShapes();
        icon.beginPath();
        icon.lineBy(-122, 0);
        icon.lineBy(0, 193);
        icon.lineBy(111, 0);
        icon.curveTo(2419, 1228, 2442, 1224, 2459, 1214);
        icon.curveTo(2486, 1197, 2501, 1167, 2501, 1131);
        icon.curveTo(2501, 1070, 2462, 1035, 2392, 1035);
        icon.closePath();
        icon.endSubpath();
        icon.moveTo(2374, 1183);
        icon.lineBy(-48, 0);
        icon.lineBy(0, -103);
        icon.lineBy(69, 0);
        icon.curveTo(2431, 1080, 2449, 1096, 2449, 1130);
        icon.curveTo(2449, 1169, 2429, 1183, 2374, 1183);
        icon.closePath();
        icon.fill();
        
        // From here on the straight runs come from offset tables instead of one call per segment.
        icon.moveTo(656, 1080);
        icon.startShapes();
        icon.beginPath();
        // relative line steps, as x/y pairs
        int[] shape5Offsets = {0, 148, -56, 0, 0, -193, 136, 0, 8, 1, 8, 0, 7, 1, 7, 2, 6, 1, 6, 2, 5, 2, 5, 3, 4, 2, 3, 2, 4,
                2, 2, 3, 5, 3, 2, 3, 3, 4, 3, 3, 2, 4, 2, 4, 2, 3, 1, 4, 1, 4, 1, 3, 1, 7, 1, 8, 0, 14, 0, 109, -56,
                0, 0, -100, 0, -5, 0, -5, -1, -5, 0, -3, -1, -2, -1, -3, -1, -2, -1, -3, -1, -2, -2, -2, -2, -3, -2,
                -2, -3, -2, -1, -1, -2, -1, -3, -2, -5, -2, -6, -1, -6, -2, -6, -1, -8, 0, -7, 0};
        // Entries are read two at a time as dx, dy, so the table must have an even length or the
        // read of i + 1 goes past its end. The first pair, 0,148, takes the pen from 656,1080 to
        // 656,1228.
        for (int i = 0; i < shape5Offsets.length; i += 2) {
            icon.lineBy(shape5Offsets[i], shape5Offsets[i + 1]);
        }
        icon.closePath();
        icon.fill();
        
        icon.moveTo(1128, 1070);
        icon.startShapes();
        icon.beginPath();
        int[] shape6Offsets = {139, 0, 0, 45, -139, 0, 0, 20, 0, 5, 0, 5, 1, 5, 1, 3, 0, 2, 1, 3, 1, 2, 1, 3, 2, 2, 2, 2, 1,
                3, 3, 2, 2, 2, 2, 1, 1, 1, 2, 1, 2, 1, 5, 1, 5, 2, 6, 1, 7, 0, 7, 1, 8, 0, 79, 0, 0, 46, -106, 0,
                -8, -1, -8, 0, -7, -1, -7, -2, -6, -1, -5, -2, -5, -2, -5, -3, -4, -2, -4, -2, -3, -2, -3, -3, -4,
                -3, -3, -3, -3, -4, -2, -3, -3, -4, -1, -4, -2, -3, -1, -4, -2, -4, 0, -3, -2, -7, 0, -8, -1, -14,
                0, -109, 56, 0};
        // Same pairwise walk as above, starting from 1128,1070. The first pair, 139,0, gives
        // 1267,1070.
        for (int i = 0; i < shape6Offsets.length; i += 2) {
            icon.lineBy(shape6Offsets[i], shape6Offsets[i + 1]);
        }
        icon.closePath();
        icon.fill();
        
        icon.moveTo(2000, 1224);
        icon.startShapes();
        icon.beginPath();
        int[] shape7Offsets = {-88, -158, -2, -3, -2, -4, -2, -3, -3, -3, -3, -3, -3, -2, -3, -3, -4, -2, -3, -2, -4, -2, -4,
                -1, -3, -1, -4, -1, -4, -1, -4, 0, -5, 0, -4, 0, -4, 0, -4, 1, -4, 1, -3, 1, -4, 1, -4, 2, -3, 2,
                -4, 2, -3, 2, -3, 3, -3, 3, -2, 3, -3, 3, -2, 3, -2, 4, -88, 158, -2, 5, 58, 0, 76, -139, 1, -1, 1,
                -1, 0, -1, 2, -1, 1, -1, 1, 0, 1, 0, 1, 0, 2, 0, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 75, 137,
                0, 2, 59, 0};
        // Starting from 2000,1224, the first pair, -88,-158, moves the pen to 1912,1066.
        for (int i = 0; i < shape7Offsets.length; i += 2) {
            icon.lineBy(shape7Offsets[i], shape7Offsets[i + 1]);
        }
        icon.closePath();
        icon.fill();
        
        icon.moveTo(2193, 1153);
        icon.startShapes();
        icon.beginPath();
        int[] shape8Offsets = {-1, -2, -55, -49, -40, -37, -25, -22, -2, -1, -2, -2, -3, -1, -2, -1, -3, -1, -3, -1, -3, 0,
                -3, 0, -3, 0, -3, 0, -3, 1, -3, 1, -3, 1, -2, 2, -2, 2, -3, 2, -2, 2, -1, 3, -2, 2, -1, 3, -1, 3,
                -1, 3, 0, 3, -1, 4, 0, 160, 52, 0, 0, -107, 0, -10, 1, 1, 1, 1, 54, 49, 40, 37, 25, 21, 2, 2, 2, 2,
                3, 1, 2, 1, 3, 1, 3, 1, 3, 0, 3, 0, 3, 0, 3, 0, 3, -1, 3, -1, 3, -1, 2, -2, 3, -2, 2, -2, 2, -2, 1,
                -3, 2, -2, 1, -3, 1, -3, 1, -3, 0, -3, 1, -4, 0, -160, -52, 0, 0, 107};
        // Starting from 2193,1153, each pair is again added to the current point before the path
        // is closed and filled.
        for (int i = 0; i < shape8Offsets.length; i += 2) {
            icon.lineBy(shape8Offsets[i], shape8Offsets[i + 1]);
        }
        icon.closePath();
        icon.fill();
        
        icon.moveTo(1756, 1284);
        // The fill colour changes here and applies only to this last shape, since no other shape
        // follows it.
        icon.setFillColor(1, 13755432);
        icon.startShapes();
        icon.beginPath();
        int[] shape9Offsets = {0, 7, 0, 7, 1, -9, 2, -9, 1, -8, 2, -9, 3, -8, 3, -8, 3, -8, 4, -8, 3, -7, 5, -8, 4, -7, 5, -7,
                5, -6, 6, -7, 6, -6, 6, -6, 6, -5, 6, -6, 7, -5, 7, -5, 7, -4, 8, -4, 8, -4, 7, -3, 8, -3, 9, -3, 8,
                -2, 9, -2, 8, -1, 9, -1, 9, -1, 9, 0, 8, 0, 8, 0, 8, 1, 8, 2, 8, 1, 8, 2, 8, 2, 7, 3, -9, -5, -10,
                -4, -9, -4, -11, -3, -10, -2, -11, -2, -10, -1, -11, 0, -9, 0, -8, 0, -9, 1, -8, 2, -8, 2, -8, 2,
                -7, 3, -8, 3, -7, 3, -7, 4, -7, 4, -7, 4, -7, 5, -6, 4, -6, 6, -6, 5, -5, 6, -5, 6, -5, 6, -5, 7,
                -4, 7, -4, 6, -4, 8, -3, 7, -3, 8, -3, 7, -2, 8, -2, 8, -1, 8, -1, 9, -1, 8};
        for (int i = 0; i < shape9Offsets.length; i += 2) {
            icon.lineBy(shape9Offsets[i], shape9Offsets[i + 1]);
        }
        icon.closePath();
        icon.fill();
        
        // The icon is flushed after the last fill. The assignment then both caches the icon and
        // returns it, so the field only ever holds a finished icon.
        icon.flush();
        return cachedIcon = icon;
    }
}
