/*
 * Lays out a text area with a scrollbar to its east, plus an optional north toolbar holding a
 * bold/italic/underline/strikeout group and a trailing alignment group. handleEvent sends
 * scrollbar moves to the text area and turns style-button clicks into toggleStyles calls. After
 * each style change, and after any action event from the text area, updateStyleButtons re-reads
 * the area's style flags so the buttons match them.
 */
package sybeVel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Event;

public class AwtFISTuiTextPanel extends AwtFISTuiPanel
	{
	private AwtFISTuiButton alignCenterButton;
	private AwtFISTuiButton alignRightButton;
	private AwtFISTuiButton alignLeftButton;
	private AwtFISTuiButton strikeoutButton;
	private AwtFISTuiButton underlineButton;
	private AwtFISTuiButton italicButton;
	private AwtFISTuiButton boldButton;
	private AwtFISTuiScrollbar scrollbar;
	private AwtFISTuiTextArea	textArea=new AwtFISTuiTextArea();

	public AwtFISTuiTextArea getTextArea()
		{
		return textArea;
		}


	public boolean handleEvent(
		Event action)
		{
		boolean	bold=false;
		boolean	italic=false;
		boolean	underline=false;
		boolean	strikeout=false;
	
		switch(action.id)
			{
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				// Scroll events from any other scrollbar leave the switch and go to super.
				if(action.target==scrollbar)
					{
					textArea.scrollToBar();
					return true;
					}
				break;
			case Event.ACTION_EVENT:
				// Exactly one flag is set per click, so toggleStyles flips only that style. An
				// unmatched target breaks out, so reaching the check below means a style button
				// was clicked.
				if(action.target==boldButton)
					bold=true;
				else if(action.target==italicButton)
					italic=true;
				else if(action.target==underlineButton)
					underline=true;
				else if(action.target==strikeoutButton)
					strikeout=true;
				else if(action.target==textArea)
					{
					// An action from the text area itself changes no style; it only refreshes the
					// buttons.
					updateStyleButtons(textArea);
					return true;
					}
				else
					break;

				if(bold||italic||underline||strikeout)
					{
					if(textArea!=null)
						{
						textArea.toggleStyles(bold,italic,underline,strikeout);
						// Button states are re-read from the area rather than flipped locally, so
						// they show what the area reports.
						updateStyleButtons(textArea);
						}
					return true;
					}
				}

		return super.handleEvent(action);
		}


	/**
	 * Style starts at 0, so a null area clears every button. The null checks cover a panel built
	 * with both flags false, where no buttons exist.
	 */
	private void updateStyleButtons(
		AwtFISTuiTextArea textArea)
		{
		int style=0;
		if(textArea!=null)
			style=textArea.getStyleFlags();
		// style bits: 1 bold, 2 italic, 4 underline, 8 strikeout
		if(boldButton!=null)
			boldButton.setToggled((style&1)!=0);
		if(italicButton!=null)
			italicButton.setToggled((style&2)!=0);
		if(underlineButton!=null)
			underlineButton.setToggled((style&4)!=0);
		if(strikeoutButton!=null)
			strikeoutButton.setToggled((style&8)!=0);
		}


	public AwtFISTuiTextPanel()
		{
		// The no-argument form shows both the style and alignment groups.
		this(true,true);
		}


	public AwtFISTuiTextPanel(
		boolean includeStyleButtons,
		boolean includeAlignButtons)
		{
		setLayout(new BorderLayout());
		add("Center",textArea);
		add("East",scrollbar=new AwtFISTuiScrollbar());

		// All seven buttons are created when either flag is true. The style group is built even
		// when only alignment was asked for; it is just not added.
		if(includeStyleButtons||includeAlignButtons)
			{
			AwtFISTuiHorizToolbar toolbar=new AwtFISTuiHorizToolbar();
			AwtFISTuiHorizToolbar styleToolbar=new AwtFISTuiHorizToolbar();
			styleToolbar.addWithPendingGap(boldButton=
				new AwtFISTuiButton(new AwtFISTuiIcon("bold"))
				.withText("Bold"));
			styleToolbar.addWithPendingGap(italicButton=
				new AwtFISTuiButton(new AwtFISTuiIcon("italic"))
				.withText("Italic"));
			styleToolbar.addWithPendingGap(underlineButton=
				new AwtFISTuiButton(new AwtFISTuiIcon("underline"))
				.withText("Underline"));
			styleToolbar.addWithPendingGap(strikeoutButton=
				new AwtFISTuiButton(new AwtFISTuiIcon("strikeout"))
				.withText("Strikeout"));
			if(includeStyleButtons)
				toolbar.addWithPendingGap(styleToolbar);

			AwtFISTuiHorizToolbar alignToolbar=new AwtFISTuiHorizToolbar();
			alignToolbar.addWithPendingGap(alignLeftButton=
				new AwtFISTuiButton(new AwtFISTuiIcon("lefttextalign"))
				.withText("Left Align"));
			alignToolbar.addWithPendingGap(alignCenterButton=
				new AwtFISTuiButton(new AwtFISTuiIcon("centertextalign"))
				.withText("Center Align"));
			alignToolbar.addWithPendingGap(alignRightButton=
				new AwtFISTuiButton(new AwtFISTuiIcon("righttextalign"))
				.withText("Right Align"));
			// The alignment group is set as the toolbar's trailer instead of being added in
			// sequence after the style group.
			if(includeAlignButtons)
				toolbar.setTrailer(alignToolbar);

			add("North",toolbar);

			textArea.setScrollToEnd(true);
			}

		// The scrollbar is attached and wheel-enabled whether or not a toolbar exists.
		textArea.attachScrollbar(scrollbar);
		enableWheel(scrollbar);
		}
	}
