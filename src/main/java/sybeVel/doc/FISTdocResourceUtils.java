package sybeVel.doc;

import java.util.Vector;

/**
 * doc resource utils
 */
public class FISTdocResourceUtils {

	/**
	 * apply resources from doc(s) to other doc names
	 * 
	 * @param docs
	 *            docs to apply resources in and to
	 * @param collected
	 *            collects unused names and unmatched docs, or null
	 * @return true if at least one resource was applied
	 */
	public static boolean applyResources(FISTdoc[] docs, Vector collected) {
		// For each doc with resources, other docs whose property names include a resource name are
		// matched nearest first (j-1, j+1, j-2, ...). The matches are passed to each resource's
		// applyTo.
		if (docs == null) {
			return false;
		}//end if
		boolean applied = false;
		//collect applied
		Vector matched = new Vector();
		boolean[] matchedOnes = null;
		if (collected != null) {
			matchedOnes = new boolean[docs.length];
		}//end if
		for (int j = 0; j < docs.length; j++) {
			FISTdocResource[] res =
				getResources(docs[j]);
			if (res == null) {
				continue;
			}//end if
			String[] names =
				collectNames(res);
			if (names != null) {
				// k runs to length-1, so every other doc is checked once on one side or the other.
				for (int k = 1; k < docs.length; k++) {
					int n = j - k;
					if (n >= 0) {
						if (matchNames
							(docs[n], names,
							true)) {
							//found a match
							matched.addElement(
								docs[n]);
							if (matchedOnes
								!= null) {
								matchedOnes[
									n] =
									true;
							}//end if
						}//end if
					}//end if
					n = j + k;
					if (n < docs.length) {
						if (matchNames
							(docs[n], names,
							true)) {
							//found a match
							matched.addElement(
								docs[n]);
							if (matchedOnes
								!= null) {
								matchedOnes[n] =
									true;
							}//end if
						}//end if
					}//end if
				}//next k
			}//end if
			// match stays null when no doc matched, and applyTo is then called with null.
			FISTdoc[] match = null;
			if (matched.size() > 0) {
				match = new FISTdoc[matched.size()];
				matched.copyInto(match);
				// matched is cleared so each doc's resources see only their own matches.
				matched.removeAllElements();
			}//end if
			for (int i = 0; i < res.length; i++) {
				if (res[i].applyTo(match)) {
					applied = true;
				}//end if
			}//next i
			//collect matched and unmatched names
			if (collected != null) {
				for (int i = 0; i < docs.length;
					i++) {
					//remove names used by other docs
					if ((i != j) && (names != null)) {
						// With first false, matchNames nulls every name found in another doc, so
						// only names no other doc uses remain.
						matchNames(docs[i],
							names,
							false);
					}//end if
				}//next i
				for (int i = 0; (names != null) && (i < names.length);
					i++) {
					String name = names[i];
					if (name == null) {
						continue;
						//name has been used
					}//end if
					if (!collected.contains(name)) {
						collected.addElement(name);
					}//end if
				}//next i
			}//end if
		}//next j
		// collected ends up mixing String names and FISTdoc entries. A doc is listed when no
		// resources matched it. matchedOnes is non-null here because it was allocated together
		// with collected.
		if (collected != null) {
			for (int j = 0; j < matchedOnes.length; j++) {
				if (!matchedOnes[j]) {
					collected.addElement(docs[j]);
				}//end if
			}//next j
		}//end if
		return applied;
	}//end applyResources

	/**
	 * match names to strings in doc
	 * 
	 * @param doc
	 *            doc to match to
	 * @param names
	 *            names to match
	 * @param first
	 *            return true on 1st match
	 * @return true if name found
	 */
	private static boolean matchNames(FISTdoc doc, String[] names,
					boolean first) {
		// With first true, this returns on the first hit without changing names. With first false,
		// it nulls each hit in the caller's array and always returns false.
		if ((doc == null) || (names == null)) {
			return false;
		}//end if
		String[] n = doc.getPropertyNames();
		if (n == null) {
			return false;
		}//end if
		for (int i = 0; i < n.length; i++) {
			if (n[i] == null) {
				continue;
			}//end if
			for (int j = 0; j < names.length; j++) {
				if (n[i].equals(names[j])) {
					//remove names as used
					if (first) {
						return true;
					}//end if
					names[j] = null;
				}//end if
			}//next j
		}//next i
		return false;
	}//end matchNames

	/**
	 * collect resource names
	 * 
	 * @param resources
	 *            resources to collect names of
	 * @return names (if any) else null
	 */
	public static String[] collectNames(FISTdocResource[] resources) {
		// Null resources and names are skipped, and duplicates are kept once. Returns null when
		// there are no names.
		if (resources == null) {
			return null;
		}//end if
		Vector names = null;
		for (int i = 0; i < resources.length; i++) {
			FISTdocResource res = resources[i];
			if (res == null) {
				continue;
			}//end if
			String[] n = resources[i].getNames();
			if (n == null) {
				continue;
			}//end if
			for (int j = 0; j < n.length; j++) {
				String name = n[j];
				if (name == null) {
					continue;
				}//end if
				boolean ok = true;
				if (names == null) {
					names = new Vector();
				} else if (names.contains(name)) {
					ok = false;
				}//end if
				if (ok) {
					names.addElement(name);
				}//end if
			}//next j
		}//next i
		if (names != null) {
			String[] n = new String[names.size()];
			names.copyInto(n);
			names.removeAllElements();
			return n;
		}//end if
		return null;
	}//end collectNames

	/**
	 * get resources from doc attributes
	 * 
	 * @param doc
	 *            doc to get resources from
	 * @return any resources found
	 */
	public static FISTdocResource[] getResources(FISTdoc doc) {
		// Resources are found among any property values, in property then value order. Returns
		// null when there are none.
		if (doc == null) {
			return null;
		}//end if
		Vector resources = null;
		String[] names = doc.getPropertyNames();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				Object[] attrs = doc.getValues(names[i]);
				if (attrs == null) {
					continue;
				}//end if
				for (int j = 0; j < attrs.length; j++) {
					if (attrs[j] instanceof FISTdocResource) {
						if (resources == null) {
							resources =
								new Vector();
						}//end if
						resources.addElement(attrs[j]);
					}//end if
				}//next j
			}//next i
		}//end if
		if (resources != null) {
			FISTdocResource[] n =
				new FISTdocResource[resources.size()];
			resources.copyInto(n);
			resources.removeAllElements();
			return n;
		}//end if
		return null;
	}//end getResources

}//end FISTdocResourceUtils
