package sybeVel.imaging;

import sybeVel.IntObjFISThashtable;

/**
 * Regions cached for one glyph
 */
class MasterScaledFISTfontRendererRGs
{
    // rotated regions, keyed by tenths of a degree
    IntObjFISThashtable rots;

    // region of the unrotated glyph
    MasterScaledFISTfontRendererRG main;
    {
        main = null;
    }

    /**
     * rots stays null until a region at a nonzero angle is cached.
     */
    MasterScaledFISTfontRendererRGs()
    {
        rots = null;
    }
}
