/*
 * Shows multi-line wrapped text on a canvas and allows editing through the inherited editor
 * support. While an editor is active (hasEditor), text, alignment, style flags and scroll position
 * are read from and written to the editor. Otherwise the fields here hold them, and update paints
 * the stored text directly. Gaining focus without an editor starts a thread running run(), which
 * opens wrapped editing at the last mouse-press point. An attached scrollbar is kept in step by
 * updateScrollBar after text, size or edit changes.
 */
package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

/**
 * Runnable so that gotFocus can start editing on a thread of its own.
 */
public class AwtFISTuiTextArea extends AwtFISTuiEditableTextCanvas implements Runnable {

  //{{{vars

    private int pressX,pressY;
    /**
     * Null until set; run treats null as an empty string.
     */
    private String text;
    private boolean readOnly;
    /**
     * Used whenever no editor reports an alignment; the constructor sets it to 1.
     */
    private int alignment;

    private AwtFISTuiScrollbar scrollbar;
    /**
     * Scroll position used without an editor; update draws the text shifted by its negative.
     */
    private int scrollOffset;
    private boolean scrollToEnd=false;

  //}}}

  //{{{run
    public void run() {

        Dimension d=size();
        if (d==null) return;

        String retval=text;
        if (retval==null)
          retval="";

        // crs carries the scroll offset and press coordinates into the editor; crs[0] is read back
        // as the new scroll offset.
        int crs[]=new int[3];
        crs[0]=scrollOffset;
        crs[1]=pressX;
        crs[2]=pressY;

        // Reset so that a later focus gain without a click does not reuse an old press point.
        pressX=-1;
        pressY=-1;

        String newtext=editTextWrapped(retval,0,0,d.width,d.height,alignment,false,crs,readOnly);

        // A null result leaves the stored text and offset unchanged.
        if (newtext!=null) {
            text=newtext;
            scrollOffset=crs[0];
            updateScroll();
            repaint();
        }
    }
  //}}}

  //{{{detachScrollbar
    public void detachScrollbar() {
        if (scrollbar!=null) {
            scrollbar=null;
            // Detaching returns the view to offset 0.
            setScrollOffset(0);
        }
    }
  //}}}

  //{{{scrollToBar
    public void scrollToBar() { setScrollOffset(scrollbar.getValue()); }
  //}}}

  //{{{attachScrollbar
    public void attachScrollbar(AwtFISTuiScrollbar bar) {
        scrollbar=bar;
        updateScroll();
    }
  //}}}

  //{{{toggleStyles
    public void toggleStyles(boolean bold,boolean italic,boolean underline,boolean strike) {
        if (readOnly) return;
        setEditFlags(bold,italic,underline,strike);
    }
  //}}}

  //{{{getStyleFlags
    public int getStyleFlags() {
        int flags=getEditorStyleFlags();
        // A negative editor result is reported as 0.
        return flags>=0? flags:0;
    }
  //}}}

  //{{{appendText
    public void appendText(String more) {
        if (more==null) return;
        // Text is appended only while an editor is active; without one the stored text is
        // unchanged.
        if (hasEditor()) {
            insertText(more);
            updateScroll();
            repaint();
        }
    }
  //}}}

  //{{{getAlignment
    public int getAlignment() {
        int n=getEditAlignment();
        // Uses the editor's alignment when it is non-negative, otherwise the stored one.
        return (n>=0)? n:alignment;
    }
  //}}}

  //{{{setAlignment
    public void setAlignment(int newval) {
        // When the editor accepts the new alignment, the stored field is left untouched.
        if (setEditAlignment(newval)) return;
        if (newval!=alignment) {
            alignment=newval;
            updateScroll();
            repaint();
        }
    }
  //}}}

  //{{{setReadOnly
    public void setReadOnly(boolean bool) { readOnly=bool; }
  //}}}

  //{{{getText
    public String getText() {
        String retval=getEditorText();
        if (retval!=null) return retval;
        return text;
    }
  //}}}

  //{{{setText
    public void setText(String newval) {
        // When the editor handles the replacement, the stored text is skipped; otherwise a null
        // old text compares as "".
        if (replaceText(newval)) return;
        String otext=text;
        if (otext==null) otext="";
        if (!otext.equals(newval)) {
            text=newval;
            updateScroll();
            repaint();
        }
    }
  //}}}

  //{{{setScrollToEnd
    public void setScrollToEnd(boolean newval) { scrollToEnd=newval; }
  //}}}

  //{{{onEditChanged
    protected void onEditChanged() {
        // -1 makes scrollToCaret use the component's own height.
        scrollToCaret(-1);
        updateScroll();

        // While scrollToEnd is set, each edit change and mouse release fires action 0.
        if (scrollToEnd) fireAction(0);
    }
  //}}}

  //{{{onMouseReleased
    protected void onMouseReleased() {
        if (scrollToEnd) fireAction(0);
    }
  //}}}

  //{{{onEditStarted
    protected void onEditStarted() {
        updateScroll();
    }
  //}}}

