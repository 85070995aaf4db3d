/*
 * Keeps an editable rich-text document as a Vector of items: String runs of text and Integer
 * tokens for newlines, style on/off pairs, bracketed groups and space runs valued 1000 and up. A
 * selection is held alongside as item indices selStart..selEnd. Key events arrive through
 * handleKey and pointer events through selectAt and dragSelectionTo. Both end in a few primitives:
 * adjustItem splits an item at an offset to yield an index, the set/extend/select helpers move the
 * selection ends, and normalizeSelection lets FISTtextUtils settle them after each change. All
 * moves except the word moves need a FISTtextEditMap from setMap to convert between item positions
 * and points, and text leaves through serialize, optionally carrying cursor or block markers.
 */
package sybeVel;

import java.util.Date;
import java.util.Vector;

public class FISTtextEdit {
	/**
	 * Converts between item positions and points; while null, selectAt returns false and
	 * dragSelectionTo, the arrow moves and the line moves do nothing.
	 */
	private FISTtextEditMap map = null;
	
	public void setMap(FISTtextEditMap m) {
		map = m;
	}

	/**
	 * Document content: String items hold text and Integer items hold tokens; every editing method
	 * works on it, and setText, and replaceWith when selStart is negative, swap in a new Vector.
	 */
	private Vector items;
	/**
	 * True when text is read and written as token text; the style toggles act only in this mode.
	 */
	private boolean tokenMode;
	/**
	 * Selection as item indices with the end exclusive; equal values mean a bare cursor, and a
	 * negative selStart makes getSelectedText and replaceWith act on the whole document.
	 */
	private int selStart, selEnd;
	/**
	 * Set when the last extend moved selEnd, so getCursor reports the end rather than the start.
	 */
	private boolean extendForward;
	/**
	 * When set, typed characters and spaces first select the next unit so that it is replaced.
	 */
	private boolean overwrite;
	
	/**
	 * Blocks every type 0 key in handleKey except copy and code 27; direct calls such as
	 * insertText still edit.
	 */
	private boolean readOnly = false;

	public void setReadOnly(boolean ro) {
		readOnly = ro;
	}

	/**
	 * First coordinate remembered across consecutive arrow moves; handleKey clears it after every
	 * key except type 1 codes 1 and 2, and selectAt clears it on each click.
	 */
	private int pendingStart = -1;

	public FISTtextEdit(String text, boolean tokenIn) {
		this(text, tokenIn, false);
	}

	public FISTtextEdit(String text, boolean tokenIn, boolean useCursorMarks) {
		Vector it;
		// Positions of the first block marker and of the last marker, counted in the stripped
		// vector.
		int cavNStart = -1, cavNEnd = -1;
		if (tokenIn) {
			it = FISTtextUtils.parseTokenText(text);
			// strip the block markers (110/111), remembering where they were
			if (it != null)
				for (int ii = 0; ii < it.size(); ii++) {
					Object ei = it.elementAt(ii);
					if (ei instanceof Integer) {
						Integer i = (Integer) ei;
						switch (i.intValue()) {
						// Code 110 falls through to 111, so it is also recorded as the end and
						// removed. Removal shifts the rest left, so ii steps back and each
						// recorded index already counts in the stripped vector. Example:
						// a,110,b,111,c becomes a,b,c with start 1 and end 2, selecting b.
						case 110:
							if (cavNStart < 0)
								cavNStart = ii;
						case 111:
							cavNEnd = ii;
							it.removeElementAt(ii);
							--ii;
						}
					}
				}
		} else
			it = FISTtextUtils.parsePlainText(text);
		if (it == null)
			it = new Vector();
		items = it;
		tokenMode = tokenIn;
		// Without markers, or when marks are not wanted, the whole text is selected.
		if (useCursorMarks && cavNStart >= 0) {
			selStart = cavNStart;
			selEnd = cavNEnd;
		} else {
			selStart = 0;
			selEnd = items.size();
		}
		normalizeSelection();
		extendForward = false;
		overwrite = false;

		isModified = false;
	}

	/**
	 * After this, items and map are null: getSelectionFlags returns -1, and getSelectedText and
	 * getItems return null.
	 */
	public void clear() {
		if (items != null) {
			items.removeAllElements();
			items = null;
		}
		map = null;
	}

	private boolean isModified;
	
	/**
	 * Only handleKey sets this, on type 0 key code 27; only the constructor clears it.
	 */
	public boolean isModified() {
		return isModified;
	}

	public void setText(String text) {
		Vector it;
		if (tokenMode)
			it = FISTtextUtils.parseTokenText(text);
		else
			it = FISTtextUtils.parsePlainText(text);
		// Text that fails to parse leaves content and selection untouched; otherwise the new text
		// ends up fully selected.
		if (it == null)
			return;
		items.removeAllElements();
		items = it;
		selStart = 0;
		selEnd = items.size();
		normalizeSelection();
	}

	public void cut() {
		deleteSelection();
	}

