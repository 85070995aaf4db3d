/*
 * Mutable FISTfontChar record: the renderer fills these package-private fields directly, and the
 * getters return them unchanged. The copy constructor lets the renderer adjust a looked-up
 * character without altering the source object; numbers are copied, but the region and glyph
 * references are shared.
 */
package sybeVel.imaging;

/**
 * MasterScaledFISTfontRenderer character class implementation
 */
class MasterScaledFISTfontRendererChar implements FISTfontChar
{
        /**
         * h_advance and v_advance form one advance vector; rotated characters store its rotated
         * components, so v_advance can be nonzero.
         */
        double h_advance;
        double v_advance;
        // leads initialized to zero
        double v_lead;
        /**
         * When a specified advance exceeds the glyph's own, h_lead gets half the difference to
         * centre it: spec 10 against glyph 6 gives a lead of 2.
         */
        double h_lead;

        // FISTregion initialized to null
        FISTregion rgn;

        // region scale initialized to 1.0
        double rgn_scale = 1.;

        // glyph initialized to null,
        FISTfontGlyph gl;
        // glyph scale initialized to 1.,
        double gl_scale = 1.;
        // rotation initialized to 0.
        double gl_rot = 0.;

        MasterScaledFISTfontRendererChar(){

        }

        /**
         * gl_rot is copied so that rotatedChar can add its angle to any existing glyph rotation.
         */
        MasterScaledFISTfontRendererChar(FISTfontChar sourceChar)
        {
                // copy all attributes of the source character
                h_advance = sourceChar.getHAdvance();
                v_advance = sourceChar.getVAdvance();
                h_lead = sourceChar.getHLead();
                v_lead = sourceChar.getVLead();
                rgn = sourceChar.getRegion();
                rgn_scale = sourceChar.getRegionScale();
                gl = sourceChar.getGlyph();
                gl_scale = sourceChar.getGlyphScale();
                gl_rot = sourceChar.getGlyphRotation();

        }


        public double getGlyphRotation()
        {
                return gl_rot;
        }

        public double getGlyphScale()
        {
                return gl_scale;
        }

        public FISTfontGlyph getGlyph()
        {
                return gl;
        }

        public double getRegionScale()
        {
                return rgn_scale;
        }

        public FISTregion getRegion()
        {
                return rgn;
        }

        public double getVLead()
        {
                return v_lead;
        }

        public double getHLead()
        {
                return h_lead;
        }

        public double getVAdvance()
        {
                return v_advance;
        }

        public double getHAdvance()
        {
                return h_advance;
        }
}
