/*
 * Wraps a graphic as a font glyph that draws itself. draw encloses the graphic in glyph and text
 * groups, flips the y axis with a (1, -1) scale and paints the graphic as a filled shape in glyph
 * mode. The advance is the size given at construction, or the graphic's width when that size is
 * negative. The glyph is never vertical.
 */
package sybeVel.ps.pdf;

import sybeVel.FISTmatrixUtils;
import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfontGlyph;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;

/**
 * A glyph of a PDF font, drawn from a graphic.
 */

class FISTpdfFontG extends BaseFISTimaging implements FISTfontGlyph {
    private FISTgraphic graphic;
    private double size;

    @Override
    protected void dispose(){
        graphic = null;
        super.dispose();
    }


    public void draw(final FISTgraphicDest imaging){
        imaging.beginGlyph(-1);
        imaging.beginText(-1);
        imaging.initText();

        imaging.setGlyphMode(true);
        imaging.concatMatrix(FISTmatrixUtils.scaleMatrix(1.0, -1.0));
        imaging.beginShape(-1);
        imaging.setFilling(true);
        graphic.draw(imaging);
        imaging.endShape(-2);
        imaging.setGlyphMode(false);

        imaging.endText(-2);
        imaging.endGlyph(-2);
    }


    public FISTgraphic getGraphic(){
        return graphic;
    }


    public boolean isVertical(){
        return false;
    }


    public double getAdvance(){
        return size;
    }


    // The glyph paints itself (draw fills its graphic), so it is no outline for the caller to fill.
    public boolean isSolid(){
        return false;
    }


    /**
     * The graphic is referenced so that its lifetime follows this glyph; dispose clears the field
     * before calling the base dispose.
     */
    FISTpdfFontG(final FISTgraphic raised, final double proposedSize){
        graphic = raised;
        reference(graphic);
        size = proposedSize;
        if(size < 0.0){
            size = graphic.getWidth();
        }
    }
}
