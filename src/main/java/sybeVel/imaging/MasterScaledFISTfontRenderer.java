package sybeVel.imaging;

import sybeVel.FISTcache;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTobj;
import sybeVel.IntObjFISThashtable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Font renderer that scales the characters of a base renderer and can rotate them.
 */
public class MasterScaledFISTfontRenderer extends BaseFISTimaging
{
    /**
     * emSize is read once from the base renderer's height here and is not refreshed if that height
     * changes later.
     */
    private SimpleFISTfontRenderer baseRenderer;
    private double scale;
    private int emSize;

    public MasterScaledFISTfontRenderer(SimpleFISTfontRenderer baseRenderer, double scale)
    {
        this.baseRenderer = baseRenderer;
        this.scale = scale;
        emSize = this.baseRenderer.getEmSize();
        rotatedRegions = null;
        cache = null;
        regionizer = null;
    }

    public double getScale()
    {
        return scale;
    }

    protected void onReleased(FISTobj object)
    {
        // evaluate whether the released object is a glyph
        if (object instanceof FISTfontGlyph)
        {
            // release the regions cached for the glyph
            releaseGlyph((FISTfontGlyph)object);
        }
    }

    /**
     * Sets name, style and size on the shared base renderer and returns the scale still to apply
     * to its measurements. The base renderer keeps this state, so callers must call this before
     * every query and stay synchronized. A result of 0 means the size is unusable.
     */
    private double computeScale(String fontName, int maskCode, double ptSize, double dpi)
    {
        double scaleResult;

        // assign font name and style to the base renderer
        baseRenderer.setName(fontName);
        baseRenderer.setStyle(maskCode);

        // compute the pixel size and the remaining scale
        scaleResult = (ptSize * dpi * scale) / (double) emSize;
        // With emSize 72, 12 pt at 96 dpi and scale 1 give 16.0, so iSize is 16 and 1.0 is
        // returned. At 10 pt it gives 13.33, so iSize is 13 and about 1.026 is returned. Below 0.5
        // it rounds to 0.
        int iSize = (int)(scaleResult + 0.5);

        // test result for too small / too large
        if (iSize <= 0)
        {
            // The base renderer's size is left as it was when the result is 0.
            scaleResult = 0.;
        }
        else
        {
            // Sizes above the cap render at the cap, and the returned factor grows above 1 to make
            // up the difference.
            if (iSize > maxRotationSteps)
            {
                iSize = maxRotationSteps;
            }
            baseRenderer.setSize(iSize);
            scaleResult /= (double)iSize;
        }

        return scaleResult;
    }

    /**
     * Returns 0 when the size is unusable. Characters with a specified advance use that advance,
     * and the runs between them are measured by the base renderer in one call each. A null string
     * with a spec gives 0.
     */
    public synchronized double stringWidth(String fontName, int maskCode, double ptSize,
                                           double dpi, FISTfontSpec fontSpec, String string  )
    {
        double scaleResult = computeScale(fontName, maskCode, ptSize, dpi);
        if (scaleResult <= 0.)
        {
            return 0;
        }

        double newStringWidth=0.; // return value field

        if (fontSpec != null)
        {
            // start and end of the run measured by the base renderer
            int start = 0;
            int end = 0;

            if (string != null)
            {
                // loop over the characters of the string
                while(end < string.length())
                {
                    // get the specified advance for the char at position end
                    char charAtEnd = string.charAt(end);
                    double charSpecifiedAdvance = specifiedAdvance(fontSpec, charAtEnd);

                    // a specified advance replaces the measured width of the char
                    if (charSpecifiedAdvance >= 0)
                    {
                        // For "a b" with only the space specified as 5, the width is w("a") + 5 +
                        // w("b"), then scaled.
                        if (end > start)
                        {
                            newStringWidth += baseRenderer.stringWidth(string.substring(start, end));
                        }
                        newStringWidth += charSpecifiedAdvance;
                        // The specified character is skipped, so the next run starts after it.
                        start = end + 1;
                    }
                    end++;
                }
                // Measures the tail after the last specified character. This is the whole string
                // when none was specified.
                if (start < string.length())
                {
                    newStringWidth += baseRenderer.stringWidth(string.substring(start));
                }
            }
        }
        else
        {
            newStringWidth = baseRenderer.stringWidth(string);
        }
        // Specified advances are in base renderer units too, so they are scaled together with the
        // measured runs.
        newStringWidth *= scaleResult;

        return newStringWidth;
    }

