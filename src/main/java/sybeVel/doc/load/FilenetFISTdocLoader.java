/*
 * Loads a Filenet bitmap. After four skipped bytes, a big-endian 16-bit width and height size a
 * run-length raster, which a mode-3 CCITT decompressor fills row by row while reporting progress.
 * If fewer rows decode than the header height, the row count shrinks, and that decoded count also
 * picks the vertical resolution. onData accepts a buffer of at least 8 bytes that starts with a
 * fixed four-byte signature.
 */
package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.decompress.CcittFISTdecompressor;
import sybeVel.decompress.FISTdecompressor;

public class FilenetFISTdocLoader
		extends
			BaseBitRasterFISTdocLoader {

	private int					width						= -1;
	private int					height						= -1;

	protected void onDocProps( FISTpropsObj props ) {

		int			n;
		Object	dec;
		double	dpi, ratio;

		setMsbFirst(true);
		props.setValue("File Format","Filenet");
		FISTprogress p_base = getProgressBase(), p_roll;
		if(p_base != null) p_base.setValue(1);
		p_roll = getProgressSink();

		readInt32();			/* Skip 4 bytes */

		width = readUInt16();
		height = readUInt16();

		createRleRaster(width,height);

		dec = new CcittFISTdecompressor(3,false,width);

		setDecompressor((FISTdecompressor )dec);

		if(p_roll != null) p_roll.setValue(height);
		n = decodeRows(0,height,1,p_roll);
		closeDecompressor();
		if(n < height) 
			setRowCount(n);

/*
		Vertical resolution relative to 204 dpi: standard when fewer rows
		than the width were decoded, fine otherwise.
*/
		dpi = 204.;

		// For example, width 1728 with 1100 decoded rows gives 98/204 ≈ 0.48, while 2200 rows
		// gives 196/204 ≈ 0.96.
		if(n < width) ratio = 98./dpi;
		else					ratio = 196./dpi;

		setDpiX(dpi);
		setAspectRatio(ratio);

		finishImage();
		if(p_base != null) p_base.advance();
	}

	protected boolean onData( byte[] buf, int offset, int count ) {

		if(count < 8) return(false);

		if(buf[offset] == 0x02 && buf[offset + 1] == 0x10
			&& buf[offset + 2] == 0x00 && buf[offset + 3] == 0x23)
			return(true);

		return(false);
	}
}
