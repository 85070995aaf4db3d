package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;
import sybeVel.ps.PdfReader;

import java.util.Hashtable;

/**
* convert an PDF Inline Image into a graphics image
*/
public class IDop extends BaseOp
{
	/**
	 * Reads the inline image dictionary, decodes and draws the image, then skips the data up to EI
	 * and past the next mark.
	 */
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2 )
	{
		// Each short name maps to the long name at the same index, so paired arrays must keep the
		// same length and order.
		String[] short_names={ "BPC","CS","D","DP","F","H","IM","I","W" };
		String[] long_names={ "BitsPerComponent","ColorSpace","Decode","DecodeParms","Filter","Height","ImageMask","Interpolate","Width" };
		
		String[] short_values={ "G", "RGB", "CMYK", "I", "AHx", "A85", "LZW","Fl","RL","CCF","DCT" };
		// other full names are DeviceGray/RGB/CMYK, Indexed, ASCIIHexDecode, ASCII85Decode, LZWDecode,
		// RunLengthDecode, CCITTFaxDecode, DCTDecode and FlateDecode
		String[] long_value={ "DeviceGray", "DeviceRGB", "DeviceCMYK", "Indexed", "ASCIIHexDecode", "ASCII85Decode", "LZWDecode","FlateDecode","RunLengthDecode","CCITTFaxDecode","DCTDecode" };

		/**
		 * now loop through entries to create a clean hashtable
		 */
		Hashtable obj_table=new Hashtable(); //create table to add values
		Object entry;
		while(true)
		{
			// Pairs come off value first and key second; a mark before either ends the dictionary,
			// and a value with no key is dropped.
			entry=code.getObjectAt(0);

			if(entry instanceof FISTpdfMark)
				break; //non-key means we have run out of entries

			Object value=code.popObject(); //first value is value

			if(code.getObjectAt(0) instanceof FISTpdfMark) //skip ID or EI
			{
				break;
			}

			entry=code.popObject(); //second is key

			if(entry instanceof String) //switch key names
			{
				String keyString=(String) entry;

				for(int jj=0;jj<short_names.length;jj++) //switch key names
				{
					if(keyString.equals(short_names[jj]))
					{
						entry=long_names[jj];
						break;
					}
				}
			}

			// Values are expanded whatever their key, so /CS /G is stored as
			// ColorSpace=DeviceGray.
			if(value instanceof String) //switch named values
			{
				String valueString=(String) value;

				for(int jj=0;jj<short_values.length;jj++) //switch key names
				{
					if(valueString.equals(short_values[jj]))
					{
						value=long_value[jj];
						break;
					}
				}

			}

			code.putEntry(obj_table,entry,value);

		}

		int start = code.readCharacter();

		FISTpdfStream raw_data=code.newStream(obj_table);

		FISTpdfImage xobj=new FISTpdfImage(raw_data,code);
		
		FISTraster raster=xobj.decodeRaster(code);

		if(g2!=null)
		{
			if(raster!=null)
			{
				g2.moveTo(0,1);

				boolean isIM=false;

				if(xobj.isImageMask())
				{
					g2.setImageMaskState(-1);
					g2.setImageMode(1);
					isIM=true;
				}

				g2.drawRasterAt(raster,40,1,1);

				// The flag is reset only when mask state was set above, so other images leave it
				// alone.
				if(isIM)
				{
					g2.resetFlag(-2);

				}
			}
			else
				System.out.println("ID NO RAS");
		}

		/**
		 * scan forward to the EI marker, then skip to the next mark
		 */
		boolean ok=false;

		// Reads characters until an E is directly followed by I; a negative count ends the scan
		// without a match.
		do {

			start=code.readCharacter();

			while(start==69) // 'E'
			{
				start=code.readCharacter();

				if(start==73) // 'I'
				{
					ok=true;
					break;
				}
			}
		}
		while((start>=0) && (!ok));

		// Objects are skipped up to the next mark only when EI was found.
		if(ok)
			while(true)
			{
				if(code.popObject() instanceof FISTpdfMark) //skip ID or EI
				{
					break;
				}
			}

	}
}
