/*
 * Static integer-pixel geometry for hit testing and rotation, with y growing downward. Angles pass
 * through normalizeAngle before rotation, and rotateBounds and rotatePoint update their int arrays
 * in place. The polygon, polyline and rectangle tests read vertices as flat x,y pairs. Sector
 * tests build on the ellipse test and angleFromCenter, polylines on isNearLine, and rectangle and
 * proper-crossing tests on segmentsIntersect.
 */
package sybeVel;

public class FISTgeomUtils {

    /**
     * Replaces the width [0] and height [1] with the bounding size of the shape
     * rotated by the angle given.
     */
    public static void rotateBounds(double aAngle, int[] aBounds) {
        // normalizeAngle can return 360 for negative multiples of 360, hence the 360 check below.
        double angle = normalizeAngle(aAngle);
        int w = aBounds[0];
        int h = aBounds[1];
        if ((angle == 0) || (angle == 180) || (angle == 360)) {
            return;
        } else if ((angle == 90) || (angle == 270)) {
            aBounds[0] = h;
            aBounds[1] = w;
        } else {
            double radians = (angle * Math.PI) / 180;
            double cosv = Math.abs(Math.cos(radians));
            double sinv = Math.abs(Math.sin(radians));
            // The rotated box is the sum of projected sides, rounded up: 10 by 0 at 45 degrees
            // gives 7.07, so 8 by 8.
            aBounds[0] = (int)(Math.ceil((w * cosv) + (h * sinv)));
            aBounds[1] = (int)(Math.ceil((w * sinv) + (h * cosv)));
        }
    }

    /**
     * Rotates point about a center x,y.
     */
    public static void rotatePoint(int aCenterx, int aCentery, double aAngle, int[] aP) {
        double angle = normalizeAngle(aAngle);
        int dx = aP[0] - aCenterx;
        int dy = aP[1] - aCentery;
        // Right angles are handled exactly; with y downward, 90 moves a point right of the center
        // to below it, a clockwise turn on screen.
        if (angle == 0) {
            return;
        } else if (angle == 90) {
            aP[0] = aCenterx - dy;
            aP[1] = aCentery + dx;
        } else if (angle == 180) {
            aP[0] = aCenterx - dx;
            aP[1] = aCentery - dy;
        } else if (angle == 270) {
            aP[0] = aCenterx + dy;
            aP[1] = aCentery - dx;
        } else {
            double radians = (angle * Math.PI) / 180;
            double cosv = Math.cos(radians);
            double sinv = Math.sin(radians);
            // Adding 0.5 before floor rounds to nearest, so small trig error does not shift the
            // point by one.
            aP[0] = aCenterx + (int)Math.floor((dx * cosv) - (dy * sinv) + 0.5D);
            aP[1] = aCentery + (int)Math.floor((dx * sinv) + (dy * cosv) + 0.5D);
        }
    }

    /**
     * This method returns true if a polygon defined in points is rectangular.
     * For a polygon of four points without a closing point the flag given is returned.
     */
    public static boolean isRectangle(int[] aVerticies, boolean aClockwise) {
        // Needs four x,y corners; the first branch starts with a vertical edge, the second with a
        // horizontal one, and sides must alternate around the loop. Once the sides match, exactly
        // four points return the caller's aClockwise flag, five points need the fifth to repeat
        // the first, and any other length fails.
        if ((aVerticies == null) || (aVerticies.length < 8))
            return false;
        return (aVerticies[0] == aVerticies[2])
            ? (((aVerticies[3] == aVerticies[5]) && (aVerticies[4] == aVerticies[6]) && (aVerticies[7] == aVerticies[1])
                && ((aVerticies.length == 8) ? aClockwise : ((aVerticies.length == 10) && (aVerticies[8] == aVerticies[0]) && (aVerticies[9] == aVerticies[1])))))
            : (((aVerticies[1] == aVerticies[3]) && (aVerticies[2] == aVerticies[4]) && (aVerticies[5] == aVerticies[7]) && (aVerticies[6] == aVerticies[0])
                && ((aVerticies.length == 8) ? aClockwise : ((aVerticies.length == 10) && (aVerticies[8] == aVerticies[0]) && (aVerticies[9] == aVerticies[1])))));
    }

