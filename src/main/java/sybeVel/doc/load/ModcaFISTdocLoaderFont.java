package sybeVel.doc.load;

import sybeVel.IntFISTvector;
import sybeVel.imaging.StdFISTfontCharRegionSet;

import java.util.Vector;

/** Font data.
 */
class ModcaFISTdocLoaderFont
{
    /**
     * Font name.
     */
    String name;

    /** Font character region set. */
    StdFISTfontCharRegionSet char_rgn_set;

    /**
     * Font dimensions.
     */
    int max_box_width, max_box_height;
    /**
     * Align bytes.
     */
    int align_bytes;

    /**
     * Font patterns map.
     */
    IntFISTvector font_patterns_map;

    /**
     * Font character rotations.
     */
    ModcaFISTdocLoaderFontRot rotations[];

    /**
     * Current FNI index.
     */
    int current_fni_index;

    /**
     * Font characters.
     */
    Vector characters;

    /** constructor */
    ModcaFISTdocLoaderFont() { name = null; char_rgn_set = null; max_box_width = max_box_height = -1; align_bytes = 1; font_patterns_map = null; rotations = null; current_fni_index = 0; characters = null; }
}
