/*
 * Holds a CMap parsed from an embedded stream and turns its mappings into a character encoding or
 * an integer map. The constructor parses only a stream, through CmapReader; a name or any other
 * object prints a message and leaves cmap null. Both conversions add the explicit pairs first and
 * then expand each range code by code. Without a parsed CMap, toCharEncoding returns its fallback
 * and toIntMap returns null.
 */
package sybeVel.ps.pdf;

import sybeVel.ByteFISTreader;
import sybeVel.FISTcharEncoding;
import sybeVel.IntFISThashtable;
import sybeVel.IntFISTmap;
import sybeVel.StdFISTcharEncoding;
import sybeVel.ps.Cmap;
import sybeVel.ps.CmapReader;
import sybeVel.ps.PdfReader;

/**
 * A CMap embedded in a PDF font as a stream.
 * CMaps given by name are not supported.
 *
 */
public class FISTpdfCmap {
    private Cmap cmap = null;


    public FISTcharEncoding toCharEncoding(final FISTcharEncoding flt){
        final Cmap cm = cmap;
        if(cm == null){
            return flt;
        }
        final StdFISTcharEncoding chs = new StdFISTcharEncoding(true);
        // The new encoding is flagged only when the fallback is fixed width; a null fallback
        // leaves it unflagged.
        if(flt != null && flt.isFixedWidth()){
            chs.setFlagged(true);
        }

        // single code mappings
        int nchs =  cm.getPairCount();
        for(int i=0 ; i<nchs ; i++){
            final int sto = cm.lookupPairCode(i);
            final int mnc = cm.lookupPairDest(i);
            chs.addMapping(sto, mnc);
        }

        // code ranges
        nchs = cm.getRangeCount();
        for(int ch=0 ; ch<nchs ; ch++){
            int sto = cm.lookupRangeLow(ch);
            int mnc = cm.lookupRangeHigh(ch);
            int gNo = cm.lookupRangeDest(ch);
            // A range maps consecutive codes to consecutive destinations: low 0x20, high 0x22 and
            // dest 5 give 0x20→5, 0x21→6, 0x22→7; when low is above high, nothing is added.
            while(sto <= mnc){
                chs.addMapping(sto++, gNo++);
            }
        }

        return chs;
    }


    public IntFISTmap toIntMap(){
        final Cmap cm = cmap;
        if(cm == null){
            return null;
        }
        final IntFISThashtable map = new IntFISThashtable();

        int nchs =  cm.getPairCount();
        for(int i=0 ; i<nchs ; i++){
            final int sto = cm.lookupPairCode(i);
            final int mnc = cm.lookupPairDest(i);
            map.put(sto, mnc);
        }

        nchs = cm.getRangeCount();
        for(int ch=0 ; ch<nchs ; ch++){
            int sto = cm.lookupRangeLow(ch);
            int mnc = cm.lookupRangeHigh(ch);
            int gNo = cm.lookupRangeDest(ch);
            while(sto <= mnc){
                map.put(sto++, gNo++);
            }
        }

        return map;
    }


    public FISTpdfCmap(final Object o, final PdfReader pdf){
        if(o instanceof String){
            final String name = (String)o;
            System.out.println("unsupported CMap " + name);

        }else if(o instanceof FISTpdfStream){
            final ByteFISTreader cmap =
                    pdf.openStream((FISTpdfStream)o);

            if(cmap != null){
                final CmapReader reader = new CmapReader(cmap);
                this.cmap = reader.getCmap();
                // The parsed Cmap is registered with the PDF reader before the CmapReader is
                // released, and the field keeps it after that.
                pdf.addReference(this.cmap);
                reader.release();
            }
        }else{
            System.out.println("UNIMPL CMap " + o);
        }
    }


    /**
     * An already built FISTpdfCmap is returned unchanged, so callers can pass either a cached
     * instance or the raw CMap entry.
     */
    public static FISTpdfCmap create(final Object o, final PdfReader pdf){
        if(o instanceof FISTpdfCmap){
            return (FISTpdfCmap)o;
        }
        return new FISTpdfCmap(o, pdf);
    }
}
