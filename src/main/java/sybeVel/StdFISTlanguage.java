/*
 * Translates a display string through a fixed table that pairs checksums of source strings with
 * stored target strings, keeping the string's surroundings intact. translate first strips leading
 * and trailing punctuation, spaces and whole angle-bracket tags into s1 and s2. It then swaps the
 * first two digit runs for the placeholders 123 and 456 and checksums the rest with
 * CrcFISTbyteProcessor. On a match it puts the numbers and the stripped ends back into the stored
 * text. The constructor decodes the stored texts once through FISTtextUtils.decodeStrings.
 */
package sybeVel;

public class StdFISTlanguage implements FISTlanguage
{
	/**
	 * Parallel to texts: codes[i] is the checksum of the normalised source string whose
	 * translation is texts[i].
	 */
	private int[] codes;
	private String[] texts;
	private String name;
	private String key;

	/**
	 * Returns null when the table is missing, when no checksum matches, or when the matching entry
	 * is null. Example: "<b>Page 3 of 10.</b>" gives s1 "<b>", s2 ".</b>", n1 "3", n2 "10", and it
	 * is looked up as "Page 123 of 456".
	 */
	public String translate(String text)
	{
		int[] lcodes= codes;
		String[] ltexts= texts;
		if (lcodes == null || ltexts == null)
			return null;

		// s1 and s2 hold the stripped leading and trailing parts, and n1 and n2 hold the two
		// replaced numbers; null means nothing was taken.
		String s1= null; String s2= null; String n1= null; String n2= null;
		if (text != null)
		{
			// leading punctuation and tags are kept aside and put back around the translation
			{ StringBuffer s= null; boolean inTag= false;
				scan: for (int i= 0; i < text.length(); i++)
				{
					char c= text.charAt(i);
					switch (c)
					{
					case ' ':
					case '.':
					case ',':
					case ':':
					case ';':
					case '=':
					case '?':
					case '\r': break;
					case '<': inTag= true; break;
					case '>': inTag= false; break;
					// Characters inside a tag are kept with the prefix even when they are letters,
					// so "<b>" is taken whole and the scan stops at the first letter outside a
					// tag.
					default: if (!inTag) break scan; break;
					}
					if (s == null) s= new StringBuffer();
					s.append(c);
				}
				if (s != null)
				{
					text= text.substring(s.length());
					s1= new String(s);
				}
			}
			// same for trailing punctuation and tags
			{ StringBuffer s= null; boolean inTag= false;
				scan: for (int i= text.length()-1; i >= 0; i--)
				{
					char c= text.charAt(i);
					switch (c)
					{
					case ' ':
					case '.':
					case ',':
					case ':':
					case ';':
					case '=':
					case '?':
					case '\r': break;
					// Scanning backwards, '>' opens a tag and '<' closes it.
					case '>': inTag= true; break;
					case '<': inTag= false; break;
					default: if (!inTag) break scan; break;
					}
					if (s == null) s= new StringBuffer();
					s.insert(0, c);
				}
				if (s != null)
				{
					text= text.substring(0, text.length()-s.length());
					s2= new String(s);
				}
			}
			// the first two numbers are replaced by placeholders so the lookup does not depend on them
			int pos= -1; int len= -1;
			// Only the first run of digits is taken; the loop stops at the first non-digit after
			// it.
			for (int i= 0; i < text.length(); i++)
			{
				char c= text.charAt(i);
				if ((c >= '0' && c <= '9'))
				{
					if (pos < 0) pos= i;
					len= i+1;
				}
				else if (pos >= 0) break;
			}
			if (pos >= 0)
			{
				n1= text.substring(pos, len);
				text= new StringBuffer().append(text.substring(0, pos)).append("123").append(text.substring(len)).toString();
				int pos2= -1; int len2= -1;
				// The second search starts just past the inserted "123", so the placeholder itself
				// is never taken as a number.
				for (int i= pos+3; i < text.length(); i++)
				{
					char c= text.charAt(i);
					if ((c >= '0' && c <= '9'))
					{
						if (pos2 < 0) pos2= i;
						len2= i+1;
					}
					else if (pos2 >= 0) break;
				}
				if (pos2 >= 0)
				{
					n2= text.substring(pos2, len2);
					text= new StringBuffer().append(text.substring(0, pos2)).append("456").append(text.substring(len2)).toString();
				}
			}
		}
		// A null text checksums to 0.
		int ctxt= checksum(text);
		for (int i= 0; i < lcodes.length; ++i)
		{
			if (ctxt == lcodes[i])
			{
				text= ltexts[i];
				if (text != null)
				{
					if (n1 != null)
					{
						// If the stored translation has no placeholder, the number is appended at
						// the end instead.
						int pos= text.indexOf("123");
						if (pos >= 0) text= new StringBuffer().append(text.substring(0, pos)).append(n1).append(text.substring(pos+3)).toString();
						else text= new StringBuffer().append(text).append(n1).toString();
					}
					if (n2 != null)
					{
						int pos= text.indexOf("456");
						if (pos >= 0) text= new StringBuffer().append(text.substring(0, pos)).append(n2).append(text.substring(pos+3)).toString();
						else text= new StringBuffer().append(text).append(n2).toString();
					}
					if (s1 != null) text= new StringBuffer().append(s1).append(text).toString();
					if (s2 != null) text= new StringBuffer().append(text).append(s2).toString();
				}
				return text;
			}
		}
		return null;
	}

	public String getLanguageCode()
	{
		return name;
	}

	public String getDisplayName()
	{
		return key;
	}

	/**
	 * Returns 0 for null or empty text; otherwise the CRC of the low 8 bits of each char, since
	 * the deprecated getBytes(int, int, byte[], int) drops the high byte.
	 */
	protected int checksum(String text)
	{
		if (text != null)
		{
			int n= text.length();
			if (n > 0)
			{
				byte[] data= new byte[n];
				text.getBytes(0, n, data, 0);
				CrcFISTbyteProcessor p= new CrcFISTbyteProcessor();
				p.process(data, 0, n);
				return p.getChecksum();
			}
		}
		return 0;
	}

	public StdFISTlanguage(String key, String name, int[] codes, int[] texts)
	{
		this.key= key;
		this.name= name;
		this.codes= codes;
		this.texts= FISTtextUtils.decodeStrings(texts);
	}
}