    /**
     * Sums unscaled horizontal advances. Characters with no font character add nothing.
     */
    public synchronized double stringAdvance(FISTfont renderFont, FISTfontSpec fontSpec,
                                             String string)
    {
        double advanceResult=0.;
        double widthGlyphSet;
        int chIndex;
        char ch;

        if (string != null)
        {
            // iterate on length of string
            for (chIndex=0; chIndex<string.length(); chIndex++)
            {
                // get the character at this index
                ch = string.charAt(chIndex);
                // find the font character
                FISTfontChar novelChar = lookupChar(renderFont, fontSpec, ch);

                if(novelChar != null)
                {
                    // add its advance width
                    widthGlyphSet = novelChar.getHAdvance();
                    advanceResult += widthGlyphSet;
                }
            }
        }
        return advanceResult;
    }

    public synchronized double ascent(String fontName, int maskCode, double ptSize, double dpi,
                                     FISTfontSpec fontSpec)
    {
        double scaleResult = computeScale(fontName, maskCode, ptSize, dpi);
        if (scaleResult <= 0.)
        {
            return 0;
        }
        return baseRenderer.getLineHeight() * scaleResult;
    }

    public synchronized int lineHeight(String fontName, int maskCode, double ptSize, double dpi,
                                       FISTfontSpec fontSpec)
    {
        double scaleResult = computeScale(fontName, maskCode, ptSize, dpi);
        if (scaleResult <= 0.)
        {
            return 0;
        }
        return roundHalf(baseRenderer.getAscent() * scaleResult);
    }

    /**
     * Offsets and bounds are divided into base-renderer pixels, and the width drawn is scaled back
     * and rounded.
     */
    public synchronized int clippedWidth(String fontName, int maskCode, double ptSize, double dpi,
                                         FISTfontSpec fontSpec, int offset_X, int offset_Y,
                                         String string, int width, int height)
    {
        double scaleResult = computeScale(fontName, maskCode, ptSize, dpi);
        if (scaleResult <= 0.)
        {
            return 0;
        }
        return roundHalf(baseRenderer.drawText(roundHalf(offset_X / scaleResult),
                roundHalf(offset_Y / scaleResult), string, roundHalf(width / scaleResult),
                roundHalf(height / scaleResult)) * scaleResult );
    }

    /**
     * Region and glyph come from the base renderer unscaled. Only the advances and the centring
     * lead are scaled. v_lead stays 0, and the glyph's own lead is not carried over.
     */
    public synchronized FISTfontChar scaledChar(String fontName, int maskCode, double ptSize,
                                double dpi, FISTfontSpec fSpec, char ch)
    {
        double scaleResult = computeScale(fontName, maskCode, ptSize, dpi);
        if (scaleResult <= 0.)
        {
            return null;
        }

        // get specified advance of character in space given by fSpec
        double charSpecifiedAdvance = specifiedAdvance(fSpec,ch);

        // get the glyph for the character ch from the base renderer
        FISTfontChar charGlyph = baseRenderer.getGlyph(ch);

        if( charGlyph == null )
        {
            return null;
        }

        //instantiate return object and the lead produced by the specified advance
        MasterScaledFISTfontRendererChar scaledChar = new MasterScaledFISTfontRendererChar();
        double specifiedAdvExtra = 0.;

        // a specified advance wider than the glyph centres the glyph
        if (charSpecifiedAdvance >= 0)
        {
            scaledChar.h_advance = charSpecifiedAdvance;
            double advanceDifference = charSpecifiedAdvance - charGlyph.getHAdvance();

            // A narrower specified advance gives no negative lead, so the glyph keeps its position
            // and only the advance shrinks.
            if (advanceDifference > 0.0)
            {
                specifiedAdvExtra = advanceDifference / 2.0;
            }
        }
        else
        {
            scaledChar.h_advance = charGlyph.getHAdvance();
        }

        // scale the horizontal advance
        scaledChar.h_advance *= scaleResult;

        // scale the vertical advance of charGlyph
        scaledChar.v_advance = charGlyph.getVAdvance();
        scaledChar.v_advance *= scaleResult;

        // set the horizontal lead to a scaled version of the extra advance
        scaledChar.h_lead = specifiedAdvExtra;
        scaledChar.h_lead *= scaleResult;

        // take over the region of the glyph
        scaledChar.rgn = charGlyph.getRegion();

        // set the glyph of this object to the char-glyph
        scaledChar.gl = charGlyph.getGlyph();

        return scaledChar;
    }

