package sybeVel.imaging;

/**
 * Font selection state: a size with its units, plus font, family and context.
 */
class BaseFISTgraphicDestFontData {
	double size;
	int units;
	FISTfont font;
	FISTfontFamilyContext context;
	FISTfontFamily family;
}
