/*
 * Factory for FISTfont objects from a font spec and a character encoding, optionally with a
 * character set.
 */
package sybeVel.ps;

import sybeVel.FISTcharEncoding;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontSpec;

public interface FISTpsFonts {

	FISTfont createFont( FISTfontSpec fontSpec, FISTcharEncoding encoding, FISTfontCharacterSet fontSetName );

	FISTfont createFont( FISTfontSpec fontSpec, FISTcharEncoding encoding );
}
