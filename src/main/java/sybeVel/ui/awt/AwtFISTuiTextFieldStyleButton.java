/*
 * Toolbar button tied to a style bit mask: pressing it flips those bits on the focused text field,
 * then lights the button only if the field now has every bit in the mask.
 */
package sybeVel.ui.awt;

import java.awt.Component;

public class AwtFISTuiTextFieldStyleButton extends  AwtFISTuiButton
	{
	private int styleMask;

	private static String[]styleIconNames=
		{"plain","bold","italic",null,"underline",null,null,null,"strikeout",}
	;

	public void applyStyle(
		AwtFISTuiTextField target)
		{
		if(target!=null)
			syncWithField(target);
		}


	protected boolean canPress()
		{
		Component target=getFocusTarget();
		if(target instanceof AwtFISTuiTextField)
			{
			AwtFISTuiTextField field=(AwtFISTuiTextField)target;
			// style bits: 1 bold, 2 italic, 4 underline, 8 strikeout
			field.toggleStyles((styleMask&1)!=0,
				(styleMask&2)!=0,
				(styleMask&4)!=0,
				(styleMask&8)!=0);
			syncWithField(field);
			}
		return false;
		}

	
	protected void onMouseDown(
		int x,
		int y)
		{
		}


	protected void syncWithField(
		AwtFISTuiTextField field)
		{
		// Lit only when all mask bits are set. For example, flags 3 with mask 2 gives 2, so the
		// button is lit; a mask of 0 is always lit.
		setToggled((field.getStyleFlags()&styleMask)==styleMask);
		}


	public AwtFISTuiTextFieldStyleButton(
		int style)
		{
		// The mask is also the icon index, so style must be between 0 and 8; names exist only at
		// 0, 1, 2, 4 and 8.
		super(new AwtFISTuiIcon(styleIconNames[style]));
		styleMask=style;
		}
	}
