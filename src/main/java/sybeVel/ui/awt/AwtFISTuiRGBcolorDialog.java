/*
 * Edits a colour through three decimal fields for red, green and blue, each with minus and plus
 * repeat buttons. Beside them a swatch compares the starting colour with the edited one. Until
 * createContent builds the fields, getRGB and setRGB use defaultRGB; after that they go through
 * the fields. createContent seeds both the swatch and the fields from defaultRGB. Each button or
 * swatch action handled here repaints the swatch's lower half from getRGB.
 */
package sybeVel.ui.awt;

import java.awt.Component;
import java.awt.Event;

public
class AwtFISTuiRGBcolorDialog extends AwtFISTuiOkCancelDialog
{
 private AwtFISTuiRGBcolorDlgCanvas	colorCanvas;
 private AwtFISTuiButton		increaseBlue;
 private AwtFISTuiButton		decreaseBlue;
 private AwtFISTuiTextField		blueField;
 private AwtFISTuiButton		increaseGreen;
 private AwtFISTuiButton		decreaseGreen;
 private AwtFISTuiTextField		greenField;
 private AwtFISTuiButton		increaseRed;
 private AwtFISTuiButton		decreaseRed;
 private AwtFISTuiTextField		redField;
 /**
  * Because the swatch's original colour is taken from this field, setRGB must be called before the
  * content is created for that half to show the colour.
  */
 private int				defaultRGB = 0;

 public
 int getRGB()
 {
  // Packs the three channels as 0xRRGGBB; fields 255, 128 and 0 give 0xFF0000 | 0x8000 | 0 =
  // 0xFF8000.
  if (redField == null)
   return defaultRGB;
  else
   return
    (parseField(redField)<<16) |
    (parseField(greenField)<<8) |
    parseField(blueField);
 }

 private
 int parseField(AwtFISTuiTextField tf)
 {
  int v = 0;
  String s = tf.getText();
  if (s == null)
   return v;
  // Text that cannot be parsed counts as 0, and the result is clamped to 0..255, so "300" reads as
  // 255 and "abc" as 0.
  try {
   v = Integer.parseInt(s);
  } catch (NumberFormatException e) {
  }
  if (v < 0)
   v = 0;
  else if (v > 255)
   v = 255;
  return v;
 }

 public
 void setRGB(int rgb)
 {
  if (redField == null) {
   defaultRGB = rgb;
   return;
  }
  // Each channel is masked to one byte, so any bits above the low 24 are ignored.
  redField.setText("" + ((rgb>>16)&255));
  greenField.setText("" + ((rgb>>8)&255));
  blueField.setText("" + (rgb&255));
 }

 protected
 boolean handleExtraEvent(Event e)
 {
  if (e.id == Event.ACTION_EVENT) {
   boolean handled = false;
   if (e.target == decreaseRed) {
    adjustField(redField,-1);
    handled = true;
   } else if (e.target == increaseRed) {
    adjustField(redField,1);
    handled = true;
   } else if (e.target == decreaseGreen) {
    adjustField(greenField,-1);
    handled = true;
   } else if (e.target == increaseGreen) {
    adjustField(greenField,1);
    handled = true;
   } else if (e.target == decreaseBlue) {
    adjustField(blueField,-1);
    handled = true;
   } else if (e.target == increaseBlue) {
    adjustField(blueField,1);
    handled = true;
   } else if (e.target == colorCanvas) {
    // key 123 means the original colour swatch was clicked: restore it
    if (e.key == 123)
     setRGB(colorCanvas.getOrigRGB());
    // Any canvas action counts as handled, including one with key 0, and it refreshes the
    // new-colour half.
    handled = true;
   }
   if (handled) {
    if (colorCanvas != null)
     colorCanvas.setNewRGB(getRGB());
    return true;
   }
  }
  return super.handleExtraEvent(e);
 }

 private
 void adjustField(AwtFISTuiTextField tf,int d)
 {
  // Stepping stays in range, so red 255 plus one stays 255 and unparsable text minus one becomes
  // 0.
  int v = parseField(tf) + d;
  if (v < 0)
   v = 0;
  else if (v > 255)
   v = 255;
  tf.setText("" + v);
 }

 protected
 Component createContent()
 {
  AwtFISTuiHorizToolbar t = new AwtFISTuiHorizToolbar();
  // Each colour adds exactly four items (label, field, minus, plus), matching the four columns.
  AwtFISTuiVertToolbar v = (
   new AwtFISTuiVertToolbar()
   ).setColumns(4);
  v.addItem(new AwtFISTuiLabel("Red: "));
  v.addItem(redField = new AwtFISTuiTextField(8));
  v.addItem(
   decreaseRed =
    new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("minus"))
   .withText("Decrease Red")
  );
  decreaseRed.setPrefSize(15,15);
  v.addItem(
   increaseRed =
    new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("plus"))
   .withText("Increase Red")
  );
  increaseRed.setPrefSize(15,15);
  v.addItem(new AwtFISTuiLabel("Green: "));
  v.addItem(greenField = new AwtFISTuiTextField(8));
  v.addItem(
   decreaseGreen =
    new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("minus"))
   .withText("Decrease Green")
  );
  decreaseGreen.setPrefSize(15,15);
  v.addItem(
   increaseGreen =
    new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("plus"))
   .withText("Increase Green")
  );
  increaseGreen.setPrefSize(15,15);
  v.addItem(new AwtFISTuiLabel("Blue: "));
  v.addItem(blueField = new AwtFISTuiTextField(8));
  v.addItem(
   decreaseBlue =
    new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("minus"))
   .withText("Decrease Blue")
  );
  decreaseBlue.setPrefSize(15,15);
  v.addItem(
   increaseBlue =
    new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("plus"))
   .withText("Increase Blue")
  );
  increaseBlue.setPrefSize(15,15);
  t.addWithPendingGap(v);
  t.addGapped(colorCanvas = new AwtFISTuiRGBcolorDlgCanvas(defaultRGB));
  // Fills the fields from defaultRGB.
  setRGB(defaultRGB);
  return t;
 }

 public
 AwtFISTuiRGBcolorDialog()
 {
  super();
  this.hideHeader("Enter RGB:");
 }
}
