package sybeVel.client;

import sybeVel.doc.FISTdoc;
import sybeVel.imaging.FISTregion;

/**
 * A marker of DocviewFISTclient, held in the markers of the reference view of the marked part or
 * page. It marks an offset (prop_index), a highlight polygon (poly) or a region (rgn).
 */
class DocviewFISTclientMarker implements FISTclientMarker {
	int[] poly;
	FISTregion rgn;
	int prop_index;
	String title;
	int group;
	DocviewFISTclientRefView ref_view;
	int line_number = -1;
	String context_pre;
	String context_post;

	DocviewFISTclientMarker(int[] poly, FISTregion rgn, int prop_index, String title, int group,
			DocviewFISTclientRefView ref_view) {
		this.poly = poly;
		this.rgn = rgn;
		this.prop_index = prop_index;
		this.title = title;
		this.group = group;
		this.ref_view = ref_view;
	}

	public FISTdoc getDoc() {
		return ref_view != null ? ref_view.doc : null;
	}

	public String getTitle() {
		return title;
	}

	public int getGroup() {
		return group;
	}

	public int getNumber() {
		return ref_view != null ? ref_view.number : 0;
	}

	public int getLineNumber() {
		return line_number;
	}

	public void setLineNumber(int lineNumber) {
		line_number = lineNumber;
	}

	public String getContextPre() {
		return context_pre;
	}

	public void setContextPre(String contextPre) {
		context_pre = contextPre;
	}

	public String getContextPost() {
		return context_post;
	}

	public void setContextPost(String contextPost) {
		context_post = contextPost;
	}
}