    /**
     * Returns true if the point lies near the ellipse and within the arc starting at the angle given.
     */
    public static boolean isPointInSector(int aX, int aY, int aWidth, int aHeight,
        int aStartAngle, int aArc, int aPointX, int aPointY, int aThreshold) {
        // A threshold of 0 or less accepts the whole ellipse interior; a larger threshold accepts
        // only a band around its border.
        if (isPointNearEllipse(aX, aY, aWidth, aHeight, aPointX, aPointY, aThreshold)) {
            int angle = angleFromCenter(aX + aWidth/2.0D, aY + aHeight/2.0D, aPointX, aPointY) - aStartAngle;
            // Wraps the offset from the start angle, e.g. start 350 and a point at 10 give -340,
            // then 20, which lies inside an arc of 30.
            if (angle < 0) angle += 360;
            return (angle < aArc);
        }
        return false;
    }

    /**
     * Returns true if inside the polygonial area specified, uses InPoly algorithm.
     */
    public static boolean containsPoint(int[] aVerticies, int aPointx, int aPointy) {
        // The vertex count is half the array length, one x,y pair each.
        return isPointInPolygon(aVerticies, aVerticies.length/2, aPointx, aPointy);
    }

    /**
     * Returns true if inside the polygonial area specified, uses InPoly algorithm.
     */
    public static boolean isPointInPolygon(int[] aVerticies, int aNumpoints, int aX, int aY) {
        // Counts crossings of a ray from the point toward larger x and returns their parity.
        int wn = 0;
        int bak_y = 0;
        int vcount = 2*aNumpoints;
        // Start from the first vertex that does not lie on the scan line
        int start = 0;
        // If every vertex lies on the point's row, the point is reported inside.
        while (aVerticies[start + 1] == aY) {
            start += 2;
            if (start >= vcount) {
                return true;
            }
        }
        for (int edge = 0; edge < vcount; edge += 2) {
            int i = (start + edge)%vcount;
            int inext = (i + 2)%vcount;
            int dx = aVerticies[inext] - aVerticies[i];
            int dy = aVerticies[inext + 1] - aVerticies[i + 1];
            // Horizontal edges never cross the row and are skipped.
            if (dy == 0) {
                continue;
            }
            int xoff = aX - aVerticies[i];
            int yoff = aY - aVerticies[i + 1];
            // An edge ending on the row at or right of the point records the y it came from in
            // bak_y.
            if ((aVerticies[inext + 1] == aY) && (aVerticies[inext] >= aX)) {
                bak_y = aVerticies[i + 1];
            }
            // Both edges meeting at such a vertex count it below, since yratio accepts 0 and 1;
            // one count is removed when the neighbours lie on opposite sides, leaving one
            // crossing, while a touching peak keeps two and so does not flip the parity.
            if ((aVerticies[i + 1] == aY) && (aVerticies[i] >= aX) && ((bak_y > aY) != (aVerticies[inext + 1] > aY))) {
                wn--;
            }
            float yratio = ((float)yoff)/dy;
            if ((yratio < 0.0F) || (yratio > 1.0F)) {
                continue;
            }
            // The edge meets the row at x offset yratio*dx from its start; e.g. edge (0,0)-(10,10)
            // and point (3,5) give 0.5*10 = 5 >= 3, a crossing to the right.
            if ((yratio*dx) >= xoff) {
                wn++;
            }
        }
        return (wn & 1) == 1;
    }

    /**
     * Checks for near line segments of a polyline.
     */
    public static boolean isNearPolyline(int[] aVerticies, int aX, int aY, int aThreshold) {
        // Treated as an open polyline: consecutive pairs only, with no segment from the last
        // vertex back to the first.
        for (int i = 0; i < (aVerticies.length - 3); i += 2) {
            if (isNearLine(aVerticies[i], aVerticies[i + 1], aVerticies[i + 2], aVerticies[i + 3],
                aX, aY, aThreshold))
                return true;
        }
        return false;
    }

