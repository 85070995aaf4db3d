/*
 * Static helpers for a PostScript-style interpreter: hex digit decoding, whitespace tests,
 * conversion of six-number matrices into nine-slot form, and glyph lookups. The glyph helpers
 * share one index space: position i of getGlyphNames, getGlyphCodePoints and each table from
 * getEncodingTable refers to the same glyph, so getGlyphName maps a character code to a name by
 * finding the code's index in the encoding table and reading the name at that index. None of the
 * methods keep state between calls.
 */
package sybeVel.ps;

public class FISTpsUtils {

	/**
	 * Unicode code points of the glyphs returned by {@link #getGlyphNames(String)},
	 * in the same order.
	 */
	public static int [] getGlyphCodePoints(String enc) {
		// The enc argument is not read; every call builds and returns a new array with the same
		// contents, so a caller may alter its copy. Entry 0, 65, pairs with name 0, "A".
		return new int[] { 65, 198, 193, 194, 196, 192, 197, 195, 66, 67, 199,
				68, 69, 201, 202, 203, 200, 208, 8364, 70, 71, 72, 73, 205,
				206, 207, 204, 74, 75, 76, 321, 77, 78, 209, 79, 338, 211, 212,
				214, 210, 216, 213, 80, 81, 82, 83, 352, 84, 222, 85, 218, 219,
				220, 217, 86, 87, 88, 89, 221, 376, 90, 381, 97, 225, 226, 180,
				228, 230, 224, 38, 229, 94, 126, 42, 64, 227, 98, 92, 124, 123,
				125, 91, 93, 728, 166, 8226, 99, 711, 231, 184, 162, 710, 58, 44,
				169, 164, 100, 8224, 8225, 176, 168, 247, 36, 729, 305, 101,
				233, 234, 235, 232, 56, 8230, 8212, 8211, 61, 240, 33, 161, 102,
				64257, 53, 64258, 402, 52, 8260, 103, 223, 96, 62, 171, 187,
				8249, 8250, 104, 733, 45, 105, 237, 238, 239, 236, 106, 107,
				108, 60, 172, 322, 109, 175, 8722, 181, 215, 110, 57, 241, 35,
				111, 243, 244, 246, 339, 731, 242, 49, 189, 188, 185, 170, 186,
				248, 245, 112, 182, 40, 41, 37, 46, 183, 8240, 43, 177, 113, 63,
				191, 34, 8222, 8220, 8221, 8216, 8217, 8218, 39, 114, 174, 730,
				115, 353, 167, 59, 55, 54, 47, 32, 163, 116, 254, 51, 190, 179,
				732, 8482, 50, 178, 117, 250, 251, 252, 249, 95, 118, 119, 120,
				121, 253, 255, 165, 122, 382, 48 };
	}

	public static String getGlyphName(String enc, int code) {
	 
		   // getGlyphNames never returns null, but getEncodingTable returns null for any name
		   // other than its four known encodings, and then this method returns null.
		   String gn[] = getGlyphNames(enc);
		   int encodings[] = getEncodingTable(enc);
		   if(gn != null && encodings != null) {
		     // Linear search from index 0, so if a code appears more than once the lowest index
		     // wins. Example: for MacRomanEncoding, code 174 is found at index 1, giving
		     // getGlyphNames()[1], "AE".
		     for(int x = 0; x < encodings.length; x += 1) {
		     
		       if(code == encodings[x])
		         return gn[x];
		     }
		   }
		   // Reached for an unknown encoding or for a code absent from the table.
		   return null;
	}

	public static int hexDigitValue(int ch) {
		// Takes an int so raw byte values can be passed directly. Examples: '7' gives 7, 'C' and
		// 'c' both give 12, and 'g' or a space gives -1, which callers can test for to detect a
		// non-hex character.
		if (ch >= '0' && ch <= '9')
			return ch - '0';
		else if (ch >= 'A' && ch <= 'F')
			return ch - 'A' + 10;
		else if (ch >= 'a' && ch <= 'f')
			return ch - 'a' + 10;
		else
			return (-1);
	}

