/*
 * Works as the mirror of the redo class. createRedo captures the current values of the fields this
 * undo changes, restores the stored old values and returns a redo holding what it replaced. Null
 * text or font name and a negative page or rotation mark fields that are left alone.
 */
package sybeVel.client.tools;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

public class AnnotTextFISTclientUndo implements FISTclientUndo {
	// Private vars
	private int 					rotation;
	private String 					fontName;
	private int 					page;
	private String 					text;
	private FISTannotElem			elem;
	// Overrides
	public FISTclientRedo createRedo(FISTclient client) {
		if (elem==null) return null;
		String oText=null;
		if (text!=null) oText=elem.getHint();
		int oPage=-1;
		if (page>=0) oPage=elem.getTextAlignment();
		String oFontName=null;
		if (fontName!=null) oFontName=elem.getFontFace();
		int oRotation=-1;
		if (rotation>=0) oRotation=elem.getPointSize();
		AnnotTextFISTclientRedo redo=new AnnotTextFISTclientRedo(elem,oText,oPage,oFontName,oRotation);
		if (text!=null) elem.setText(text);
		if (page>=0) elem.setTextAlignment(page);
		if (fontName!=null) elem.setFontFace(fontName);
		if (rotation>=0) elem.setPointSize(rotation);
		// Dropping the element makes each undo usable once: a repeated call returns null instead
		// of applying the change twice.
		elem=null;
		return redo;
	}
	// Constructor
	public AnnotTextFISTclientUndo(FISTannotElem elem2,String text2,int page2,String fontName2,int rotation2) {
		elem=elem2;
		text=text2;
		page=page2;
		fontName=fontName2;
		rotation=rotation2;
	}
}