	/**
	 * Bit mask of styles over the selection: 1 bold, 2 italic, 4 strike, 8 underline, so bold plus
	 * underline gives 9; returns -1 after clear.
	 */
	public int getSelectionFlags() {
		if (items == null)
			return -1;
		// A negative start means the whole document; an end before the start collapses to an empty
		// range.
		int start = selStart, end = selEnd;
		if (start < 0) {
			start = 0;
			end = items.size();
		} else if (end < start)
			end = start;
		// Trims leading and trailing items that are neither text nor space runs, so style tokens
		// at the edges of the selection do not change the answer.
		while (start < end) {
			Object o = items.elementAt(start);
			if (o instanceof String)
				break;
			if (o instanceof Integer) {
				Integer i = (Integer) o;
				if (i.intValue() >= 1000)
					break;
			}
			++start;
		}
		while (end > start) {
			Object o = items.elementAt(end - 1);
			if (o instanceof String)
				break;
			if (o instanceof Integer) {
				Integer i = (Integer) o;
				if (i.intValue() >= 1000)
					break;
			}
			--end;
		}
		int f = 0;
		if (FISTtextUtils.isBold(items, start, end))
			f |= 1;
		if (FISTtextUtils.isItalic(items, start, end))
			f |= 2;
		if (FISTtextUtils.isStrike(items, start, end))
			f |= 4;
		if (FISTtextUtils.isUnderline(items, start, end))
			f |= 8;
		return f;
	}

	public String getSelectedText() {
		if (items != null) {
			Vector it = null;
			// Whole document when selStart is negative; a collapsed selection returns null rather
			// than an empty string.
			if (selStart < 0)
				it = items;
			else if (selEnd > selStart) {
				it = new Vector();
				int i = selStart;
				while (i < selEnd)
					it.addElement(items.elementAt(i++));
			}
			if (it != null)
				return FISTtextUtils.toPlainText(it);
		}
		return null;
	}

	public String getText() {
		return serialize(tokenMode, false);
	}

	/**
	 * highres picks token text over plain text; block matters only with highres and adds markers
	 * to a clone, leaving items itself unchanged.
	 */
	public String serialize(boolean highres, boolean block) {
		Vector it = items;
		if (highres) {
			if (block && selStart >= 0 && it != null) {
				it = (Vector) it.clone();
				// 100 marks the cursor, 110/111 enclose a selected block
				int tk = 100;
				if (selEnd > selStart) {
					// The end marker 111 goes in first at selEnd so selStart still points where it
					// did; inserting at selStart first would leave the end marker one item short.
					// Example: selection 1..3 gets 111 at 3, then 110 at 1, leaving 111 at 4 with
					// the two items from 1 and 2 between the markers.
					tk = 110;
					it.insertElementAt(new Integer(111),
							selEnd);
				}
				it.insertElementAt(new Integer(tk), selStart);
			}
			return FISTtextUtils.toTokenText(it);
		}
		return FISTtextUtils.toPlainText(it);
	}

	/**
	 * Reports the moving end: selEnd after a forward extend of a non-empty selection, else
	 * selStart, or -1 when selStart is negative.
	 */
	public int getCursor() {
		if (selStart < 0)
			return -1;
		if (selEnd > selStart && extendForward)
			return selEnd;
		return selStart;
	}

	/**
	 * Returns a clone, or null after clear; cav adds the same cursor or block markers as
	 * serialize.
	 */
	public Vector getItems(boolean cav) {
		Vector it = items;
		if (it != null) {
			it = (Vector) it.clone();
			if (cav && selStart >= 0) {
				int tk = 100;
				if (selEnd > selStart) {
					tk = 110;
					it.insertElementAt(new Integer(111),
							selEnd);
				}
				it.insertElementAt(new Integer(tk), selStart);
			}
		}
		return it;
	}

	/**
	 * Each flag toggles rather than sets, so true for a style already covering the selection turns
	 * it off.
	 */
	public void applyFormatting(boolean bold, boolean italic, boolean strike,
			boolean underline) {
		if (bold)
			toggleBold();
		if (italic)
			toggleItalic();
		if (strike)
			toggleStrike();
		if (underline)
			toggleUnderline();
	}

	/**
	 * Parsed in the current mode and put in place of the selection, leaving the inserted items
	 * selected; text that fails to parse is ignored.
	 */
	public void insertText(String text) {
		Vector it;
		if (tokenMode)
			it = FISTtextUtils.parseTokenText(text);
		else
			it = FISTtextUtils.parsePlainText(text);
		if (it == null)
			return;
		replaceWith(it);
	}

