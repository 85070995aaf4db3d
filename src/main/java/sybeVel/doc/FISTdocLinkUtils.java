package sybeVel.doc;

import java.util.Vector;

/**
 * doc link utils
 */
public class FISTdocLinkUtils {

	/**
	 * resolve links within a sequential set of docs
	 * 
	 * @param docs
	 *            doc set to resolve
	 * @return true if some links were resolved
	 */
	public static boolean resolveLinks(FISTdoc[] docs) {
		// Each linkable's target is searched outward by distance: the doc itself, then j-1, j+1,
		// j-2, j+2. For j=2 of 5 docs, the order is 2, 1, 3, 0, 4.
		if (docs == null) {
			return false;
		}//end if
		boolean changed = false;
		for (int j = 0; j < docs.length; j++) {
			FISTdocLinkable[] links = collectLinkables(docs[j]);
			if (links == null) {
				continue;
			}//end if
			for (int k = 0; k < links.length; k++) {
				FISTdocLinkable link = links[k];
				if (link == null) {
					continue;
				}//end if
				FISTdocPart target = null;
				//search outwards from doc to find target
				for (int i = 0; i < docs.length; i++) {
					//search earlier docs (and the doc itself) first
					if ((j - i) >= 0) {
						target = findLinkTarget(docs[j - i],
							link);
						if (target != null) {
							break;
						}//end if
					}//end if
					//then search later docs
					if ((i != 0) && ((j + i) < docs.length)) {
						target = findLinkTarget(docs[j + i],
							link);
						if (target != null) {
							break;
						}//end if
					}//end if
				}//next i
				// Targets are compared by identity. If nothing is found, a previously set target
				// is cleared to null and counts as a change.
				if (target != link.getTarget()) {
					//found new target
					link.setTarget(target);
					changed = true;
				}//end if
			}//next k
		}//next j
		return changed;
	}//end resolveLinks

	/**
	 * get all linkables in doc
	 * 
	 * @param doc
	 *            doc to search
	 * @return array of linkables, if any
	 */
	public static FISTdocLinkable[] collectLinkables(FISTdoc doc) {
		// Linkables are gathered from view pages and parts views only, not from the doc's plain
		// part list. Duplicates are dropped by equals, and the result is null when there are none.
		if (doc == null) {
			return null;
		}//end if
		Vector names = null;
		for (int j = 0; j < doc.getViewCount(); j++) {
			FISTdocView view = doc.getView(j);
			if (view == null) {
				continue;
			}//end if
			for (int i = 0; i < view.getPageCount(); i++) {
				FISTdocViewPage page = view.getPage(i);
				if (page == null) {
					continue;
				}//end if
				for (int k = 0; k < page.getPartCount(); k++) {
					FISTdocPart part = page.getPart(k);
					if (part instanceof FISTdocLinkable) {
						boolean ok = true;
						if (names == null) {
							names = new Vector();
						} else if (names.contains(part))
							ok = false;
						//avoid duplicates
						//(quick and dirty)
						if (ok) {
							names.addElement(part);
						}
					}//end if
				}//next k
			}//next i
		}//next j
		for (int j = 0; j < doc.getPartsViewCount(); j++) {
			FISTdocPartsView view = doc.getPartsView(j);
			if (view == null) {
				continue;
			}//end if
			for (int i = 0; i < view.getPartCount(); i++) {
				FISTdocPart part = view.getPart(i);
				if (part instanceof FISTdocLinkable) {
					boolean ok = true;
					if (names == null) {
						names = new Vector();
					} else if (names.contains(part))
						ok = false;
					//avoid duplicates
					//(quick and dirty)
					if (ok) {
						names.addElement(part);
					}
				}//end if
			}//next i
		}//next j
		if (names != null) {
			FISTdocLinkable[] n = new FISTdocLinkable[names.size()];
			names.copyInto(n);
			names.removeAllElements();
			return n;
		}//end if
		return null;
	}//end collectLinkables 

	/**
	 * search for link target
	 * 
	 * @param doc
	 *            doc to search
	 * @param link
	 *            link to find
	 * @return link target, if any
	 */
	public static FISTdocPart findLinkTarget(FISTdoc doc, FISTdocLink link) {
		// Parts views are tried before plain parts, and the first with matching name and type
		// wins.
		if ((doc == null) || (link == null)) {
			return null;
		}//end if
		String name = link.getTargetName();
		String targetType = link.getTargetType();
		for (int i = 0; i < doc.getPartsViewCount(); i++) {
			FISTdocPart part = doc.getPartsView(i);
			if (part == null) {
				continue;
			}//end if
			if (!namesEqual(part.getName(), name)) {
				continue;
			}//end if
			if (!namesEqual(part.getType(), targetType)) {
				continue;
			}//end if
			return part;
		}//next i
		for (int i = 0; i < doc.getPartCount(); i++) {
			FISTdocPart o = doc.getPart(i);
			if (o == null) {
				continue;
			}//end if
			if (!namesEqual(o.getName(), name)) {
				continue;
			}//end if
			if (!namesEqual(o.getType(), targetType)) {
				continue;
			}//end if
			return o;
		}//next i
		return null;
	}//end findLinkTarget

	/**
	 * compare string names
	 * 
	 * @param a
	 *            name one
	 * @param b
	 *            name two
	 * @return true if names match
	 */
	private static boolean namesEqual(String a, String b) {
		// Two null names match, but null never matches a non-null name.
		if (a == null) {
			return (b == null);
		}//end if
		return a.equals(b);
	}//end namesEqual

}//end FISTdocLinkUtils
