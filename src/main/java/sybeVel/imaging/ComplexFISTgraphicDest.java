/*
 * Declares the drawing calls a destination accepts: text, image and shape placement in a box with
 * alignment and fit flags, simpler text calls, a title with subtitle, text fitting, per-index
 * alpha and a flush.
 */
package sybeVel.imaging;

public interface ComplexFISTgraphicDest {
	// Methods
	void flush();
	void drawText(String text, int x, int y, int width, int height, int align, boolean multiline, boolean fitToSize);
	void drawImage(String image, int x, int y, int width, int height, int align, boolean fitToSize, boolean storeFlag);
	void drawShape(String shape, int x, int y, int width, int height, int align, boolean fitToSize, boolean storeFlag);
	void drawTemplateText(String str, int align, boolean flag);
	void drawText(String str, int align, boolean flag);
	void appendText(String str, int align, boolean flag);
	void setTitle(String text, String subtitle);
	void fitText(String type, int x, int y, int scale);
	void setAlpha(int num, double alpha);
}
