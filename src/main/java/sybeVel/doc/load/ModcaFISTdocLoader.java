/*
 * Reads an MO:DCA or AFP structured-field stream into view pages, overlay and page-segment parts
 * views, fonts and code pages. onData sniffs the first bytes for a 0xd3 class byte and a known
 * field type, then onDocProps walks the records, reads each header and hands its type and category
 * to handleField. handleField tracks the nesting of Begin and End fields on a stack of contexts
 * and collects page parts, object areas, page geometry and coded fonts in the innermost one.
 * Image, graphics and presentation text data go to sub-loaders, and onEof lets a sub-loader read
 * on into the next record when it is a data field of the same kind. End Page turns the collected
 * parts into a page, and popContext copies what a nested context defined up to its parent.
 */
package sybeVel.doc.load;

import sybeVel.BaseFIST;
import sybeVel.FISTruntime;
import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.IntFISTvector;
import sybeVel.doc.BaseFISTdocPart;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPartsView;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocProps;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.StdFISTdocLinkable;
import sybeVel.doc.StdFISTdocPartsView;
import sybeVel.doc.StdFISTdocViewPage;
import sybeVel.doc.StdFISTdocViewPlacement;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.StdFISTfontCharRegionSet;
import sybeVel.imaging.StdFISTfontCharacterSet;
import sybeVel.imaging.StdFISTregion;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The loader for <b>IBM MO:DCA</b> (<b>AFP</b>) documents.
 */

