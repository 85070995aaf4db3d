package sybeVel.imaging;

/**
 * Groups separate rectangles into one when their span overlaps the
 * middle half of the current group's span.
 *
 */
public class LineFISTgrouper implements FISTgrouper {
    /**
     * Before canSplitGroup the group is 0..-1, which admits only spans with x1 <= -1 and x2 >= 0.
     */
    private int minLine = 0;
    private int maxLine = -1;

    public LineFISTgrouper() {
    }

    /**
     * A span joins only if it overlaps the middle half of the group. For example, group 0..99
     * gives 25..74, so 60..120 joins and widens the group to 0..120, while 80..120 does not. The y
     * values are ignored.
     */
    public boolean canGroup(int x1, int y1, int x2, int y2) {
        int middleY = (maxLine - minLine + 1) / 4;

        int fit1 = minLine + middleY;
        int fit2 = maxLine - middleY;
        if (!(x1 <= fit2 && x2 >= fit1)) {
            return false;
        }
        if (x1 < minLine) {
            minLine = x1;
        }
        if (x2 > maxLine) {
            maxLine = x2;
        }
        return true;
    }

    /**
     * Starts a new group at exactly x1..x2; returns false when x2 < x1.
     */
    public boolean canSplitGroup(int x1, int y1, int x2, int y2) {
        minLine = x1;
        maxLine = x2;
        return maxLine >= minLine;
    }
}
