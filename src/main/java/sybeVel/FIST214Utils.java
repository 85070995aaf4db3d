package sybeVel;

/**
 * Memory helpers.
 */
public class FIST214Utils {

    public static long getMaxMemory() {
        // Returns Long.MAX_VALUE when the runtime sets no limit.
        return Runtime.getRuntime().maxMemory();

    }

}