    public static boolean isPointInEllipse(int aX, int aY, int aWidth, int aHeight, int aPointX, int aPointY) {
        return isPointNearEllipse(aX, aY, aWidth, aHeight, aPointX, aPointY, 0);
    }

    public static boolean isPointOnEllipse(int aX, int aY, int aWidth, int aHeight,
        int aPointX, int aPointY, int aThreshold) {
        // Forcing at least 1 keeps isPointNearEllipse in border mode; a threshold of 1 still gives
        // a halo of 0.
        if (aThreshold < 1) aThreshold = 1;
        return  isPointNearEllipse(aX, aY, aWidth, aHeight, aPointX, aPointY, aThreshold);
    }

    public static boolean isPointNearEllipse(int aX, int aY, int aWidth, int aHeight,
        int aPointX, int aPointY, int aThreshold) {
        int halo = aThreshold/2;
        double a2 = aWidth / 2.0;
        double b2 = aHeight / 2.0;
        // The box gives semi-axes a2 and b2; an empty or negative-size box contains nothing.
        if (((a2*a2) <= 0.0) || ((b2*b2) <= 0.0))
            return false;
        double px = aPointX - (aX + a2);
        double py = aPointY - (aY + b2);
        // Solves the ellipse along the axis where the point's normalized offset is smaller: for
        // box 0,0,20,10 and point (10,0), px is 0, so the y limits are 5 minus and plus 5, that is
        // 0 and 10.
        if ((px*px)/(a2*a2) < (py*py)/(b2*b2)) {
            double tmp = Math.sqrt(b2*b2 * (1.0 - ((px*px)/(a2*a2))));
            int tmin = (int)((aY + b2) - tmp);
            int tmax = (int)((aY + b2) + tmp);
            if (aThreshold <= 0)
                return ((aPointY  >= tmin) && (aPointY  <= tmax));
            // Border mode accepts points within threshold/2 of either boundary crossing, e.g.
            // threshold 4 gives a 2-pixel band.
            return (((aPointY  >= (tmin - halo)) && (aPointY  <= (tmin + halo)))
                 || ((aPointY  >= (tmax - halo)) && (aPointY  <= (tmax + halo))));
        }
        double tmp = Math.sqrt(a2*a2 * (1.0 -  ((py*py)/(b2*b2))));
        int tmin = (int)((aX + a2) - tmp);
        int tmax = (int)((aX + a2) + tmp);
        if (aThreshold <= 0)
            return ((aPointX  >= tmin) && (aPointX  <= tmax));
        return (((aPointX  >= (tmin - halo)) && (aPointX  <= (tmin + halo)))
             || ((aPointX  >= (tmax - halo)) && (aPointX  <= (tmax + halo))));
    }

    /**
     * Returns true if the rectangle defined intersects the line segemnt.
     */
    public static boolean segmentIntersectsRect(int aLinex1, int aLiney1, int aLinex2, int aLiney2,
        int aX, int aY, int aWidth, int aHeight) {
        // An endpoint inside the half-open rectangle is enough; otherwise the segment must cross
        // one of the four edges, taken with inclusive corners at width-1 and height-1.
        if ((aLinex1 >= aX)
            && (aLiney1 >= aY)
            && (aLinex1 < (aX + aWidth))
            && (aLiney1 < (aY + aHeight)))
            return true;
        if ((aLinex2 >= aX)
            && (aLiney2 >= aY)
            && (aLinex2 < (aX + aWidth))
            && (aLiney2 < (aY + aHeight)))
            return true;
        if (segmentsIntersect(aLinex1, aLiney1, aLinex2, aLiney2, aX, aY, aX + aWidth - 1, aY)) return true;
        if (segmentsIntersect(aLinex1, aLiney1, aLinex2, aLiney2, aX + aWidth - 1, aY, aX + aWidth - 1, aY + aHeight - 1)) return true;
        if (segmentsIntersect(aLinex1, aLiney1, aLinex2, aLiney2, aX + aWidth - 1, aY + aHeight - 1, aX, aY + aHeight - 1)) return true;
        if (segmentsIntersect(aLinex1, aLiney1, aLinex2, aLiney2, aX, aY + aHeight - 1, aX, aY)) return true;
        return false;
    }