	/**
	 * type 0 carries a key code and type 1 a navigation code; src is a bit mask where 1 extends
	 * the selection on navigation and 2 or 4 choose the alternate character tables below.
	 */
	public void handleKey(int type, int code, int src) {
		boolean resetColumn = true;
		switch (type) {
		case 0:
			switch (code) {
			// Copying runs even when readOnly is set, and only a non-empty selection reaches the
			// clipboard.
			case 3: {
				String t = getSelectedText();
				if (t != null && t.length() > 0) {
					FISTsystemUI sui = LocalFISTenvironment.getSystemUI();
					if (sui != null)
						sui.setClipboardText(t);
				}
				break;
			}
			case 27:
				isModified = true;
				break;
			}
			// Codes 3 and 27 were handled above and are listed again so they do not reach the
			// character default.
			if (!readOnly) {
				switch (code) {
				case 3:
				case 27:
					break;
				case 2:
					toggleBold();
					break;
				case 8:
					// Backward delete; code 127 below deletes forward.
					deleteChar(false);
					break;
				case 9:
					toggleItalic();
					break;
				case 10:
				case 13:
					insertNewline();
					break;
				case 19:
					toggleUnderline();
					break;
				case 21:
					toggleStrike();
					break;
				case 22: {
					FISTsystemUI sui = LocalFISTenvironment.getSystemUI();
					if (sui != null) {
						String t = sui.getClipboardText();
						if (t != null)
							insertText(t);
					}
					break;
				}
				// The selection goes to the clipboard before it is deleted.
				case 24: {
					String t = getSelectedText();
					if (t != null && t.length() > 0) {
						FISTsystemUI sui = LocalFISTenvironment.getSystemUI();
						if (sui != null)
							sui.setClipboardText(t);
						// Nothing is cut when the selection is empty; without a system UI the
						// selection is still deleted but never reaches the clipboard.
						cut();
					}
					break;
				}
				case 32:
					insertSpace();
					break;
				case 127:
					deleteChar(true);
					break;
				default:
					// Any other positive code except 0xffff is a character; ch says whether to
					// insert it and cmb whether it opens an accent group.
					if (code > 0 && code != 0xffff) {
						boolean ch = true;
						boolean cmb = false;
						// Code 0x20ac bypasses both modifier tables and is inserted as is.
						if (code != 0x20ac) {
							// With bit 4 only listed codes give output: 33 and 63 become 0xa1 and
							// 0xbf, the punctuation cases open an accent group, and D or d and T
							// or t type the formatted current date or time one character at a
							// time; any other code inserts nothing.
							if ((src & 4) != 0) {
								ch = false;
								String t = null;
								switch (code) {
								case 33:
									code = 0xa1;
									ch = true;
									break;
								case 36:
								case 38:
								case 39:
								case 44:
								case 47:
								case 58:
								case 64:
								case 94:
								case 96:
								case 126:
									cmb = true;
									break;
								case 63:
									code = 0xbf;
									ch = true;
									break;
								case 68:
								case 100:
									t = FISTdateUtils.formatDate(new Date());
									break;
								case 84:
								case 116:
									t = FISTdateUtils.formatTime(new Date());
									break;
								}
								if (t != null)
									for (int ii = 0; ii < t.length(); ii++)
										insertChar(t.charAt(ii));
							} else if ((src & 2) != 0) {
								// Bit 2 uses the same table without the date and time cases; bit 4
								// wins when both bits are set.
								ch = false;
								switch (code) {
								case 33:
									code = 0xa1;
									ch = true;
									break;
								case 36:
								case 38:
								case 39:
								case 44:
								case 47:
								case 58:
								case 64:
								case 94:
								case 96:
								case 126:
									cmb = true;
									break;
								case 63:
									code = 0xbf;
									ch = true;
									break;
								}
							}
						}
						if (cmb) {
							// a bracketed accent group, combined with the next letter
							Vector it = new Vector();
							// replaceWith leaves these three items selected, which is what lets
							// the next letter combine with them below.
							it.addElement(new Integer(40));
							it.addElement("" + (char) code);
							it.addElement(new Integer(41));
							replaceWith(it);
						} else if (ch) {
							// A letter typed while exactly a 40, text, 41 group is selected is
							// combined with the group's character. insertChar then deletes the
							// selected group, so the group vanishes even when the letter has no
							// entry and is inserted unchanged.
							if (selEnd == selStart + 3) {
								Object first = items.elementAt(selStart);
								Object inpt = items.elementAt(selStart + 1);
								Object last = items.elementAt(selEnd - 1);
								if (first instanceof Integer
										&& ((Integer) first).intValue() == 40
										&& inpt instanceof String
										&& last instanceof Integer
										&& ((Integer) last).intValue() == 41) {
									String accent = (String) inpt;
									if (accent.equals("`")) {
										switch (code) {
										case 0x41:
										case 0x61:
											// Each case adds the distance from the lowercase
											// letter to its target, so the uppercase letter lands
											// 0x20 lower. Example: 0x65 becomes 0xe8, and 0x45
											// becomes 0x45 + 0xe8 - 0x65 = 0xc8.
											code += 0xe0 - 0x61;
											break;
										case 0x45:
										case 0x65:
											code += 0xe8 - 0x65;
											break;
										case 0x49:
										case 0x69:
											code += 0xec - 0x69;
											break;
										case 0x4f:
										case 0x6f:
											code += 0xf2 - 0x6f;
											break;
										case 0x55:
										case 0x75:
											code += 0xf9 - 0x75;
											break;
										}
									} else if (accent.equals("'")) {
										switch (code) {
										case 0x41:
										case 0x61:
											code += 0xe1 - 0x61;
											break;
										case 0x45:
										case 0x65:
											code += 0xe9 - 0x65;
											break;
										case 0x49:
										case 0x69:
											code += 0xed - 0x69;
											break;
										case 0x4f:
										case 0x6f:
											code += 0xf3 - 0x6f;
											break;
										case 0x55:
										case 0x75:
											code += 0xfa - 0x75;
											break;
										case 0x44:
										case 0x64:
											code += 0xf0 - 0x64;
											break;
										case 0x59:
										case 0x79:
											code += 0xfd - 0x79;
											break;
										}
									} else if (accent.equals("^")) {
										switch (code) {
										case 0x41:
										case 0x61:
											code += 0xe2 - 0x61;
											break;
										case 0x45:
										case 0x65:
											code += 0xea - 0x65;
											break;
										case 0x49:
										case 0x69:
											code += 0xee - 0x69;
											break;
										case 0x4f:
										case 0x6f:
											code += 0xf4 - 0x6f;
											break;
										case 0x55:
										case 0x75:
											code += 0xfb - 0x75;
											break;
										}
									} else if (accent.equals("~")) {
										switch (code) {
										case 0x41:
										case 0x61:
											code += 0xe3 - 0x61;
											break;
										case 0x4f:
										case 0x6f:
											code += 0xf5 - 0x6f;
											break;
										case 0x4e:
										case 0x6e:
											code += 0xf1 - 0x6e;
											break;
										}
									} else if (accent.equals(":")) {
										switch (code) {
										case 0x41:
										case 0x61:
											code += 0xe4 - 0x61;
											break;
										case 0x45:
										case 0x65:
											code += 0xeb - 0x65;
											break;
										case 0x49:
										case 0x69:
											code += 0xef - 0x69;
											break;
										case 0x4f:
										case 0x6f:
											code += 0xf6 - 0x6f;
											break;
										case 0x55:
										case 0x75:
											code += 0xfc - 0x75;
											break;
										case 0x59:
											// Uppercase 0x59 gets a fixed value rather than the
											// offset, unlike its lowercase case.
											code = 0x9f;
											break;
										case 0x79:
											code += 0xff - 0x79;
											break;
										}
									} else if (accent.equals("@")) {
										switch (code) {
										case 0x41:
										case 0x61:
											code += 0xe5 - 0x61;
											break;
										}
									} else if (accent.equals("&")) {
										// Each case here has its own target, so upper and lower
										// case are listed separately.
										switch (code) {
										case 0x61:
											code += 0xe6 - 0x61;
											break;
										case 0x41:
											code += 0xc6 - 0x41;
											break;
										case 0x73:
											code += 0xdf - 0x73;
											break;
										case 0x6f:
											code += 0x9c - 0x6f;
											break;
										case 0x4f:
											code += 0x8c - 0x4f;
											break;
										}
									} else if (accent.equals(",")) {
										switch (code) {
										case 0x43:
										case 0x63:
											code += 0xe7 - 0x63;
											break;
										}
									} else if (accent.equals("/")) {
										switch (code) {
										case 0x4f:
										case 0x6f:
											code += 0xf8 - 0x6f;
											break;
										}
									} else if (accent.equals("$")) {
										// Each listed letter maps to a fixed value,
										// case-sensitive; unlisted letters pass through unchanged.
										switch (code) {
										case 0x65:
											code = 0x20ac;
											break;
										case 0x70:
											code = 0xa3;
											break;
										case 0x79:
											code = 0xa5;
											break;
										case 0x66:
											code = 0x20a3;
											break;
										case 0x64:
											code = 0x20ab;
											break;
										case 0x73:
											code = 0x20aa;
											break;
										case 0x6c:
											code = 0x20a4;
											break;
										case 0x50:
											code = 0x20a7;
											break;
										}
									}
								}
							}
							// Composed or not, the character goes through insertChar, which
							// applies overwrite and merges it into preceding text.
							insertChar((char) code);
						}
					}
				}
			}
			break;
		case 1: {
			// Bit 1 of src extends the selection instead of moving the cursor.
			boolean ext = (src & 1) != 0;
			switch (code) {
			case 1:
				moveLeft(ext);
				// Only codes 1 and 2 keep pendingStart, so a run of them holds the first
				// coordinate; every other key clears it at the end, codes 21 and 22 included.
				resetColumn = false;
				break;
			case 2:
				moveRight(ext);
				resetColumn = false;
				break;
			case 3:
				moveToPrevWord(ext);
				break;
			case 4:
				moveToNextWord(ext);
				break;
			case 6:
				toggleOverwrite(ext);
				break;
			case 11:
				moveToLineStart(ext);
				break;
			case 12:
				moveToLineEnd(ext);
				break;
			case 21:
				moveUp(ext);
				break;
			case 22:
				moveDown(ext);
				break;
			}
			break;
		}
		}
		if (resetColumn) {
			pendingStart = -1;
		}

	}

