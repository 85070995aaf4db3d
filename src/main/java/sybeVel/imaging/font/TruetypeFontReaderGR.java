/*
 * Holds a glyph value, integer dx and dy offsets, and x and y scales starting at 1.0.
 */
package sybeVel.imaging.font;

class TruetypeFontReaderGR{
	int glyph;
	int dx=0;
	int dy=0;
	double x_scale=1.0;
	double y_scale=1.0;
	TruetypeFontReaderGR(){
		dy=0;
		x_scale=y_scale=1.0;
	};
}