	public static double[] expandMatrix(double m[]) {
		// Only a non-null six-element array is expanded; null, a nine-element matrix or any other
		// length comes back as the same reference, so passing an already expanded matrix leaves it
		// unchanged.
		if (m != null && m.length == 6) {
			// The six values [a b c d e f] go into a 3x3 row-major layout as rows (a b), (c d), (e
			// f), leaving slots 2, 5 and 8 at the array default 0.0. Example: [2 0 0 3 10 20]
			// becomes {2,0,0, 0,3,0, 10,20,0}.
			double m2[] = new double[9];
			m2[0] = m[0];
			m2[1] = m[1];
			m2[3] = m[2];
			m2[4] = m[3];
			m2[6] = m[4];
			m2[7] = m[5];
			return m2;
		} else
			return m;
	}

	public static double[] arrayToMatrix(FISTpsArray array) {
		// Uses the same slot layout as expandMatrix; slots 2, 5 and 8 stay 0.0.
		double m[] = new double[9];
		// Each element passes through getNumber, so a non-Number element or a null array yields
		// NaN in that slot.
		m[0] = getNumber(array, 0);
		m[1] = getNumber(array, 1);
		m[3] = getNumber(array, 2);
		m[4] = getNumber(array, 3);
		m[6] = getNumber(array, 4);
		m[7] = getNumber(array, 5);
		return m;
	}

	public static double getNumber(FISTpsArray array, int idx) {
		// Any Number subclass is accepted, so Integer and Double elements both convert; anything
		// else, including a null element, gives NaN.
		if (array != null) {
			Object obj = array.getElement(idx);
			if (obj instanceof Number)
				return ((Number) obj).doubleValue();
		}
		// NaN is the failure marker; test it with Double.isNaN, since NaN never equals itself.
		return Double.NaN;
	}

	/**
	 * Only these six byte values count; others, such as 11 (vertical tab) or any negative value,
	 * return false.
	 */
	public static boolean isWhitespace(int b)
	/* 00 */ { /* Null (NUL) */
	/* 09 */ /* Horizontal Tab (HT) */
	/* 0a */ /* Line Feed (LF) */
	/* 0c */ /* Form Feed (FF), also called New Page (NP) */
	/* 0d */ /* Carriage Return (CR) */
	/* 20 */ /* Space (SP) */
	return b == 0 || b == 9 || b == 10 || b == 12 || b == 13 || b == 32;
	}