    /**
     * An angle of exactly 0 is delegated to scaledChar. Otherwise the glyph region is rotated and
     * cached per source region and tenth of a degree, and the advance and lead vectors are rotated
     * before scaling.
     */
    public synchronized FISTfontChar rotatedCharFromString(String fontName, int maskCode,
                                                           double ptSize, double dpi,
                                                           FISTfontSpec fSpec, char ch, double degrees )
    {

        // case 0: the rotation equals zero -> return scaledChar()
        double rot = degrees;
        if (rot == 0.0)
        {
            return scaledChar(   fontName, maskCode, ptSize, dpi, fSpec, ch );
        }

        // compute the remaining scale via computeScale()
        double linearPixelSize = computeScale(fontName, maskCode, ptSize, dpi);

        // failure on too small or too big:
        if(linearPixelSize <= 0.0)
        {
            return null;
        }

        // compute the specified advance for the character ch
        double specifiedAdvance = specifiedAdvance(fSpec, ch);

        // get the glyph for the character ch from the base renderer
        FISTfontChar charGlyph = baseRenderer.getGlyph(ch);

        // no result if given character has no associated glyph
        if( charGlyph == null )
        {
            return null;
        }

        // the rotated region of ch
        RotateFISTregion charRegion = null;

        // A glyph without a region yields a character with a null region but still with advances.
        FISTregion charGlyphRegion = charGlyph.getRegion();

        if( charGlyphRegion != null )
        {
            // rotated versions of the char region, keyed by angle
            IntObjFISThashtable rotHashtable = null;

            // initialize rotation regions hashtable if null
            if(rotatedRegions == null)
            {
                rotatedRegions = new Hashtable();
            }
            else
            {
                // An existing table is only looked up here. When the outer table was just created,
                // the region has no entry yet.
                rotHashtable = (IntObjFISThashtable)rotatedRegions.get(charGlyphRegion);
            }

            // key for hashtable in tenths of a degree
            int key = (int)(rot * 10. + 0.5);

            // initialize hashtable UNLESS it already exists
            if (rotHashtable == null)
            {
                rotHashtable = new IntObjFISThashtable();
                rotatedRegions.put(charGlyphRegion, rotHashtable);
            }

            else
            {
                // Angles in the same tenth of a degree share an entry: 45.04 and 45.0 both give
                // key 450.
                charRegion = (RotateFISTregion) rotHashtable.get(key);
            }

            // build and store the rotated region when not cached yet
            if (charRegion == null)
            {
                int rgn_bottom = charGlyphRegion.getBottom();
                int rgn_top = charGlyphRegion.getTop();

                // translate region to origin
                StdBitFISTraster transTraster = new StdBitFISTraster(
                        charGlyphRegion.getRight(), charGlyphRegion.getLeft()  );
                charGlyphRegion.fillColor(transTraster, -rgn_bottom, -rgn_top, transTraster.getSetValue());

                // The rotated region is built from the raster before the raster is freed.
                charRegion = new RotateFISTregion(rgn_bottom, rgn_top, transTraster, rot);

                transTraster.release();
                rotHashtable.put(key, charRegion);

            }
        }

        // character object to be returned
        MasterScaledFISTfontRendererChar rotScaledChar = new MasterScaledFISTfontRendererChar();

        // set the region of this object to the rotated region
        rotScaledChar.rgn = charRegion;

        // rotate the advance vector of the glyph and scale the result
        double rotMatrixPoints[] = new double[2];

        //store the advance point
        if (specifiedAdvance >= 0)
        {
            rotMatrixPoints[0] = specifiedAdvance;
        }
        else
        {
            rotMatrixPoints[0] = charGlyph.getHAdvance();
        }
        // The advance vector is (specified or glyph advance, vertical advance) before rotation.
        rotMatrixPoints[1] = charGlyph.getVAdvance();

        //define the rotation matrix and transform the point
        double rotMatrixContainer[] = FISTmatrixUtils.rotationMatrix( rot );
        // transformPoint overwrites the array in place, so it is reloaded before the lead is
        // transformed.
        FISTmatrixUtils.transformPoint( rotMatrixContainer, rotMatrixPoints );

        rotScaledChar.h_advance = rotMatrixPoints[0];
        rotScaledChar.h_advance *= linearPixelSize;
        rotScaledChar.v_advance = rotMatrixPoints[1];
        rotScaledChar.v_advance *= linearPixelSize;

        // rotate the lead vector of the glyph and scale the result
        rotMatrixPoints[0] = charGlyph.getHLead();

        // The centring offset is added before rotation so that it turns with the glyph.
        if (specifiedAdvance >= 0)
        {
            //initialize difference from spec to glyph advance and linear lead
            double specGlyphAdvanceDifference = specifiedAdvance - charGlyph.getHAdvance();
            double specGlyphLinearLead = 0.0;

            //a wider specified advance centres the glyph
            if(specGlyphAdvanceDifference > 0)
            {
                specGlyphLinearLead += specGlyphAdvanceDifference / 2.;
            }
            rotMatrixPoints[0] += specGlyphLinearLead;
        }

        rotMatrixPoints[1] = charGlyph.getVLead();
        FISTmatrixUtils.transformPoint(rotMatrixContainer, rotMatrixPoints);

        rotScaledChar.h_lead = rotMatrixPoints[0];
        rotScaledChar.h_lead *= linearPixelSize;
        rotScaledChar.v_lead = rotMatrixPoints[1];
        rotScaledChar.v_lead *= linearPixelSize;

        return rotScaledChar;
    }

