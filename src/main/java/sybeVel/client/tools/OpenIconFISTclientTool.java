/*
 * Edits a text annotation element in a text editor when the annotate client reports a change, and
 * records the edit for undo. beforeAnnotate takes the client's pending element, fills the editor
 * from it and runs the edit. Depending on the result, and on whether the element is a multiline
 * note, it removes the element, builds an undo through buildUndo, or does nothing. buildUndo
 * compares the editor values with the element, applies any differences and returns an
 * AnnotTextFISTclientUndo holding the replaced values.
 */
package sybeVel.client.tools;

import sybeVel.FISTdateUtils;
import sybeVel.FISTnetUtils;
import sybeVel.FISTtextUtils;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ui.FISTuiTextEditor;

import java.util.Date;
import java.util.Hashtable;

public class OpenIconFISTclientTool extends BaseAnnotateFISTclientTool {
	// Private vars
	private FISTuiTextEditor 		editor=null;
	// Overrides
	protected void dispose() {
		editor=null;
		super.dispose();
	}
	// Public methods
	public void setEditor(FISTuiTextEditor nEditor) {
		editor=nEditor;
	}
	// Overrides
	protected void beforeAnnotate(AnnotateFISTclient client) {
		FISTclientUndo undo=null;
		// The pending element is taken here, so a later change event will not find it again.
		// clearDeferred runs whenever one was taken, even if it is not a text element or no editor
		// is set.
		FISTannotElem elem=client.takePendingElem(true);
		if (elem!=null) {
			boolean isDragging=client.isDragging();
			if (elem instanceof TextFISTannotElem) {
				boolean isNote=((TextFISTannotElem)elem).isMultiline();
				// Every editor field is loaded from the element before edit shows them.
				if (editor!=null) {
					editor.setTitle(elem.getCaption());
					editor.setText(elem.getHint());
					editor.setAlignment(elem.getTextAlignment());
					editor.setReadOnly(elem.isTextLocked());
					editor.setFontName(elem.getFontFace());
					editor.setFontSize(elem.getPointSize());
					editor.setNotes(elem.getExistingText(),elem.isExistingTextLocked());
					if (editor.edit(client)) {
						// When edit reports a change, a note whose editor text and notes both hold text is
						// removed, via removeAddUndo while dragging and otherwise by deleting the
						// selection; any other case builds an undo.
						if (isNote&&FISTtextUtils.hasText(editor.getText())&&FISTtextUtils.hasText(editor.getNotes())) {
							if (isDragging) client.removeAddUndo(elem);
							else client.deleteSelectedElem();
						} else undo=buildUndo(editor,elem);
					} else if ((isDragging&&editor.isCancelled())||(isNote&&FISTtextUtils.hasText(elem.getHint())&&FISTtextUtils.hasText(editor.getNotes()))) {
						client.removeAddUndo(elem);
					}
				}
			}
			client.clearDeferred();
		}
		// The undo is registered only after the element has been updated, and not at all when
		// buildUndo found nothing changed.
		if (undo!=null) client.addUndo(undo);
	}
	protected void applyAnnotation(AnnotateFISTclient client) {

	}
	protected FISTclientUndo buildUndo(FISTuiTextEditor editor,FISTannotElem elem) {
		String sText=editor.getText();
		int sPage=editor.getAlignment();
		String sFontName=editor.getFontName();
		int sRotation=editor.getFontSize();
		String oText=elem.getHint();
		int oPage=elem.getTextAlignment();
		String oFontName=elem.getFontFace();
		int oRotation=elem.getPointSize();
		// The expanded title is prepended and the expanded raw text appended unless already
		// present: if the title expands to "A" and the editor text is "B", the result is "AB",
		// while "AB" stays "AB".
		if (sText!=null&&elem instanceof TextFISTannotElem) {
			String title=((TextFISTannotElem)elem).getTitle();
			if (title!=null&&!sText.startsWith(expandTokens(title))) sText=expandTokens(title)+sText;
			String text2=((TextFISTannotElem)elem).getRawText();
			if (text2!=null&&!sText.endsWith(expandTokens(text2))) sText=sText+expandTokens(text2);
		}
		// Each unchanged field becomes its sentinel, null or -1. If all four are unchanged,
		// nothing is written and null is returned, so no empty undo is recorded.
		if (FISTtextUtils.areEqual(sText,oText)) oText=null;
		if (sPage==oPage) oPage=-1;
		if (FISTtextUtils.areEqual(sFontName,oFontName)) oFontName=null;
		if (sRotation==oRotation) oRotation=-1;
		if (oText==null&&oPage<0&&oFontName==null&&oRotation<0) return null;
		// Only changed fields are written, and the undo stores the old values of exactly those
		// fields.
		if (oText!=null) elem.setText(sText);
		if (oPage>=0) elem.setTextAlignment(sPage);
		if (oFontName!=null) elem.setFontFace(sFontName);
		if (oRotation>=0) elem.setPointSize(sRotation);
		return new AnnotTextFISTclientUndo(elem,oText,oPage,oFontName,oRotation);
	}
	// Private methods
	private String expandTokens(String s) {
		// Each call builds a fresh table and a new date, so the separate calls for title and raw
		// text can read slightly different times.
		Hashtable tokens=new Hashtable();
		Date date=new Date();
		tokens.put("DATE",FISTdateUtils.formatDate(date));
		tokens.put("TIME",FISTdateUtils.formatTime(date));
		String userName=null;
		try {
			userName=System.getProperty("user.name");
		} catch (Exception e) {
			// Ignore
		}
		if (userName!=null) tokens.put("USERNAME",userName);
		String localHost=FISTnetUtils.getLocalHostName();
		if (localHost!=null) tokens.put("HOSTNAME",localHost);
		String text=FISTtextUtils.replaceVariables(s,tokens,null);
		tokens.clear();
		return text;
	}
	// Constructor
	public OpenIconFISTclientTool(AnnotateFISTclient client) {
		super(client,true);
	}
}
