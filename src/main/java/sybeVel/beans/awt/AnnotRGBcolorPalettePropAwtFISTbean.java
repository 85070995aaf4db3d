/*
 * Lets the user pick an annotation color from eleven fixed palette buttons or from a custom RGB
 * dialog, and keeps the choice in currentRgb as a 24-bit value with no alpha. createFallback must
 * run first, because updateLabel, handleToolEvent and onCanvasEnabled all use the buttons it
 * builds. A palette click only records selectedIndex, which buildDialog later turns into
 * currentRgb. A custom click opens the dialog on a new thread, and its run method stores the
 * result, refreshes the toggles and calls applyChanges.
 */
package sybeVel.beans.awt;

import sybeVel.LocalFISTenvironment;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiRGBcolorDialog;
import sybeVel.ui.awt.AwtFISTuiUtils;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Color;
import java.awt.Event;

/**	An implementation of BaseAnnotPropAwtFISTbean that
	changes the RGB color of elements.
*/

public class AnnotRGBcolorPalettePropAwtFISTbean extends BaseAnnotPropAwtFISTbean
implements Runnable
{
/**
 * Parallel to paletteColors: createFallback labels button idx with colorNames[idx], so both arrays
 * must keep the same length and order.
 */
private static String[] colorNames = { "Black", "White", "Red", "Green", "Blue", "Cyan", "Magenta", "Yellow", "Light Gray", "Gray", "Dark Gray"};
private static Color[]  paletteColors = { Color.black, Color.white, Color.red, Color.green, Color.blue, Color.cyan, Color.magenta, Color.yellow, Color.lightGray, Color.gray, Color.darkGray};
/**
 * -1 means no palette pick is pending; handleToolEvent sets it, and buildDialog consumes it and
 * resets it.
 */
private int selectedIndex = -1;
private AwtFISTuiRGBcolorDialog colorDialog;
private AwtFISTuiButton customButton;
private AwtFISTuiButton[] colorButtons;
private int currentRgb = 0xff0000;

/**
 * Runs on the thread started by handleToolEvent, and showModalFor blocks until the dialog closes.
 * The dialog is pushed on the client while shown and popped afterwards.
 */
public void run ()
	{
	int result;
	BaseFISTclient tc;

	if (colorDialog == null)
		return;
	tc = getAnnotateClient();
	if (tc != null)
		tc.push(colorDialog);
	result = colorDialog.showModalFor(this);
	if (tc != null)
		tc.pop(colorDialog);
	// a result of 0 means the dialog was cancelled
	if (result == 0)
		{
		// Both exits dispose of the dialog and clear colorDialog, which handleToolEvent checks
		// before it opens another one.
		colorDialog.dispose();
		colorDialog = null;
		return;
		}
	currentRgb = colorDialog.getRGB();
	updateLabel();
	applyChanges();
	colorDialog.dispose();
	colorDialog = null;
	}

protected FISTclientUndo createUndo (FISTannotElem el)
	{
	int current_value;

	current_value = el.getColor();
	if (currentRgb != current_value)
		{
		el.setColor(currentRgb);
		return new AnnotRGBcolorPalettePropAwtFISTbeanUndo(el, current_value);
		}
	return null;
	}

protected void loadSettings (FISTannotElem el)
	{
	currentRgb = el.getColor();
	}

protected void updateLabel ()
	{
	int i;
	boolean any_hit = false;

	for (i = 0; i < colorButtons.length; i++)
		{
		boolean hit;

		// getRGB includes the alpha byte, so it is masked off before the comparison; Color.red
		// gives 0xffff0000, which masks to 0xff0000, the default currentRgb.
		hit = ((paletteColors[i].getRGB() & 0x00ffffff) == currentRgb);
		colorButtons[i].setToggled(hit);
		any_hit |= hit;
		}
	// Custom is lit only when no palette color matches, for example after a value typed into the
	// dialog.
	customButton.setToggled(!any_hit);
	}

protected void buildDialog ()
	{
	if (selectedIndex >= 0)
		{
		currentRgb = paletteColors[selectedIndex].getRGB() & 0x00ffffff;
		selectedIndex = -1;
		}
	}

protected boolean handleToolEvent (Event evt)
	{
	if (evt.id != Event.ACTION_EVENT)
		return false;
	for (int i = 0; i < colorButtons.length; i++)
		{
		if (evt.target == colorButtons[i])
			{
			for (int j = 0; j < colorButtons.length; j++)
				colorButtons[j].setToggled(j == i);
			customButton.setToggled(false);
			// currentRgb is left unchanged here; buildDialog applies the pick later.
			selectedIndex = i;
			return true;
			}
		}
	if (evt.target == customButton)
		{
		if (colorDialog != null)
			return true;
		colorDialog = new AwtFISTuiRGBcolorDialog();
		colorDialog.setRGB (currentRgb);
		LocalFISTenvironment.newThread(this).start();
		return true;
		}
	return false;
	}

protected void onCanvasEnabled (boolean b)
	{
	for (int i = 0; i < colorButtons.length; i++)
		colorButtons[i].setActive(b);
	customButton.setActive(b);
	}

protected boolean createFallback ()
	{
	AwtFISTuiVertToolbar tb;

	tb = new AwtFISTuiVertToolbar().setColumns(2);
	colorButtons = new AwtFISTuiButton[paletteColors.length];
	for (int idx = 0; idx < paletteColors.length; idx++)
		{
		// Each icon is a 16x16 box image of its palette color, with white instead of black as the
		// contrasting color for the black swatch.
		colorButtons[idx] = new AwtFISTuiButton(new AwtFISTuiIcon(AwtFISTuiUtils.boxImage(16, 16, 3, paletteColors[idx], paletteColors[idx] == Color.black ? Color.white : Color.black)));
		colorButtons[idx].withText(colorNames[idx]);
		tb.addItem(colorButtons[idx]);
		}
	customButton = (new AwtFISTuiButton(new AwtFISTuiIcon("customrgb"))).withText("Enter Custom RGB");
	tb.addItem(customButton);
	add("Center", tb);
	return true;
	}

public	AnnotRGBcolorPalettePropAwtFISTbean ()
	{
	setHelpKey("annot_rgbcolor");
	}
}