    /**
     * Angle 0 is delegated to charWithRegion. The advances and leads are rotated by degrees only,
     * while the glyph rotation accumulates onto any rotation the character already had.
     */
    public synchronized FISTfontChar rotatedChar(FISTfont renderFont, FISTfontSpec fontSpec,
                                    char ch, double degrees)
    {
        double rot = degrees;

        // if no rotation, return the character with its region
        if (rot == 0.0)
        {
            return charWithRegion(renderFont, fontSpec, ch);
        }
        FISTfontChar fontChar = lookupChar(renderFont, fontSpec, ch);

        //case fontChar is null, return it
        if(fontChar == null)
        {
            return fontChar;
        }

        MasterScaledFISTfontRendererChar scaledChar =
                new MasterScaledFISTfontRendererChar( fontChar );

        MasterScaledFISTfontRendererRG rRgn;

        // The region is built at the combined angle, matching gl_rot.
        scaledChar.gl_rot += rot;

        // build a rotated region from the glyph when there is no region
        if (scaledChar.rgn == null )
        {
            // A character that already has a region keeps it unrotated.
            if (scaledChar.gl != null)
            {
                rRgn = rotatedRegion(scaledChar.gl, scaledChar.gl_rot);
                if (rRgn != null)
                {
                    scaledChar.rgn = rRgn.rgn;
                    scaledChar.rgn_scale = rRgn.rgn_scale * scaledChar.gl_scale;
                }
            }
        }

        // rotate the advance vector of the character
        double[] pointContainer = new double[2];
        pointContainer[0] = fontChar.getHAdvance();
        pointContainer[1] = fontChar.getVAdvance();

        // define and apply the rotation matrix to this point container
        double[] rotMatThreshold = FISTmatrixUtils.rotationMatrix( rot );
        FISTmatrixUtils.transformPoint(rotMatThreshold , pointContainer);

        scaledChar.h_advance = pointContainer[0];
        scaledChar.v_advance = pointContainer[1];

        // rotate the lead vector of the character
        pointContainer[0] = fontChar.getHLead();
        pointContainer[1] = fontChar.getVLead();

        FISTmatrixUtils.transformPoint(rotMatThreshold, pointContainer);

        // store the rotated H and V coords of lead into newly scaled char
        scaledChar.h_lead = pointContainer[0];
        scaledChar.v_lead = pointContainer[1];

        return scaledChar;

    }

    /**
     * Looks up the character and, when it has only a glyph, attaches the region built from that
     * glyph at its own rotation. Returns null when nothing is found.
     */
    public synchronized FISTfontChar charWithRegion(FISTfont renderFont, FISTfontSpec fontSpec,
                                                    char ch  )
    {
        FISTfontChar fontChar = lookupChar(renderFont, fontSpec, ch);

        // null-test
        if(fontChar == null)
        {
            return null;
        }

        MasterScaledFISTfontRendererRG rgn;

        // a character with a glyph but no region gets a region built from the glyph
        if (fontChar.getRegion() == null && fontChar.getGlyph() != null)
        {
            rgn = rotatedRegion(fontChar.getGlyph(), fontChar.getGlyphRotation());
            if (rgn != null)
            {
                // The region goes on a copy, leaving the looked-up character unchanged.
                MasterScaledFISTfontRendererChar charObject
                        = new MasterScaledFISTfontRendererChar(fontChar);

                charObject.rgn = rgn.rgn;
                charObject.rgn_scale = rgn.rgn_scale * fontChar.getGlyphScale();
                return charObject;
            }
        }
        return fontChar;
    }