    /**
     * Returns true if line segment crosses properly two line segments.
     */
    public static boolean segmentsCrossProperly(int aLinea1x, int aLinea1y,
        int aLinea2x, int aLinea2y, int aLineb1x, int aLineb1y, int aLineb2x, int aLineb2y) {
        if (segmentsIntersect(aLinea1x, aLinea1y, aLinea2x, aLinea2y, aLineb1x, aLineb1y, aLineb2x, aLineb2y)) {
            // Touching at a shared endpoint does not count as a proper crossing.
            return (((aLinea1x != aLineb1x) || (aLinea1y != aLineb1y))
                 && ((aLinea1x != aLineb2x) || (aLinea1y != aLineb2y))
                 && ((aLinea2x != aLineb1x) || (aLinea2y != aLineb1y))
                 && ((aLinea2x != aLineb2x) || (aLinea2y != aLineb2y)));
        }
        return false;
    }

    /**
     * Returns true if line segment aLinea1 aLinea2 crosses line segment aLineb1 aLineb2.
     */
    public static boolean segmentsIntersect(int aLinea1x, int aLinea1y, int aLinea2x, int aLinea2y,
        int aLineb1x, int aLineb1y, int aLineb2x, int aLineb2y) {
        // r is the cross product of the two directions; n1/r and n2/r are the intersection
        // parameters along segment a and segment b, both checked against [0, 1] without dividing.
        int r = ((aLinea2x - aLinea1x) * (aLineb2y - aLineb1y))
             - ((aLinea2y - aLinea1y) * (aLineb2x - aLineb1x));
        int n1 = ((aLineb2x - aLineb1x) * (aLinea1y - aLineb1y))
              - ((aLineb2y - aLineb1y) * (aLinea1x - aLineb1x));
        if (r > 0) {
            if ((n1 < 0) || (n1 > r)) return false;
        } else {
            // For r of 0, parallel segments, this passes only when n1 and n2 are both 0, meaning
            // the segments lie on one line.
            if ((n1 > 0) || (n1 < r)) return false;
        }
        int n2 = ((aLinea2x - aLinea1x) * (aLinea1y - aLineb1y))
              - ((aLinea2y - aLinea1y) * (aLinea1x - aLineb1x));
        if (r > 0) {
             if ((n2 < 0) || (n2 > r)) return false;
        } else {
            if ((n2 > 0) || (n2 < r)) return false;
        }
        return true;
    }

    /**
     * Calculates whether vertex v0 x0,y0 is near a virtual line formed by two vertecies in and od themself.
     */
    public static boolean isNearLine(int aX0, int aY0, int aX1, int aY1, int aX, int aY, int aThreshold) {
        // The threshold is split into a halo on each side; 0 or 1 requires an exact match.
        int halo = aThreshold/2;
        // Interpolates along the longer axis so each step moves the other coordinate by at most
        // one; e.g. (0,0)-(10,5), point (4,2), threshold 2: halo 1, expected y is 24/11 = 2, so
        // the point is near.
        if (((aX1 - aX0)*(aX1 - aX0)) > ((aY1 - aY0)*(aY1 - aY0))) {
            int tmp;
            if (aX0 > aX1) {
                tmp = aX0;
                aX0 = aX1;
                aX1 = tmp;
                tmp = aY0;
                aY0 = aY1;
                aY1 = tmp;
            }
            if ((aX >= (aX0 - halo)) && (aX <= (aX1 + halo))) {
                tmp = aY0 + (((aY1 - aY0 + 1) * (aX - aX0)) / (aX1 - aX0 + 1));
                return ((aY >= (tmp - halo)) && (aY <= (tmp + halo)));
            }
            return false;
        } else {
            int tmp;
            if (aY0 > aY1) {
                tmp = aX0;
                aX0 = aX1;
                aX1 = tmp;
                tmp = aY0;
                aY0 = aY1;
                aY1 = tmp;
            }
            if ((aY >= (aY0 - halo)) && (aY <= (aY1 + halo))) {
                tmp = aX0 +  (((aX1 - aX0 + 1) * (aY - aY0)) / (aY1 - aY0 + 1));
                return ((aX >= (tmp - halo)) && (aX <= (tmp + halo)));
            }
            return false;
        }
    }

