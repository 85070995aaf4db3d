/*
 * Creates a text stamp annotation whose text is a template filled in with date, time, user name
 * and host name. applyAnnotation builds a text element and copies chosen properties from the
 * client's default element. It then applies a properties file, matches the page rotation, expands
 * the template and adds the element to the client. The constructor does not start monitoring, so
 * this work runs when the tool is refreshed.
 */
package sybeVel.client.tools;

import sybeVel.BaseFISTpropsLoader;
import sybeVel.FISTdateUtils;
import sybeVel.FISTnetUtils;
import sybeVel.FISTpropsObj;
import sybeVel.FISTtextUtils;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;

import java.util.Date;
import java.util.Hashtable;

public class AnnotNewTextStampFISTclientTool extends BaseAnnotateFISTclientTool {
	// Private vars
	private String 					propsPath=null;
	/**
	 * Template text. When null, the element's hint, which the properties file may have set, is
	 * used instead.
	 */
	private String 					template=null;
	private boolean 				rotateWithPage=true;
	private boolean 				copyStyle=true;
	private boolean 				copyFlags=true;
	private boolean 				copyBounds=true;
	// Overrides
	protected void dispose() {
		super.dispose();
	}
	// Public methods
	public void setPropsPath(String nPropsPath) {
		propsPath=nPropsPath;
	}
	public String getPropsPath() {
		return propsPath;
	}
	public void setTemplate(String nTemplate) {
		template=nTemplate;
	}
	public String getTemplate() {
		return template;
	}
	// Overrides
	protected void applyAnnotation(AnnotateFISTclient client) {
		FISTannotElem elem=new TextFISTannotElem();
		if (elem!=null) {
			FISTannotElem dElem=client.getDefaultElem();
			if (dElem!=null) {
				if (copyBounds) elem.setColor(dElem.getColor());
				if (copyFlags) elem.setLayer(dElem.getBorderWidth());
				if (copyStyle) {
					elem.setFontFace(dElem.getFontFace());
					elem.setPointSize(dElem.getPointSize());
				}
			}
			// Properties are loaded after the defaults are copied, so values from the file
			// override them. Loading also comes before the hint is read as the fallback template.
			if (propsPath!=null&&elem instanceof FISTpropsObj) BaseFISTpropsLoader.loadProps(propsPath,(FISTpropsObj)elem);
			if (rotateWithPage) {
				FISTrasterTransform transform=client.getTransform();
				if (transform!=null) {
					double depth=transform.getDepth();
					// A depth of exactly zero leaves the height untouched; otherwise, for example,
					// depth 90.0 sets height -90.0.
					if (depth!=0.0) elem.setHeight(-depth);
				}
			}
			String tmpl=template;
			if (tmpl==null) tmpl=elem.getHint();
			if (tmpl!=null) {
				Hashtable tokens=new Hashtable();
				Date date=new Date();
				tokens.put("DATE",FISTdateUtils.formatDate(date));
				tokens.put("TIME",FISTdateUtils.formatTime(date));
				String userName=null;
				// System.getProperty can throw a SecurityException, and the user name is then just
				// left out of the tokens.
				try {
					userName=System.getProperty("user.name");
				} catch (Exception e) {
					// Ignore
				}
				if (userName!=null) tokens.put("USERNAME",userName);
				String localHost=FISTnetUtils.getLocalHostName();
				if (localHost!=null) tokens.put("HOSTNAME",localHost);
				// Only tokens with a value are in the table, so a null host name or user name
				// never reaches replaceVariables.
				String text=FISTtextUtils.replaceVariables(tmpl,tokens,null);
				tokens.clear();
				elem.setText(text);
			}
			client.addElem(elem);
			client.applyModeTo(elem);
		}
	}
	// Constructor
	public AnnotNewTextStampFISTclientTool(AnnotateFISTclient client) {
		super(client,false);
	}
}
