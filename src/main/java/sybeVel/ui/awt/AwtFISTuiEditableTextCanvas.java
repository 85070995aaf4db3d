package sybeVel.ui.awt;

import sybeVel.FISTtextEdit;
import sybeVel.FISTtextEditMap;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Canvas that runs an in-place text editor. runEditor blocks its caller on lock until dispose,
 * signalUnlock or a modifying keystroke wakes it. Meanwhile, paint and event calls work on the
 * editor field.
 */
public class AwtFISTuiEditableTextCanvas extends AwtFISTuiTextCanvas
	implements FISTtextEditMap
{
/**
 * Non-null only while an edit from runEditor is in progress. Methods copy it into a local first
 * because dispose can clear it from another thread.
 */
private FISTtextEdit editor;
private Color[] colors;
private Rectangle highlightRect;
private int[] padding;
/**
 * Used only as the monitor for wait/notifyAll between runEditor and the code that ends the edit.
 */
private Boolean lock=new Boolean(true);
/**
 * Set under lock when the edit is to end; runEditor waits until it is true.
 */
private boolean unlocked;
/**
 * The area fields hold the padded-in region of the current edit. scrollOffset is subtracted from y
 * when painting and added to mouse y when selecting.
 */
private int areaX, areaY, areaWidth, areaHeight, alignment, scrollOffset;
private boolean autoSize,wordWrap,dragging;


public void dispose()
{
	// Clearing editor before notifying makes the woken runEditor skip serialization and return
	// null, so a disposed canvas yields no text.
	editor=null;
	signalUnlock();
	colors=null;
	highlightRect=null;
	super.dispose();
}


// methods to map display positions to text positions (null if the position
// is not within the text) and text positions back to display positions
public int[] mapEnd(Vector items,int x,int y)
{
Point p;
int[] points=null;
	p=new Point(x,y);
	layoutText(	null,items,null,this.areaX,this.areaY,this.areaWidth,this.areaHeight,
			this.alignment,this.wordWrap,null,false,0,p,null);
	// layoutText writes the hit into p; a negative x means the point fell outside the text.
	if(p.x>=0) { points=new int[2]; points[0]=p.x; points[1]=p.y; }
	return(points);
}
public int[] mapStart(Vector items,int x,int y)
{
Point p;
int[] points=null;
	p=new Point(x,y);
	layoutText(	null,items,null,this.areaX,this.areaY,this.areaWidth,this.areaHeight,
			this.alignment,this.wordWrap,null,false,0,null,p);
	// Unlike mapEnd, this always returns a pair.
	points=new int[2]; points[0]=p.x; points[1]=p.y;
	return(points);
}


// methods for obtaining editor dimensions
public int getLastIndex() { return(this.areaHeight); }
public int getFirstIndex() { return(getLineHeight()); }
public void setScale(double factor) { }


// method to check whether a character is accepted (all are by default)
protected boolean isValidChar(char cNew) { return(true); }


// methods to lock/unlock the editor
protected void signalUnlock()
{
	synchronized(lock) { unlocked=true; lock.notifyAll(); }
}


// methods to obtain text/scrolling info
protected int getCaretY()
{
FISTtextEdit editor=this.editor;
Vector items;
Point p;
	if(editor==null) return(0);
	if((items=editor.getItems(false))==null) return(0);
	// The cursor index goes in as p.x and layoutText replaces p with screen coordinates, of which
	// only y is returned. Returns 0 with no edit running.
	p=new Point(editor.getCursor(),0);
	layoutText(	null,items,null,
			this.areaX,this.areaY,this.areaWidth,this.areaHeight,
			this.alignment,this.wordWrap,
			null,false,0,null,p);
	return(p.y);
}
protected int measureTextBounds()
{
FISTtextEdit editor=this.editor;
Vector items;
Rectangle bb;
	if(editor==null) return(0);
	if((items=editor.getItems(true))==null) return(0);
	bb=new Rectangle();
	layoutText(	null,items,null,
			this.areaX,this.areaY,this.areaWidth,this.areaHeight,
			this.alignment,this.wordWrap,
			bb,false,0,null,null);
	// Only the height of the laid-out bounds is used; returns 0 with no edit or no items.
	return(bb.height);
}
protected void setEditorScrollOffset(int offset)
{
	// Ignored with no edit running, and an unchanged offset does not repaint.
	if(this.editor!=null&&offset!=this.scrollOffset)
	  {
	    this.scrollOffset=offset; repaint();
	  }
}
protected int getEditorScrollOffset()
{
	if(this.editor!=null) return(this.scrollOffset);
	return(0);
}


// methods to apply editing attributes (bold/italic etc)
protected void setEditFlags(boolean bBold,boolean bItalic,
			    boolean bUnderline,boolean bStrike)
{
FISTtextEdit editor=this.editor;
	if(editor!=null)
	  { editor.applyFormatting(bBold,bItalic,bUnderline,bStrike); repaint(); }
}
protected int getEditorStyleFlags()
{
FISTtextEdit editor=this.editor;
	// Returns the editor's selection flags, or -1 when no edit is running.
	if(editor!=null) return(editor.getSelectionFlags());
	return(-1);
}


// methods to obtain and set the alignment of the running edit
protected boolean setEditAlignment(int value)
{
	// Without a running edit the value is dropped and false is returned.
	if(this.editor==null) return(false);
	this.alignment=value; this.repaint(); return(true);
}
protected int getEditAlignment()
{
	if(this.editor!=null) return(this.alignment);
	return(-1);
}


// methods to streamline insert/replace/etc operations
protected void insertText(String value)
{
FISTtextEdit editor=this.editor;
	if(editor!=null)
	  { editor.insertText(value); this.repaint(); }
}
protected boolean replaceText(String value)
{
FISTtextEdit editor=this.editor;
	if(editor==null) return(false);
	editor.setText(value); this.repaint(); return(true);
}
protected String getEditorText()
{
FISTtextEdit editor=this.editor;
	if(editor==null) return(null);
	return(editor.getText());
}


// checks if we're playing around with an editor or not
protected boolean hasEditor() { return(this.editor!=null); }


// various methods for editing text in place (the given display region
// is inset by the padding)
protected String editText(	String s,
				int x,
				int y,
				int width,
				int height,
				int alignment,
				boolean autoSize,
				int[] scrollOffsets,
				boolean bReadOnly)
{
// editText and editTextWrapped pass true for bAnsi, the Right variants false. The Wrapped variants
// turn on word wrap, and all four inset the area by the padding first.
int[] a;
	a=insetArea(x,y,width,height);
	return(runEditor(s,true,
			 a[0],a[1],a[2],a[3],
			 alignment,autoSize,false,scrollOffsets,
			 bReadOnly));
}
protected String editTextWrapped(String s,
				 int x,
				 int y,
				 int width,
				 int height,
				 int alignment,
				 boolean autoSize,
				 int[] scrollOffsets,
				 boolean bReadOnly)
{
int[] a;
	a=insetArea(x,y,width,height);
	return(runEditor(s,true,
			 a[0],a[1],a[2],a[3],
			 alignment,autoSize,true,scrollOffsets,
			 bReadOnly));
}
protected String editTextRight(	String s,
				int x,
				int y,
				int width,
				int height,
				int alignment,
				boolean autoSize,
				int[]scrollOffsets,
				boolean bReadOnly)
{
int[] a;
	a=insetArea(x,y,width,height);
	return(runEditor(s,false,
			 a[0],a[1],a[2],a[3],
			 alignment,autoSize,false,scrollOffsets,
			 bReadOnly));
}
protected String editTextRightWrapped(	String s,
					int x,
					int y,
					int width,
					int height,
					int alignment,
					boolean autoSize,
					int[] scrollOffsets,
					boolean bReadOnly)
{
int[] a;
	a=insetArea(x,y,width,height);
	return(runEditor(s,false,
			 a[0],a[1],a[2],a[3],
			 alignment,autoSize,true,scrollOffsets,
			 bReadOnly));
}


// various methods for displaying text (inset by the padding)
protected void paintEditableText(Graphics g,
				 Color cHighlight,
				 String body,
				 int x,
				 int y,
				 int width,
				 int height,
				 int scrollOffset,
				 int cursor,
				 boolean bHighlight)
{
int[] a;
	drawBevel(g,x,y,width,height,bHighlight);
	setPaintColor(g,cHighlight,bHighlight);
	a=insetArea(x,y,width,height);
	// The bevel covers the full area while the text goes into the padded-in area, so it clears the
	// 2px bevel frame.
	drawMarkup(g,body,a[0],a[1],a[2],a[3],scrollOffset,true,cursor);
}
protected void paintText(Graphics g,
			 Color cHighlight,
			 String body,
			 int x,
			 int y,
			 int width,
			 int height,
			 int scrollOffset,
			 boolean bHighlight)
{
int[] a;
	drawBevel(g,x,y,width,height,bHighlight);
	setPaintColor(g,cHighlight,bHighlight);
	a=insetArea(x,y,width,height);
	drawMarkupPlain(g,body,a[0],a[1],a[2],a[3],scrollOffset,false);
}
protected void drawText(Graphics g,
			String body,
			int x,
			int y,
			int width,
			int height,
			int scrollOffset,
			boolean bHighlight)
{
int[] a;
	a=insetArea(x,y,width,height);
	drawMarkupPlain(g,body,a[0],a[1],a[2],a[3],scrollOffset,bHighlight);
}


// various methods for displaying selected text (inset by the padding)
protected void paintSelectedText(Graphics g,Color cHighlight,
				 String body,
				 int x,
				 int y,
				 int width,
				 int height,
				 int scrollOffset,
				 int cursor,
				 boolean bHighlight)
{
int[] a;
	drawBevel(g,x,y,width,height,bHighlight);
	setPaintColor(g,cHighlight,bHighlight);
	a=insetArea(x,y,width,height);
	drawPlainText(g,body,a[0],a[1],a[2],a[3],scrollOffset,true,cursor);
}
protected void paintSelectedTextPlain(Graphics g,
				      Color cHighlight,
				      String body,
				      int x,
				      int y,
				      int width,
				      int height,
				      int scrollOffset,
				      boolean bHighlight)
{
int[] a;
	drawBevel(g,x,y,width,height,bHighlight);
	setPaintColor(g,cHighlight,bHighlight);
	a=insetArea(x,y,width,height);
	drawPlainTextNoTabs(g,body,a[0],a[1],a[2],a[3],scrollOffset,false);
}
protected void drawSelectedText(Graphics g,String body,
				int x,
				int y,
				int width,
				int height,
				int scrollOffset,
				boolean bHighlight)
{
int[] a;
	a=insetArea(x,y,width,height);
	drawPlainTextNoTabs(g,body,a[0],a[1],a[2],a[3],scrollOffset,bHighlight);
}


// if the given data was passed through a bounding rect based methodfor true bounds
// inspection, we need to offsetthem by the specified padding
protected Rectangle getTextBounds(Graphics g,
				  String body,
				  int x,
				  int y,
				  int width,
				  int height,
				  int scrollOffset,
				  boolean invertTags)
{
int[] a;
Rectangle bounds;
int[] padding;

	// determine the available width and available height
	a=insetArea(x,y,width,height);

	// now perform the process of measuring the text
	bounds=measureMarkup(	g,body,a[0],a[1],a[2],a[3],
				scrollOffset,invertTags);

	// if the measuring produced valid values, and if any padding is in force,
	// we need to adjust for it
	if(bounds!=null)
	  {
	    // Undoes insetArea so the bounds cover the whole bevel box: with 3 on each side, a 94x14
	    // measurement at (13,13) becomes 100x20 at (10,10).
	    if((padding=getPadding())!=null)
	      { bounds.x -=padding[0]; bounds.y-=padding[1];
	        bounds.width +=padding[0]+padding[2]; bounds.height+=padding[1]+padding[3];
	      }
	  }
	return(bounds);
}
protected int measureTextHeight(String body,
				int x,int y,
				int width,int height,
				int lineStart,boolean bCollection)
{
Rectangle bounds;
int[] a;

	a=insetArea(x,y,width,height);
	bounds=measureMarkup(null,body,a[0],a[1],a[2],a[3],lineStart,bCollection);
	if(bounds!=null) return(bounds.height);
	return(0);
}
protected Rectangle getSelectedTextBounds(Graphics g,
					  String body,
					  int x,
					  int y,
					  int width,
					  int height,
					  int scrollOffset,
					  boolean invertTags)
{
int[] a;
Rectangle bounds;
int[] padding;

	// determine the available width and available height
	a=insetArea(x,y,width,height);

	// now perform the process of measuring the text
	bounds=measurePlainText(g,body,a[0],a[1],a[2],a[3],
				scrollOffset,invertTags);

	// if the measuring produced valid values, and if any padding is in force,
	// we need to adjust for it
	if(bounds!=null)
	  {
	    if((padding=getPadding())!=null)
	      { bounds.x -=padding[0]; bounds.y-=padding[1];
	        bounds.width +=padding[0]+padding[2]; bounds.height+=padding[1]+padding[3];
	      }
	  }
	return(bounds);
}


// method to adjust a height reading to account for any padding
protected int adjustForPadding(int height)
{
int[] padding;
	if((padding=getPadding())!=null)
	  {
	    // Only top and bottom padding are removed: with the default 3px, 26 becomes 20.
	    height -=padding[1]+padding[3];
	  }
	return(height);
}


// override this method if you want to define some padding around the editing area
// (by default the padding is 3 pixels on each side)
protected int[] getPadding() { return(this.padding); }


/**
 * Shrinks the area by the padding: with 3 on each side, (10,10,100,20) becomes (13,13,94,14).
 * There is no clamping, so an area narrower than the padding gives negative sizes.
 */
protected int[] insetArea(int x,int y,int width,int height)
{
int[] a,padding;
	a=new int[4];
	a[0]=x; a[1]=y; a[2]=width; a[3]=height;
	if((padding=getPadding())!=null)
	  {
	    a[0]+=padding[0]; a[1]+=padding[1];
	    a[2]-=(padding[0]+padding[2]);
	    a[3]-=(padding[1]+padding[3]);
	  }
	return(a);
}


// method that'll actually handle the dynamics of in-place edits (blocks until
// the edit has been finished and returns the edited text)
protected String runEditor(String text,
			   boolean bAnsi,
			   int x,int y,
			   int width,int height,
			   int alignment,
			   boolean autoSize,boolean wordWrap,
			   int[] scrollOffsets,
			   boolean bReadOnly)
{
String returnValue=null;
FISTtextEdit editor;
	synchronized(this.lock) { this.unlocked=false; }
	// Each call replaces the editor and overwrites the state of any earlier edit.
	this.editor=new FISTtextEdit(text,bAnsi);
	this.editor.setMap(this);
	this.editor.setReadOnly(bReadOnly);
	this.areaX=x; this.areaY=y;
	this.areaWidth=width; this.areaHeight=height;
	this.alignment=alignment;
	this.autoSize=autoSize;
	this.wordWrap=wordWrap;
	this.scrollOffset=0;
	// scrollOffsets is in/out: [0] is the starting scroll offset and receives the final one. [1]
	// and [2] are a display x and y, applied as a click with count 0 only when both are
	// non-negative and the array has at least three entries.
	if(scrollOffsets!=null)
	  {
	    this.scrollOffset=scrollOffsets[0];
	    if(scrollOffsets.length>=3&&
	       scrollOffsets[1]>=0&&scrollOffsets[2]>=0)
	      {
	        // restore previous selection (if any)
	        this.editor.selectAt(	scrollOffsets[1],
					this.scrollOffset+scrollOffsets[2],
					0,false);
	      }
	  }
	onEditStarted();
	this.requestFocus();

	// schedule a repaint, then wait until the edit has been finished
	this.repaint();
	synchronized(this.lock)
	  {
	    try
	      {
	        // Woken by dispose, signalUnlock, or handleEditEvent after a keystroke that leaves the
	        // editor modified. An interrupt also ends the wait.
	        while(!this.unlocked) this.lock.wait();
	      }
	    catch(InterruptedException e)
	      {
	      }
	  }
	// editor is null here only after dispose, in which case null is returned and no repaint is
	// scheduled.
	editor=this.editor;
	if(editor!=null)
	  {
	    returnValue=editor.serialize(bAnsi,false);
	    this.editor=null;
	  }
	if(scrollOffsets!=null)
	  { scrollOffsets[0]=this.scrollOffset; }

	// repaint to remove the editor
	if(returnValue!=null) this.repaint();
	return(returnValue);
}


// fnctionality specific to the in-place text editor (rendering text, auto-resize arrea etc)
public boolean paintEditor(Graphics g)
{
FISTtextEdit editor;
Vector items;
Rectangle boundingRect;
int[] backgroundRect;
	// Erase the previous box first, so a shrinking auto-sized editor leaves no stale bevel behind.
	if(this.highlightRect!=null)
	  {
	    this.clearArea(g,this.highlightRect);
	    this.highlightRect=null;
	  }
	editor=this.editor;
	if(editor==null) return(false);
	items=editor.getItems(true);
	boundingRect=new Rectangle();

	// measure how big the editable text area will have to be (to enable
	// the size of the bevelled area to be set). Use this if the auto-resize
	// option is non-zero, else set the bounding rect to the canvas size
	if(this.autoSize)
	  {
	    // measure the text within the available area
	    layoutText(	g,items,null,
			this.areaX,this.areaY,this.areaWidth,this.areaHeight,
			this.alignment,this.wordWrap,
			boundingRect,false,0,null,null);
	  }
	else
	  {
	    boundingRect.x=this.areaX;
	    boundingRect.y=this.areaY;
	    boundingRect.width=this.areaWidth;
	    boundingRect.height=this.areaHeight;
	  }
	// An empty area draws nothing but still reports true; false means only that no edit is
	// running.
	if(boundingRect.width<=0||boundingRect.height<=0) return(true);

	// adjust the bounding rect to include any padding
	if((backgroundRect=getPadding())!=null)
	  {
	    // adjust the background box to inset to the specified padding
	    boundingRect.x-=backgroundRect[0]; boundingRect.y-=backgroundRect[1];
	    // A 100x20 area with 3px padding gets a 106x26 box at x-3,y-3. drawBevel then gets
	    // isReadOnly as its highlight flag, so read-only edits show the grey fill.
	    boundingRect.width+=backgroundRect[0]+backgroundRect[2];
	    boundingRect.height+=backgroundRect[1]+backgroundRect[3];
	  }

	// draw the background box at the bounding rect
	drawBevel(g,boundingRect.x,boundingRect.y,
		  boundingRect.width,boundingRect.height,
		  editor.isReadOnly());

	// now perform the layout/paint cycle at the caller defined bounds
	// (rather than the bounding rect), offset by the scroll position
	layoutText(	g,items,this.colors,
			this.areaX,this.areaY,this.areaWidth,this.areaHeight,
			this.alignment,this.wordWrap,
			null,true,-this.scrollOffset,null,null);

	// now set the highlight rect to be the same as the bounding rect
	// (so it can be erased later one)
	this.highlightRect=boundingRect;
	return(true);
}


// method for handling events if this object is being used as the editor
// sub-component. Events that are processed by the base editor will be
// returned as 'true' - all others as 'false'
protected boolean handleEditEvent(Event e)
{
// Key and mouse events count as processed unless a hook vetoes them. The early returns below skip
// both the unlock and the repaint.
boolean bProcessed=true;
FISTtextEdit editor=this.editor;
boolean bSet=false,bRedraw=false;

	if(editor==null) return(false);
	switch(e.id)
	  {
	    // pressing a button typically puts a character into the buffer
	    case Event.KEY_PRESS:
	    case Event.KEY_ACTION:
	    
		// translate the event modifiers into the editor's modifier flags
		// (1 = shift, 2 = control, 4 = alt)
		int key;
		int keyType;
		int modifiers;
		key=e.key; keyType=0;
		modifiers=0;
		if((e.modifiers&Event.SHIFT_MASK)!=0)
		  { modifiers|=1; }
		if((e.modifiers&Event.CTRL_MASK)!=0)
		  { modifiers|=2; }
		if((e.modifiers&Event.ALT_MASK)!=0)
		  { modifiers|=4; }

		// before proceeding, check for special keys to ensure an appropriate
		// action is taken as command directives arrive
		switch(key)
		  {
		    // backspace is passed straight on to the editor
		    case Event.BACK_SPACE:
			break;

		    // allow tab direction through the canvas (unless ctrl is in
		    // force, when normal tab processing performed)
		    case Event.TAB:
		    
			// Ctrl+Tab always goes to the editor. Plain Tab is left unprocessed when canFocusNext
			// returns false.
			if((modifiers&Event.CTRL_MASK)==0)
			  {
			    if(!canFocusNext()) return(false);
			  }
			break;

		    // allow clients to vet newline operations (single line clients
		    // are normally not interested on handling them)		    
		    case Event.ENTER:
		    
			if(!canInsertNewline()) return(false);
			break;
			
		    default:
			
			// map the key codes to the editor's 'special' equivalents
			int mappedCode;
			// Codes that mapCode recognises are remapped and sent as keyType 1. A false from the
			// matching can* hook leaves the key unprocessed before onKeyEvent sees it.
			if((mappedCode=AwtFISTuiUtils.mapCode(key))>=0)
			  {
			    // ensure that we remap key, and also flag it as being a special
			    // in-built code that needs to be treated as a virtual key
			    key=mappedCode;
			    keyType=1;
			    
			    // some navigation keys are only processed if the subclass
			    // permits them, else return
			    switch(key)
			      {
				case 11:
				case 12:
				
				    if(!canPageDown()) return(false);
				    break;
				    
				case 21:
				case 22:
	
				    if(!canMoveDown()) return(false);
				    break;
				    
				case 1:
				case 2:
				
				    if(!canMoveHome()) return(false);				    
				    break;
				    
				case 6:
				
				    if(!canMoveEnd()) return(false);
				    break;
			      }
			  }

			// give other classes an opportunity to vet this operation
			if(onKeyEvent(keyType,key,modifiers))
			  {
			    // A true from onKeyEvent consumes the key without reaching the editor or the
			    // repaint. Backspace, Tab and Enter never reach onKeyEvent.
			    return(true);
			  }
			break;
		  }

		// pass on any remaining supported keys unmodified
		editor.handleKey(keyType,key,modifiers);

		// now we've handled the key stroke, give ourseles a chance to handle
		// edit vetoes or other forms of post-edit operation
		onEditChanged();
		// A modified editor wakes runEditor through the lock below, which ends its blocking wait.
		if(editor.isModified())
		  {
		    bSet=true;
		  }
		bRedraw=true;
		break;
	    case Event.MOUSE_DOWN:
	
		// on receving a mouse-down, simulate a double click check to
		// identify if cursor anchor or word anchor should be shown
		int clickCount;
		clickCount=1;
		// The result of selectAt decides whether later drags extend the selection. Mouse y is shifted
		// by the scroll offset into text coordinates.
		if(checkDoubleClick(e.x,e.y,2)) clickCount=2;
		this.dragging=editor.selectAt(	e.x,e.y+this.scrollOffset,
						clickCount,
						(e.modifiers&Event.SHIFT_MASK)!=0);
		
		// trigger a forced redraw since some elements might not have changed, yet
		// the cursor will have done
		bRedraw=true;
		break;
	    case Event.MOUSE_UP:
		onMouseReleased();
		break;
	    case Event.MOUSE_DRAG:
		if(this.dragging)
		  {
		    editor.dragSelectionTo(e.x,e.y+this.scrollOffset);
		    bRedraw=true;
		  }
		break;
	    default:
		bProcessed=false;
		break;
	  }
	if(bSet)
	  {
	    signalUnlock();
	  }
	if(bRedraw) this.repaint();
	return(bProcessed);
}


// method to translate color settings depending on whether the object
// is to be drawn in focus mode or non-focus mode
protected void setPaintColor(Graphics g,Color newColor,boolean bHighlight)
{
	if(bHighlight)
	  {
	    newColor=AwtFISTuiUtils.lightenColor(newColor,25);
	  }
	g.setColor(newColor);
}


// method for drawing bevels around the editing area
protected void drawBevel(Graphics g,int x,int y,int width,int height,
			 boolean bHighlight)
{
	// fill the appropriate background color depending on the
	// highlight state
	g.setColor((bHighlight)?new Color(0xe0,0xe0,0xe0):Color.white);
	// The fill leaves a 2px frame: a 100-wide box fills 96 from x+2, and the four line pairs cover
	// the outer two pixels on each side.
	g.fillRect(x+2,y+2,width-4,height-4);

	// draw the heavily darkened edges (left and top)
	g.setColor((bHighlight)?new Color(0x40,0x40,0x40):Color.black);
	g.drawLine(x+1,y+height-3,x+1,y+1);	
	g.drawLine(x+1,y+1,x+width-3,y+1);

	// draw the heally lightened edges (right and bottom)
	g.setColor((bHighlight)?new Color(0xa0,0xa0,0xa0):new Color(0xc0,0xc0,0xc0));
	g.drawLine(x+width-2,y+1,x+width-2,y+height-2);
	g.drawLine(x+width-2,y+height-2,x+1,y+height-2);

	// draw the moderately darkened edges (left and top)
	g.setColor((bHighlight)?new Color(0x80,0x80,0x80):new Color(0x50,0x50,0x50));
	g.drawLine(x,y+height-2,x,y);	
	g.drawLine(x,y,x+width-2,y);

	// draw the moderately lightened edges (right and bottom)
	g.setColor((bHighlight)?new Color(0xe0,0xe0,0xe0):Color.white);
	g.drawLine(x+width-1,y,x+width-1,y+height-1);
	g.drawLine(x+width-1,y+height-1,x,y+height-1);
}


// methods we can override to specialise the desired behaviour on
// the editing canvas
protected void onEditChanged() {  }
protected void onMouseReleased() {  }
protected void onEditStarted() {  }
protected boolean onKeyEvent(int keyType,int key,int modifiers) { return(false); }

// methods we can override to restrict the interaction of the user
// with the text canvas
protected boolean canInsertNewline() { return(true); }
protected boolean canFocusNext() { return(true); }
protected boolean canMoveDown() { return(true); }
protected boolean canPageDown() { return(true); }
protected boolean canMoveEnd() { return(true); }
protected boolean canMoveHome() { return(true); }


// constructor
protected AwtFISTuiEditableTextCanvas()
{
	this.editor=null;
	this.highlightRect=null;
	// A default padding of 3 on each side puts the text 1px inside the 2px bevel frame.
	this.padding=new int[4]; this.padding[0]=this.padding[1]=this.padding[2]=this.padding[3]=3;

	// These colors reach layoutText only when the editor itself is painted.
	this.colors=new Color[3];
	this.colors[0]=Color.black;
	this.colors[1]=new Color(0x30,0x60,0xc0);
	this.colors[2]=Color.white;

	// by default, set the minimum size of the edit canvas to 128x128
	this.setMinSize(128,128);
}


}
