package sybeVel.imaging;

/**
 * MasterScaledFISTfontRendererRG implementation
 */
class MasterScaledFISTfontRendererRG
{
    // region built from a glyph
    FISTregion rgn;

    // scale of the region
    double rgn_scale;
}
