/*
 * Filter that decodes with a Jbig2FISTdecompressor and, when params are applied, feeds a
 * JBIG2Globals stream into that same decompressor through a PdfReader.
 */
package sybeVel.ps;

import sybeVel.ByteFISTreader;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.Jbig2FISTdecompressor;
import sybeVel.ps.pdf.FISTpdfStream;

import java.util.Hashtable;

/**
 * JBIG2Decode filter, which incorporates Jbig2FISTdecompressor.
 * This filter also recognizes the JBIG2Globals params item.
 */
public class JBIG2DecodeFISTpsFilter extends BaseDecompFISTpsFilter {

	public JBIG2DecodeFISTpsFilter()
	{
		Jbig2FISTdecompressor decomp = new Jbig2FISTdecompressor();
		setDecompressor(decomp);

		//- also passing parameters
		enableParams();
	}

	public Jbig2FISTdecompressor getJbig2Decompressor()
	{
		FISTdecompressor decomp = getDecompressor();
		// Returns null if a decompressor of another type has been set, which makes applyParams do
		// nothing.
		if(decomp instanceof Jbig2FISTdecompressor)
			return (Jbig2FISTdecompressor)decomp;
		else
			return null;
	}

	public void applyParams(Hashtable params, FISTpsReader exec)
	{
		Jbig2FISTdecompressor decomp = getJbig2Decompressor();
		if(decomp != null)
		{
			//- trying JBIG2Globals param
			Object globals = exec.getObjectEntry(params, "JBIG2Globals");
			// Globals are read only when the entry is a FISTpdfStream and the interpreter is a
			// PdfReader; any other combination is ignored without error.
			if(globals instanceof FISTpdfStream && exec instanceof PdfReader)
			{
				PdfReader pdf = (PdfReader)exec;
				FISTpdfStream str = (FISTpdfStream)globals;
				ByteFISTreader in = pdf.openStream(str);
				// A null stream from openStream skips decoding.
				if(in != null)
					decomp.decode(in);
			}
		}
	}
}
