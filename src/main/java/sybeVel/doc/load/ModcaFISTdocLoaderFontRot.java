package sybeVel.doc.load;

/** Font rotation data.
 */
class ModcaFISTdocLoaderFontRot
{
    /**
     * Font character rotation.
     */
    int char_rot;

    /**
     * Font max ascent in character rotations.
     */
    int max_ascent;

    /**
     * Font max descent in character rotations.
     */
    int max_descent;
}