	public static String [] getGlyphNames(String enc) {
		// Built anew on each call and enc is not read, so the same names come back for every
		// encoding; the index of a name is the key into the code point and encoding tables.
		String[] standardGlyphs = { "A", "AE", "Aacute", "Acircumflex",
				"Adieresis", "Agrave", "Aring", "Atilde", "B", "C", "Ccedilla",
				"D", "E", "Eacute", "Ecircumflex", "Edieresis", "Egrave", "Eth",
				"Euro", "F", "G", "H", "I", "Iacute", "Icircumflex",
				"Idieresis", "Igrave", "J", "K", "L", "Lslash", "M", "N",
				"Ntilde", "O", "OE", "Oacute", "Ocircumflex", "Odieresis",
				"Ograve", "Oslash", "Otilde", "P", "Q", "R", "S", "Scaron", "T",
				"Thorn", "U", "Uacute", "Ucircumflex", "Udieresis", "Ugrave",
				"V", "W", "X", "Y", "Yacute", "Ydieresis", "Z", "Zcaron", "a",
				"aacute", "acircumflex", "acute", "adieresis", "ae", "agrave",
				"ampersand", "aring", "asciicircum", "asciitilde", "asterisk",
				"at", "atilde", "b", "backslash", "bar", "braceleft",
				"braceright", "bracketleft", "bracketright", "breve",
				"brokenbar", "bullet", "c", "caron", "ccedilla", "cedilla",
				"cent", "circumflex", "colon", "comma", "copyright", "currency",
				"d", "dagger", "daggerdbl", "degree", "dieresis", "divide",
				"dollar", "dotaccent", "dotlessi", "e", "eacute", "ecircumflex",
				"edieresis", "egrave", "eight", "ellipsis", "emdash", "endash",
				"equal", "eth", "exclam", "exclamdown", "f", "fi", "five", "fl",
				"florin", "four", "fraction", "g", "germandbls", "grave",
				"greater", "guillemotleft", "guillemotright", "guilsinglleft",
				"guilsinglright", "h", "hungarumlaut", "hyphen", "i", "iacute",
				"icircumflex", "idieresis", "igrave", "j", "k", "l", "less",
				"logicalnot", "lslash", "m", "macron", "minus", "mu",
				"multiply", "n", "nine", "ntilde", "numbersign", "o", "oacute",
				"ocircumflex", "odieresis", "oe", "ogonek", "ograve", "one",
				"onehalf", "onequarter", "onesuperior", "ordfeminine",
				"ordmasculine", "oslash", "otilde", "p", "paragraph",
				"parenleft", "parenright", "percent", "period",
				"periodcentered", "perthousand", "plus", "plusminus", "q",
				"question", "questiondown", "quotedbl", "quotedblbase",
				"quotedblleft", "quotedblright", "quoteleft", "quoteright",
				"quotesinglbase", "quotesingle", "r", "registered", "ring", "s",
				"scaron", "section", "semicolon", "seven", "six", "slash",
				"space", "sterling", "t", "thorn", "three", "threequarters",
				"threesuperior", "tilde", "trademark", "two", "twosuperior",
				"u", "uacute", "ucircumflex", "udieresis", "ugrave",
				"underscore", "v", "w", "x", "y", "yacute", "ydieresis", "yen",
				"z", "zcaron", "zero" };
		return standardGlyphs;
	}