    /**
     * Undoes rotatedRegion for one glyph. The entry is removed from the cache first, then every
     * region it held is relinquished, balancing the acquire made when it was cached.
     */
    private void releaseGlyph(FISTfontGlyph glyph)
    {
        MasterScaledFISTfontRendererRGs releasing;

        //Case: nothing has been cached yet
        if(cache == null)
        {
            return;
        }

        //Take the regions of the glyph out of the cache
        releasing = (MasterScaledFISTfontRendererRGs) cache.remove(glyph);

        //Case: the region object is not null
        if(releasing != null)
        {
            // The fields are cleared so the entry holds no released region.
            if(releasing.main != null)
            {
                //Release the unrotated region
                releaseRegion(releasing.main);
                releasing.main = null;
            }
            if(releasing.rots != null)
            {
                //Release every rotated region
                Enumeration rotations = releasing.rots.elements();

                while(rotations.hasMoreElements())
                {
                    releaseRegion((MasterScaledFISTfontRendererRG) rotations.nextElement());
                }
                //Clear the table
                releasing.rots.clear();

                //Null-set the table itself
                releasing.rots = null;
            }
        }
    }

    private void releaseRegion(MasterScaledFISTfontRendererRG rgn)
    {
        if (rgn != null)
        {
            dereference(rgn.rgn);
            rgn.rgn = null;
        }
    }

    /**
     * Returns the region of glyph g at rot, rounded to a tenth of a degree, building and caching
     * it on first use. Returns null for a null glyph.
     */
    private MasterScaledFISTfontRendererRG rotatedRegion(FISTfontGlyph g, double rot)
    {
        // case: null input glyph; result is null
        if(g == null)
        {
            return null;
        }

        // R holds the cached regions of the glyph
        MasterScaledFISTfontRendererRGs R = null;
        MasterScaledFISTfontRendererRG result = null;

        // rotation in tenths of a degree
        int rotate10x = (int) (rot * 10. + 0.5);

        // look for a region already cached for this glyph and angle
        if(cache != null)
        {
            R = (MasterScaledFISTfontRendererRGs) cache.peek(g);

            if(R != null)
            {
                result = null;

                // the region is not rotated
                if(rotate10x == 0)
                {
                    result = R.main;
                }
                else
                {
                    if(R.rots != null)
                    {
                        result = (MasterScaledFISTfontRendererRG)R.rots.get(rotate10x);
                    }
                }
                // return the cached region if found
                if(result != null)
                {
                    return result;
                }
            }
        }

        // lazy instantiate the default regionizer
        if (regionizer == null)
        {
            regionizer = new StdFISTfontGlyphRegionizer();
        }

        // build the region of the glyph at the rounded angle
        regionizer.drawGlyph(g, rotate10x / 10.0);
        // The region is built at rotate10x / 10.0 rather than rot, so it matches its key exactly:
        // 45.04 is built at 45.0.
        result = new MasterScaledFISTfontRendererRG();

        // The regionizer is reused across glyphs, so its results are read right after each
        // regionize call.
        result.rgn = regionizer.getRegion();
        result.rgn_scale = regionizer.getGlyphScale();

        // lazy instantiate the cache entry of the glyph
        if(R == null)
        {
            R = new MasterScaledFISTfontRendererRGs();

            if(cache == null)
            {
                cache = new FISTcache();
            }

            // store the entry and get notified when the glyph is released
            cache.put(g, R);
            monitor(g);
        }

        // Key 0 is stored in main, and every other angle in rots.
        if(rotate10x == 0)
        {
            R.main = result;
        }
        else
        {
            if(R.rots == null)
            {
                R.rots = new IntObjFISThashtable();
            }

            R.rots.put(rotate10x, result);
        }

        // keep the region while it is cached
        reference(result.rgn);

        // The region acquired above is relinquished in releaseRegion when its glyph is released.
        return result;
    }

