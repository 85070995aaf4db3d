/*
 * Resolves a PDF color space operand into a component code, plus, when it applies, an Indexed
 * lookup table, a Separation or DeviceN tint function, or a pattern flag. The operand may be a
 * bare name, an array, or a name that resolves through the ColorSpace resources. The constructor
 * passes through its loop again only when a name resolves to such a resource, and it then
 * re-examines the resolved object. Indexed, Separation, DeviceN and ICCBased build their base
 * space through fromObject and copy its code. Unrecognized forms print a message and leave the
 * code at -1.
 */
package sybeVel.ps.pdf;

import sybeVel.ByteFISTreader;
import sybeVel.StdByteFISTreader;
import sybeVel.ps.FISTpsArray;
import sybeVel.ps.PdfReader;

/**
 * A PDF color space can be one of:
 * <ul>
 * <li>DeviceGray.</li>
 * <li>DeviceRGB.</li>
 * <li>DeviceCMYK.</li>
 * <li>CalGray.</li>
 * <li>CalRGB.</li>
 * <li>CalCMYK.</li>
 * <li>ICCBased.</li>
 * <li>Indexed.</li>
 * <li>Pattern.</li>
 * <li>Separation.</li>
 * <li>DeviceN.</li>
 * </ul>
 * Color spaces given by other names are looked up in the
 * ColorSpace resources.
 *
 */
public class FISTpdfColorspace {
    /**
     * Stays -1 until a recognised space sets it; the codes are those listed on getComponents.
     */
    private int components = -1;
    /**
     * Passed down to base spaces, and used to choose gray code 100 (8 bits or fewer) or 2
     * (deeper).
     */
    private int bitsPerComponent;
    /**
     * Filled only for Indexed spaces, with one packed int per index value.
     */
    private int[] lookup = null;
    /**
     * Set only by an array whose first element is Pattern; a bare name Pattern is not matched in
     * the name branch and goes to the resource lookup.
     */
    private boolean pattern = false;
    /**
     * Only a function that reports itself valid is kept.
     */
    private FISTpdfFunction tintFunction = null;


    /**
     * Gets the tint function, if applicable.
     * @return null if no function is applicable.
     */
    public FISTpdfFunction getTintFunction(){
        return tintFunction;
    }

    /**
     * Indicates if a pattern color space.
     * @return true if the color space is for a pattern.
     */
    public boolean isPattern(){
        return pattern;
    }

    /**
     * Gets the lookup.
     * @return the table of values if present, otherwise null.
     */
    public int[] getLookup(){
        return lookup;
    }

    /**
     * Gets the color model code.
     * @return 1 for RGB, 4 for CMYK, 100 for gray of up to 8 bits,
     * 2 for deeper gray, -1 if not known.
     */
    public int getComponents(){
        return components;
    }
	

