package sybeVel.imaging;

/**
 * Font selection state: a size with its units, plus font, family and context.
 */
class BaseFISTgraphicDestFontData {
	double size;
	int units;
	FISTfont font;
	/** The current font's program, kept for the text drawn with it. */
	Object program;
	FISTfontFamilyContext context;
	FISTfontFamily family;
}