    /**
     * Returns the advance a spec gives for ch, or -1.0 when it gives none. A fixed advance takes
     * precedence over a per-name advance.
     */
    private double specifiedAdvance(FISTfontSpec fontSpec, char ch)
    {
        double advSpec = -1.0;

        FISTfontCharacterSet charSet;

        //charName is the name of the character in the character set
        String charName;

        if (fontSpec != null)
        {
            // advance specified for all characters
            advSpec = fontSpec.getCharValue(scale);

            // case: the spec is not negative
            if(advSpec >= 0.)
            {
                return advSpec;
            }
            else
            {
                charSet = fontSpec.getCharacterSet();

                charName = null;

                // the advance may be specified by character name
                if (charSet != null)
                {
                    charName = charSet.getName(ch);

                    if (charName != null)
                    {
                        // A named advance is returned as is, so a negative value still means none.
                        return fontSpec.getNamedValue(charName);
                    }
                }
            }
        }
        // no adv is specified for this character
        return -1.0;
    }

    /**
     * Resolves ch by name in this order: a prepared region character, then an outline glyph, then
     * an empty character carrying only an advance. A named advance from fontSpec overrides the
     * advance, and any extra width is split evenly on both sides. Returns null when the font is
     * null or nothing applies.
     */
    private FISTfontChar lookupChar(FISTfont renderFont, FISTfontSpec fontSpec, char ch)
    {
        if (renderFont != null)
        {
            // advance specified for the character, negative if none
            double advSpec = -1.0;
            FISTfontCharacterSet charSet = renderFont.getCharSet();

            if (charSet != null)
            {
                String charName = charSet.getName(ch);

                if (charName != null)
                {
                    if (fontSpec != null)
                    {
                        advSpec = fontSpec.getNamedValue(charName);
                    }

                    // prefer a character with a prepared region
                    FISTfontCharRegionSet regionSet = renderFont.getRegionSet();
                    if (regionSet != null)
                    {
                        FISTfontChar regionChar = regionSet.getChar(charName);
                        if (regionChar != null)
                        {
                            // The region character is copied rather than changed when the
                            // specified advance differs.
                            if (advSpec >= 0.0 && regionChar.getHAdvance() != advSpec)
                            {
                                MasterScaledFISTfontRendererChar specChar =
                                        new MasterScaledFISTfontRendererChar(regionChar);
                                specChar.h_advance = advSpec;
                                double advanceDifference = advSpec - regionChar.getHAdvance();
                                if (advanceDifference > 0.0)
                                {
                                    specChar.h_lead = advanceDifference / 2.0;
                                }
                                return specChar;
                            }
                            return regionChar;
                        }
                    }

                    // otherwise use the outline glyph of the character
                    FISTfontCharGlyphSet glyphSet = renderFont.getGlyphSet();
                    if (glyphSet != null)
                    {
                        double glyphScale = glyphSet.getScale();
                        FISTfontGlyph glyph = glyphSet.getGlyph(charName);
                        if (glyph != null)
                        {
                            MasterScaledFISTfontRendererChar glyphChar = new MasterScaledFISTfontRendererChar();
                            glyphChar.h_advance = glyph.getAdvance() * glyphScale;
                            // A glyph advance of 1000 at glyph scale 0.01 gives 10. A specified 14
                            // makes it 14 with a lead of 2.
                            if (advSpec >= 0.0 && glyphChar.h_advance != advSpec)
                            {
                                double advanceDifference = advSpec - glyphChar.h_advance;
                                glyphChar.h_advance = advSpec;
                                if (advanceDifference > 0.0)
                                {
                                    glyphChar.h_lead = advanceDifference / 2.0;
                                }
                            }
                            glyphChar.gl = glyph;
                            glyphChar.gl_scale = glyphScale;
                            return glyphChar;
                        }
                    }
                }
            }

            // without a shape, a positive advance still yields an empty character
            if (advSpec < 0.0 && fontSpec != null)
            {
                // The per-code advance is used only when no named advance was found.
                advSpec = fontSpec.getCharValue(ch);
            }
            // An advance of 0 yields null rather than an empty character.
            if (advSpec > 0.0)
            {
                MasterScaledFISTfontRendererChar emptyChar = new MasterScaledFISTfontRendererChar();
                emptyChar.h_advance = advSpec;
                return emptyChar;
            }
        }
        return null;
    }

    // upper bound for the pixel size handed to the base renderer
    private int maxRotationSteps = 600;

    // rotated regions per source region, keyed by angle
    private Hashtable rotatedRegions = null;

    // cached regions per glyph
    private FISTcache cache = null;
    private StdFISTfontGlyphRegionizer regionizer = null;
}