    /**
     * Returns true if the point lies on the line segment.
     */
    public static boolean segmentsOverlap(int aLinex1, int aLiney1, int aLinex2, int aLiney2,
        int aPointx, int aPointy) {
        // A cross product below the larger of |dx| and |dy| keeps the point within about one unit
        // of the line.
        int crossProduct = ((aLinex2-aLinex1)*(aPointy-aLiney1))
            - ((aPointx-aLinex1)*(aLiney2-aLiney1));
        if (crossProduct < 0)
            crossProduct = -crossProduct;
        int a = aLinex2-aLinex1;
        if (a < 0) a = -a;
        int b = aLiney2-aLiney1;
        if (b < 0) b = -b;
        if (b > a) a = b;
        // A zero-length segment makes a 0, so no point overlaps it.
        if (crossProduct >= a)
            return false;
        // Rejects points beyond either end: for (0,0)-(10,0), point (5,0) passes and (12,0) fails.
        return !((aLinex2<aLinex1 && aLinex1<aPointx) || (aLiney2<aLiney1 && aLiney1<aPointy)
            || (aPointx<aLinex1 && aLinex1<aLinex2) || (aPointy<aLiney1 && aLiney1<aLiney2)
            || (aLinex1<aLinex2 && aLinex2<aPointx) || (aLiney1<aLiney2 && aLiney2<aPointy)
            || (aPointx<aLinex2 && aLinex2<aLinex1) || (aPointy<aLiney2 && aLiney2<aLiney1));
    }

    /**
     * Returns value of angle between 0 and 360 inclusive.
     *
     * @param aAngle is angle in degrees to be normalized
     */
    public static double normalizeAngle(double aAngle) {
        if (aAngle < 0) {
            // -90 becomes 270, but -360 becomes 360, not 0.
            aAngle = 360 - (-aAngle % 360);
        } else if (aAngle >= 360) {
            aAngle = aAngle % 360;
        }
        return aAngle;
    }

    /**
     * Returns the angle for a point aX, aY relative to point aCenterX, aCenterY.
     * Return value is in the range [0,360], y increases downwards x to the right,
     * angle is clockwise.
     */
    public static int angleFromCenter(double aCenterX, double aCenterY, int aX, int aY)
    {
        double angle;
        // Near-vertical points are set directly to avoid dividing by a tiny x difference; above
        // gives 90, below 270.
        if (Math.abs(aX - aCenterX) < 0.001)
        {
            if (aY < aCenterY)
                angle = Math.PI * 0.5;
            else
                angle = Math.PI * 1.5;
        } else
        {
            // atan of the absolute slope gives 0 to 90, then the quadrant picks the result:
            // above-left 180-a, below-left 180+a, below-right 360-a; e.g. (-1,-1) from (0,0) gives
            // 135.
            angle = Math.atan(Math.abs((aY - aCenterY)/(aX - aCenterX)));
            if (aY < aCenterY)
            {
                if (aX < aCenterX)
                    angle = Math.PI - angle;
            } else if (aX < aCenterX)
            {
                angle = Math.PI + angle;
            } else
            {
                angle = 2 * Math.PI - angle;
            }
        }
        // Truncates to whole degrees; a point level with and right of the center gives 360 rather
        // than 0.
        return (int)((angle * 180)/ Math.PI);
    }
}
