package sybeVel.doc.load;

/** Image data.
 */
class ModcaFISTdocLoaderImImage
{
    /**
     * Image cell fill size.
     */
    int current_cell_fill_width, current_cell_fill_height;

    /**
     * Image cell size.
     */
    int current_cell_width, current_cell_height;

    /**
     * Image cell position.
     */
    int current_cell_x, current_cell_y;

    /**
     * Image cell flag.
     */
    boolean in_cell;

    /**
     * Image color encoding.
     */
    int color;

    /**
     * Image cell default size.
     */
    int default_cell_width, default_cell_height;

    /**
     * Image size.
     */
    int width, height;

    /**
     * Image resolution.
     */
    double x_dpi, y_dpi;

    /**
     * Image double dot flag.
     */
    boolean x_double_dot, y_double_dot;

    /**
     * MODCA axis rotation.
     */
    int x_axis_rotation, y_axis_rotation;

    /**
     * MODCA image main system coordinates axis
     * origin.
     */
    int x_axis_origin, y_axis_origin;

    /** constructor */
    ModcaFISTdocLoaderImImage() { x_axis_origin = -1; y_axis_origin = -1; y_axis_rotation = x_axis_rotation = -1; x_double_dot = y_double_dot = false; x_dpi = y_dpi = 0; width = height = -1; default_cell_height = default_cell_width = -1; color = -1; in_cell = false; current_cell_y = current_cell_x = 0; current_cell_fill_height = current_cell_fill_width = current_cell_height = current_cell_width = -1; }
}
