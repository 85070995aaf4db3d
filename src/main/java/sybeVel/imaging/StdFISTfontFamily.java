package sybeVel.imaging;

import sybeVel.FISTobj;

/** An implementation of FISTfontFamily interface (see
	that interface for more details), extended from the
	BaseFISTimaging class.
	*/
public class StdFISTfontFamily
	extends BaseFISTimaging
	implements FISTfontFamily
{
	private FISTfont defaultFont, boldFont=null, italicFont=null, boldItalicFont=null;
	private boolean owned;
	
	protected void dispose()
	{
		defaultFont = null;
		boldFont = null;
		italicFont = null;
		boldItalicFont = null;
		
		super.dispose();
	}

	/** @see FISTfontFamily.*/
	public synchronized FISTfont getFont(FISTfontFamilyContext context)
	{
		int style = 0;
		double size, scale = 1.0;
		
		// Other context types leave style 0, scale 1.0 and size -1, so the default member is
		// copied at its own weight and size.
		if(context instanceof StdFISTfontFamilyContext) {
			style = ((StdFISTfontFamilyContext)context).getStyle();
			scale = ((StdFISTfontFamilyContext)context).getScale();
		}

		FISTfont member = null;
		
		// Style 1 is bold, 2 italic, 3 bold italic; any other style, or an unset member, falls back
		// to the default font.
		switch(style) {
		case 1:
			member = boldFont;
			break;
		case 2:
			member = italicFont;
			break;
		case 3:
			member = boldItalicFont;
			break;
		}

		if(member==null)
			member = defaultFont;

		int units = 0;
		
		size = -1.0;
		
		if(context instanceof StdFISTfontFamilyContext) {
			// The context's units value is passed on as the weight argument of scaledCopy.
			units = ((StdFISTfontFamilyContext)context).getUnits();
			size = ((StdFISTfontFamilyContext)context).getSize();
		}
		
		return scaledCopy(member,scale,units,size);
	}
	
	/** Returns a suitable context for the given device resolution. */
	public FISTfontFamilyContext newContext(double res)
	{
		return new StdFISTfontFamilyContext(res);
	}

	/** Returns true if we own this font family.*/
	public boolean isBuiltin()
	{
		return owned;
	}
	
	/** Sets the bold italic font family member. */
	public synchronized void setBoldItalic(FISTfont member)
	{
		// Setting the same member again is a no-op; otherwise the old member is dereferenced
		// before the new one is referenced.
		if(member!=boldItalicFont) {
			dereference((FISTobj)boldItalicFont);
			boldItalicFont = member;
			reference(boldItalicFont);
		}
	}

	/** Sets the bold font family member, as setBold does. */
	public void setBoldFont(FISTfont member)
	{
		setBold(member);
	}

	/** Sets the bold italic font family member, as setBoldItalic does. */
	public void setBoldItalicFont(FISTfont member)
	{
		setBoldItalic(member);
	}

	/** Sets the italic font family member, as setItalic does. */
	public void setItalicFont(FISTfont member)
	{
		setItalic(member);
	}

	/** Sets the italic font family member. */
	public synchronized void setItalic(FISTfont member)
	{
		if(member!=italicFont) {
			dereference((FISTobj)italicFont);
			italicFont = member;
			reference(italicFont);
		}
	}

	/** Sets the bold font family member. */
	public synchronized void setBold(FISTfont member)
	{
		if(member!=boldFont) {
			dereference((FISTobj)boldFont);
			boldFont = member;
			reference(boldFont);
		}
	}

	/** Returns a copy of font "ft", with
		all points scaled by "scale".
		@param absWeight the weight of the new font, unless absSize &lt;0.
		@param absSize the size of the new font; if &lt;0, the weight
			and size of "ft" are used.
		*/
	protected FISTfont scaledCopy(FISTfont ft, double scale, int absWeight, double absSize)
	{
		// The copy shares the char set of "ft"; only its glyph set is wrapped for scaling.
		StdFISTfont newFont = new StdFISTfont(ft.getCharSet(), new ScaledFISTfontCharGlyphSet(ft.getGlyphSet(),scale));
		newFont.setName(ft.getName());
		newFont.setLeading(ft.getLeading());

		if(absSize<0.0) {
			absWeight = ft.getWeight();
			absSize = ft.getSize();
		}
		
		newFont.setWeightAndSize(absWeight,absSize);

		return newFont;
	}
	
	/** @param isOwned if true, this font family owns
			its font members.
		*/
	public StdFISTfontFamily(boolean isOwned, FISTfont defMember)
	{
		owned = isOwned;
		defaultFont = defMember;
		reference(defMember);
	}
}