	/**
	 * Character codes of the glyphs returned by {@link #getGlyphNames(String)}
	 * in the named encoding, -1 where a glyph has no code; null for an
	 * unknown encoding.
	 */
	public static int [] getEncodingTable(String enc) {
	 
	  // Every local starts null so a name that matches no branch falls through to return null.
	  int[] fontStdArray = null;
	  int[] fontMacArray = null;
	  int[] fontWinArray = null;
	  int[] fontPdfArray = null;
	  int[]retVal=null;
	  // equals is called on the literal, so a null enc matches nothing. The four tests are
	  // independent if statements, but their literals differ, so at most one assigns retVal.
	  if("StandardEncoding".equals(enc)){
		  // Entry i is the StandardEncoding code for getGlyphNames()[i]. Example: index 1 ("AE")
		  // holds 225, while index 18 ("Euro") holds -1, meaning this encoding has no code for it.
		  fontStdArray = new int[] {
		 65, 225, -1, -1,  -1,  -1,  -1,  -1,
		 66,  67, -1, 68,  69,  -1,  -1,  -1,
		 -1,  -1, -1, 70,  71,  72,  73,  -1,
		 -1,  -1, -1, 74,  75,  76,  232, 77,
		 78,  -1, 79, 234, -1,  -1,  -1,  -1,
		 233, -1, 80, 81,  82,  83,  -1,  84,
		 -1,  85, -1, -1,  -1,  -1,  86,  87,
		 88,  89, -1, -1,  90,  -1,  97,  -1,
		 -1,  194, -1, 241, -1,  38,  -1,  94,
		 126, 42,  64, -1,  98,  92,  124, 123,
		 125, 91,  93, 198, -1,  183, 99,  207,
		 -1,  203, 162, 195, 58,  44,  -1,  168,
		 100, 178, 179, -1, 200, -1,  36,  199,
		 245, 101, -1, -1,  -1,  -1,  56,  188,
		 208, 177, 61, -1,  33,  161, 102, 174,
		 53, 175, 166, 52, 164,  103, 251, 193,
		 62, 171, 187, 172, 173, 104, 205,  45,
		 105, -1, -1,  -1,  -1,  106, 107, 108,
		 60,  -1, 248, 109, 197, -1,  -1,  -1,
		 110, 57, -1,  35,  111, -1,  -1,  -1,
		 250, 206, -1, 49,  -1,  -1,  -1,  227,
		 235, 249, -1, 112, 182, 40,  41,  37,
		 46, 180, 189, 43,  -1,  113, 63,  191,
		 34, 185, 170, 186, 96,  39,  184, 169,
		 114, -1, 202, 115, -1,  167, 59,  55,
		 54, 47, 32,  163, 116, -1,  51,  -1,
		 -1,  196, -1, 50,  -1,  117, -1,  -1,
		 -1,  -1,  95,  118, 119, 120, 121, -1,
		 -1,  165, 122, -1,  48 };
		  retVal=fontStdArray;
	  }
	  
	  if("MacRomanEncoding".equals(enc)){
		  // Example: index 4 ("Adieresis") holds 128 here and no earlier entry does, so
		  // getGlyphName("MacRomanEncoding", 128) returns "Adieresis".
		  fontMacArray = new int[] {
		 65, 174, 231, 229, 128, 203, 129, 204,
		 66, 67,  130, 68,  69,  131, 230, 232,
		 233, -1, -1,  70,  71,  72,  73,  234,
		 235, 236, 237, 74, 75,  76,  -1,  77,
		 78,  132, 79,  206, 238, 239, 133, 241,
		 175, 205, 80,  81, 82,  83,  -1,  84,
		 -1,  85, 242, 243, 134, 244, 86,  87,
		 88,  89, -1, 217,  90,  -1,  97,  135,
		 137, 171, 138, 190, 136, 38,  140, 94,
		 126, 42,  64, 139, 98,  92, 124, 123,
		 125, 91, 93, 249, -1, 165, 99, 255,
		 141, 252, 162, 246, 58,  44, 169, 219,
		 100, 160, 224, 161, 172, 214, 36,  250,
		 245, 101, 142, 144, 145, 143, 56,  201,
		 209, 208, 61, -1,  33,  193, 102, 222,
		 53, 223, 196, 52, 218,  103, 167, 96,
		 62, 199, 200, 220, 221, 104, 253, 45,
		 105, 146, 148, 149, 147, 106, 107, 108,
		 60, 194, -1, 109, 248, -1,  181, -1,
		 110, 57, 150, 35, 111, 151, 153, 154,
		 207, 254, 152, 49,  -1,  -1,  -1,  187,
		 188, 191, 155, 112,166, 40,  41,  37,
		 46, 225, 228, 43, 177,  113, 63,  192,
		 34, 227, 210, 211, 212, 213, 226, 39,
		 114,168, 251, 115, -1,  164, 59,  55,
		 54, 47, 32, 163, 116, -1,  51,  -1,
		 -1,  247, 170, 50,  -1,  117, 156, 158,
		 159, 157, 95, 118, 119, 120, 121, -1,
		 216, 180, 122, -1,  48 };
		  retVal=fontMacArray;
	  }
	  
	  
	  if("WinAnsiEncoding".equals(enc)){
		  // Example: index 18 ("Euro") holds 128 here, so the same code 128 yields a different
		  // glyph name than in MacRomanEncoding.
		  fontWinArray = new int[] {
				 65, 198, 193, 194, 196, 192, 197, 195,
				 66, 67, 199, 68, 69, 201, 202, 203,
				 200, 208, 128, 70, 71, 72, 73, 205,
				 206, 207, 204, 74, 75, 76, -1, 77,
				 78, 209, 79, 140, 211, 212, 214, 210,
				 216, 213, 80, 81, 82, 83, 138, 84,
				 222, 85, 218, 219, 220, 217, 86, 87,
				 88, 89, 221, 159, 90, 142, 97, 225,
				 226, 180, 228, 230, 224, 38, 229, 94,
				 126, 42, 64, 227, 98, 92, 124, 123,
				 125, 91, 93, -1, 166, 149, 99, -1,
				 231, 184, 162, 136, 58, 44, 169, 164,
				 100, 134, 135, 176, 168, 247, 36, -1,
				 -1, 101, 233, 234, 235, 232, 56, 133,
				 151, 150, 61, 240, 33, 161, 102, -1,
				 53, -1, 131, 52, -1, 103, 223, 96,
				 62, 171, 187, 139, 155, 104, -1, 45,
				 105, 237, 238, 239, 236, 106, 107, 108,
				 60, 172, -1, 109, 175, -1, 181, 215,
				 110, 57, 241, 35,111, 243, 244, 246,
				 156, -1, 242, 49, 189, 188, 185, 170,
				 186, 248, 245, 112, 182, 40, 41, 37,
				 46, 183, 137, 43, 177, 113, 63, 191,
				 34, 132, 147, 148, 145, 146, 130, 39,
				 114, 174, -1, 115, 154, 167, 59, 55,
				 54, 47, 32, 163, 116, 254, 51, 190,
				 179, 152, 153, 50, 178,117, 250, 251,
				 252, 249, 95, 118, 119, 120, 121, 253,
				 255, 165, 122, 158, 48 };
				  retVal=fontWinArray;
			  }
	  
	  if("PDFDocEncoding".equals(enc)){
		  // Example: index 18 ("Euro") holds 160 here. Some entries fall below 32, such as index
		  // 83, which holds 24.
		  fontPdfArray = new int[] {
				 65, 198, 193, 194,  196,  192,  197,  195,
				 66, 67,  199, 68,  69,   201,  202,  203,
				 200, 208, 160, 70, 71,   72,   73,   205,
				 206, 207, 204, 74, 75,   76,   149,  77,
				 78,  209, 79,  150,211,  212,  214,  210,
				 216, 213, 80,  81, 82,   83, 151, 84,
				 222, 85,  218, 219, 220, 217,   86,  87,
				 88,  89,  221, 152, 90,  153,   97,  225,
				 226, 180, 228, 230, 224,   38,  229,  94,
				 126, 42, 64,  227, 98,   92,  124,  123,
				 125, 91, 93,   24,  166,  128,  99,   25,
				 231, 184, 162,   26, 58,   44, 169,  164,
				 100, 129, 130,  176, 168,  247, 36,   27,
				 154, 101, 233,  234, 235,  232, 56,  131,
				 132, 133,  61, 240,  33,  161, 102,  147,
				 53, 148, 134,   52, 135,  103, 223, 96,
				 62, 171, 187, 136, 137,  104,   28,  45,
				 105, 237, 238, 239,  236,  106,  107,  108,
				 60, 172, 155, 109,  175,  138,  181,  215,
				 110, 57, 241,  35, 111,  243,  244,  246,
				 156, 29, 242,   49,  189,  188,  185,  170,
				 186, 248, 245, 112,  182,  40, 41,   37,
				 46, 183, 139,   43,  177,  113,   63,  191,
				 34, 140, 141, 142,  143, 144,   145,  39,
				 114, 174,   30,  115, 157,  167,   59,   55,
				 54, 47, 32,  163,116,  254,   51,   190,
				 179, 31, 146,   50,  178,  117,  250,  251,
				 252, 249, 95,  118, 119,  120,  121,  253,
				 255, 165, 122,  158,  48 };
		  retVal=fontPdfArray;
	  }
	  
	  // A new array is allocated on each matching call, so callers may modify the result without
	  // affecting later lookups.
	  return retVal;
	}

}