	/**
	 * Extends from anchor, the fixed end set by selectAt, to the point; does nothing before a
	 * click has set anchor or when the point does not map.
	 */
	public void dragSelectionTo(int fx, int fy) {
		if (map == null)
			return;
		if (anchor < 0)
			return;
		int[] end = map.mapEnd(items, fx, fy);
		if (end == null)
			return;
		// A point inside a token range pulls in the whole range: its end when dragging forward,
		// its start when dragging back.
		int[] r = FISTtextUtils.findTokenRange(items, end[0], end[1]);
		if (r != null) {
			if (r[0] >= anchor) {
				selStart = anchor;
				extendSelectionTo(r[1], 0);
				// anchor is read back from the selection because normalizeSelection and the splits
				// done by adjustItem can move its index.
				anchor = selStart;
			} else {
				selEnd = anchor;
				selectRange(r[0], 0);
				anchor = selEnd;
			}
		} else {
			if (end[0] >= anchor) {
				selStart = anchor;
				extendSelectionTo(end[0], end[1]);
				anchor = selStart;
			} else {
				selEnd = anchor;
				selectRange(end[0], end[1]);
				anchor = selEnd;
			}
		}
	}

	/**
	 * Item index of the fixed end of a drag; -1 disables dragSelectionTo until the next click.
	 */
	private int anchor = -1;