    public FISTpdfColorspace(
        final Object o,
        final int bitsPerComponent,
        final PdfReader reader
    ){
        this.bitsPerComponent = bitsPerComponent;

        boolean loop = true;
        Object csp = o;
        while(loop){
            // Each pass clears the flag, and only a successful resource lookup sets it again, so
            // every other outcome ends the loop after one pass.
            loop = false;

            if(csp instanceof String){
                final String name = (String)csp;
                if(name.equals("DeviceGray")){
                    if(this.bitsPerComponent <= 8){
                        components = 100;
                    }else{
                        components = 2;
                    }

                }else if(name.equals("DeviceRGB")){
                    components = 1;

                }else if(name.equals("DeviceCMYK")){
                    components = 4;

                }else{
                    // Any other name is looked up in the ColorSpace resources; for example, a
                    // resource holding [/ICCBased stream] is handled by the array branch on the
                    // next pass.
                    final Object trn = reader.getResource("ColorSpace", name);
                    if(trn != null){
                        loop = true;
                        csp = trn;
                    }else{
                        System.out.println("UNIMPL Colorspace name " + name);
                    }
                }

            }else if(csp instanceof FISTpsArray){
                final FISTpsArray ary = (FISTpsArray)csp;
                final String name = reader.getStringFromArray(ary, 0);
                if(name == null){
                    // Because loop is already false, continue leaves the while loop, and
                    // components stays -1.
                    continue;

                }else if(name.equals("CalGray")){
                    if(this.bitsPerComponent <= 8){
                        components = 100;
                    }else{
                        components = 2;
                    }

                }else if(name.equals("CalRGB")){
                    components = 1;

                }else if(name.equals("CalCMYK")){
                    components = 4;

                }else if(name.equals("Indexed")){
                    // The Indexed array is [/Indexed base hival lookup]; the base space gives the
                    // component code that decides how many bytes each entry uses.
                    csp = reader.getObjectFromArray(ary, 1);
                    final FISTpdfColorspace tgt = fromObject(csp, this.bitsPerComponent, reader);
                    components = tgt.getComponents();
                    // The index count is hival + 1; for example, hival 255 gives 256 entries, and
                    // a negative value leaves lookup null.
                    final int n = reader.getIntFromArray(ary, 2);
                    if(n >= 0){
                        lookup = new int[n+1];
                        ByteFISTreader stream = null;

                        final Object s = reader.getObjectFromArray(ary, 3);
                        if(s instanceof FISTpdfStream){
                            stream = reader.openStream((FISTpdfStream)s);

                        }else if(s instanceof StringBuffer){
                            // A StringBuffer holds the lookup bytes inline in the array rather
                            // than in a stream.
                            stream = new  StdByteFISTreader((StringBuffer)s);

                        }else{
                            System.out.println("UNIMPL Colorspace lookup " + s);
                        }
                        if(stream != null){
                            for(int i=0 ; i<lookup.length ; i++){
                                // Gray reads 1 byte per entry, RGB packs 3 bytes as 0xRRGGBB (0x10
                                // 0x20 0x30 gives 0x102030), and CMYK packs 4 bytes with C in the
                                // top byte, so the int is negative when C is 0x80 or more; for
                                // other codes no bytes are read and entries stay 0.
                                switch(components){
                                case 100 :
                                    lookup[i] = stream.readByte();
                                    break;
                                case 1 :
                                    int rt = stream.readByte();
                                    int gt = stream.readByte();
                                    int blu = stream.readByte();
                                    lookup[i] = (rt<<16)|(gt<<8)|blu;
                                    break;
                                case 4 :
                                    int cy = stream.readByte();
                                    int ma = stream.readByte();
                                    int ye = stream.readByte();
                                    int bl = stream.readByte();
                                    lookup[i] = (cy<<24)|(ma<<16)|(ye<<8)|bl;
                                    break;
                                }
                            }
                        }
                    }

                }else if(name.equals("Separation")){
                    // The Separation array is [/Separation name alternate tintTransform]: the
                    // component code comes from the alternate space at index 2, and the tint
                    // function from index 3.
                    csp = reader.getObjectFromArray(ary, 2);
                    final FISTpdfColorspace tgt = fromObject(csp, this.bitsPerComponent, reader);
                    components = tgt.getComponents();
                    final FISTpdfFunction func = new FISTpdfFunction(
                        reader.getObjectFromArray(ary, 3),
                        reader
                    );
                    if(func.isValid()){
                        tintFunction = func;
                    }

                }else if(name.equals("DeviceN")){
                    // DeviceN uses the same positions, [/DeviceN names alternate tintTransform].
                    csp = reader.getObjectFromArray(ary, 2);
                    final FISTpdfColorspace tgt = fromObject(csp, this.bitsPerComponent, reader);
                    components = tgt.getComponents();
                    final FISTpdfFunction func = new FISTpdfFunction(
                        reader.getObjectFromArray(ary, 3),
                        reader
                    );
                    if(func.isValid()){
                        tintFunction = func;
                    }

                }else if(name.equals("ICCBased")){
                    // The ICC profile stream itself is not read: its Alternate entry is used when
                    // present, otherwise N values 1, 3 and 4 map to gray, RGB and CMYK, and any
                    // other N leaves -1.
                    csp = reader.getObjectFromArray(ary, 1);
                    if(csp instanceof FISTpdfStream){
                        final FISTpdfStream strm = (FISTpdfStream)csp;
                        csp = reader.getObjectEntry(strm.getDictionary(), "Alternate");
                        if(csp != null){
                            final FISTpdfColorspace tgt = fromObject(csp, this.bitsPerComponent, reader);
                            components = tgt.getComponents();
                        }else{
                            final int n = reader.getIntEntry(strm.getDictionary(), "N");
                            switch(n){
                            case 1 :
                                // N of 1 gives code 100 whatever the bit depth, unlike the
                                // DeviceGray and CalGray branches.
                                components = 100;
                                break;
                            case 3 :
                                components = 1;
                                break;
                            case 4 :
                                components = 4;
                                break;
                            }
                        }
                    }else{
                        System.out.println("UNIMPL Colorspace icc stream " + csp);
                    }

                }else if(name.equals("Pattern")){
                    pattern = true;
                }else if(name.equals("DeviceGray")){
                    if(this.bitsPerComponent <= 8){
                        components = 100;
                    }else{
                        components = 2;
                    }

                }else if(name.equals("DeviceRGB")){
                    components = 1;

                }else if(name.equals("DeviceCMYK")){
                    components = 4;

                }else{
                    System.out.println("UNIMPL Colorspace family " + name);
                }

            }else{
                System.out.println("UNIMPL Colorspace " + csp);
            }
        }
    }


    /**
     * An existing instance is returned unchanged; anything else is parsed with the given bit
     * depth.
     */
    public static FISTpdfColorspace fromObject(
        final Object o,
        final int bitsPerComponent,
        final PdfReader pdf
    ){
        if(o instanceof FISTpdfColorspace){
            return (FISTpdfColorspace)o;
        }
        return new FISTpdfColorspace(o, bitsPerComponent, pdf);
    }
}