  //{{{canFocusNext
    protected boolean canFocusNext() { return false; }
  //}}}

  //{{{onFocusGained
    protected void onFocusGained() {
        signalUnlock();
    }
  //}}}

  //{{{gotFocus
    public boolean gotFocus(Event evt,Object o) {
        // Editing starts only when focus targets this canvas and no editor exists yet, so a second
        // editing thread is not started.
        if (evt.target==this) {
            if (!hasEditor()) {
                LocalFISTenvironment.newThread(this).start();
            }
        }
        return super.gotFocus(evt,o);
    }
  //}}}

  //{{{isFocusTraversable
    public boolean isFocusTraversable() { return true; }
  //}}}

  //{{{handleEvent
    public boolean handleEvent(Event evt) {
        // The editor sees events first; only unconsumed mouse presses are recorded for run.
        if (handleEditEvent(evt)) {
            return true;
        } else switch (evt.id) {
          case Event.MOUSE_DOWN:
            pressX=evt.x;
            pressY=evt.y;
            break;
        }
        return super.handleEvent(evt);
    }
  //}}}

  //{{{update
    public synchronized void update(Graphics g) {
        // When the editor paints itself, the stored text is not drawn.
        if (paintEditor(g)) return;

        Dimension d=size();
        if (d!=null) {
            paintEditableText(g,Color.black,text,0,0,d.width,d.height,alignment,-scrollOffset,readOnly);
        }
    }
  //}}}

  //{{{paint
    public void paint(Graphics g) { update(g); }
  //}}}

  //{{{reshape
    public void reshape(int l,int t,int w,int h) {
        boolean updateReq=false;
        // Uses the new size because size() still reports the old one before super.reshape;
        // repaints only when the offset had to be clamped.
        if (updateScrollBar(w,h)) updateReq=true;
        super.reshape(l,t,w,h);
        if (updateReq) repaint();
    }
  //}}}

  //{{{scrollToCaret
    protected boolean scrollToCaret(int height) {

        // A negative measurement means there is nothing to scroll to.
        int offset=measureTextBounds();
        if (offset<0) return false;

        int cheight=getLineHeight();

        if (height<=0)
          height=size().height;

        int cofs=getEditorScrollOffset();

        // Example with a view height of 200, a line height of 20 and scroll at 0: offset 500 is
        // out of view, so it is centered at 500+(20-200)/2=410. Offset 190 overhangs the bottom,
        // so scroll moves to 190+20-200=10.
        if (offset-cofs>height || offset+cheight-cofs<0) {
            setEditorScrollOffset(offset+(cheight-height)/2);
        } else if (offset-cofs<0) {
            setEditorScrollOffset(offset);
        } else if (offset+cheight-cofs>height) {
            setEditorScrollOffset(offset+cheight-height);
        } else return false;

        return true;
    }
  //}}}

  //{{{updateScroll
    protected boolean updateScroll() { return updateScrollBar(-1,-1); }
  //}}}

  //{{{updateScrollBar
    protected boolean updateScrollBar(int width,int height) {

        boolean ret=false;

        if (scrollbar!=null) {

            if (width<=0 || height<=0) {
                Dimension d=size();
                if (d!=null) {
                    if (width<=0)
                      width=d.width;
                    if (height<=0)
                      height=d.height;
                }
            }

            // Maximum scroll is the content height minus adjustForPadding(height), floored at 0.
            // For example, 500 and 200 give 300, and an offset of 350 is then clamped to 300 with
            // true returned.
            int mx=measureHeight(width,height)-adjustForPadding(height);
            if (mx<=0) mx=0;

            int v=getScrollOffset();

            if (v<0) {
                setScrollOffset(0);
                ret=true;
            } else if (v>mx) {
                setScrollOffset(mx);
                ret=true;
            }

            // Passes the clamped offset to the scrollbar together with the range 0 to mx.
            scrollbar.setValues(getScrollOffset(),0,mx);
        }

        return ret;
    }
  //}}}

  //{{{setScrollOffset
    protected void setScrollOffset(int newval) {
        // Without an editor, a repaint happens only when the offset actually changes.
        if (hasEditor()) setEditorScrollOffset(newval);
          else if (newval!=scrollOffset) { scrollOffset=newval; repaint(); }
    }
  //}}}

  //{{{getScrollOffset
    protected int getScrollOffset() { return hasEditor()? getEditorScrollOffset():scrollOffset; }
  //}}}

  //{{{measureHeight
    protected int measureHeight(int width,int height) {
        // Without an editor, the stored text is measured wrapped to the given width.
        return hasEditor()? measureTextBounds():measureTextHeight(text,0,0,width,height,alignment,true);
    }
  //}}}

  //{{{constructor
    public AwtFISTuiTextArea() {
        // Starts with no text, editable, alignment 1, no scrollbar and no recorded press point.
        text=null;
        readOnly=false;
        alignment=1;
        scrollbar=null;
        scrollOffset=0;
        pressX=-1;
        pressY=-1;
        setNotifyFocus(true);
    }
  //}}}

}
