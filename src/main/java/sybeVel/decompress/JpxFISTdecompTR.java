package sybeVel.decompress;

class JpxFISTdecompTR {

    /** coordinates of the tile-resolution (x0,y0,-1,-1) */
    int x0, x1, y0, y1;

    /** precinct indices bounding all contained precincts */
    int precs_x0, precs_x1, precs_y0, precs_y1;

    /** width and height of precincts in this tile-res */
    int w_prec;

    int h_prec;
}
