/*
 * Parses a stream of tagged segments into image rasters. onDocProps finds each begin code 0x70
 * followed by 0x00 or 0x04. For each one, this loader or a new child reads segments until the end
 * code 0x71, and then the child is finished. Short segments carry one-byte lengths and go to
 * handleCode, which only stores parameters in fields; segments prefixed with 0xFE carry two-byte
 * lengths and go to handleDataSegment, which reads those fields to build and decode a raster. So
 * parameter segments must come before the data they describe, and onStart later turns the stored
 * scales and origin into resolution and placement.
 */
package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.decompress.CcittFISTdecompressor;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.JpegFISTdecompressor;
import sybeVel.decompress.TiffLzwFISTdecompressor;
import sybeVel.doc.FISTdocImage;
import sybeVel.imaging.BaseFISTraster;

public class IocaFISTdocLoader
		extends
			BaseRasterFISTdocLoader {

	private int				segmentId						= -1;
	private boolean		pageEnded						= false;
	private int				units								= -1;
	private int				xScale 							= -1;
	private int				yScale 							= -1;
	private int				rasterWidth					= -1;
	private int				rasterHeight				= -1;
	private int				imageCompression		= -1;
	private int				dataKind						= -1;
	private int				dataFlags						= -1;
	private int				ioFormat						= -1;
	private int				colorType						= -1,paletteSize = -1,paletteEntries[];
	private int				formatCode					= -1,bitsPerPixel = -1,sizeA = -1,sizeB = -1,sizeC = -1,sizeD = -1;
	private boolean		inArea							= false;
	private int 			xResolution					= -1,yResolution = -1,xOffsetUnits = -1,yOffsetUnits = -1;
	private int 			flags								= -1;
	private int				boxLeft							= -1,boxTop = -1,boxRight = -1,boxBottom = -1;
	private int				originX							= -1,originY = -1,areaWidth = -1,areaHeight = -1;
	private int				extraParam					= -1;
	private int				mapping							= -1;
	private int				clipLeft						= -1,clipTop = -1,clipRight = -1,clipBits = -1;
	/**
	 * Row offset where the next band is placed, and the tallest band height seen since that offset
	 * last moved; both reset when a banded raster is created.
	 */
	private int				bandHeight,bandOffset;

	public IocaFISTdocLoader( ModcaFISTdocLoader parent ) {
		super(parent);
	}
	public IocaFISTdocLoader( IocaFISTdocLoader parent ) {
		super(parent);
	}
	public IocaFISTdocLoader( ) {
	}

	protected void onEof( ) {

		int							code0,code1,depth;

		// The current decompressor is referenced across closeDecompressor and set again
		// afterwards, so the same instance goes on decoding after the scan.
		FISTdecompressor orig = getDecompressor();
		reference(orig);
		closeDecompressor();

/*
		Scan for the end code or for the length of the following image data.
*/
		setLimit(-1);
		// Scans byte pairs: 0x93 stops with depth 0, and FE 92 reads the following 16-bit length.
		// End of input also leaves depth 0, so the new limit is then 0.
		depth = 0;
		code0 = readUInt8();
		while(code0 >= 0) {
			code1 = readUInt8();
			if(code0 == 0x93) break;
			if(code0 == 0xFE && code1 == 0x92) {
				depth = readUInt16();
				break;
			}
			code0 = code1;
		}
		setLimit(depth);

		setDecompressor(orig);
		dereference(orig);
	}

	protected void onStart( ) {

		double		resolution = 0., resolution2 = 0.;

		// The larger scale becomes the resolution, and an aspect ratio is applied only when both
		// scales are positive and differ. For example, xScale 2400 and yScale 1200 give resolution
		// 2400 and aspect 0.5.
		if(xScale > 0 || yScale > 0) {
			if(xScale > yScale) {
				resolution = xScale;
				if(yScale > 0) resolution2 = 1;
			} else {
				resolution = yScale;
				if(xScale > 0 && xScale < yScale) resolution2 = 1;
			}
		}
		// Units 0 divide by 10 (2400 gives 240 dpi) and units 1 by 3.937… (1200 gives about 304.8
		// dpi). Any other unit clears the resolution, though the aspect ratio is still set.
		switch(units) {
			case 0:				resolution /= 10.;				break;
			case 1:				resolution /= 3.937007874015748;		break;
			default:			resolution = 0.;
		}

		if(resolution > 0.) setDpiX(resolution);
		if(resolution2 != 0.) setAspectRatio((double )yScale/(double )xScale);

		FISTdocImage image = finishImage();
		// The origin from segment 0xB5 is applied only when originX is not negative; it stays -1
		// when no such segment was read.
		if(image != null && originX >= 0) {
			((BaseFISTraster)image.getRaster()).setOrigin(originX, originY);
		}
	}

	protected void onDocProps( FISTpropsObj props ) {

		int				code0,code1;
		IocaFISTdocLoader		id;

		setMsbFirst(true);
		// The first begin segment is handled by this loader itself, and later ones by new child
		// loaders.
		id = this;

		for(;;) {
			code0 = readUInt8();
			if(code0 < 0) break;
			if(code0 != 0x70) continue;
			// Repeated 0x70 bytes are skipped, so the byte after the last one is tested as the
			// begin type.
			do {
				code1 = readUInt8();
			} while(code1 == 0x70);
			if(code1 < 0) break;
			if(code1 != 0x00 && code1 != 0x04) continue;
			if(id == null) id = new IocaFISTdocLoader(this);
			id.pageEnded = false;
			// The second byte doubles as the length, so 0x04 reads a 4-byte segment id and 0x00
			// reads none.
			id.handleCode(code0,code1);
			code1 = id.readNextSegment();
			// A result of 0 means a handler stopped on unsupported input; the scan resumes and the
			// same child is reused for the next begin code.
			if(code1 == 0) continue;
			while(code1 >= 0 && !id.pageEnded)
				code1 = id.readNextSegment();
			// If input ends before 0x71, the load stops without finishing the child.
			if(!id.pageEnded) break;
			finishChild(id);
			id = null;
		}
	}
	
	protected boolean onData(byte[] buf, int offset, int length) {

		// Stops one byte short so the byte after each 0x70 lies inside the buffer; a match
		// anywhere in the buffer is enough.
		for(int i=0; i<length-1; i++) {
			if(buf[offset + i] == 0x70) {
				if(buf[offset + i + 1] == 0x00)
					return true;
				if(buf[offset + i + 1] == 0x04)
					return true;
			}
		}
		return false;
	}

	/**
	 * Handles one 0xFE-prefixed data segment of count bytes, using the parameters stored by
	 * earlier segments. It returns false after adding a class note for unsupported input.
	 */
	private boolean handleDataSegment( int code, int count ) {

		int					i,j,width,height,elements,blocks,size,a,b,bitDepth;
		short[]				rawChData;
		boolean		proceed,limit;
		FISTprogress		p_roll;
		CcittFISTdecompressor	ccitt;
		JpegFISTdecompressor	jpg;

		proceed = true;
		defloe: switch(code) {
			case 0x92:
				// Only the first 0x92 segment builds a raster; later ones are only noted as a
				// style.
				if(hasRaster()) {
					addStyle("extra image data");
					break;
				}

				p_roll = getProgressSink();
				// dataFlags 1 from segment 0x95 turns on the CCITT decompressor's limit option.
				limit = dataFlags == 1;
				width = rasterWidth;
				height = rasterHeight;

				// Each branch creates the raster first, using the colour map from segment 0xF6
				// when mapping was read. It then decodes rasterHeight rows, with the progress sink
				// sized to that height.
				switch(imageCompression) {

					case 0x01:
					case 0x82:
						if(mapping >= 0) { 
							createRleRaster(width,height,ModcaFISTdocLoadUtils.getColorMap(mapping));
						} else
						createRleRaster(width,height);

						ccitt = new CcittFISTdecompressor(4,limit,width);
						// Codes 0x01 and 0x82 both use mode 4; only 0x01 adds EOL padding.
						if(imageCompression == 0x01) ccitt.setEolPadding(true);
						setDecompressor(ccitt);
						if(p_roll != null) p_roll.setValue(height);
						decodeRows(0,height,1,p_roll);
						closeDecompressor();
						break;
					// No decompressor is set before decodeRows for this compression.
					case 0x03:
						switch(ioFormat) {
							default:
							if(mapping >= 0) {
								createRleRaster(width,height,ModcaFISTdocLoadUtils.getColorMap(mapping));
							} else
							createRleRaster(width,height);
							if(p_roll != null) p_roll.setValue(height);
							decodeRows(0,height,1,p_roll);
							break;
						}
						break;
					case 0x80:
						if(mapping >= 0) {
							createRleRaster(width,height,ModcaFISTdocLoadUtils.getColorMap(mapping));
						} else
						createRleRaster(width,height);
						setDecompressor(new CcittFISTdecompressor(3,limit,width));
						if(p_roll!= null) p_roll.setValue(height);
						decodeRows(0,height,1,p_roll);
						closeDecompressor();
						break;
					case 0x83:
						jpg = new JpegFISTdecompressor();
						setDecompressor(jpg);
						jpg.flushBlocks();
						// The raster shape comes from the JPEG stream after flushBlocks: the block
						// count is the first raster argument, followed by width and height. A
						// count of 0x64 gets a byte raster, and any other count an int raster.
						elements = jpg.getBlockCount();
						blocks = jpg.getWidth();
						size = jpg.getHeight();
						if(elements >= 0 && blocks > 0 && size > 0) {
							switch(elements) {
								case 0x64:
									createByteRaster(elements,blocks,size);		break;
								default:
									createIntRaster(elements,blocks,size);		break;
							}
							beginBlockDecode(0,0);
						}
						closeDecompressor();
						break;
					default:
						addClass("UNSUPPORTED IMAGE DATA COMP=" + imageCompression);
						proceed = false;
						break defloe;
				}
				break;

			case 0x9C:
				// Inside an area opened by 0x8C, band dimensions come from segment 0xB6; otherwise
				// they come from 0x94.
				if(inArea) {
					width = areaWidth;
					height = areaHeight;
				} else {
					width = rasterWidth;
					height = rasterHeight;
				}

				p_roll = getProgressSink();
				// Only the first band creates the raster, and later bands write into it.
				// bitsPerPixel 4 gives 4 channels, 18 gives 3, and anything else gives 1.
				if(!hasRaster()) {
					switch(bitsPerPixel) {
						case 4:		elements = 4;		break;
						case 18:	elements = 3;		break;
						default:	elements = 1;		break;
					}
					if(width < 0 || height < 0) {
						addClass("UNKNOWN BANDED IMAGE SIZE");
						proceed = false;
						break defloe;
					}
					createIntRaster(elements,width,height);
					bandOffset = 0;
					bandHeight = 0;
				}

				// Each band starts with one byte, used below both as bitDepth and to decide when
				// bands advance, followed by two ignored bytes.
				bitDepth = readUInt8();
				readUInt16();
				switch(imageCompression) {

					case 0x01:
					case 0x82:
						ccitt = new CcittFISTdecompressor(4,false,width);
						if(imageCompression == 0x01) ccitt.setEolPadding(true);
						setDecompressor(ccitt);
						decodeRows(0,height,1,p_roll);
						closeDecompressor();
						break;
					case 0x0D:
						if(width > 0 && height > 0) {
							// b is the band byte times 8 (for example, 2 gives 16) and is passed
							// to writeIntShortRows for each row of width bytes.
							b = bitDepth * 8;
							rawChData = new short[width];
							setDecompressor(new TiffLzwFISTdecompressor());
							for(i=0; i<height; i++) {
								for(j=0; j<width; j++) rawChData[j] = (short )readUInt8();
								writeIntShortRows(0,i,width,8,b,rawChData,0);
							}
							closeDecompressor();
						}
						break;
					case 0x83:
						jpg = new JpegFISTdecompressor();
						setDecompressor(jpg);
						jpg.flushBlocks();
						elements = jpg.getBlockCount();
						blocks = jpg.getWidth();
						size = jpg.getHeight();
						if(elements >= 0 && blocks > 0 && size > 0) {
							switch(elements) {
							default:
								// JPEG bands are decoded at the current bandOffset, and bandHeight
								// keeps the tallest one.
								beginBlockDecode(0,bandOffset);
								if(size > bandHeight) bandHeight = size;
							}
						}
						closeDecompressor();
						break;
					default:
						addClass("UNSUPPORTED BAND IMAGE DATA COMP=" + imageCompression);
						proceed = false;
						break defloe;
				}
				// The offset moves down by the tallest band once the band byte reaches
				// paletteSize. With no 0x98 segment, paletteSize is -1, so every band advances it;
				// with paletteSize 3, bands whose byte is 0, 1 or 2 are decoded at the same
				// offset.
				if(bitDepth >= paletteSize) {
					bandOffset += bandHeight;
					bandHeight = 0;
				}
				break;

			case 0x9E:
				a = readUInt8();
				readUInt8();
				break;

			case 0xCE:
				// Each entry is an id byte, a length byte b and b further bytes, so each one uses
				// 2 + b of count. For example, count 10 holds two entries with b = 3.
				while(count > 0) {
					a = readUInt8();
					b = readUInt8();
					switch(a) {
						case 0x01:	for(i=0; i<b/2; i++) { readUInt8(); readUInt8(); }		break;
						default:	for(i=0; i<b; i++) readUInt8();
					}
					count -= (2 + b);
				}
				break;

			case 0xBB:
				readUInt16();
				count -= 2;
				// After a 2-byte header, each tile entry is 26 bytes: four 32-bit values, two
				// single bytes and 8 skipped bytes.
				while(count >= 26) {
					i = readInt32();
					j = readInt32();
					width = readInt32();
					height = readInt32();
					readUInt8();
					readUInt8();
					System.out.println("TILE x=" + i + " y=" + j + " w=" + width + " h=" + height);
					skip(8);
					count -= 26;
				}
				break;

			case 0xCF:
				readInt32();
				readUInt8();
				switch(imageCompression) {
					case -1234:
						break;
					default:
						addClass("UNSUPPORTED NUMBERED IMAGE DATA COMP=" + imageCompression);
						proceed = false;
						break defloe;
				}
				break;

				default:
				addClass("UNKNOWN FE=" + code);
				proceed = false;
				break defloe;
		}
		return(proceed);
	}

	private int readNextSegment( ) {
/*
		Skip bytes up to the next known code.
*/
		int					code;

		for(code = readUInt8(); code >= 0; code = readUInt8())
			if(isKnownCode(code)) break;

		// Returns -1 at end of input; otherwise it returns 1 when the handler proceeded and 0 when
		// it stopped.
		if(code < 0) return(-1);
		boolean ext = false;
		boolean proceed;
		int count;
		// 0xFE introduces a data segment whose real code follows, with a 16-bit length; other
		// codes have an 8-bit length.
		if(code == 0xFE) {
			ext = true;
			code = readUInt8();
			if(code < 0) return(-1);
			count = readUInt16();
		} else
			count = readUInt8();
	
		if(count < 0) return(-1);
      // The limit is set to this segment's count before the handler runs, and unread(true) follows
      // every handler whether or not it read all the bytes.
      setLimit(count);
		if(ext) proceed = handleDataSegment(code,count);
		else		proceed = handleCode(code,count);
		unread(true);
		return((proceed)? 1: 0);
	}

	/**
	 * Lists the codes at which readNextSegment stops; every other byte it skips also records an
	 * UNKNOWN CODE class note.
	 */
	private boolean isKnownCode( int code ) {

		boolean		rc = true;

		switch(code) {

			case 0xFE:
			case 0x70:
			case 0x71:
			case 0x8C:
			case 0x8D:
			case 0x91:
			case 0x93:
			case 0x94:
			case 0x95:
			case 0x96:
			case 0x97:
			case 0x98:
			case 0x9B:
			case 0x9D:
			case 0x9F:
			case 0xB5:
			case 0xB6:
			case 0xF6:
			case 0xF7:
			case 0x01:

				rc = true;
				break;

			default:
				rc = false;
				addClass("UNKNOWN CODE=" + code);
				break;
		}
		return(rc);
	}

	/**
	 * Stores the parameters of one short segment in fields for later data segments and onStart;
	 * only an unlisted code returns false.
	 */
	private boolean handleCode( int code, int count ) {

		int												i,j,k;
		boolean										proceed = true;

		hc: switch(code) {

			case 0x70:
				if(count == 4) segmentId = readInt32();
				break;

			case 0x71:
				pageEnded = true;
				break;

			case 0x8C:
				inArea = true;
				break;

			case 0x8D:
				// Ending an area finishes the current image before the area flag clears.
				finishImage();
				inArea = false;
				break;

			case 0x91:
				readUInt8();
				break;

			case 0x93:
				break;

			case 0x94:
				units = readUInt8();
				xScale = readUInt16();
				yScale = readUInt16();
				rasterWidth = readUInt16();
				rasterHeight = readUInt16();
				break;

			case 0x95:
				imageCompression = readUInt8();
				dataKind = readUInt8();
				// The optional third byte, present only in 3-byte segments, sets dataFlags.
				if(count == 3) dataFlags = readUInt8();
				break;

			case 0x96:
				ioFormat = readUInt8();
				break;

			case 0x97:
				colorType = readUInt8();
				break;

			case 0x98:
				paletteSize = readUInt8();
				paletteEntries = new int[paletteSize];
				for(i=0; i<paletteSize; i++)
					paletteEntries[i] = readUInt8();
				break;

			case 0x9B:
				formatCode = readUInt8();
				bitsPerPixel = readUInt8();
				// Three bytes after bitsPerPixel are read and dropped. The size fields then follow
				// as far as count allows; for example, count 7 fills sizeA and sizeB.
				for(i=0; i<3; i++) {
					j = readUInt8();
				}
				sizeA = readUInt8();
				if(count < 7) break;
				sizeB = readUInt8();
				if(count < 8) break;
				sizeC = readUInt8();
				if(count < 9) break;
				sizeD = readUInt8();
				break;

			case 0x9D:
				xResolution = readUInt16();
				yResolution = readUInt16();
				xOffsetUnits = readUInt16();
				yOffsetUnits = readUInt16();
				flags = readUInt8();
				// The fixed part is 9 bytes, and each box edge is read only when count reaches 13,
				// 17, 21 and 25 in turn.
				if(count < 13) break;
				boxLeft = readInt32();
				if(count < 17) break;
				boxTop = readInt32();
				if(count < 21) break;
				boxRight = readInt32();
				if(count < 25) break;
				boxBottom = readInt32();
				break;

			case 0x9F:
				i = readUInt8();
				j = readUInt8();
				// Only sub-types 0x00 and 0x10 are decoded; 0x10 keeps the fourth byte of the
				// seven that follow 0x83.
				switch(i) {
					case 0x00:
						clipLeft = readUInt8();
						clipTop = readUInt8();
						clipRight = readUInt8();
						break;
					case 0x10:
						if(readUInt8() == 0x83) {
							j = readUInt8();
							j = readUInt8();
							j = readUInt8();
							clipBits = readUInt8();
							j = readUInt8();
							j = readUInt8();
							j = readUInt8();
						}
						break;
				}
				break;

			case 0xB5:
				originX = readInt32();
				originY = readInt32();
				break;

			case 0xB6:
				areaWidth = readInt32();
				areaHeight = readInt32();
				if(count >= 9) extraParam = readUInt8();
				break;

			case 0xF6:
				i = readUInt8();
				j = readUInt8();
				k = readUInt16();
				// Only entries whose first byte is 0 set mapping, which selects the colour map for
				// 0x92 rasters.
				if(i == 0) mapping = k;
				break;

			case 0xF7:
				i = readUInt8();
				j = readUInt8();
				break;

			default:
				addClass("UNKNOWN=" + code + " length=" + count);
				proceed = false;
				break hc;
		}
		return(proceed);
	}

	/**
	 * Replays the segments saved by readDesc. Each segment is a code byte, a length byte and its
	 * payload, which is appended to the input and passed to handleCode under that length.
	 */
	public void loadDesc( Object data ) {

		int	i,j,k,l;

		if(data instanceof IocaFISTdocLoaderDesc == false) return;
		IocaFISTdocLoaderDesc desc = (IocaFISTdocLoaderDesc )data;

		byte[] ioca = desc.buf;
		if(ioca != null) {
			i = 0;
			setMsbFirst(true);
			// At least two bytes must remain to read a code and a length.
			while(i < ioca.length - 1) {
				k = ioca[i++] & 0xff;
				j = ioca[i++] & 0xff;
				// A length that runs past the buffer is clipped; for example, length 10 with 6
				// bytes left becomes 6.
				if(i + j > ioca.length) j = ioca.length - i;
				for(l=0; l<j; l++)
					appendByte(ioca[i++]);
				setLimit(j);
				handleCode(k,j);
				unread(true);
			}
		}
	}

	/**
	 * Reads a 9-byte header (a flag byte and four 16-bit values) and copies the remaining count -
	 * 9 bytes into the descriptor. For example, count 20 keeps 11 bytes, while count 9 or less
	 * leaves buf null, so loadDesc does nothing.
	 */
	public static Object readDesc( BaseFISTdocLoader loader, int count ) {

		int			i,j,maxx,maxy;
		double	xres,yres;
		boolean	obfs;
		
		Object rc = null;
		IocaFISTdocLoaderDesc desc = new IocaFISTdocLoaderDesc();
		rc = desc;

		obfs = loader.readUInt8() == 1;
		maxx = loader.readUInt16();
		maxy = loader.readUInt16();
		i = loader.readUInt16();
		j = loader.readUInt16();
		xres = i * 10. / (double )maxx;
		yres = j * 10. / (double )maxy;

		if(count > 9) {
			desc.buf = new byte[count - 9];
			for(i=0; i<desc.buf.length; i++)
				desc.buf[i] = (byte )loader.readUInt8();
		}
		return(rc);
	}
}
