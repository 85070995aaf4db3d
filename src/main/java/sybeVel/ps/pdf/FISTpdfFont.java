package sybeVel.ps.pdf;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTpropsObj;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.ps.FISTpsFonts;
import sybeVel.ps.PdfReader;
import sybeVel.ps.fonts.BasePsFontSpec;

import java.util.Hashtable;

/**
 * A font resource of a PDF page. It is the spec of its own display font: the font dictionary's
 * BaseFont name and encoding are read once, and the reader's font set builds the display font
 * from them.
 */
public class FISTpdfFont extends BasePsFontSpec {
    private String name;
    private String subtype;
    private String encoding;
    private FISTfont font;
    private Object program;

    protected void dispose() {
        font = null;
        program = null;
        super.dispose();
    }

    public FISTfont getFont() {
        return font;
    }

    /** The embedded font file (FontFile, FontFile2 or FontFile3 stream) as the reader holds it, or null. */
    public Object getProgram() {
        return program;
    }

    public String getName() {
        return name;
    }

    /**
     * Lists the font's type and encoding under the given properties.
     */
    public void setProperties(FISTpropsObj props) {
        if (props != null) {
            if (subtype != null)
                props.setValue("Type", subtype);
            if (encoding != null)
                props.setValue("Encoding", encoding);
        }
    }

    public FISTpdfFont(Object dict, PdfReader reader) {
        if (dict instanceof Hashtable) {
            Hashtable font_dict = (Hashtable)dict;
            name = reader.getStringEntry(font_dict, "BaseFont");
            subtype = reader.getStringEntry(font_dict, "Subtype");
            if (name != null)
                putString("FontName", name);
            Object enc = reader.getObjectEntry(font_dict, "Encoding");
            if (enc instanceof Hashtable)
                encoding = reader.getStringEntry((Hashtable)enc, "BaseEncoding");
            else if (enc instanceof String)
                encoding = (String)enc;
            Object desc = reader.getObjectEntry(font_dict, "FontDescriptor");
            for (int i = 1; desc instanceof Hashtable && program == null && i <= 3; i++)
                program = reader.getObjectEntry((Hashtable)desc, i == 1 ? "FontFile" : "FontFile" + i);
        }
        // A simple font without an encoding of its own uses the standard one.
        String enc_name = (encoding != null) ? encoding : "StandardEncoding";
        FISTpsFonts fonts = reader.getFonts();
        if (fonts != null) {
            FISTcharEncoding char_encoding = reader.charEncoding(enc_name);
            FISTfontCharacterSet char_set = reader.charSet(enc_name);
            if (char_set != null)
                font = fonts.createFont(this, char_encoding, char_set);
            else
                font = fonts.createFont(this, char_encoding);
            reference(font);
        }
    }
}
