/*
 * Font renderer contract with name, size and style setters, metric queries, string measuring,
 * glyph lookup and drawing of a text span.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface SimpleFISTfontRenderer extends FISTobj
{
   int getAscent();
   int getLineHeight();
   void setStyle(int style);
   int getEmSize();
   void setName(String name);
   void setSize(int size);
   int stringWidth(String text);
   FISTfontChar getGlyph(char c);
   int drawText (int x, int y, String text, int offset, int length);
}