	/**
	 * Returns false only without a map or when the point does not map. A token range at the point
	 * wins over every mode; mode 2 selects a word, ext extends the current selection from its
	 * start, and otherwise the cursor is placed and becomes the drag anchor.
	 */
	public boolean selectAt(int fx, int fy, int mode, boolean ext) {
		pendingStart = -1;
		anchor = -1;
		if (map == null)
			return false;
		int[] end = map.mapEnd(items, fx, fy);
		if (end == null)
			return false;
		int[] r = FISTtextUtils.findTokenRange(items, end[0], end[1]);
		if (r != null) {
			selStart = r[0];
			selEnd = r[1];
			normalizeSelection();
		} else {
			if (mode == 2) {
				r = FISTtextUtils.findWordRange(items, end[0], end[1]);
				if (r != null) {
					selStart = r[0];
					selEnd = r[1];
					normalizeSelection();
				}
			} else if (ext) {
				anchor = selStart;
				dragSelectionTo(fx, fy);
			} else {
				setCursorAt(end[0], end[1]);
				anchor = selStart;
			}
		}
		return true;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setZoom(double fact) {
		if (map != null)
			map.setScale(fact);
	}

	protected void toggleUnderline() {
		if (tokenMode) {
			// When expandRange yields null nothing is inserted, but the selection is still
			// normalized.
			if (expandSelection()) {
				boolean yes = FISTtextUtils.isUnderline(items, selStart,
						selEnd);
				// The closer goes in at selEnd first so selStart stays valid. If the range is
				// already underlined, 27 lands before it and 26 after, switching it off inside;
				// otherwise 26..27 wrap it. Example: a,b,c with b selected becomes a,26,b,27,c
				// with selection 1..3.
				items.insertElementAt(new Integer(
						(yes) ? 26
								: 27), selEnd);
				++selEnd;
				items.insertElementAt(new Integer(
						(yes) ? 27
								: 26), selStart);
			}
			normalizeSelection();
		}
	}

	protected void toggleStrike() {
		if (tokenMode) {
			// Same scheme as toggleUnderline, with 24 opening and 25 closing.
			if (expandSelection()) {
				boolean yes = FISTtextUtils.isStrike(items, selStart, selEnd);
				items.insertElementAt(new Integer(
						(yes) ? 24
								: 25), selEnd);
				++selEnd;
				items.insertElementAt(new Integer(
						(yes) ? 25
								: 24), selStart);
			}
			normalizeSelection();
		}
	}

	protected void toggleItalic() {
		if (tokenMode) {
			// Same scheme as toggleUnderline, with 22 opening and 23 closing.
			if (expandSelection()) {
				boolean yes = FISTtextUtils.isItalic(items, selStart, selEnd);
				items.insertElementAt(new Integer(
						(yes) ? 22
								: 23), selEnd);
				++selEnd;
				items.insertElementAt(new Integer(
						(yes) ? 23
								: 22), selStart);
			}
			normalizeSelection();
		}
	}

	protected void toggleBold() {
		if (tokenMode) {
			// Same scheme as toggleUnderline, with 20 opening and 21 closing.
			if (expandSelection()) {
				boolean yes = FISTtextUtils.isBold(items, selStart, selEnd);
				items.insertElementAt(new Integer(
						(yes) ? 20
								: 21), selEnd);
				++selEnd;
				items.insertElementAt(new Integer(
						(yes) ? 21
								: 20), selStart);
			}
			normalizeSelection();
		}
	}

	/**
	 * Returns false and keeps the selection when expandRange yields null.
	 */
	protected boolean expandSelection() {
		int sels[] = FISTtextUtils.expandRange(items, selStart, selEnd);
		if (sels != null) {
			selStart = sels[0];
			selEnd = sels[1];
			return true;
		}
		return false;
	}

	/**
	 * When selStart is negative, with itself becomes items; otherwise its items are copied in
	 * after the selection is removed. Example: selection 2..4 in six items replaced by three items
	 * leaves seven items with 2..5 selected.
	 */
	protected void replaceWith(Vector with) {
		if (selStart >= 0) {
			if (selEnd > selStart)
				FISTtextUtils.removeRange(items, selStart, selEnd);
			selEnd = selStart;
			for (int ii = 0; ii < with.size(); ii++)
				items.insertElementAt(with.elementAt(ii), selEnd++);
		} else {
			items.removeAllElements();
			items = with;
			selStart = 0;
			selEnd = items.size();
		}
		normalizeSelection();
	}

	/**
	 * Starts from selEnd when extending a non-empty selection, else from selStart. It maps that
	 * position to a point, adds getFirstIndex and, when positive, getLastIndex to the second
	 * coordinate, and maps back; it returns early when getFirstIndex is not positive.
	 */
	protected void moveDown(boolean ext) {
		if (map == null)
			return;
		int sc = map.getFirstIndex();
		if (sc <= 0)
			return;
		int lfsc = map.getLastIndex();
		int fx = selStart;
		if (ext && selEnd > selStart)
			fx = selEnd;
		int[] smap = map.mapStart(items, fx, 0);
		if (smap != null) {
			int fstsmap = smap[0];
			int sy = smap[1];
			// keep the column of the first of a run of vertical moves
			if (pendingStart < 0)
				pendingStart = fstsmap;
			else
				fstsmap = pendingStart;
			if (lfsc > 0)
				sy += lfsc;
			int[] emap = map.mapEnd(items, fstsmap, sy + sc);
			if (emap != null) {
				if (ext) {
					extendSelectionTo(emap[0], emap[1]);
					extendForward = true;
				} else
					setCursorAt(emap[0], emap[1]);
			}
		}
	}

	/**
	 * Steps the second coordinate back by getFirstIndex from selStart; extending pulls selStart
	 * back while keeping selEnd, so getCursor reports the start.
	 */
	protected void moveUp(boolean ext) {
		if (map == null)
			return;
		int sc = map.getFirstIndex();
		if (sc <= 0)
			return;
		int[] smap = map.mapStart(items, selStart, 0);
		if (smap != null) {
			int fstsmap = smap[0];
			int sy = smap[1];
			if (pendingStart < 0)
				pendingStart = fstsmap;
			else
				fstsmap = pendingStart;
			int[] emap = map.mapEnd(items, fstsmap, sy - sc);
			if (emap != null) {
				if (ext) {
					if (selEnd < selStart)
						selEnd = selStart;
					selectRange(emap[0], emap[1]);
					extendForward = false;
				} else
					setCursorAt(emap[0], emap[1]);
			}
		}
	}

	/**
	 * Maps the row of the moving end at first coordinate 0x7fff to reach its far end;
	 * moveToLineStart uses 0 for the near end.
	 */
	protected void moveToLineEnd(boolean ext) {
		if (map == null)
			return;
		int fx = selStart;
		if (ext && selEnd > selStart)
			fx = selEnd;
		int[] smap = map.mapStart(items, fx, 0);
		if (smap != null) {
			int[] emap = map.mapEnd(items, 0x7fff, smap[1]);
			if (emap != null) {
				if (ext) {
					extendSelectionTo(emap[0], emap[1]);
					extendForward = true;
				} else
					setCursorAt(emap[0], emap[1]);
			}
		}
	}

	protected void moveToLineStart(boolean ext) {
		if (map == null)
			return;
		int[] smap = map.mapStart(items, selStart, 0);
		if (smap != null) {
			int[] emap = map.mapEnd(items, 0x0000, smap[1]);
			if (emap != null) {
				if (ext) {
					if (selEnd < selStart)
						selEnd = selStart;
					selectRange(emap[0], emap[1]);
					extendForward = false;
				} else
					setCursorAt(emap[0], emap[1]);
			}
		}
	}

	/**
	 * ext is ignored; the flag just flips.
	 */
	protected void toggleOverwrite(boolean ext) {
		overwrite = !overwrite;
	}

	/**
	 * Steps the second coordinate forward by getLastIndex, which must be positive, keeping the
	 * first coordinate of the first move in a run through pendingStart.
	 */
	protected void moveRight(boolean ext) {
		if (map == null)
			return;
		int lfsc = map.getLastIndex();
		if (lfsc <= 0)
			return;
		int fx = selStart;
		if (ext && selEnd > selStart)
			fx = selEnd;
		int[] smap = map.mapStart(items, fx, 0);
		if (smap != null) {
			int fstsmap = smap[0];
			int sy = smap[1];
			if (pendingStart < 0)
				pendingStart = fstsmap;
			else
				fstsmap = pendingStart;
			int[] emap = map.mapEnd(items, fstsmap, sy + lfsc);
			if (emap != null) {
				if (ext) {
					extendSelectionTo(emap[0], emap[1]);
					extendForward = true;
				} else
					setCursorAt(emap[0], emap[1]);
			}
		}
	}

	/**
	 * Mirror of moveRight, stepping back from selStart; when extending, selStart moves and selEnd
	 * stays.
	 */
	protected void moveLeft(boolean ext) {
		if (map == null)
			return;
		int lfsc = map.getLastIndex();
		if (lfsc <= 0)
			return;
		int[] smap = map.mapStart(items, selStart, 0);
		if (smap != null) {
			int fstsmap = smap[0];
			int sy = smap[1];
			if (pendingStart < 0)
				pendingStart = fstsmap;
			else
				fstsmap = pendingStart;
			int[] emap = map.mapEnd(items, fstsmap, sy - lfsc);
			if (emap != null) {
				if (ext) {
					if (selEnd < selStart)
						selEnd = selStart;
					selectRange(emap[0], emap[1]);
					extendForward = false;
				} else
					setCursorAt(emap[0], emap[1]);
			}
		}
	}

	/**
	 * Skips forward over Integer items other than space runs, 10, 11 and group starts. It then
	 * steps past one unit with adjustItem offset 1: one character of a String, one space of a run,
	 * or a whole group. A negative selStart is set to the item count instead.
	 */
	protected void moveToNextWord(boolean ext) {
		if (selStart >= 0) {
			while (selStart < items.size()) {
				Object o = items.elementAt(selStart);
				if (!(o instanceof Integer))
					break;
				int v = ((Integer) o).intValue();
				if (v >= 1000 || v == 10 || v == 11
						|| FISTtextUtils.isGroupStart(v))
					break;
				++selStart;
			}
			if (selStart < items.size()) {
				if (ext) {
					// When extending a non-empty selection its end moves, unless that end is
					// already at the item count.
					if (selEnd > selStart) {
						if (selEnd < items.size())
							extendSelectionTo(selEnd, 1);
					} else
						extendSelectionTo(selStart, 1);
					extendForward = true;
				} else
					setCursorAt(selStart, 1);
			}
		} else
			selStart = items.size();
	}

	/**
	 * Skips back over the same kinds of tokens, then targets offset length-1 in the previous item.
	 * Example: a three-space run 1002 gives offset 2, splitting into 1001 and 1000 with the cursor
	 * between; a one-character String gives offset 0 and lands before it; a closing token has
	 * length -1, so offset -2 jumps to its opener.
	 */
	protected void moveToPrevWord(boolean ext) {
		if (selStart >= 0) {
			while (selStart > 0) {
				Object o = items.elementAt(selStart - 1);
				if (!(o instanceof Integer))
					break;
				int v = ((Integer) o).intValue();
				if (v >= 1000 || v == 10 || v == 11
						|| FISTtextUtils.isGroupEnd(v))
					break;
				--selStart;
			}
			if (selStart > 0) {
				if (ext) {
					if (selEnd < selStart)
						selEnd = selStart;
					selectRange(selStart - 1, getItemLength(selStart - 1) - 1);
					extendForward = false;
				} else
					setCursorAt(selStart - 1,
							getItemLength(selStart - 1) - 1);
			}
		} else
			selStart = 0;
	}

	/**
	 * A negative selStart replaces the whole document with the character. A character is appended
	 * to a String just before the cursor, so typed text stays in one item and selStart does not
	 * move. Example: "ab" with the cursor at 1 becomes "abc", cursor still 1.
	 */
	protected void insertChar(char c) {
		if (selStart < 0) {
			items.removeAllElements();
			items.addElement("" + c);
			selStart = 1;
			return;
		}
		// In overwrite mode the next unit is selected first so deleteSelection removes it.
		if (overwrite)
			clearStyleAtCursor();
		deleteSelection();
		if (selStart > 0) {
			Object o = items.elementAt(selStart - 1);
			if (o instanceof String) {
				items.setElementAt("" + ((String) o) + c, selStart - 1);
				return;
			}
		}
		items.insertElementAt("" + c, selStart);
		++selStart;
	}

	protected void insertNewline() {
		if (selStart < 0) {
			items.removeAllElements();
			items.addElement(new Integer(10));
			selStart = 1;
			return;
		}
		deleteSelection();
		items.insertElementAt(new Integer(10), selStart);
		++selStart;
	}

	// values from 1000 up count a run of (value - 999) spaces
	protected void insertSpace() {
		if (selStart < 0) {
			items.removeAllElements();
			items.addElement(new Integer(1000));
			selStart = 1;
			return;
		}
		if (overwrite)
			clearStyleAtCursor();
		deleteSelection();
		// A space joins a run just before the cursor, or just after it without moving the cursor,
		// by adding one to its value; only when neither exists is a new one-space run 1000
		// inserted. Example: 1001, two spaces, before the cursor becomes 1002.
		if (selStart > 0) {
			Object o = items.elementAt(selStart - 1);
			if (o instanceof Integer && ((Integer) o).intValue() >= 1000) {
				items.setElementAt(
						new Integer(((Integer) o).intValue() + 1), selStart - 1);
				return;
			}
		}
		if (selStart < items.size()) {
			Object o = items.elementAt(selStart);
			if (o instanceof Integer && ((Integer) o).intValue() >= 1000) {
				items.setElementAt(
						new Integer(((Integer) o).intValue() + 1), selStart);
				return;
			}
		}
		items.insertElementAt(new Integer(1000),
				selStart);
		++selStart;
	}

	/**
	 * With no selection, skips style tokens 20..27 and selects the next text unit, space run
	 * or group.
	 */
	private void clearStyleAtCursor() {
		// Reaching the end of items, or any token other than styles, groups and space runs, ends
		// the loop with nothing selected.
		if (selEnd <= selStart) {
			boolean chg;
			do {
				if (selStart >= items.size())
					break;
				chg = false;
				Object o = items.elementAt(selStart);
				if (o instanceof String) {
					extendSelectionTo(selStart, 1);
				} else if (o instanceof Integer) {
					int i = ((Integer) o).intValue();
					if (i >= 1000
							|| FISTtextUtils.isGroupStart(i))
						extendSelectionTo(selStart, 1);
					else if (i >= 20
							&& i <= 27) {
						++selStart;
						chg = true;
					}
				}
			} while (chg);
		}
	}

	/**
	 * Forward delete first moves the position one unit right with adjustItem, splitting as needed,
	 * then deletes the unit before it; at the end of items nothing happens. deleteBefore returns
	 * the new cursor index.
	 */
	protected void deleteChar(boolean fwd) {
		if (deleteSelection())
			return;
		int sc = selStart;
		if (fwd) {
			sc = adjustItem(selStart, 1);
			if (sc <= selStart)
				return;
		}
		selStart = FISTtextUtils.deleteBefore(items, sc);
		selEnd = selStart;
		normalizeSelection();
	}

	/**
	 * Returns true only when a non-empty selection was removed, which lets deleteChar skip its
	 * single-unit delete.
	 */
	protected boolean deleteSelection() {
		boolean mod = false;
		if (selEnd > selStart) {
			FISTtextUtils.removeRange(items, selStart, selEnd);
			selEnd = selStart;
			normalizeSelection();
			mod = true;
		}
		return mod;
	}

	/**
	 * Splits at the offset and moves only selEnd; selStart keeps its index.
	 */
	protected void extendSelectionTo(int fstGID, int sc) {
		selEnd = adjustItem(fstGID, sc);
		normalizeSelection();
	}

	/**
	 * Moves selStart. adjustItem may split an item, adding one element before selEnd, so selEnd
	 * shifts by the growth in size. Example: "abc","d" with 1..2 selected and target (0,1) becomes
	 * "a","bc","d" with 1..3.
	 */
	protected void selectRange(int fstGID, int sc) {
		int sz = -1;
		if (selEnd >= selStart)
			sz = items.size();
		selStart = adjustItem(fstGID, sc);
		if (sz >= 0)
			selEnd += items.size() - sz;
		normalizeSelection();
	}

	protected void setCursorAt(int fstGID, int sc) {
		selStart = adjustItem(fstGID, sc);
		selEnd = selStart;
		normalizeSelection();
	}

	/**
	 * Passes one position for a cursor or two for a range to FISTtextUtils.normalizePositions,
	 * which may move them; a single result keeps selEnd equal to selStart.
	 */
	protected void normalizeSelection() {
		int[] sel;
		if (selEnd > selStart) {
			sel = new int[2];
			sel[1] = selEnd;
		} else
			sel = new int[1];
		sel[0] = selStart;
		FISTtextUtils.normalizePositions(items, sel);
		selStart = sel[0];
		if (sel.length > 1)
			selEnd = sel[1];
		else
			selEnd = selStart;
	}

	/**
	 * Turns an item index plus offset into an item index, splitting items so the position falls on
	 * a boundary. With a positive offset, "hello" at 4 with offset 2 becomes "he","llo" and gives
	 * 5; a group opener jumps past its matching closer, counting nested openers, and stays put
	 * when unmatched. An out-of-range index comes back unchanged.
	 */
	protected int adjustItem(int fstGID, int sc) {
		if (fstGID >= 0 && fstGID < items.size()) {
			Object o = items.elementAt(fstGID);
			if (sc > 0) {
				if (o instanceof String) {
					String s = (String) o;
					if (sc < s.length()) {
						items.setElementAt(s.substring(sc), fstGID);
						items.insertElementAt(s.substring(0, sc), fstGID);
					}
					++fstGID;
				} else if (o instanceof Integer) {
					int i = ((Integer) o).intValue();
					int te = FISTtextUtils.closingToken(i);
					if (te > 0) {
						int tk = 1;
						for (int ii = fstGID + 1; ii < items.size(); ii++) {
							Object ei = items.elementAt(ii);
							if (ei instanceof Integer) {
								Integer etk = (Integer) ei;
								if (etk.intValue() == i)
									++tk;
								else if (etk.intValue() == te) {
									--tk;
									if (tk <= 0) {
										fstGID = ii + 1;
										break;
									}
								}
							}
						}
					} else {
						// z is the run's space count, so 1004 with offset 2 becomes 1001 then 1002
						// and the next index is returned; other tokens have z of zero or less and
						// are stepped past.
						int z = i - 1000 + 1;
						if (sc < z) {
							items.setElementAt(
									new Integer(1000
											+ z - sc - 1), fstGID);
							items.insertElementAt(
									new Integer(1000
											+ sc - 1), fstGID);
						}
						++fstGID;
					}
				}
			} else {
				// With an offset of zero or less only a closing token moves, back to its matching
				// opener.
				if (o instanceof Integer) {
					int i = ((Integer) o).intValue();
					int ts = FISTtextUtils.openingToken(i);
					if (ts > 0) {
						int tk = 1;
						for (int ii = fstGID - 1; ii >= 0; --ii) {
							Object ei = items.elementAt(ii);
							if (ei instanceof Integer) {
								int etk = ((Integer) ei).intValue();
								if (etk == ts) {
									--tk;
									if (tk <= 0) {
										fstGID = ii;
										break;
									}
								} else if (etk == i)
									++tk;
							}
						}
					}
				}
			}
		}
		return fstGID;
	}

	/**
	 * Characters in a String, spaces in a run, or -1 for any other token or an out-of-range index.
	 */
	protected int getItemLength(int ix) {
		if (ix >= 0 && ix < items.size()) {
			Object o = items.elementAt(ix);
			if (o instanceof String)
				return ((String) o).length();
			if (o instanceof Integer) {
				int z = ((Integer) o).intValue() - 1000
						+ 1;
				if (z > 0)
					return z;
			}
		}
		return -1;
	}
}
