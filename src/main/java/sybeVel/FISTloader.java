package sybeVel;

/**
 * A loader object loads data into a destination object.
 */
public interface FISTloader {
    /**
     * The loader returns nothing, so all results land in dest.
     */
    void load(FISTloaderDest dest);
}
