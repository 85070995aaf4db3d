package sybeVel.doc.load;

/** Font character data.
 */
class ModcaFISTdocLoaderFontChar
{
    /**
     * Character name.
     */
    String name;

    /**
     * Character increment and ascend height.
     */
    int char_incr, ascend_height;
    /**
     * Font character box - descend depth.
     */
    int descend_depth;
    /**
     * Font character box - a space.
     */
    int a_space;
    /**
     * Font character box - b space.
     */
    int b_space;
    /**
     * Font character box - c space.
     */
    int c_space;
    /**
     * Font character box - base line offset.
     */
    int baseline_offset;

    /** constructor */
    ModcaFISTdocLoaderFontChar() { name = null; char_incr = ascend_height = descend_depth = a_space = b_space = c_space = baseline_offset = 0; }
}