public class ModcaFISTdocLoader extends BaseBitRasterFISTdocLoader
	implements PtocaFISTdocLoadResources
{
	public ModcaFISTdocLoader()
	{
		// Every field starts empty or at -1 so later checks see "nothing pending", "no current
		// image, code page or font" and "no medium map" until the matching fields arrive.
		pending_length = -1;
		inLoader = false;
		field_type = -1;
		field_category = -1;
		context = new ModcaFISTdocLoaderContext();
		contextStack = new Stack();
		currentImage = null;
		currentCodePage = null;
		currentFont = null;
		resourceName = null;
		mediumMaps = null;
		mediumMap = null;
		invokedMap = null;
		graphicsDesc = null;
		imageDesc = null;
		partsOnly = false;
		logging = false;
		entries = null;
		// The settings are cached first, so the flags below and every later doc.load.modca.*
		// lookup come from the same snapshot.
		initProperties();
		// These defaults apply at End Page to any part whose own composite mode or opacity is
		// negative; default_blend switches the mode from 0 to 1 and leaves opacity at 1.0.
		context.default_composite_mode = 0;
		context.default_composite_opacity = 1.0;
		if (getFlag("doc.load.modca.default_blend")) {
			context.default_composite_mode = 1;
		}
		if (getFlag("doc.load.modca.partsonly")) {
			partsOnly = true;
		}
		if (getFlag("doc.load.modca.log")) {
			logging = true;
		}
		FISTruntime runtime = FISTruntime.getInstance();
		if (runtime != null) {
			String loaders = runtime.getEnabledLoaders();
			// A substring test: any enabled-loaders string containing "modca" keeps the loader on,
			// and a null list leaves it enabled as well.
			if (loaders != null && loaders.indexOf("modca") < 0) {
				disableLoader();
			}
		}
	}

		/** Applies the coded font registered for a local font id to a text loader. */
	public void applyCodedFont(PtocaFISTdocLoader ploader, int ifont)
	{
		// Looks up the record that readCodedFonts or readCodedFontTriplets stored under
		// FID_CODED_FONT with this local id, searching the current context, and pushes each
		// setting that is present (non-null font, non-negative numbers) to the text loader. An
		// unknown id only prints an error and leaves the text loader's current font as it was.
		if (context == null) return;
		Object ocontext = context.getObject(FID_CODED_FONT, ifont);
		if (ocontext instanceof ModcaFISTdocLoaderCodedFont) {
			ModcaFISTdocLoaderCodedFont coded_font =
				(ModcaFISTdocLoaderCodedFont) ocontext;
			if (coded_font.font != null) {
				ploader.setFont(coded_font.font);
			}
			if (coded_font.char_set >= 0) {
				ploader.setCharSet(coded_font.char_set);
			}
			if (coded_font.code_page >= 0) {
				ploader.setCharSet(coded_font.code_page);
			}
			if (coded_font.font_typeface >= 0) {
				ploader.setFontCode(coded_font.font_typeface);
			}
			if (coded_font.font_width >= 0) {
				ploader.setCharIncrement(coded_font.font_width);
			}
		}
		else {
			printError("MISSING RESOURCE: Coded Font Local ID="+ifont);
		}
	}

	protected void onDocProps(FISTpropsObj props)
	{
		// Record lengths and all multi-byte values are big-endian.
		setMsbFirst(true);
		// The first byte decides the framing: 0x5a means each record starts with that marker
		// before its 2-byte length; any other byte is the high byte of a plain MO:DCA length.
		int ch0 = readUInt8();
		int length;
		if (ch0 == 0x5a) {
				// AFP file begins with 0x5a so assume 2 byte length
			afp = true;
			afp_skip_length = false;
			length = readUInt16();
		}
		else {
			afp = false;
			length = (ch0 << 8) + readUInt8();
		}
		// ch2 normally holds the first record's class byte; it is kept and used by the first pass
		// of the loop instead of being read again.
		int ch2 = readUInt8();
		// A 0x5a in third place means the file puts 2 extra bytes before each 0x5a marker, so
		// afp_skip_length makes every later header skip them and the real length and class byte
		// are read again here.
		if (ch2 == 0x5a && !afp) {
			afp = true;
			length = readUInt16();
			afp_skip_length = true;
			ch2 = readUInt8();
		}
		props.setValue("File Format", afp ? "AFP" : "MO:DCA");
		FISTprogress progressbase = getProgressBase();
		if (progressbase != null) {
			progressbase.setValue(-1);
		}
		pending_length = -1;
		int type, category;
		loop:
			while (true) {
				// A header already read by onEof while checking for a continuation is replayed
				// here; length, class, type and category are consumed, so 5 bytes are subtracted
				// for the limit.
				if (pending_length > 0) {
					length = pending_length;
					pending_length = -1;
					type = pending_type;
					category = pending_category;
					setLimit(length - 5);
				}
				else {
					int ch3;
					if (ch2 >= 0) {
						ch3 = ch2;
						ch2 = -1;
					}
					else {
						// In AFP framing the optional 2-byte prefix and the 0x5a marker come
						// before the length; a different marker byte does not stop the loop.
						if (afp) {
							if (afp_skip_length) readUInt16();
							if (readUInt8() != 0x5a) {
								// a missing record marker is tolerated
							}
						}
						length = readUInt16();
						// A negative length means the input is exhausted, which ends the walk.
						if (length < 0) break loop;
						ch3 = readUInt8();
					}
					if (ch3 < 0) break loop;
					if (length < 4) continue;
					if (ch3 == 0xd3) {
						// The length counts itself and the class byte, so the limit keeps the
						// reader inside this record: a length of 16 leaves 13 bytes, 11 after type
						// and category, and handleField gets 11.
						setLimit(length - 3);
						type = readUInt8();
						category = readUInt8();
					}
					else if (ch3 == 0) {
						int ch4 = readUInt8();
						if (ch4 < 0) break loop;
						if (ch4 == 0xc7) {
							length -= 4;
							while (length-- > 0 && readUInt8() >= 0) {
							}
						}
						continue;
					}
					else {
						continue;
					}
				}
				// A negative type or category can only come from a read at the end of data, so
				// such a half header is not dispatched.
				if (type >= 0 && category >= 0) {
					handleField(type, category, length - 5);
				}
				unread(true);
			}
		// entries holds both font records and log lines in read order; only the font kinds become
		// children of "Fonts", and the number in each child name is the entry's position among all
		// entries, log lines included.
		if (entries != null) {
			FISTpropsObj fontsprops = props.getChild("Fonts");
			for (int i=0; i<entries.size(); i++) {
				Object obj = entries.elementAt(i);
				if (obj instanceof ModcaFISTdocLoaderCodedFont) {
					ModcaFISTdocLoaderCodedFont coded_font =
						(ModcaFISTdocLoaderCodedFont) obj;
					fontsprops.getChild(""+i+": Coded");
				}
				else if (obj instanceof ModcaFISTdocLoaderFont) {
					ModcaFISTdocLoaderFont font =
						(ModcaFISTdocLoaderFont) obj;
					fontsprops.getChild(""+i+": "+font.name);
				}
				else if(obj instanceof ModcaFISTdocLoadFont){
					ModcaFISTdocLoadFont fistfont =
						(ModcaFISTdocLoadFont) obj;
					fontsprops.getChild(""+i);
				}
			}
		}
	}

	protected void notifyListener(Object object)
	{
		// Only property objects are tagged, and only after a No Operation field has stored a page
		// index of zero or more in the current context.
		if (object instanceof FISTpropsObj) {
			int page_index = getPageIndex();
			if (page_index >= 0) {
				((FISTpropsObj) object).setInt("doc.page_index",
					page_index);
				((FISTpropsObj) object).addFlags("doc.page_index", 2);
			}
		}
	}

	protected String getBaseUrl()
	{
		// Inside a page segment or overlay these are the name and the "page_segment" or "overlay"
		// type set by its Begin field; elsewhere they are whatever the current context holds.
		if (context != null) return context.ref_name;
		return super.getBaseUrl();
	}

	protected String getBaseTarget()
	{
		if (context != null) return context.ref_type;
		return super.getBaseTarget();
	}

	/**
	 * Always ready; the loader needs no setup beyond its constructor.
	 */
	protected boolean isLoaderReady() { return true; }

	/** Set when the runtime's enabled loaders leave MO:DCA out: the loader then claims no data. */
	private boolean disabled = false;

	private void disableLoader() { disabled = true; }

	/**
	 * Takes the doc.load.modca.* settings from the environment once, when the loader is made, so
	 * the whole load reads one set of them.
	 */
	private void initProperties()
	{
		// Only these six keys are cached; getStringProperty answers any other doc.load.modca.* key
		// with null without asking the base class.
		String names[] = { "default_blend", "partsonly", "log", "codedfont.default_face",
			"codedfont.default_style", "codedfont.default_pointsize" };
		properties = new Hashtable();
		for (int i=0; i<names.length; i++) {
			String value = super.getStringProperty("doc.load.modca." + names[i]);
			if (value != null) properties.put("doc.load.modca." + names[i], value);
		}
	}

	private Hashtable properties;

	/**
	 * Keys under doc.load.modca. are answered only from the cache, so a value missing there reads
	 * as null; all other keys, and every key before the cache exists, go to the base class.
	 */
	protected String getStringProperty(String property)
	{
		if (properties != null && property.startsWith("doc.load.modca.")) {
			return (String) properties.get(property);
		}
		return super.getStringProperty(property);
	}

	protected boolean onData(byte bytes[], int i0, int nbytes)
	{
		// A loader turned off by the runtime's enabled list claims no input at all.
		if (disabled) return false;
		// Three header layouts are tried on at least 10 bytes: plain MO:DCA with 0xd3 at offset 2,
		// AFP with 0x5a at 0 and 0xd3 at 3, and AFP with a 2-byte prefix so 0x5a sits at 2 and
		// 0xd3 at 5.
		if (nbytes >= 10 && bytes[i0+2] == (byte) 0xd3) {
			if (isKnownFieldType(bytes[i0+3], bytes[i0+4])) return true;
		}
		if (nbytes >= 10) {
			if (bytes[i0+0] == 0x5a && bytes[i0+3] == (byte) 0xd3) {
				if (isKnownFieldType(bytes[i0+4], bytes[i0+5])) return true;
			}
			if (bytes[i0+2] == 0x5a && bytes[i0+5] == (byte) 0xd3) {
				if (isKnownFieldType(bytes[i0+6], bytes[i0+7])) return true;
			}
		}
		return false;
	}

	private boolean isKnownFieldType(byte b_type, byte b_category)
	{
		// Only the type byte decides; the category is passed but not checked. Masking undoes
		// Java's signed bytes, so (byte) 0xa8, which is -88, becomes 168 and matches the Begin
		// case.
		switch (b_type & 0xff) {
			case 0x8c: // Index
			case 0xa0: // Attribute
			case 0xa2: // Copy Count
			case 0xa6: // Descriptor
			case 0xa7: // Control
			case 0xa8: // Begin
			case 0xa9: // End
			case 0xab: // Map
			case 0xac: // Position
			case 0xae: // Orientation
			case 0xaf: // Include
			case 0xb0: // Table
			case 0xb1: // Migration
			case 0xb2: // Variable
			case 0xb4: // Link
			case 0xee: // Data
				return true;
			default:
				return false;
		}
	}

	protected void onEof()
	{
		// Runs only while a data field is being read by a sub-loader or by the inline image and
		// font pattern code, and only when no header is already pending from an earlier
		// look-ahead.
		if (inLoader && pending_length < 0) {
			// The limit is lifted so the next record's header can be read past the end of the
			// current field.
			setLimit(-1);
			int length = 0;
			if (afp) {
				if (afp_skip_length) readUInt16();
				if (readUInt8() != 0x5a) {
					// a missing record marker is tolerated
				}
			}
			int len = readUInt16();
			if (len > 0) {
				int ch3 = readUInt8();
				if (ch3 == 0xd3) {
					int type = readUInt8(), category = readUInt8();
					// A following field of the same type and category continues the data: its
					// flags and 2 reserved bytes are consumed too, and the limit becomes its body.
					// For a length of 256 that is 256 - 3 - 2 - 3 = 248 bytes.
					if (type == field_type && category == field_category) {
						int ch5 = readUInt8();
						int len2 = readUInt16();
						length = len - 3 - 2 - 3;
					}
					else {
						// A different field is saved for onDocProps, which replays it and sets its
						// own limit; the limit of 0 set below stops the running data reader.
						pending_length = len;
						pending_type = type;
						pending_category = category;
					}
				}
			}
			// length stays 0 unless a continuation was found, so an unreadable or different next
			// record ends the current data.
			setLimit(length);
		}
	}

	private boolean handleField(int type, int category, int length)
	{
		// Reads a field's flags byte and 2 further header bytes, so every case below sees length -
		// 3 bytes of data, then switches on type and category. Cases fill the current context or
		// the image, code page, font or medium map being built; data cases set up a sub-loader
		// that runs after the switch. Returns true and clears field_type and field_category when a
		// case matched; otherwise it prints the field's names and returns false.
		boolean handled = false;
		FISTdocLoader sublabeler = null;
		boolean in_image = false;
		int ch4 = readUInt8(); // flags
		int len3 = readUInt16();
		ModcaFISTdocLoadTriplets triplets = null;
		// logged is true only when logging is on; it also tells readTriplets to trace what it
		// parses.
		boolean logged = logField(type, category, ch4);
		switch (type) {
			case 0x8c: // Index
				switch (category) {
					case 0x87: { // Code Page Index
						// Outside a Begin Code Page there is no current code page, so char_set is
						// null and the entries are read and dropped.
						StdFISTfontCharacterSet char_set = getCharacterSet(true);
						boolean double_byte = false;
						int entry_length = double_byte ? 11 : 10;
						// Entries are 10 bytes: an 8-byte name, a flags byte and a 1-byte code
						// point. A trailing partial entry is left unread, so 25 data bytes give 2
						// entries and the last 5 bytes are skipped.
						for (int offset=0; offset + entry_length <= length - 3; offset += entry_length) {
							String char_name = readString(8);
							int flags = readUInt8();
							int code_point;
							if (double_byte) {
								code_point = readUInt16();
							}
							else {
								code_point = readUInt8();
							}
							if (char_set != null) {
								char_set.setName(code_point, char_name);
								// Flag bits 0x80, 0x40 and 0x20 each mark the code point through
								// its own warn call; more than one can be set.
								if (0 != (flags & 0x80)) char_set.warnInvalid(code_point);
								if (0 != (flags & 0x40)) char_set.warnNonPrinting(code_point);
								if (0 != (flags & 0x20)) char_set.warnNoIncrement(code_point);
							}
						}
						handled = true;
						break;
					}
					case 0x89: { // Font Index
						StdFISTfontCharRegionSet char_rgn_set =
							getRegionSet(false);
						ModcaFISTdocLoaderFontRot font_rot = null;
						if (currentFont != null) {
							// Each Font Index takes the next rotation slot of the current font, so
							// the n-th Font Index pairs with the n-th entry recorded by Font
							// Orientation and Font Position.
							font_rot = getFontRot(currentFont.current_fni_index++, false);
						}
						// Character boxes are only kept when a region set already exists (this
						// does not create one) and the paired rotation is unknown or 0.
						boolean char_boxes =
							char_rgn_set != null && (font_rot == null || font_rot.char_rot == 0);
						if (char_boxes && font_rot!=null)
						{
							if (font_rot.max_ascent>0) char_rgn_set.setWidth(font_rot.max_ascent);
							if (font_rot.max_descent>0) char_rgn_set.setHeight(font_rot.max_descent);
						}
						// Each 28-byte entry describes one character; fnm_index picks the slot
						// that Font Patterns later fills, in pattern order, with that character's
						// bitmap.
						for (int offset=0; offset + 28 <= length - 3; offset += 28) {
							String char_name = readString(8);
							int char_increment = readUInt16();
							int ascend = readInt16();
							int descend = readInt16();
							int rsrvd1 = readUInt16();
							int fnm_index = readUInt16();
							int a_space = readInt16();
							int b_space = readUInt16();
							int c_space = readInt16();
							int rsrvd2 = readUInt16();
							int baseln = readInt16();
							if (char_boxes) {
								ModcaFISTdocLoaderFontChar fontchar =
									getFontChar(fnm_index, true);
								if (fontchar != null) {
									fontchar.name = char_name;
									fontchar.char_incr = char_increment;
									fontchar.ascend_height = ascend;
									fontchar.descend_depth = descend;
									fontchar.a_space = a_space;
									fontchar.b_space = b_space;
									fontchar.c_space = c_space;
									fontchar.baseline_offset = baseln;
								}
								else {
									System.out.println("IGNORED FOCA CHAR"+
										" \""+char_name+"\"" +
										" fnm_index="+fnm_index);
								}
							}
						}
						handled = true;
						break;
					}
					case 0x8a: { // Coded Font Index
						// Each 25-byte entry yields its own font record, registered with
						// putProperty and listed in entries. Scales are in 1/1440 inch, so 1440
						// gives 1.0 and 720 gives 0.5; a zero scale or typeface leaves the
						// default.
						for (int offset=0; offset + 25 <= length - 3; offset += 25) {
							String local_id = readString(8);
							String font_ref = readString(8);
							int h_scale = readUInt16(); // 1/1440 in
							int v_scale = readUInt16(); // 1/1440 in
							int rsrvd1 = readInt32();
							int typeface = readUInt8();
							ModcaFISTdocLoadFont coded_font = new ModcaFISTdocLoadFont();
							// The encoding comes from the code page of the current context, as set
							// by the enclosing Begin fields' triplets.
							coded_font.setEncoding(ModcaFISTdocLoadUtils.getEncoding(context.code_page));
							coded_font.setCharSetName(font_ref);
							coded_font.setFontRef(local_id);
							if (h_scale > 0) coded_font.setHorizontalScale(h_scale / 1440.0);
							if (v_scale > 0) coded_font.setVerticalScale(v_scale / 1440.0);
							if (typeface > 0) coded_font.setTypeface(typeface);
							putProperty(null, coded_font);
							addEntry(coded_font);
						}
						handled = true;
						break;
					}
				}
				break;
			case 0xa0: // Attribute
				switch (category) {
					case 0x90: { // Process Element
						triplets = readTriplets(length - 3, logged);
						if (triplets != null) {
							// Maps the triplets' object name of kind 11 to their attribute value
							// in the current context's index.
							context.addIndex(triplets.getObjectName(11), triplets.getAttrValue());
						}
						handled = true;
						break;
					}
				}
				break;
			case 0xa2: // Copy Count
				switch (category) {
					case 0x88: { // Medium Copy Count
						// Each 6-byte entry holds a first and last copy group id, one skipped byte
						// and a modification index. A new MMC is stored at that index in the
						// current medium map and in every copy slot from first-1 to last-1: ids 1
						// and 3 fill slots 0, 1 and 2, and a first id of 0 is treated like 1.
						for (int offset=0; offset + 6 <= length - 3; offset += 6) {
							int group_id_a = readUInt16();
							int group_id_b = readUInt16();
							readUInt8();
							int mmc_index = readUInt8();
							if (mmc_index < 0) break;
							if (mediumMap != null) {
								ModcaFISTdocLoaderMMC mmc = new ModcaFISTdocLoaderMMC();
								if (mediumMap.mmcs == null) {
									mediumMap.mmcs = new Vector();
								}
								if (mediumMap.mmcs.size() <= mmc_index) {
									mediumMap.mmcs.setSize(mmc_index + 1);
								}
								mediumMap.mmcs.setElementAt(mmc, mmc_index);
								if (mediumMap.copies == null) {
									mediumMap.copies = new Vector();
								}
								if (mediumMap.copies.size() < group_id_b) {
									mediumMap.copies.setSize(group_id_b);
								}
								for (int i=Math.max(group_id_a-1, 0); i<group_id_b; i++) {
									mediumMap.copies.setElementAt(mmc, i);
								}
							}
							else {
								// Outside a Begin Medium Map there is no map to hold the entry, so
								// it is reported and dropped.
								printError("orphan MCC");
							}
						}
						handled = true;
						break;
					}
					case 0x89: { // Font
						IntFISTvector font_patterns_map = null;
						if (currentFont != null) {
							font_patterns_map = currentFont.font_patterns_map;
							if (font_patterns_map == null) {
								reference(font_patterns_map = new IntFISTvector());
								currentFont.font_patterns_map = font_patterns_map;
							}
						}
						// Each 8-byte entry appends a zero-based width, a zero-based depth and a
						// pattern offset to the current font's map; Font Patterns reads them back
						// in threes and adds 1 to the sizes.
						for (int entry=0; entry + 8 <= length - 3; entry += 8) {
							int char_width = readUInt16(); // 0 base
							int char_depth = readUInt16(); // 0 base
							int offset = readInt32();
							if (font_patterns_map != null) {
								font_patterns_map.addElement(char_width);
								font_patterns_map.addElement(char_depth);
								font_patterns_map.addElement(offset);
							}
						}
						handled = true;
						break;
					}
				}
				break;
			case 0xa6: // Descriptor
				switch (category) {
					case 0x6b: {	// Object Area Descriptor
						triplets = readTriplets(length - 3, logged);
						if (triplets != null) {
							// Passing -1 makes resolveDimension take the density from the page
							// geometry; a descriptor without usable size triplets gives a null
							// dimension.
							FISTdimension dim = resolveDimension(triplets, -1.0);
							int descpos = triplets.getDescPos();
							ModcaFISTdocLoaderObjectArea object_area =
								getObjectArea(descpos);
							// The first descriptor for an area id sets its size; a later one for
							// the same id, or an id whose slot holds something else, only prints
							// an error.
							if (object_area != null && object_area.dim == null) {
								object_area.dim = dim;
							}
							else {
								printError("Duplicate Object Area Descriptor ID="+descpos);
							}
						}
						handled = true;
						break;
					}
					case 0x7b: { // IM Image Descriptor
						if (currentImage != null) {
							// The first 14 bytes are skipped; resolutions are stored in tenths, so
							// 2400 becomes 240.0 dpi. Only an image opened by Begin IM Image is
							// filled.
							skip(12);
							readUInt8();
							readUInt8();
							currentImage.x_dpi = readUInt16() / 10.0;
							currentImage.y_dpi = readUInt16() / 10.0;
							currentImage.width = readUInt16();
							currentImage.height = readUInt16();
							skip(6);
							currentImage.default_cell_width = readUInt16();
							currentImage.default_cell_height = readUInt16();
							skip(2);
							currentImage.color = readUInt16();
						}
						handled = true;
						break;
					}
					case 0x87: {	// Code Page Descriptor
						// The fixed part is read and dropped so the field is fully consumed.
						readString(32);
						readUInt16();
						readInt32();
						readUInt16();
						readUInt16();
						readUInt16();
						handled = true;
						break;
					}
					case 0x88: { // Medium Descriptor
						// A unit base byte of 1 sets the cm flag for that axis; any other value
						// counts as the other base.
						boolean x_in_cm = readUInt8() == 1;
						boolean y_in_cm = readUInt8() == 1;
						int x_resolution = readUInt16(); // per x_units
						int y_resolution = readUInt16(); // per y_units
						int x_units = readUInt24();
						int y_units = readUInt24();
						readUInt8();
						// 13 bytes of fixed data precede the triplets: two base bytes, two 2-byte
						// resolutions, two 3-byte extents and one more byte.
						triplets = readTriplets(length - 3 - 13, logged);
						// Extent times 10 over resolution: a resolution of 14400 and an extent of
						// 12240 give 8.5, and a dpi of 14400 / 10 = 1440. With the cm flag the
						// size is divided by 2.54 and the dpi uses 25.4 instead of 10.
						double medium_width = x_units * 10.0 / x_resolution;
						double medium_height = y_units * 10.0 / y_resolution;
						if (mediumMap != null) {
							mediumMap.medium_width = x_in_cm ? medium_width / 2.54 : medium_width;
							mediumMap.medium_height = y_in_cm ? medium_height / 2.54 : medium_height;
							mediumMap.medium_dpi = x_in_cm ? (x_resolution / 25.4) : (x_resolution / 10.0);
						}
						handled = true;
						break;
					}
					case 0x89: {	// Font Descriptor
						// The 80-byte fixed part is stepped through so the triplets start at the
						// right byte; only the two ids near its end are printed.
						readString(32);
						readUInt8();
						readUInt8();
						readUInt16();
						readUInt16();
						readUInt16();
						readUInt16();
						readUInt16();
						readUInt16();
						readUInt8();
						readUInt8();
						readUInt8();
						skip(15);
						readUInt16();
						skip(10);
						int gcsgid  = readUInt16();
						int cpgid   = readUInt16();
						System.out.println("FONT GCSGID="+gcsgid+" FGID="+cpgid);
						triplets = readTriplets(length - 3 - 80, logged);
						handled = true;
						break;
					}
					case 0x9b: {	// Presentation Text Descriptor
						// The values are read to consume the field but nothing keeps them.
						boolean x_in_cm = readUInt8() == 1;
						boolean y_in_cm = readUInt8() == 1;
						int x_density = readUInt16();
						int y_density = readUInt16();
						int max_lines_of_text = readUInt16();
						int max_chars_per_line = readUInt16();
						handled = true;
						break;
					}
					case 0xaf: { // Page Descriptor
						boolean x_in_cm = readUInt8() == 1;
						boolean y_in_cm = readUInt8() == 1;
						int x_resolution = readUInt16(); // per x_units
						int y_resolution = readUInt16(); // per y_units
						int x_units = readUInt24();
						int y_units = readUInt24();
						readUInt24();
						// 15 bytes of fixed data precede the triplets, one 3-byte value more than
						// in the Medium Descriptor.
						triplets = readTriplets(length - 3 - 15, logged);
						double page_width = x_units * 10.0 / x_resolution;
						double page_height = y_units * 10.0 / y_resolution;
						// pageGeo holds width, height and density. Width 12240 * 10 / 14400 = 8.5
						// with density 1440, so End Page later sizes the page 8.5 * 1440 = 12240
						// units wide.
						double pageGeo[] = new double[3];
						pageGeo[0] = x_in_cm ? page_width / 2.54 : page_width;
						pageGeo[1] = y_in_cm ? page_height / 2.54 : page_height;
						pageGeo[2] = x_in_cm ? (x_resolution / 25.4) : (x_resolution / 10.0);
						// Stored in the current context; End Page, resolveDimension and the
						// graphics and text loaders read it back, and popContext copies it to the
						// parent when the page ends.
						context.addObject(FID_PAGE_GEOMETRY, 0, pageGeo);
						handled = true;
						break;
					}
					case 0xbb: { // Graphics Descriptor
						// Kept until End Graphics clears it and handed to the graphics loader of
						// each Graphics Data field in between.
						graphicsDesc = GocaFISTdocLoader.readDesc(this);
						handled = true;
						break;
					}
					case 0xfb: { // Image Descriptor
						// Kept until End Image clears it and loaded into the image loader of each
						// Image Data field in between.
						imageDesc = IocaFISTdocLoader.readDesc(this, length-3);
						handled=true;
						break;
					}
				}
				break;
			case 0xa7: // Control
				switch (category) {
					case 0x7b: { // IM Image Control
						if (currentImage != null) {
							currentImage.x_axis_origin = readUInt24();
							currentImage.y_axis_origin = readUInt24();
							// Rotations 0x2d00, 0x5a00 and 0x8700 become 90, 180 and 270 degrees;
							// any other value leaves the previous rotation.
							switch (readUInt16()) {
								case 0:
									currentImage.x_axis_rotation = 0;
									break;
								case 0x2d00:
									currentImage.x_axis_rotation = 90;
									break;
								case 0x5a00:
									currentImage.x_axis_rotation = 180;
									break;
								case 0x8700:
									currentImage.x_axis_rotation = 270;
									break;
								default:
									break;
							}
							switch (readUInt16()) {
								case 0:
									currentImage.y_axis_rotation = 0;
									break;
								case 0x2d00:
									currentImage.y_axis_rotation = 90;
									break;
								case 0x5a00:
									currentImage.y_axis_rotation = 180;
									break;
								case 0x8700:
									currentImage.y_axis_rotation = 270;
									break;
								default:
									break;
							}
							skip(8);
							// A value of 2000 sets double dot on that axis; any other value clears
							// it.
							currentImage.x_double_dot = readUInt16() == 2000;
							currentImage.y_double_dot = readUInt16() == 2000;
							skip(2);
						}
						handled = true;
						break;
					}
					case 0x87: { // Code Page Control
						String local_id = readString(8);
						int flags = readUInt8();
						int ndb_code_page_id = readUInt8();
						int code_point_class = readUInt8();
						int multibyte = readUInt8();
						readUInt8();
						StdFISTfontCharacterSet char_set = getCharacterSet(true);
						if (char_set != null) {
							if (local_id != null) {
								char_set.setEncodingName(local_id);
							}
							// Each flag bit sets the matching default treatment on the code page's
							// character set.
							if (0 != (flags & 0x80)) char_set.setInvalid();
							if (0 != (flags & 0x40)) char_set.setNonPrinting();
							if (0 != (flags & 0x20)) char_set.setNoIncrement();
							// The default code point is the last byte; when the id byte is 0x0b
							// the class byte becomes its high byte, so class 0x42 and byte 0x40
							// give 0x4240.
							int code_point = multibyte;
							if (ndb_code_page_id == 0x0b) {
								code_point += code_point_class<<8;
							}
							char_set.setDefaultCode(code_point);
						}
						handled = true;
						break;
					}
					case 0x88:	// Medium Modification Control
						readMediumModifications();
						handled = true;
						break;
					case 0x89: { // Font Control
						readUInt8();
						int pattern_tech = readUInt8();
						readUInt8();
						readUInt8();
						int x_unit_base = readUInt8();
						int y_unit_base = readUInt8();
						int x_units = readUInt16();
						int y_units = readUInt16();
						int max_box_width = readUInt16();
						int max_box_height = readUInt16();
						readUInt8();
						readUInt8();
						int pattern_align = readUInt8();
						readUInt24();
						readUInt8();
						readUInt8();
						readUInt8();
						readUInt8();
						readUInt16();
						readUInt16();
						readInt32();
						readUInt24();
						readUInt8();
						readInt32();
						readUInt16();
						// Only pattern technology 5 fills the current font; any other value prints
						// an error, but the 42-byte fixed part is still consumed and the triplets
						// still read.
						if (pattern_tech == 5) {
							StdFISTfontCharRegionSet char_rgn_set = getRegionSet(true);
							if (char_rgn_set != null) {
								// With unit base 0 on both axes the extents are stored in tenths:
								// 2400 becomes 240.0.
								if (x_unit_base == 0 && y_unit_base == 0) {
									char_rgn_set.setExtents(x_units / 10.0, y_units / 10.0);
								}
								else if (x_unit_base == 2 && y_unit_base == 2) {
									System.out.println("UNHANDLED RELATIVE X,Y");
								}
								// A non-null region set only comes from a current font, so
								// currentFont is set here.
								currentFont.max_box_width = max_box_width;
								currentFont.max_box_height = max_box_height;
								// Pattern offsets from the Font field are in units of align_bytes:
								// alignment codes 0, 2 and 3 give 1, 4 and 8 bytes; other codes
								// keep the font's existing value.
								switch (pattern_align) {
									case 0:
										currentFont.align_bytes = 1;
										break;
									case 2:
										currentFont.align_bytes = 4;
										break;
									case 3:
										currentFont.align_bytes = 8;
										break;
									default:
										break;
								}
							}
						}
						else {
							printError("Unhandled Font pat_tech="+pattern_tech);
						}
						triplets = readTriplets(length - 3 - 42, logged);
						handled = true;
						break;
					}
					case 0x8a: { // Coded Font Control
						readUInt8();
						readUInt8();
						triplets = readTriplets(length - 3 - 2, logged);
						handled = true;
						break;
					}
					case 0x9b:		// Presentation Text Control
						skip(10);
						handled=true;
						break;
				}
				break;
			case 0xa8: // Begin
				switch (category) {
					case 0x5f: { // Page Segment
						// A page segment gets its own context, whose name and type getBaseUrl and
						// getBaseTarget report until End Page Segment pops it.
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						context.ref_type = "page_segment";
						String page_segment_name = name;
						context.ref_name = page_segment_name;
						handled = true;
						break;
					}
					case 0x7b: { // IM Image
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						if (currentImage != null) {
							// a previous image is replaced
						}
						// Image state is filled by the IM Image Descriptor, Control, Cell Position
						// and Data fields that follow, and turned into a part at End IM Image.
						currentImage = new ModcaFISTdocLoaderImImage();
						handled = true;
						break;
					}
					case 0x87: { // Code Page
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						if (currentCodePage != null) {
							// a previous code page is replaced
						}
						// Code Page Index and Control fields fill this code page's character set
						// until End Code Page registers it.
						currentCodePage = new ModcaFISTdocLoaderCodePage();
						currentCodePage.name = name;
						triplets = readTriplets(length - 3 - 8, logged);
						handled = true;
						break;
					}
					case 0x89: { // Font
						String local_id = readString(8);
						if (logged) {
							logLine("name="+local_id);
						}
						if (currentFont != null) {
							// a previous font is replaced
						}
						// Font Control, Orientation, Position, Index and Patterns fields fill this
						// font until End Font registers its region set.
						currentFont = new ModcaFISTdocLoaderFont();
						currentFont.name = local_id;
						triplets = readTriplets(length - 3 - 8, logged);
						handled = true;
						break;
					}
					case 0x8a: { // Coded Font
						String obj_name = readString(8);
						// Begin Coded Font pushes no context, and End Coded Font pops none, so the
						// stack stays balanced.
						if (logged) {
							logLine("name="+obj_name);
						}
						handled = true;
						break;
					}
					case 0x9b: { // Presentation Text
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						// Each Begin that pushes a context here has an End below that pops it; an
						// End without a matching Begin only prints a stack error.
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xa7: { // Index
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xa8: { // Document
						String doc_name = readString(8);
						// A 2-byte value follows the name, so the triplets start 10 bytes into the
						// data.
						readUInt16();
						if (logged) {
							logLine("name="+doc_name);
						}
						triplets = readTriplets(length - 3 - 10, logged);
						pushContext(triplets);
						if (isChecked()) {
							ensurePending();
						}
						handled = true;
						break;
					}
					case 0xad: { // Page Group
						String page_group_name = readString(8);
						if (logged) {
							logLine("name="+page_group_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xaf: { // Page
						String page_name = readString(8);
						if (logged) {
							logLine("name="+page_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						// Parts already collected in the enclosing context would be merged into
						// this page's parent when it ends, so their presence is reported.
						if (context.hasPageParts()) {
							printError("Orphan Page Parts Were Included");
						}
						pushContext(triplets);
						if (page_name != null) {
							context.addObject(FID_PAGE_NAME, 0, page_name);
						}
						// Only the first copy group's modifications are applied: its overlay
						// indexes, set by Medium Modification Control, are looked up in the
						// invoked map's overlay names and each name found becomes an overlay part
						// of the page.
						if (invokedMap != null) {
							ModcaFISTdocLoaderMMC mmc = null;
								// only the first copy group is used
							int page_index = 0;
							if (invokedMap.copies != null &&
								page_index < invokedMap.copies.size())
							{
								mmc = (ModcaFISTdocLoaderMMC)
									invokedMap.copies.elementAt(page_index);
							}
							if (	mmc !=null &&
									mmc.overlays != null &&
									invokedMap.ovl_names != null)
							{
								for (int i=0; i<mmc.overlays.size(); i++) {
									String name = (String)
										invokedMap.ovl_names.elementAt(mmc.overlays.get(i));
									if (name != null) {
										context.addPagePart(
											new StdFISTdocLinkable(
													"overlay",
													name));
									}
								}
							}
						}
						handled = true;
						break;
					}
					case 0xbb: { // Graphics
						String obj_name = readString(8);
						if (logged) {
							logLine("name="+obj_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xc4: { // Document Environment Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xc5: {
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						handled = true;
						break;
					}
					case 0xc6: { // Resource Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xc7: { // Object Environment Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xc9: { // Active Environment Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xcc: { // Medium Map
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						if (mediumMap != null) {
							// a previous medium map is replaced
						}
						// The map becomes the target of the Copy Count, Medium Descriptor, Medium
						// Modification Control and Migration Overlay fields until End Medium Map,
						// and is kept by name for a later Map Medium Map.
						mediumMap = new ModcaFISTdocLoaderMediumMap();
						if (mediumMaps == null) {
							mediumMaps = new Hashtable();
						}
						mediumMaps.put(name, mediumMap);
						handled = true;
						break;
					}
					case 0xcd: { // Form Map
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
					case 0xce: { // Resource
						String res_name = readString(8);
						// A 2-byte value follows the name, so the triplets start 10 bytes into the
						// data.
						readUInt16();
						if (logged) {
							logLine("name="+res_name);
						}
						triplets = readTriplets(length - 3 - 8 - 2, logged);
						pushContext(triplets);
						resourceName = res_name;
						if (triplets != null) {
							// The resource's object type decides at End Overlay and End Page
							// Segment whether collected parts become a named parts view; -1
							// matches neither.
							resourceType = triplets.getObjType();
						}
						else {
							resourceType = -1;
						}
						handled = true;
						break;
					}
					case 0xdf: { // Overlay
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						// An overlay gets its own context, whose name and type getBaseUrl and
						// getBaseTarget report until End Overlay pops it.
						context.ref_type = "overlay";
						String overlay_name = name;
						context.ref_name = overlay_name;
						handled = true;
						break;
					}
					case 0xfb: { // Image
						String obj_name = readString(8);
						if (logged) {
							logLine("name="+obj_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						pushContext(triplets);
						handled = true;
						break;
					}
				}
				break;
			case 0xa9: // End
				switch (category) {
					case 0x5f: { // Page Segment
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						// Parts gathered inside the segment become a parts view named after the
						// enclosing resource, only when that resource's type is 0xfb.
						Vector page_parts = context.takePageParts();
						if (page_parts != null) {
							addPageSegmentPartsView(page_parts);
						}
						popContext();
						handled = true;
						break;
					}
					case 0x7b: { // IM Image
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						// The finished image is placed at the image origin plus its raster's own
						// origin, and blended with composite mode 3.
						FISTdocImage image = finishImage();
						if (image != null) {
							ModcaFISTdocLoaderPagePart part =
								new ModcaFISTdocLoaderPagePart(image);
							if (	currentImage != null &&
									currentImage.x_axis_origin >= 0 &&
									currentImage.y_axis_origin >= 0) {
								part.pos = new FISTposition(
									currentImage.x_axis_origin,
									currentImage.y_axis_origin);
								FISTraster raster = image.getRaster();
								if (raster != null) {
									part.pos.moveBy(raster.getOrigin().getX(), raster.getOrigin().getY());
								}
							}
							part.composite_mode = 3;
							context.addPagePart(part);
						}
						// Cleared so IM Image fields after the end have no image to fill.
						currentImage = null;
						handled = true;
						break;
					}
					case 0x87: { // Code Page
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						if (currentCodePage != null) {
							if (currentCodePage.char_set != null) {
								String font_name = currentCodePage.name;
								// The name from Begin Code Page wins; the End field's name is the
								// fallback.
								if (font_name == null) font_name = name;
								putProperty(font_name, currentCodePage.char_set);
							}
							currentCodePage = null;
						}
						handled = true;
						break;
					}
					case 0x89: { // Font
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						if (currentFont != null) {
							if (currentFont.char_rgn_set != null) {
								String font_name = currentFont.name;
								// The name from Begin Font wins; the End field's name is the
								// fallback.
								if (font_name == null) font_name = name;
								putProperty(font_name, currentFont.char_rgn_set);
							}
							currentFont = null;
						}
						handled = true;
						break;
					}
					case 0x8a: { // Coded Font
						String obj_name = readString(8);
						if (logged) {
							logLine("name="+obj_name);
						}
						handled = true;
						break;
					}
					case 0x9b: { // Presentation Text
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						popContext();
						handled = true;
						break;
					}
					case 0xa7: { // Index
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						popContext();
						handled = true;
						break;
					}
					case 0xa8: { // Document
						String doc_name = readString(8);
						if (logged) {
							logLine("doc_name="+doc_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						popContext();
						handled = true;
						break;
					}
					case 0xad: { // Page Group
						String page_group_name = readString(8);
						if (logged) {
							logLine("name="+page_group_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						popContext();
						handled = true;
						break;
					}
					case 0xaf: { // Page
						String page_name = readString(8);
						if (logged) {
							logLine("name="+page_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						// With partsOnly set no page is built, but the context is still cleared
						// and popped so the stack stays balanced.
						Vector page_parts = context.takePageParts();
						if (!partsOnly) {
							StdFISTdocViewPage pView = new StdFISTdocViewPage();
							double pageGeo[] = getPageGeometry();
							if (pageGeo != null) {
								// The page scale is the density from the Page Descriptor, and its
								// size is width and height times that density: 8.5 by 11 at 1440
								// gives 12240 by 15840 units.
								double density = pageGeo[2];
								if (density > 0) {
									pView.setScale(density);
									if (pageGeo[0] > 0 &&
										pageGeo[1] > 0) {
										pView.setDimension(
											new FISTdimension(roundToInt(pageGeo[0]*density),
														roundToInt(pageGeo[1]*density)));
									}
								}
							}
							if (page_parts != null) {
								for (int i=0; i<page_parts.size(); i++) {
									ModcaFISTdocLoaderPagePart part =
										(ModcaFISTdocLoaderPagePart)
										page_parts.elementAt(i);
									if (part.part != null) {
										// A part's own composite mode and opacity win when zero or
										// more; otherwise the context defaults set in the
										// constructor apply.
										int composite_mode = context.default_composite_mode;
										if (part.composite_mode >= 0) {
											composite_mode = part.composite_mode;
										}
										double composite_opacity =
											context.default_composite_opacity;
										if (part.composite_opacity >= 0) {
											composite_opacity = part.composite_opacity;
										}
										StdFISTdocViewPlacement vp =
											new StdFISTdocViewPlacement();
										// Parts with an explicit position use it; the rest are
										// placed where their own graphic starts.
										if (part.pos != null) {
											vp.setPosition(part.pos);
										}
										else {
											placeAtOwnPosition(part.part, vp);
										}
										if (vp.getPosition() != null) {
											// In page units, so a page overlaid on another converts them
											vp.getPosition().setScale(pView.getScale());
										}
										if (part.dim != null) {
											vp.setDimension(part.dim);
										}
										if (part.rot != 0) {
											vp.setRotation(part.rot);
										}
										if (composite_mode >= 0) {
											vp.setCompositeMode(composite_mode);
										}
										if (composite_opacity >= 0) {
											vp.setOpacity(composite_opacity);
										}
										// Overlay parts carry the "overlay" layer from Include
										// Page Overlay into the placement's data.
										if (part.layer != null) {
											vp.setData(part.layer);
										}
										// The page counts once, through its first part.
										if (pView.getPartCount() > 0 && part.part instanceof BaseFISTdocPart) {
											((BaseFISTdocPart) part.part).setNumPages(0);
										}
										pView.addPart(part.part, vp);
									}
								}
							}
							pView.setOptions(takeClasses());
							pView.setValues(takeStyles());
							pView.setKeys(takeIds());
							FISTdocProps props = context.takeProps();
							if (props != null) pView.setProps((FISTpropsObj) props);
							addPage((FISTdocViewPage) pView);
							FISTprogress progressbase = getProgressBase();
							if (progressbase != null) progressbase.advance();
						}
						// Objects added on this page are forgotten before the pop, so popContext
						// copies none of them to the parent.
						context.clearAdded();
						popContext();
						handled = true;
						break;
					}
					case 0xbb: { // Graphics
						String obj_name = readString(8);
						if (logged) {
							logLine("name="+obj_name);
						}
						triplets = readTriplets(length - 3 - 8, logged);
						// The descriptor from Graphics Descriptor applies only up to the end of
						// this graphics object.
						graphicsDesc = null;
						popContext();
						handled = true;
						break;
					}
					case 0xc4: { // Document Environment Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						popContext();
						handled = true;
						break;
					}
					case 0xc5: {
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						handled = true;
						break;
					}
					case 0xc6: { // Resource Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						popContext();
						handled = true;
						break;
					}
					case 0xc7: { // Object Environment Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						popContext();
						handled = true;
						break;
					}
					case 0xc9: { // Active Environment Group
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						popContext();
						handled = true;
						break;
					}
					case 0xcc: { // Medium Map
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						// Fields after End Medium Map have no map to fill and report themselves as
						// orphans.
						mediumMap = null;
						popContext();
						handled = true;
						break;
					}
					case 0xcd: { // Form Map
						String name = readString(8);
						if (logged) {
							logLine("name="+name);
						}
						popContext();
						handled = true;
						break;
					}
					case 0xce: { // Resource
						String res_name = readString(8);
						if (logged) {
							logLine("name="+res_name);
						}
						// Without a resource name, End Overlay and End Page Segment make no parts
						// view.
						resourceName = null;
						popContext();
						handled = true;
						break;
					}
					case 0xdf: { // Overlay
						String overlay_name = readString(8);
						if (logged) {
							logLine("name="+overlay_name);
						}
						Vector page_parts = context.takePageParts();
						if (page_parts != null) {
							// Parts gathered inside the overlay become a parts view named after
							// the enclosing resource, only when that resource's type is 0xfc.
							addOverlayPartsView(page_parts);
						}
						popContext();
						handled = true;
						break;
					}
					case 0xfb: { // Image
						String obj_name = readString(8);
						if (logged) {
							logLine("name="+obj_name);
						}
						imageDesc = null;
						popContext();
						handled = true;
						break;
					}
				}
				break;
			case 0xab: // Map
				switch (category) {
					case 0x8a: { // Coded Font
						readCodedFontTriplets(logged);
						handled = true;
						break;
					}
					case 0xbb: { // Graphics
						readOptionTriplet(logged);
						handled = true;
						break;
					}
					case 0xcc: { // Medium Map
						// The map must already be defined by name; the invoked map then supplies
						// overlays to each later Begin Page.
						invokeMediumMap(length - 3, logged);
						handled = true;
						break;
					}
					case 0xd8: { // Page Overlay
						readOverlayDescriptors(logged);
						handled = true;
						break;
					}
					case 0xfb: { // Image
						skipTriplets(logged);
						handled = true;
						break;
					}
				}
				break;
			case 0xac: // Position
				switch (category) {
					case 0x6b: { // Object Area Position
						readObjectAreaPosition();
						handled = true;
						break;
					}
					case 0x7b: { // IM Image Cell Position
						startCell();
						handled = true;
						break;
					}
					case 0x89: { // Font Position
						int view_count = 0;
						// Each 22-byte entry stores its ascent and descent in the next of the
						// font's four rotation slots; entries past the fourth get no slot and are
						// dropped.
						for (int p=0; p+22<=length-3; p+=22) {
							readUInt16();
							readInt16();
							readInt16();
							int ascend_height=readInt16();
							int descend_depth=readInt16();
							skip(5);
							readUInt8();
							readUInt8();
							readUInt16();
							readUInt8();
							readInt16();
							ModcaFISTdocLoaderFontRot font_rot =
								getFontRot(view_count++, true);
							if (font_rot != null) {
								font_rot.max_ascent = ascend_height;
								font_rot.max_descent = descend_depth;
							}
						}
						handled=true;
						break;
					}
					case 0xaf: { // Page Position
						readOrientation(1);
						handled=true;
						break;
					}
				}
				break;
			case 0xae: // Orientation
				switch (category) {
					case 0x89: { // Font Orientation
						int view_count = 0;
						// Each 26-byte entry stores its character rotation in the next of the four
						// rotation slots, in the same order Font Index consumes them.
						for (int p=0; p+26<=length-3; p+=26) {
							readUInt16();
							int char_rot=readUInt16();
							readInt16();
							readUInt16();
							readUInt16();
							readUInt16();
							readUInt8();
							readUInt8();
							readUInt16();
							readUInt16();
							readUInt16();
							readUInt16();
							readUInt16();
							readInt16();
							ModcaFISTdocLoaderFontRot font_rot =
								getFontRot(view_count++, true);
							if (font_rot != null) {
								font_rot.char_rot = char_rot;
							}
						}
						handled=true;
						break;
					}
				}
				break;
			case 0xaf: // Include
				switch (category) {
					case 0x5f: { // Page Segment
						String name = readString(8);
						// The include offsets are signed 24-bit values; 14 bytes of fixed data
						// precede the triplets.
						int idx_x = readInt24();
						int idx_y = readInt24();
						if (logged) {
							logLine("name="+name+
								" x="+idx_x+" y="+idx_y);
						}
						triplets = readTriplets(length - 3 - 14, logged);
						String ref_type = "page_segment";
						String page_segment_name = null;
						if (triplets != null) {
							// A name from an object name triplet of kind 1 replaces the fixed
							// 8-byte name.
							page_segment_name = triplets.getObjectName(1);
						}
						if (page_segment_name == null) {
							page_segment_name = name;
						}
						ModcaFISTdocLoaderPagePart part =
							new ModcaFISTdocLoaderPagePart(
								new StdFISTdocLinkable(ref_type,
									page_segment_name));
						part.pos = new FISTposition(idx_x, idx_y);
						context.addPagePart(part);
						handled = true;
						break;
					}
					case 0xd8: { // Page Overlay
						String name = readString(8);
						// Offsets here are unsigned and a 2-byte rotation follows, so 16 bytes
						// precede the triplets.
						int idx_x = readUInt24();
						int idx_y = readUInt24();
						int rot=readUInt16();
						if (logged) {
							logLine("name="+name+
								" x="+idx_x+" y="+idx_y+
								" rot="+rot);
						}
						triplets = readTriplets(length - 3 - 16, logged);
						String ref_type = "overlay";
						String overlay_name = null;
						if (triplets != null) {
							overlay_name = triplets.getObjectName(1);
						}
						if (overlay_name == null) {
							overlay_name = name;
						}
						ModcaFISTdocLoaderPagePart part =
							new ModcaFISTdocLoaderPagePart(
								new StdFISTdocLinkable(ref_type,
									overlay_name));
						part.pos = new FISTposition(idx_x, idx_y);
						// The rotation's high byte gives the angle: 0x2d00, 0x5a00 and 0x8700
						// become 90, 180 and 270; anything else leaves 0.
						switch (rot) {
							case 0x2d00: part.rot = 90; break;
							case 0x5a00: part.rot = 180; break;
							case 0x8700: part.rot = 270; break;
							default: break;
						}
						part.layer = "overlay";
						context.addPagePart(part);
						handled = true;
						break;
					}
				}
				break;
			case 0xb1: // Migration
				switch (category) {
					case 0x5f: { // Page Segment
						readFontNames();
						handled = true;
						break;
					}
					case 0x8a: { // Coded Font
						readCodedFonts();
						handled = true;
						break;
					}
					case 0x9b: { // Presentation Text
						boolean x_in_cm = readUInt8() == 1;
						boolean y_in_cm = readUInt8() == 1;
						readUInt16();
						readUInt16();
						readUInt24();
						readUInt24();
						readUInt16();
						// After 14 fixed bytes the rest is kept for the next Presentation Text
						// Data loader; a length of 20 leaves 20 - 3 - 14 = 3 bytes, and 17 or less
						// leaves none.
						if (length > 17) {
							byte[] data = new byte[length - 3 - 14];
							readBytes(data, 0, data.length);
							context.addObject(FID_TEXT_MIGRATION, 0, data);
						}
						handled=true;
						break;
					}
					case 0xaf: { // Page
						readOrientation(2);
						handled=true;
						break;
					}
					case 0xdf: { // Overlay
						readOverlayNames();
						handled=true;
						break;
					}
				}
				break;
			case 0xb2: // Variable
				switch (category) {
					case 0xa7: { // Index
						triplets = readTriplets(length - 3, logged);
						handled=true;
						break;
					}
				}
				break;
			case 0xee: // Data
				switch (category) {
					case 0xfb: { // Image Data
						IocaFISTdocLoader subImage = new IocaFISTdocLoader(this);
						// in_image makes the parts of this loader's document blend with composite
						// mode 1 below.
						if (imageDesc != null) subImage.loadDesc(imageDesc);
						sublabeler = subImage;
						inLoader = true;
						in_image = true;
						break;
					}
					case 0xbb: { // Graphics Data
						GocaFISTdocLoader subloader = new GocaFISTdocLoader(this);
						// The text and graphics loaders get the current code page, the page
						// density and width and height from the Page Descriptor, and the page size
						// from a No Operation field, each only when present.
						if (context.code_page >= 0) {
							subloader.setCharSet(context.code_page);
						}
						double pageGeo[] = getPageGeometry();
						if (pageGeo != null) {
							if (pageGeo[2] > 0) subloader.setResolution(pageGeo[2]);
							if (pageGeo[0] > 0 &&
								pageGeo[1] > 0) {
								subloader.setOffset(pageGeo[0], pageGeo[1]);
							}
						}
						if (graphicsDesc != null) subloader.setDesc(graphicsDesc);
						int dims[] = getPageSize();
						if (dims != null) {
							subloader.setPageDimensions(dims[0], dims[1]);
						}
						sublabeler = subloader;
						inLoader = true;
						break;
					}
					case 0x9b: { // Presentation Text Data
						PtocaFISTdocLoader textLoader =
								new PtocaFISTdocLoader(this);
						if (context.code_page >= 0) {
							textLoader.setCharSet(context.code_page);
						}
						double pageGeo[] = getPageGeometry();
						if (pageGeo != null) {
							if (pageGeo[2] > 0) textLoader.setResolution(pageGeo[2]);
							if (pageGeo[0] > 0 &&
								pageGeo[1] > 0) {
								textLoader.setDimensions(pageGeo[0], pageGeo[1]);
							}
						}
						int dims[] = getPageSize();
						if (dims != null) {
							textLoader.setPageDimensions(dims[0], dims[1]);
						}
						// The text loader calls back into applyCodedFont to resolve the local font
						// ids it meets.
						textLoader.setResources((PtocaFISTdocLoadResources) this);
						Object migration_data = context.getObject(FID_TEXT_MIGRATION, 0);
						if(migration_data instanceof byte[])
						{
							textLoader.setInitialBytes((byte[]) migration_data);
						}
						sublabeler = textLoader;
						inLoader = true;
						break;
					}
					case 0x7b: { // IM Image Data
						if (currentImage != null) {
							FISTprogress progress = getProgressBase();
							// A cell size that is negative or 0xffff falls back to the
							// descriptor's default, and a fill size that is negative or 0xffff
							// falls back to the cell size.
							int cell_width = currentImage.current_cell_width;
							if (cell_width < 0 || cell_width == 0xffff) {
								cell_width = currentImage.default_cell_width;
							}
							int cell_height = currentImage.current_cell_height;
							if (cell_height < 0 || cell_height == 0xffff) {
								cell_height = currentImage.default_cell_height;
							}
							int fill_width = currentImage.current_cell_fill_width;
							if (fill_width < 0 || fill_width == 0xffff) {
								fill_width = cell_width;
							}
							int fill_height = currentImage.current_cell_fill_height;
							if (fill_height < 0 || fill_height == 0xffff) {
								fill_height = cell_height;
							}
								// cells are placed into one raster of the full image size
							boolean whole_image = false;
							if (currentImage.in_cell && currentImage.width > 1 && currentImage.height > 1) {
								whole_image = true;
							}
							// The raster is made once per image: a full-size bit raster for cells
							// of an image larger than 1 by 1, a cell-sized one otherwise, or a
							// run-length raster when no cell was positioned.
							if (!hasRaster()) {
								if (currentImage.in_cell) {
									if (whole_image) {
										createBitRaster(currentImage.width, currentImage.height,
											ModcaFISTdocLoadUtils.toColor(currentImage.color));
									}
									else {
										createBitRaster(fill_width, fill_height,
											ModcaFISTdocLoadUtils.toColor(currentImage.color));
									}
								}
								else if (currentImage.width > 0 && currentImage.height > 0) {
									createRleRaster(currentImage.width, currentImage.height,
										ModcaFISTdocLoadUtils.toColor(currentImage.color));
								}
								double dpi = 0.0;
								boolean aspect = false;
								// The larger resolution is the dpi and the aspect ratio is y over
								// x when both are set and differ: 240 and 120 give dpi 240 and
								// ratio 0.5, 120 and 240 give dpi 240 and ratio 2.0, and equal
								// values set no ratio.
								if (currentImage.x_dpi > 0.0 || currentImage.y_dpi > 0.0) {
									if (currentImage.x_dpi > currentImage.y_dpi) {
										dpi = currentImage.x_dpi;
										if (currentImage.y_dpi > 0.0) {
											aspect = true;
										}
									}
									else {
										dpi = currentImage.y_dpi;
										if (currentImage.x_dpi > 0.0 && currentImage.x_dpi < currentImage.y_dpi) {
											aspect = true;
										}
									}
								}
								if (dpi > 0.0) {
									setDpiX(dpi);
								}
								if (aspect) {
									setAspectRatio(currentImage.y_dpi / currentImage.x_dpi);
								}
							}
							inLoader = true;
							// Marking the field lets onEof read on into following IM Image Data
							// fields while rows are decoded.
							this.field_type = type;
							this.field_category = category;
							int mode = 0;
							if (currentImage.in_cell) {
								if (whole_image) {
									writeBitRows(currentImage.current_cell_x, currentImage.current_cell_y,
										cell_width, cell_height, fill_width, fill_height, mode);
								}
								else {
									writeBitRows(0, 0, cell_width, cell_height, fill_width,
										fill_height, mode);
									// Without a whole-image raster each cell is finished as its
									// own image and placed at its cell position, shifted by the
									// image origin when both origin values are zero or more, plus
									// its raster's origin.
									FISTdocImage image = finishImage();
									if (image != null) {
										ModcaFISTdocLoaderPagePart part =
											new ModcaFISTdocLoaderPagePart(image);
										int cell_x = currentImage.current_cell_x;
										int cell_y = currentImage.current_cell_y;
										if (currentImage.x_axis_origin >= 0 && currentImage.y_axis_origin >= 0) {
											cell_x += currentImage.x_axis_origin;
											cell_y += currentImage.y_axis_origin;
										}
										part.pos = new FISTposition(cell_x, cell_y);
										FISTraster raster = image.getRaster();
										if (raster != null) {
											part.pos.moveBy(raster.getOrigin().getX(), raster.getOrigin().getY());
										}
										part.composite_mode = 3;
										context.addPagePart(part);
									}
								}
							}
							else {
								if (progress != null) {
									progress.setValue(currentImage.height);
								}
								decodeRows(0, currentImage.height, mode, progress);
							}
						}
						handled = true;
						break;
					}
					case 0x89: { // Font Patterns
						IntFISTvector font_patterns_map = null;
						if (currentFont != null) {
							font_patterns_map = currentFont.font_patterns_map;
						}
						inLoader = true;
						this.field_type = type;
						this.field_category = category;
						if (font_patterns_map != null) {
							// The bitmap buffer starts sized for the font's largest box and is
							// reallocated whenever a character is wider or deeper than any so far.
							int most_wide = currentFont.max_box_width+1;
							int most_deep = currentFont.max_box_height+1;
							int bits[] = null;
							StdFISTfontCharRegionSet char_rgn_set = getRegionSet(true);
							int total_offset = 0;
							int char_index = 0;
							for (int i=0; i<font_patterns_map.size(); i+=3) {
								int width = font_patterns_map.get(i)+1;
								int depth = font_patterns_map.get(i+1)+1;
								if (width > most_wide) {
									most_wide = width;
									bits = null;
								}
								if (depth > most_deep) {
									most_deep = depth;
									bits = null;
								}
								if (bits == null) {
									bits = new int[((most_wide+31)/32)*most_deep];
								}
								// Offsets are in alignment units: offset 5 with 4-byte alignment
								// starts the character at byte 20, and bytes up to it are skipped;
								// an offset already passed skips nothing.
								int offset = font_patterns_map.get(i+2) * currentFont.align_bytes;
								for (; total_offset<offset; total_offset++) {
									readUInt8();
								}
									// rows are packed msb first into 32 bit words
								int mapi = 0;
								int word = 0;
								int bit = 24;
								// Each row takes a fresh word: a 20-pixel row reads 3 bytes into
								// one word, a 40-pixel row reads 5 bytes into two words, matching
								// the (width + 31) / 32 stride given to the region.
								for (int row=0; row<depth; row++) {
									for (int j=0; j<width; j+=8) {
										word |= readUInt8()<<bit;
										total_offset++;
										bit -= 8;
										if (bit < 0) {
											bits[mapi++] = word;
											word = 0;
											bit = 24;
										}
									}
									if (bit != 24) {
										bits[mapi++] = word;
										word = 0;
										bit = 24;
									}
								}
								ModcaFISTdocLoaderFontChar fontchar =
									getFontChar(char_index++, false);
								if(fontchar!=null && char_rgn_set!=null){
									StdFISTregion charRegion = new StdFISTregion(
										fontchar.a_space, -fontchar.baseline_offset,
										width, depth, bits, 0,0,
										(width+31)/32, false);
									char_rgn_set.addRegion(fontchar.name,
										charRegion,
										fontchar.char_incr, 0.0);
								}
							}
						}
						handled = true;
						break;
					}
					case 0xee: { // No Operation
						int signature[] = {0, 24, 0xd3, 0xaf, 0xd8, 0, 0, 1};
						boolean matched = true;
						// The body must start with the eight listed bytes in order; the first
						// mismatch ends the check and leaves the rest unread.
						for (int i=0; i<signature.length; i++) {
							if (readUInt8() != signature[i]) {
								matched = false;
								break;
							}
						}
						if (matched) {
							int page_index = readInt32();
							// The page index and page size go into the current context, where
							// notifyListener and the graphics and text loaders read them.
							context.addObject(FID_PAGE_INDEX, 0, new Integer(page_index));
							int page_width = readInt32();
							int page_height = readInt32();
							readUInt16();
							readUInt8();
							readUInt8();
							int dims[] = new int[2];
							dims[0] = page_width;
							dims[1] = page_height;
							context.addObject(FID_PAGE_SIZE, 0, dims);
						}
						handled = true;
						break;
					}
				}
				break;
		}
		// Triplets read inside a case are released here once; the helper methods release their
		// own.
		if (triplets != null) triplets.release();
		if (sublabeler != null) {
			// Set before load so onEof recognizes continuation records of this data field.
			this.field_type = type;
			this.field_category = category;
			sublabeler.load();
			reference(sublabeler);
			FISTdoc doc = sublabeler.getDoc();
			if (doc != null) {
				// The first object area added in the current context places every part of the
				// sub-document.
				ModcaFISTdocLoaderObjectArea object_area = findObjectArea();
				for (int i=0; i<doc.getPartCount(); i++) {
					FISTdocPart part = doc.getPart(i);
					if (part != null) {
						// Without an object area, parts of text and graphics are added as they
						// are; image parts and parts placed by an area are wrapped.
						if (object_area==null && !in_image) {
							context.addPagePart(part);
						}
						else {
							ModcaFISTdocLoaderPagePart part2 =
								new ModcaFISTdocLoaderPagePart(part);
							if (object_area != null) {
								// The area origin plus the position from Object Area Position
								// gives the part position: origin (100, 200) and position (50, 0)
								// place it at (150, 200).
								if (object_area.origin != null) {
									part2.pos =
										new FISTposition(object_area.origin);
									if (object_area.pos != null) {
										part2.pos.moveBy(
											object_area.pos.getX(),
											object_area.pos.getY());
									}
								}
								else if (object_area.pos != null) {
									part2.pos =
										new FISTposition(object_area.pos);
								}
								if (object_area.dim != null) {
									part2.dim = new FISTdimension(object_area.dim);
								}
							}
							if (in_image) {
								part2.composite_mode = 1;
							}
							context.addPagePart(part2);
						}
					}
				}
			}
			handled = true;
		}
		// Cleared whether or not the field was handled, so onEof stays inactive until the next
		// data field.
		inLoader = false;
		if (handled) {
			this.field_type = -1;
			this.field_category = -1;
			return true;
		}
		else {
			printError(
				"UNKNOWN MO:DCA FIELD"+
				" type="+typeName(type)+
				" category="+categoryName(category)+
				" length="+length);
			return false;
		}
	}

	private ModcaFISTdocLoaderFontChar getFontChar(int char_index, boolean create)
	{
		// Returns the character at char_index in the current font, creating it and growing the
		// list when create is set; without a current font or with a negative index it returns
		// null.
		ModcaFISTdocLoaderFontChar char_ = null;
		if (	currentFont != null &&
				char_index >= 0)
		{
			if (currentFont.characters == null && create) {
				currentFont.characters = new Vector();
			}
			if (	currentFont.characters != null &&
					char_index < currentFont.characters.size())
			{
				char_ = (ModcaFISTdocLoaderFontChar)
					currentFont.characters.elementAt(char_index);
			}
			if (char_ == null && create) {
				if (char_index >= currentFont.characters.size()) {
					currentFont.characters.setSize(char_index+1);
				}
				char_ = new ModcaFISTdocLoaderFontChar();
				currentFont.characters.setElementAt(char_, char_index);
			}
		}
		return char_;
	}

	private ModcaFISTdocLoaderFontRot getFontRot(int view_index, boolean create)
	{
		// A font has four rotation slots; an index outside 0 to 3 or the lack of a current font
		// gives null.
		ModcaFISTdocLoaderFontRot font_rot = null;
		if (currentFont != null && view_index >= 0 && view_index<4) {
			if (currentFont.rotations == null && create) {
				currentFont.rotations = new ModcaFISTdocLoaderFontRot[4];
			}
			if (currentFont.rotations != null) {
				font_rot = currentFont.rotations[view_index];
			}
			if (font_rot == null && create) {
				font_rot = new ModcaFISTdocLoaderFontRot();
				currentFont.rotations[view_index] = font_rot;
			}
		}
		return font_rot;
	}

	private StdFISTfontCharRegionSet getRegionSet(boolean create)
	{
		// The region set exists only while a font is open; create makes it on first need.
		StdFISTfontCharRegionSet char_rgn_set = null;
		if (currentFont != null) {
			char_rgn_set = currentFont.char_rgn_set;
			if (char_rgn_set == null && create) {
				char_rgn_set = new StdFISTfontCharRegionSet();
				currentFont.char_rgn_set = char_rgn_set;
			}
		}
		return char_rgn_set;
	}

	private StdFISTfontCharacterSet getCharacterSet(boolean create)
	{
		// The character set exists only while a code page is open; create makes it on first need.
		StdFISTfontCharacterSet char_set = null;
		if (currentCodePage != null) {
			char_set = currentCodePage.char_set;
			if (char_set == null && create) {
				char_set = new StdFISTfontCharacterSet();
				currentCodePage.char_set = char_set;
			}
		}
		return char_set;
	}

	private String readString(int n_bytes)
	{
		// Decodes each byte through the current code page and stops at the first byte that decodes
		// to char 0 or at end of data, but still consumes the rest of the n_bytes. Returns null
		// when no character was decoded, so an all-blank-to-zero name reads as missing.
		StringBuffer buf = new StringBuffer();
		while (n_bytes-- > 0) {
			char ch = 0;
			int b = readUInt8();
			if (b >= 0) {
				ch = ModcaFISTdocLoadUtils.decodeChar(context.code_page, b);
				if (ch != 0) {
					buf.append(ch);
					continue;
				}
			}
			while (n_bytes-- > 0) {
				readUInt8();
			}
			break;
		}
		return buf.length() > 0? new String(buf): null;
	}

	private void readOrientation(int mode)
	{
		// Mode 2 has one leading byte before the entries.
		if (mode == 2) {
			int x = readUInt8();
			if (x != 1) {
				// other values are accepted as well
			}
		}
		while (true) {
			// Each entry's length byte counts itself: 10 covers the length, two 3-byte offsets, a
			// 2-byte orientation and one byte; 11 and 12 add one byte each and longer entries skip
			// the rest. A length under 10 or the end of data stops the loop.
			int length = readUInt8();
			if (length < 0) break;
			if (length < 10) break;
			int idx_x = readInt24();
			int idx_y = readInt24();
			int view_xa = readUInt16();
			int char_rotation;
			switch (view_xa >>> 8) {
				case 45:
					char_rotation = 90;
					break;
				case 90:
					char_rotation = 180;
					break;
				case 135:
					char_rotation = 270;
					break;
				default:
					char_rotation = 0;
					break;
			}
			readUInt8();
			if (length >= 11) {
				readUInt8();
				if (length >= 12) {
					readUInt8();
					if (length > 12) {
						skip(length - 12);
					}
				}
			}
		}
	}

	private void startCell()
	{
		// Marks the image as cell-based and stores the next cell's position, size and fill size
		// for the next IM Image Data field.
		if (currentImage != null) {
			currentImage.in_cell = true;
			currentImage.current_cell_x = readUInt16();
			currentImage.current_cell_y = readUInt16();
			currentImage.current_cell_width = readUInt16();
			currentImage.current_cell_height = readUInt16();
			currentImage.current_cell_fill_width = readUInt16();
			currentImage.current_cell_fill_height = readUInt16();
		}
	}

	private void readObjectAreaPosition()
	{
		// The first byte is the object area id that ties this position to its Object Area
		// Descriptor.
		int reserved = readUInt8(); // object area id
		int origin_type = readUInt8();
		int x_orig = readInt24();
		int y_orig = readInt24();
		int view_x = readUInt16();
		int char_rotation;
		switch (view_x >>> 8) {
			case 45:
				char_rotation = 90;
				break;
			case 90:
				char_rotation = 180;
				break;
			case 135:
				char_rotation = 270;
				break;
			default:
				char_rotation = 0;
				break;
		}
		int view_y = readUInt16();
		switch (view_y >>> 8) {
			case 45:
				char_rotation = 90;
				break;
			case 90:
				char_rotation = 180;
				break;
			case 135:
				char_rotation = 270;
				break;
			default:
				char_rotation = 0;
				break;
		}
		int side_orientation = readUInt8();
		int x_ext = readInt24();
		int y_ext = readInt24();
		int reserved2 = readUInt16();
		int t_off0=readUInt16();
		int mode0 = readUInt8();
		// The origin and the second coordinate pair are stored together; handleField adds them
		// when it places a sub-loader's parts.
		FISTposition origin = new FISTposition(x_orig, y_orig);
		FISTposition ext = new FISTposition(x_ext, y_ext);
		ModcaFISTdocLoaderObjectArea object_area = getObjectArea(reserved);
		// Only the first position for an area id is kept; later ones print a duplicate error.
		if (object_area != null && (object_area.origin == null && object_area.pos == null)) {
			object_area.origin = origin;
			object_area.pos = ext;
		}
		else {
			printError("Duplicate Object Area Position ID="+reserved);
		}
	}

	private void readCodedFonts()
	{
		// A flag and a 3-byte length precede the entries, which are then read until the data runs
		// out.
		int flag = readUInt8();
		int length = readUInt24();
		while (true) {
			int local_id = readUInt8();
			if (local_id < 0) break;
			int font_height = readUInt8();
			int font_width = readUInt8();
			int flag2 = readUInt8();
			String font_def_name = readString(8);
			String char_rgn_local_ID = readString(8);
			String font_ref = readString(8);
			// Flag values of 0x1e and above add a 2-byte value to each entry.
			if (flag >= 0x1e && readUInt16() != 0) {
				// nonzero values are ignored
			}
			ModcaFISTdocLoadFont coded_font = new ModcaFISTdocLoadFont();
			coded_font.setEncoding(ModcaFISTdocLoadUtils.getEncoding(context.code_page));
			coded_font.setRegionSetName(font_def_name);
			coded_font.setCharSetName(char_rgn_local_ID);
			coded_font.setFontRef(font_ref);
			String face_name = ModcaFISTdocLoadUtils.getFaceName(font_def_name);
			boolean has_attributes = false;
			// The face name comes from the font name, replaced by its AFP alias when one exists;
			// without a face the default_face setting is used, and "TimesRoman" when that is
			// unset.
			if (face_name != null) {
				String afp_font = ModcaFISTdocLoadUtils.getAfpAlias(face_name);
				has_attributes = ModcaFISTdocLoadUtils.hasAttributes(face_name);
				if (afp_font != null) {
					face_name = afp_font;
				}
				else {
					System.out.println("no AFP alias for "+face_name);
				}
			}
			else {
				face_name = getStringProperty("doc.load.modca.codedfont.default_face");
				if (face_name == null) face_name = "TimesRoman";
			}
			FISTfontFamily family = loadFontFamily(face_name);
			int style = ModcaFISTdocLoadUtils.getStyle(font_def_name);
			if (style < 0) {
				style = 0;
				// Without a style in the name, the default_style setting adds 1 for bold, 2 for
				// italic, 4 for underline and 8 for strikeout: "Bold Italic" gives 3.
				String style_at_end = getStringProperty("doc.load.modca.codedfont.default_style");
				if (style_at_end != null) {
					String style_at_end2 = style_at_end.toLowerCase();
					if (style_at_end2.indexOf("bold") >= 0) style++;
					if (style_at_end2.indexOf("italic") >= 0) style += 2;
					if (style_at_end2.indexOf("underline") >= 0) style += 4;
					if (style_at_end2.indexOf("strikeout") >= 0) style += 8;
				}
			}
			double size_factor[] = new double[1];
			int size_points = ModcaFISTdocLoadUtils.getPointSize(font_def_name,
				size_factor);
			// Without a size in the name, the size becomes 1 point with the default_pointsize
			// setting, 9 when unset, as its factor.
			if (size_points < 0) {
				size_points = 1;
				size_factor[0] = getDoubleProperty(
					"doc.load.modca.codedfont.default_pointsize", 9);
			}
			coded_font.setFont(face_name, family, style, size_points, size_factor[0]);
			if (has_attributes) {
				double size_factor2[] = new double[1];
				int width_class = ModcaFISTdocLoadUtils.getWidthClass(font_def_name,
					size_factor2);
				if (width_class >= 0) {
					coded_font.setSpec(width_class, size_factor2[0]);
				}
			}
			putProperty("*", coded_font);
			ModcaFISTdocLoaderCodedFont coded_font2 =
				new ModcaFISTdocLoaderCodedFont();
			coded_font2.font = coded_font;
			// Registered under FID_CODED_FONT by local id so applyCodedFont finds it for the text
			// loader.
			context.addObject(FID_CODED_FONT,
				local_id, coded_font2);
			addEntry(coded_font2);
		}
	}

	private void readFontNames()
	{
		int flag = readUInt8();
		// Only flag 0x0c is read; entries of a 4-byte value and an 8-byte name are then consumed
		// until a negative value.
		if (flag != 0x0c) return;
		int n_fonts = readUInt24();
		while (true) {
			int unknown = readInt32();
			if (unknown < 0) break;
			String font_name = readString(8);
		}
	}

	private void readMediumModifications()
	{
		int mmc_index = readUInt8();
		readUInt8();
		int val = 0;
		int val_type = 1;
		ModcaFISTdocLoaderMMC mmc = null;
		// The index selects a modification created by Medium Copy Count in the current medium map;
		// without one the field is reported and skipped.
		if (mediumMap != null && mediumMap.mmcs != null && mmc_index < mediumMap.mmcs.size()) {
			mmc = (ModcaFISTdocLoaderMMC) mediumMap.mmcs.elementAt(mmc_index);
		}
		if (mmc == null) {
			printError("orphan MMC");
			return;
		}
		loop:
		while (true) {
			// The body is a run of key and value bytes read until the data ends.
			int tkey = readUInt8(), key = tkey;
			int tval = readUInt8(), val2 = tval;
			if (key < 0 || val2 < 0) break loop;
			switch (key) {
				case 0x0e:
				case 0xf1:
				case 0xf4:
				case 0xf8:
				case 0xf9:
				case 0xfc:
						// ignored keys
					break;
				case 0xb4:
					val = val2<<8;
					break;
				case 0xb5:
					val |= val2;
					break;
				case 0xd1:
					mmc.offset = val2 != 0;
					break;
				// The value type set by key 0xe0 decides how the following 0xe1 is read: type 2
				// keeps the raw value, otherwise 0x41 and 0x64 map to 0x200 and 0x100, 1 to 4 map
				// to 0 to 3, and other values leave the source unchanged.
				case 0xe0:
					val_type = val2;
					break;
				case 0xe1:
					if (val_type == 2) {
						mmc.media_source = val2;
					}
					else {
						switch (val2) {
							case 0x41: mmc.media_source = 0x200; break;
							case 0x64: mmc.media_source = 0x100; break;
							case 0x01:
							case 0x02:
							case 0x03:
							case 0x04: mmc.media_source = val2-1; break;
							default: break;
						}
					}
					break;
				case 0xa0:
					if (mmc.fixed_infos == null){
						reference(mmc.fixed_infos =
							new IntFISTvector());
					}
					mmc.fixed_infos.addElement(val2);
					break;
				case 0xa1:
					// A plain cut request only sets 1 when no cut is set yet, so a 0xa2 before it
					// keeps its value of 2.
					if(mmc.cut ==0) mmc.cut = 1;
					break;
				case 0xa2:
					mmc.cut = 0x02;
					break;
				case 0xf2:
					if (mmc.overlays == null) {
						reference(mmc.overlays =
							new IntFISTvector());
					}
					// Overlay indexes are resolved through the medium map's overlay names at each
					// Begin Page.
					mmc.overlays.addElement(val2);
					break;
				case 0xf3:
					if (mmc.suppressions == null) {
						reference(mmc.suppressions =
							new IntFISTvector());
					}
					mmc.suppressions.addElement(val2);
					break;
				default:
					printError("Unknown Medium Mod"+
						" key="+key+" val="+val2);
			}
		}
	}

	private void readOverlayNames()
	{
		// Only flag 0x0c is read; each entry's index decides the slot its 8-byte name takes in the
		// current medium map's overlay names.
		int flag = readUInt8();
		if (flag != 0x0c) return;
		int n_fonts = readUInt24();
		while (true) {
			int index = readUInt8();
			if (index < 0) break;
			int unknown = readUInt8();
			int length2 = readUInt16();
			String name = readString(8);
			if (mediumMap != null) {
				if (mediumMap.ovl_names == null) {
					mediumMap.ovl_names = new Vector();
				}
				if (mediumMap.ovl_names.size() <= index) {
					mediumMap.ovl_names.setSize(index+1);
				}
				mediumMap.ovl_names.setElementAt(name, index);
			}
			else {
				printError("orphan MMO");
			}
		}
	}

	private void skipTriplets(boolean logged)
	{
		// Each triplet group starts with a 2-byte length that counts itself; a length under 7 or
		// the end of data ends the loop.
		while (true) {
			int tlng = readUInt16();
			if (tlng < 0) break;
			if (tlng < 7) break;
			ModcaFISTdocLoadTriplets triplets =
				readTriplets(tlng - 2, logged);
			if (triplets != null) triplets.release();
		}
	}

	private void readOverlayDescriptors(boolean logged)
	{
		while (true) {
			int tlng = readUInt16();
			if (tlng < 0) break;
			if (tlng < 7) break;
			ModcaFISTdocLoadTriplets triplets =
				readTriplets(tlng - 2, logged);
			if (triplets != null) {
				String name = triplets.getObjectName(132);
				// Groups of type 2 define an overlay under its id, named from the object name of
				// kind 132.
				if (triplets.getType() == 2) {
					int id = triplets.getId();
					ModcaFISTdocLoaderOverlay overlay = new ModcaFISTdocLoaderOverlay();
					overlay.name = name;
					context.addObject(FID_OVERLAY, id, overlay);
				}
				triplets.release();
			}
		}
	}

	private void invokeMediumMap(int length, boolean logged)
	{
		String name = readString(8);
		readTriplets(length - 8, logged);
		// Only maps defined earlier in the stream can be found; an unknown name leaves the
		// previously invoked map in force.
		ModcaFISTdocLoaderMediumMap medium_map = findMediumMap(name);
		if (medium_map == null) {
			printError("CAN'T INVOKE MM "+name);
			return;
		}
		invokedMap = medium_map;
	}

	private void readOptionTriplet(boolean logged)
	{
		int tlng = readUInt16();
		if (tlng >= 5) {
			ModcaFISTdocLoadTriplets triplets = readTriplets(tlng - 2, logged);
			if (triplets != null) {
				int option = triplets.getOption();
				triplets.release();
			}
		}
	}

	private void readCodedFontTriplets(boolean logged)
	{
		// Each group of type 5 defines a coded font under its local id. Without font and character
		// set names it keeps the numeric values; with them it registers a font record naming both.
		while (true) {
			int tlng = readUInt16();
			if (tlng < 0) break;
			if (tlng < 7) break;
			// Passing true turns on tracing in the parser for these groups.
			ModcaFISTdocLoadTriplets triplets = readTriplets(tlng - 2,
				logged, true);
			if (triplets != null) {
				if (triplets.getType() == 5) {
					int local_id = triplets.getId();
					ModcaFISTdocLoaderCodedFont coded_font =
						new ModcaFISTdocLoaderCodedFont();
					String font_name = triplets.getObjectName(133);
					String char_set_name = triplets.getObjectName(134);
					if (font_name == null && char_set_name == null) {
						coded_font.char_set = triplets.getCharSet();
						coded_font.code_page = triplets.getCodePage();
						coded_font.font_typeface = triplets.getTypeface();
						coded_font.font_width = triplets.getFontWidth();
					}
					else {
						ModcaFISTdocLoadFont coded_font2 = new ModcaFISTdocLoadFont();
						coded_font2.setEncoding(ModcaFISTdocLoadUtils.getEncoding(
							context.code_page));
						coded_font2.setCharSetName(font_name);
						coded_font2.setFontRef(char_set_name);
						putProperty(null, coded_font2);
						coded_font.font = coded_font2;
					}
					context.addObject(FID_CODED_FONT,
						local_id, coded_font);
					addEntry(coded_font);
				}
				triplets.release();
			}
		}
	}

	private ModcaFISTdocLoaderMediumMap findMediumMap(String name)
	{
		if (mediumMaps == null) return null;
		return (ModcaFISTdocLoaderMediumMap) mediumMaps.get(name);
	}

	private void addOverlayPartsView(Vector page_parts)
	{
		// Only an overlay inside a resource whose type is 0xfc becomes a named parts view.
		if (	resourceName != null &&
				resourceType == 0xfc)
		{
			StdFISTdocPartsView partsView = new StdFISTdocPartsView(
				"overlay", resourceName);
			addPartsToView(page_parts, partsView);
			addPartsView((FISTdocPartsView) partsView);
		}
	}

	private void addPageSegmentPartsView(Vector page_parts)
	{
		// Only a page segment inside a resource whose type is 0xfb becomes a named parts view.
		if (	resourceName != null &&
				resourceType == 0xfb)
		{
			StdFISTdocPartsView partsView = new StdFISTdocPartsView(
				"page_segment", resourceName);
			addPartsToView(page_parts, partsView);
			addPartsView((FISTdocPartsView) partsView);
		}
	}

	private void addPartsToView(Vector page_parts,
		StdFISTdocPartsView partsView)
	{
		// Elements that are not wrapped page parts are skipped; unlike End Page, no default
		// composite, scale or layer is applied.
		for (int i=0; i<page_parts.size(); i++) {
			ModcaFISTdocLoaderPagePart part = null;
			Object oPart = page_parts.elementAt(i);
			if (oPart instanceof ModcaFISTdocLoaderPagePart) {
				part = (ModcaFISTdocLoaderPagePart) oPart;
			}
			if (part != null) {
				StdFISTdocViewPlacement vp = new StdFISTdocViewPlacement();
				if (part.pos != null) {
					vp.setPosition(part.pos);
				}
				else {
					placeAtOwnPosition(part.part, vp);
				}
				if (part.dim != null) {
					vp.setDimension(part.dim);
				}
				if (part.rot != 0) {
					vp.setRotation(part.rot);
				}
				if (part.composite_mode >= 0) {
					vp.setCompositeMode(part.composite_mode);
				}
				if (part.composite_opacity >= 0) {
					vp.setOpacity(part.composite_opacity);
				}
				partsView.addPart(part.part, vp);
			}
		}
	}

	/**
	 * Text and graphics without an object area are drawn in page coordinates, so the page places
	 * them where their own drawing starts.
	 */
	private static void placeAtOwnPosition(FISTdocPart part, StdFISTdocViewPlacement vp)
	{
		// Only pictures whose graphic has a positive width are moved; other parts keep no
		// position.
		if (part instanceof FISTdocPicture) {
			FISTgraphic graphic = ((FISTdocPicture) part).getGraphic();
			if (graphic != null && graphic.getWidth() > 0) {
				vp.setPosition(new FISTposition(graphic.getLeft(), graphic.getTop()));
			}
		}
	}

	private ModcaFISTdocLoaderObjectArea findObjectArea()
	{
		// The added list holds pairs of type and id; the first object area found wins, and the
		// size - 1 bound keeps a trailing odd entry from being read.
		IntFISTvector added = context.getAddedObjTypesIds();
		if (added != null) {
			for (int i=0; i<added.size()-1; i+=2) {
				if (added.get(i) == FID_OBJECT_AREA) {
					Object obj = context.getObject(FID_OBJECT_AREA, added.get(i+1));
					if (obj instanceof ModcaFISTdocLoaderObjectArea) {
						return (ModcaFISTdocLoaderObjectArea) obj;
					}
				}
			}
		}
		return null;
	}

	private ModcaFISTdocLoaderObjectArea getObjectArea(int id)
	{
		ModcaFISTdocLoaderObjectArea object_area = null;
		// The first request for an id creates the area; a slot holding another kind of object
		// gives null, which callers report as a duplicate.
		Object context_obj = context.getObject(FID_OBJECT_AREA, id);
		if (context_obj == null) {
			object_area = new ModcaFISTdocLoaderObjectArea();
			context.addObject(FID_OBJECT_AREA, id, object_area);
		}
		else if (context_obj instanceof ModcaFISTdocLoaderObjectArea) {
			object_area = (ModcaFISTdocLoaderObjectArea) context_obj;
		}
		return object_area;
	}

	private FISTdimension resolveDimension(ModcaFISTdocLoadTriplets triplets, double density)
	{
		// Sizes are units per 10 of the triplet's unit, so position * 10 * density / units: units
		// 14400, position 7200 and density 1440 give 7200. In cm the result is divided by 2.54
		// more; a missing or zero size gives null.
		int x_size_units = triplets.getXSize();
		int y_size_units = triplets.getYSize();
		if (x_size_units > 0 && y_size_units > 0) {
			if (density < 0) {
				double pageGeo[] = getPageGeometry();
				if (pageGeo != null) density = pageGeo[2];
			}
			int x;
			if (triplets.isXInCm()) {
				x = roundToInt(
					triplets.getPosX() * 10 * density / (x_size_units * 2.54));
			}
			else {
				x = roundToInt(
					triplets.getPosX() * 10 * density / x_size_units);
			}
			int y;
			if (triplets.isYInCm()) {
				y = roundToInt(
					triplets.getPosY() * 10 * density / (y_size_units * 2.54));
			}
			else {
				y = roundToInt(
					triplets.getPosY() * 10 * density / y_size_units);
			}
			return new FISTdimension(x, y);
		}
		return null;
	}

	private int[] getPageSize()
	{
		// Only a two-element int array counts as a page size.
		Object opsize=context.getObject(FID_PAGE_SIZE, 0);
		if(opsize instanceof int[])
		{
			int[] psize = (int[]) opsize;
			if(psize.length==2) return psize;
		}
		return null;
	}

	private int getPageIndex()
	{
		// Returns -1 until a No Operation field has stored an index.
		Object opindx= context.getObject(FID_PAGE_INDEX, 0);
		if(opindx instanceof Integer)
		{
			return ((Integer) opindx).intValue();
		}
		return -1;
	}

	private double[] getPageGeometry()
	{
		Object page_geom_obj = context.getObject(
			FID_PAGE_GEOMETRY, 0);
		// Only a three-element array of width, height and density counts as page geometry.
		if (page_geom_obj instanceof double[]) {
			double[] page_geo = (double[]) page_geom_obj;
			if (page_geo.length == 3) return page_geo;
		}
		return null;
	}

	private String getPageSegmentName()
	{
		Object page_segment_obj = context.getObject(
			FID_PAGE_NAME, 0);
		if (page_segment_obj instanceof String) {
			return (String) page_segment_obj;
		}
		return null;
	}

	private void popContext()
	{
		// With nothing to pop the error is printed and the current context stays.
		if (contextStack.empty()) {
			printError("MO:DCA CONTEXT STACK ERROR");
			return;
		}
		ModcaFISTdocLoaderContext old_context = context;
		context = (ModcaFISTdocLoaderContext) contextStack.pop();
		// Objects the child added, such as object areas, coded fonts and page geometry, are copied
		// to the parent so they stay visible after the group ends.
		IntFISTvector added = old_context.getAddedObjTypesIds();
		Vector page_parts = old_context.takePageParts();
		BaseFIST props = old_context.takeProps();
		if (added != null) {
			for (int i=0; i<added.size()-1; i+=2) {
				int fid = added.get(i);
				int index = added.get(i+1);
				Object obj = old_context.getObject(fid, index);
				if (obj != null) {
					context.addObject(fid, index, obj);
				}
			}
			added.clear();
		}
		old_context.removeAllObjects();
		// Parts collected in the child move to the parent in their order.
		if (page_parts != null) {
			for (int i=0; i<page_parts.size(); i++) {
				ModcaFISTdocLoaderPagePart page_part =
					(ModcaFISTdocLoaderPagePart)
					page_parts.elementAt(i);
				context.addPagePart(page_part);
			}
			page_parts.removeAllElements();
		}
		if (props != null) props.release();
	}

	private void pushContext(ModcaFISTdocLoadTriplets triplets)
	{
		// The new context is built from the current one; char set and code page triplets of the
		// Begin field then override its values.
		contextStack.push(context);
		context = new ModcaFISTdocLoaderContext(context);
		if (triplets == null) return;
		int char_set = triplets.getCharSet();
		if (char_set >= 0) context.char_set = char_set;
		int code_page = triplets.getCodePage();
		if (code_page >= 0) context.code_page = code_page;
	}

	private ModcaFISTdocLoadTriplets readTriplets(int length, boolean logged)
	{
		return readTriplets(length, logged, false);
	}

	private ModcaFISTdocLoadTriplets readTriplets(int length, boolean logged, boolean mayread)
	{
		ModcaFISTdocLoadTriplets triplets = null;
		// Reads the whole block, parses it with the current code page and prints each parser
		// message. Returns null for a non-positive length or when nothing could be read; a
		// returned object must be released by the caller.
		if (length <= 0) return triplets;
		byte[] buffer = new byte[length];
		int result = readBytes(buffer, 0, length);
		if (result <= 0) return triplets;
		triplets = new ModcaFISTdocLoadTriplets(buffer, 0, result,
			context.code_page);
		if (logged) {
			triplets.setTrace(getOut(), indent());
		}
		if (mayread)
		{
			triplets.enableTracing();
		}
		triplets.parseAll();
		String[] messages = triplets.getMessages();
		if (messages != null) {
			for (int i=0; i<messages.length; i++) {
				printError("MO:DCA "+messages[i]);
			}
		}
		return triplets;
	}

	/**
	 * Holds font records and, when logging, log lines in read order; onDocProps lists the font
	 * records.
	 */
	private Vector entries;
	private void addEntry(Object entry)
	{
		if (entries == null) {
			entries = new Vector();
		}
		entries.addElement(entry);
	}

	private void logLine(String line)
	{
		if (logging) {
			addEntry(indent() + line);
		}
	}

	private boolean logField(int type, int category, int flag)
	{
		if (logging) {
			StringBuffer buf = new StringBuffer();
			buf.append(indent());
			buf.append(typeName(type));
			buf.append(" ");
			buf.append(categoryName(category));
			addEntry(new String(buf));
			return true;
		}
		return false;
	}

	private String indent()
	{
		StringBuffer buf = new StringBuffer();
		// One tab per pushed context, so logs show the nesting of Begin and End fields.
		for (int i=contextStack.size(); i>0; i--) {
			buf.append('\t');
		}
		return new String(buf);
	}

	private String categoryName(int code)
	{
		// Names are only for logs and errors; unknown codes print as hex.
		switch(code) {
			case 0x5f: return "Page Segment";
			case 0x6b: return "Object Area";
			case 0x77: return "Color Attribute Table";
			case 0x7b: return "IM Image";
			case 0x87: return "Code Page";
			case 0x88: return "Medium";
			case 0x89: return "Font";
			case 0x8a: return "Coded Font";
			case 0x90: return "Process Element";
			case 0x92: return "Object Container";
			case 0x9b: return "Presentation Text";
			case 0xa7: return "Index";
			case 0xa8: return "Document";
			case 0xad: return "Page Group";
			case 0xaf: return "Page";
			case 0xbb: return "Graphics";
			case 0xc3: return "Data Resource";
			case 0xc4: return "Document Environment Group";
			case 0xc6: return "Resource Group";
			case 0xc7: return "Object Environment Group";
			case 0xc9: return "Active Environment Group";
			case 0xcc: return "Medium Map";
			case 0xcd: return "Form Map";
			case 0xce: return "Resource";
			case 0xd8: return "Page Overlay";
			case 0xdf: return "Overlay";
			case 0xea: return "Data Suppression";
			case 0xeb: return "Bar Code";
			case 0xee: return "No Operation";
			case 0xfb: return "Image";
		}
		return "?unknown CC? 0x"+Integer.toHexString(code);
	}

	private String typeName(int code)
	{
		switch(code) {
			case 0x8c: return "Index";
			case 0xa0: return "Attribute";
			case 0xa2: return "Copy Count";
			case 0xa6: return "Descriptor";
			case 0xa7: return "Control";
			case 0xa8: return "Begin";
			case 0xa9: return "End";
			case 0xab: return "Map";
			case 0xac: return "Position";
			case 0xae: return "Orientation";
			case 0xaf: return "Include";
			case 0xb0: return "Table";
			case 0xb1: return "Migration";
			case 0xb2: return "Variable";
			case 0xb4: return "Link";
			case 0xee: return "Data";
		}
		return "?unknown TT? 0x"+Integer.toHexString(code);
	}


	/* Fields */

	private int pending_length;
	/**
	 * Header of a field read by onEof while looking for a continuation; onDocProps replays it when
	 * pending_length is positive.
	 */
	private int pending_type;
	private int pending_category;
	/**
	 * Set when each 0x5a marker is preceded by 2 extra bytes that every header read must skip.
	 */
	private boolean afp_skip_length;
	private boolean afp = false;
	/**
	 * True while a data field is being read, which is when onEof looks for continuation records.
	 */
	private boolean inLoader;

	/**
	 * Type and category of the data field being read, -1 otherwise; onEof continues only into
	 * fields that match both.
	 */
	private int field_type;
	private int field_category;

	/**
	 * The innermost context; contextStack holds its ancestors, pushed by Begin fields and popped
	 * by End fields.
	 */
	private ModcaFISTdocLoaderContext context;
	private Stack contextStack;
	private ModcaFISTdocLoaderImImage currentImage;
	private ModcaFISTdocLoaderCodePage currentCodePage;
	private ModcaFISTdocLoaderFont currentFont;

	private String resourceName;
	/**
	 * Object type of the enclosing resource, -1 when it had no triplets.
	 */
	private int resourceType;

		/* Mediums. */
	private Hashtable mediumMaps;
	/**
	 * mediumMap is the map between Begin and End Medium Map; invokedMap is the last one named by
	 * Map Medium Map and feeds overlays to pages.
	 */
	private ModcaFISTdocLoaderMediumMap mediumMap;
	private ModcaFISTdocLoaderMediumMap invokedMap;

		/* Converters. */
	private Object graphicsDesc;
	private Object imageDesc;

	/**
	 * partsOnly keeps End Page from building pages; logging collects log lines into entries.
	 */
	private boolean partsOnly;
	private boolean logging;

		/* Context object types. */
	private static final int FID_OVERLAY = 0x02;
	/**
	 * Keys of objects kept in contexts; object areas, coded fonts and overlays are further keyed
	 * by id, the page values by 0.
	 */
	private static final int FID_CODED_FONT = 0x05;
	private static final int FID_OBJECT_AREA = 0x1000;
	private static final int FID_PAGE_NAME = 0x4001;
	private static final int FID_PAGE_GEOMETRY = 0x4010;
	private static final int FID_PAGE_INDEX = 0x4101;
	private static final int FID_PAGE_SIZE = 0x4110;
	private static final int FID_TEXT_MIGRATION = 0x5201;
}
