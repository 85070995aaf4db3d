/*
 * Parses a TIFF byte stream into one image per directory and decodes its strips or tiles into
 * rasters of the base loader. onDocProps checks the header and follows the chain of directory
 * offsets, giving each directory after the first its own loader. readDirectory stores inline tag
 * values at once and turns out-of-line values and pixel data into position watches, which return
 * through onWatch into readTag. readTag builds the raster on the first strip or tile and passes
 * each one to decodeStrip, which picks a decompressor and unpacks rows. JPEG tables gather in
 * decoderState, while pending flags and table counts make strip decoding wait.
 */
package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.IntFISTvector;
import sybeVel.decompress.CcittFISTdecompressor;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.JpegFISTdecompressor;
import sybeVel.decompress.PackBitsFISTdecompressor;
import sybeVel.decompress.ThunderScanFISTdecompressor;
import sybeVel.decompress.TiffLzwFISTdecompressor;
import sybeVel.decompress.ZlibFISTdecompressor;
import sybeVel.doc.FISTdocImage;

import java.util.Vector;

public class TiffFISTdocLoader extends BaseRasterFISTdocLoader {

    /**
     * Tag values start at -1 for not read, and later code tests against that, for example
     * bitsPerSample < 0 and imageWidth <= 0.
     */
    private int subfileType = -1;
    private int tag255Value = -1;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int bitsPerSample = -1;
    private int tag258Values[] = null;
    private int compression = -1;
    private int photometric = -1;
    private int tag263Value = -1;
    private int fillOrder = -1;
    private int stripOffsets[] = null;
    private int tag274Value = -1;
    private int samplesPerPixel = -1;
    private int rowsPerStrip = -1;
    private int stripByteCounts[] = null;
    private int tag280Value = -1;
    private int tag281Value = -1;
    private int tag282Value = -1;
    private int tag283Value = -1;
    private int tag284Value = -1;
    private int tag286Value = -1;
    private int tag287Value = -1;
    /**
     * The G3 and G4 option bit fields start at 0, so decodeStrip applies no option when the tag is
     * absent.
     */
    private int tag292Value = 0;
    private int tag293Value = 0;
    private int tag296Value = -1;
    private int tag297Value = -1;
    private int predictor = -1;
    private int colorMap[] = null;
    /**
     * Right shift applied to each color map entry when the palette is built. It is 8 when the map
     * was read as 16-bit values (type 3), so 0xFF00 becomes 0xFF, and 0 otherwise.
     */
    private int sampleShift = -1;
    private int tileWidthValue = -1;
    private int tileHeightValue = -1;
    private int tag326Value = -1;
    private int tag327Value = -1;
    private int tag328Value = -1;
    private int tag324Values[] = null;
    private int tag325Values[] = null;
    private int tag338Value = -1;
    private int tag512Value = -1;
    private int tag513Value = -1;
    private int tag514Value = -1;
    private int tag515Value = -1;

    private int tag519Values[] = null;
    /**
     * Number of tag 519 tables still to be read. storeUnivalTag and readTag set it from the
     * offsets found, and each table read lowers it. Old-JPEG strips wait while it is above 0.
     * Starting positive keeps them waiting when the tag never appears, until readTag's position
     * check switches the directory to compression 7.
     */
    private int tag519Count = 1234;


    private int tag520Values[] = null;
    /**
     * Same bookkeeping as tag519Count, for the tag 520 tables.
     */
    private int tag520Count = 1234;


    private int tag521Values[] = null;
    /**
     * Same bookkeeping as tag519Count, for the tag 521 tables.
     */
    private int tag521Count = 1234;

    private int ycbcrSubsampling[] = null;
    private int tag532Values[] = null;

    /**
     * Running total of strip or tile pixels handled by decodeStrip, added after each one.
     */
    private int pixelsDecoded;
    /**
     * Set once to width times height on the first strip, and used as the progress value for the
     * JPEG compressions.
     */
    private int rowsDecoded;
    private String compressionName = null;
    /**
     * JPEG tables exported by a JpegFISTdecompressor. Each table read imports it, adds one table
     * and exports again, and decodeStrip imports the result before JPEG decoding.
     */
    private Object decoderState;
    /**
     * Set when tag 258 is stored out of line and cleared once it is read. While it is set, a strip
     * waits instead of assuming one bit per sample.
     */
    private boolean stripsPending = false;
    /**
     * Set when tag 347 is stored out of line and cleared after the tables are read. While it is
     * set, a strip fired at a small position waits.
     */
    private boolean tablesPending = false;

    /**
     * Parallel lists: extensions[i] receives data for tag id extensionIds[i]. One extension can
     * appear under several ids.
     */
    private IntFISTvector extensionIds;
    private Vector extensions;

    /**
     * Builds the loader for a following directory. The base copy constructor runs first. Then, for
     * each registered extension in order, the source's getNextExtension result is registered under
     * the same id. Null entries, and extensions that return null, are skipped, so the new loader
     * may have fewer than the source.
     */
    public TiffFISTdocLoader(TiffFISTdocLoader loader) {
        super(loader);
        if (loader.extensions != null) {
            for (
                int extIndex = 0;
                extIndex < loader.extensions.size();
                extIndex++
            ) {
                int id = loader.extensionIds.get(extIndex);
                TiffFISTdocLoadExtension ext =
                    (TiffFISTdocLoadExtension)
                    loader.extensions.elementAt(extIndex)
                ;
                if (ext != null) {
                    TiffFISTdocLoadExtension extCopy = ext.getNextExtension();
                    if (extCopy != null) {
                        addExtension(id, extCopy);
                    }
                }
            }
        }
    }

    public TiffFISTdocLoader() {
    }

    /**
     * Drops the JPEG state, the compression name and both extension lists before the base class
     * disposes.
     */
    protected void dispose() {
        decoderState = null;
        compressionName = null;
        extensionIds = null;
        extensions = null;
        super.dispose();
    }

    /**
     * Both lists are created together on first use. A loader without extensions keeps them null,
     * which the other methods test for.
     */
    public void addExtension(
            int id,
            TiffFISTdocLoadExtension ext
    ) {
        if (extensions == null) {
            extensionIds = new IntFISTvector();
            reference(extensionIds);
            extensions = new Vector();
        }
        extensionIds.addElement(id);
        extensions.addElement(ext);
    }

    /**
     * Applies the resolution read from the directory, then attaches extension entries to the
     * finished image. Bilevel images default to 200 dpi. The larger resolution tag becomes the
     * dpi, and when both are positive and differ the aspect ratio is tag 283 over tag 282. For
     * example, 300 and 150 give 300 dpi and aspect 0.5; 200 and 200 give 200 dpi and no aspect
     * change; 0 and 300 give 300 dpi only.
     */
    protected void onStart() {
        int origDpi = 0;
        if (bitsPerSample == 1) {
            origDpi = 200;
        }
        int origDpiMode = 0;
        if (tag283Value > 0 || tag282Value > 0) {
            if (tag282Value > tag283Value) {
                origDpi = tag282Value;
                if (tag283Value > 0) {
                    origDpiMode = 1;
                } 
            } else {
                origDpi = tag283Value;
                if (tag282Value > 0 &&
                    tag282Value < tag283Value
                ) {
                    origDpiMode = 1;
                }
            }
        }

        if (origDpi > 0) {
            setDpiX(origDpi);
        }
        if (origDpiMode != 0) {
            setAspectRatio(
                ((double) tag283Value) /
                tag282Value
            );
        }

        // Entries from every extension are gathered into one list in registration order.
        // setPartSpecs is called only when at least one entry exists.
        FISTdocImage image = finishImage();
        if (image != null) {
            Vector entries = null;
            if (extensions != null) {
                for (
                    int extIndex = 0;
                    extIndex < extensions.size();
                    extIndex++
                ) {
                    TiffFISTdocLoadExtension ext =
                        (TiffFISTdocLoadExtension)
                        extensions.elementAt(extIndex)
                    ;
                    Vector itemEntries = ext.getEntries();
                    if (itemEntries != null) {
                        for (
                            int entryIndex = 0;
                            entryIndex < itemEntries.size();
                            entryIndex++
                        ) {
                            if (entries == null) {
                                entries = new Vector();
                            }
                            entries.addElement(
                                itemEntries.elementAt(entryIndex)
                            );
                        }
                    }
                }
            }
            if (entries != null) {
                setPartSpecs(image, entries);
            }
        }
    }

    /**
     * Checks the byte-order mark and the value 42. If either fails, the stream is classed as not
     * TIFF and the method returns. Otherwise it walks the chain of directories. The first
     * directory is read by this loader and each later one by a new loader copied from it. The walk
     * ends on an offset seen before, a failed seek, an offset of 0 or less, or running out of
     * memory.
     */
    protected void onDocProps(FISTpropsObj fileProps) {
        int ib0 = readUInt8();
        int ib1 = readUInt8();

        if (ib0 == 73 &&
            ib1 == 73
        ) {
            // The first two bytes set the byte order that every later multi-byte read uses.
            setMsbFirst(false);
        } else 
        if (ib0 == 77 &&
            ib1 == 77
        ) {
            setMsbFirst(true);
        } else {
            addClass("not a TIFF file");
            return;
        }

        int id = readUInt16();
        if (id != 42) {
            addClass("not a TIFF file");
            return;
        }

        fileProps.setValue("File Format", "TIFF");
        addAnchor("TIF");

        FISTprogress progress = getProgressBase();
        if (progress != null) {
            progress.setValue(-1);
        }

        TiffFISTdocLoader loader = this;
        int dirOffset = readInt32();
        // Offsets already visited; without this, a chain pointing back to an earlier directory
        // would loop forever.
        IntFISTvector visitedOffsets = new IntFISTvector();
        while (dirOffset > 0) {
            if (visitedOffsets.indexOf(dirOffset) >= 0) {
                break;
            }
            visitedOffsets.addElement(dirOffset);
            if (!seekTo(dirOffset)) {
                break;
            }
            if (loader == null) {
                loader = new TiffFISTdocLoader(this);
            }
            // readDirectory returns the next directory offset, or -1 after an allocation failure,
            // which also ends the loop.
            dirOffset = loader.readDirectory();
            if (loader.isOutOfMemory()) {
                markStopped();
                break;
            }
            // Setting loader to null after finishChild makes the next pass create a fresh loader,
            // so each directory's tag fields start from their defaults.
            finishChild(loader);
            loader = null;
            processWatches();
        }
    }

    /**
     * Reports whether a buffer starts with the four header bytes of either byte order. A buffer of
     * fewer than four bytes never matches.
     */
    protected boolean onData(
        byte[] buf, int offset, int length
    ) {
        //  II   42           directory offset (little-endian)
        //  MM     42         directory offset (big-endian)
        if (length >= 4) {
            if ((buf[offset] == 73 &&
                 buf[offset + 1] == 73 &&
                 buf[offset + 2] == 42 &&
                 buf[offset + 3] == 0) ||
                (buf[offset] == 77 &&
                 buf[offset + 1] == 77 &&
                 buf[offset + 2] == 0 &&
                 buf[offset + 3] == 42)
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each watch fires with the id, type and count recorded by scheduleWatch. The offset it fired
     * at becomes readTag's pos argument.
     */
    protected boolean onWatch(
        int pos, Object obj, int offset
    ) {
        TiffFISTdocLoaderPosWatch watch =
            (TiffFISTdocLoaderPosWatch) obj;
        return readTag(
            watch.itsId, watch.itsType, watch.itsCount, offset
        );
    }

    /**
     * An extension that lists ids is registered once per id and claimed by returning true. One
     * without ids, or any other object, is left to the base class.
     */
    public boolean acceptsExtension(Object obj) {
        if (obj instanceof TiffFISTdocLoadExtension) {
            TiffFISTdocLoadExtension ext =
                (TiffFISTdocLoadExtension) obj
            ;
            int ids[] = ext.getCounts();
            if (ids != null) {
                for (
                    int idIndex = 0;
                    idIndex < ids.length;
                    idIndex++
                ) {
                    addExtension(ids[idIndex], ext);
                }
                return true;
            }
        }
        return super.acceptsExtension(obj);
    }

    // -------------------------------- private -------------------------------

    private int readDirectory() {

        // Reads one directory: a 16-bit entry count, then for each entry an id, type, value count
        // and a 4-byte field. That field holds the value when it fits and otherwise the offset of
        // the values. Fitting values are stored now, and the rest become watches through
        // storeTagValue.
        int count = readUInt16();
        while (count > 0) {
            int id = readUInt16();
            int type = readUInt16();
            int valueCount = readInt32();

            int tagValue = 0;
            boolean doTagValue = false;
            // An empty entry still consumes its 4-byte field, so the next entry stays aligned.
            if (valueCount <= 0) {
                readInt32();
            } else if (
                ( ((type == 1) ||
                   (type == 6)) &&
                    (valueCount <= 4)
                ) &&
                    (valueCount > 1) 
            ) { // id/type, multival
                // Two to four 8-bit values fill the field. For signed bytes (type 6), 128 to 255
                // map to -128 to -1, and the leftover bytes are read to reach four.
                int ary[] = new int[valueCount];
                int index = 0;
                while (index < valueCount) {
                    ary[index] = readUInt8();
                    if (type == 6 &&
                        ary[index] >= (1 << 7)
                    ) {
                        ary[index] -= (1 << 8);
                    }
                    ++index;
                }
                while (index < 4) {
                    readUInt8();
                    ++index;
                }
                storeMultiTag(id, ary);
            } else if (
                ( ((type == 1) ||
                   (type == 6)) &&
                    (valueCount <= 4)
                ) &&
                    (valueCount == 1) 
            ) { // id/type, univalue
                // A single 8-bit value. Its three padding bytes must be read to keep the field
                // aligned.
                tagValue = readUInt8();
                if (type == 6 &&
                    tagValue >= (1 << 7)
                ) {
                    tagValue -= (1 << 8);
                }
                readUInt8();
                readUInt8();
                readUInt8();
                doTagValue = true;
            } else if ( //...  string
                (type == 2) &&
                    (valueCount <= 4)
            ) {
                // A short string sits in the field itself. All four bytes are read, but characters
                // are kept only below the count and before the first zero byte. Count 3 with bytes
                // 'a', 'b', 0 gives "ab".
                StringBuffer buf = new StringBuffer();
                boolean zeroSeen = false;
                int index = 0;
                while (index < 4) {
                    int k;
                    k = readUInt8();
                    if (k <= 0) {
                        zeroSeen = true;
                    }
                    if (index < valueCount && 
                        !zeroSeen
                    ) {
                        buf.append((char) k);
                    }
                    ++index;
                }

                storeStringTag(id, new String(buf));

            } else if ( // id,type, univalue
                ( ((type == 3) ||
                   (type == 8)) &&
                    (valueCount <= 2)
                ) &&
                    (valueCount == 1) 
            ) { // id/type, univalue
                // One 16-bit value plus its 16-bit padding. Type 8 maps 32768 to 65535 onto
                // negatives, so 65535 becomes -1.
                tagValue = readUInt16();
                if (type == 8 &&
                    tagValue >= (1 << 15)
                ) {
                    tagValue -= (1 << 16);
                }
                readUInt16();
                doTagValue = true;
            } else if ( // id,type, multival
                ( ((type == 3) ||
                   (type == 8)) &&
                    (valueCount <= 2)
                ) &&
                    (valueCount > 1) 
            ) { //...  ary
                // Exactly two 16-bit values fill the 4-byte field here.
                int ary[] = new int[valueCount];
                int index = 0;
                while (index < valueCount) {
                    ary[index] = readUInt16();
                    if (type == 8 &&
                        ary[index] >= (1 << 15)
                    ) {
                        ary[index] -= (1 << 16);
                    }
                    ++index;
                }
                storeMultiTag(id, ary);
            } else {
                // A single 32-bit value (type 4 or 9) is inline. Every other combination,
                // including a single rational, treats the field as an offset and defers the read.
                if ((type == 4 || type == 9) &&
                    valueCount == 1
                ) { // id,type, univalue
                    tagValue = readInt32();
                    doTagValue = true;
                } else {
                    tagValue = readInt32();
                    if (valueCount > 0) {
                        storeTagValue(
                            id, type, valueCount, tagValue
                        );
                    }
                }
            }
            if (doTagValue) {
                storeUnivalTag(id, tagValue);
            }

            --count;

            // An allocation failure stops the directory at once, and the -1 returned ends the loop
            // in onDocProps.
            if (isAllocFailed()) {
                return -1;
            }
        }

        // With a single strip, storeUnivalTag recorded the inline offset without a watch, so one
        // is scheduled here with strip index 0.
        boolean suspendedForStripOffset = false;
        if (stripOffsets != null &&
            stripOffsets.length == 1
        ) {
            suspendedForStripOffset = true;
            // old JPEG whose interchange stream covers the whole strip
            if (compression == 6 &&
                tag519Values == null &&
                tag513Value > 0 &&
                tag514Value > 0 &&
                stripByteCounts != null &&
                stripByteCounts.length == 1 &&
                tag513Value < stripOffsets[0] &&
                (tag513Value + tag514Value) >=
                    (stripOffsets[0] + stripByteCounts[0])
            ) {
                // For example, a stream at 100 of length 5000 covers a strip at 700 of 4000 bytes,
                // since 100 < 700 and 5100 >= 4700. That whole stream is then decoded through the
                // -513 watch instead of the strip.
                scheduleWatch(tag513Value, -1, 0, -513);
                suspendedForStripOffset = false;
            }
            if (suspendedForStripOffset) {
                scheduleWatch(stripOffsets[0], -1, 0, -123);
            }
        }
        // The four bytes after the entries hold the next directory offset. A value of 0 ends the
        // chain.
        return readInt32();
    }

    /**
     * Handles a watch fired at a tag's data or at pixel data. Positive ids are tags whose values
     * were out of line. Negative ids are internal: -123 strips, -456 tiles, -513 a whole JPEG
     * stream, -519 to -521 JPEG tables. For the negative ids, valueCount carries the strip, tile
     * or table index. The waiting paths return true; every other path returns abortLoader.
     */
    private boolean readTag(int id, int type, int valueCount, int pos) {

        boolean abortLoader = false;
        String addUniqueProp = null;

        L0: switch (id) {

        // Each Huffman table read lowers the outstanding count for its tag. Its first 16 bytes
        // give how many codes have each length from 1 to 16, and their sum is the number of code
        // bytes that follow; counts 0,1,5,1,1,1,1,1,1 and then zeros give 12 codes. The table
        // index chooses the slot, and the table joins the others in decoderState.
        case -521:
        case -520:
            if (id == -520) {
                --tag520Count;
            } else {
                --tag521Count;
            }
        {
            int bitcount[] = new int[16];
            int codeCount = 0;
            int index = 0;
            while (index < bitcount.length) {
                bitcount[index] = readUInt8();
                codeCount += bitcount[index];
                ++index;
            }
            int codes[] = new int[codeCount];
            index = 0;
            while (index < codes.length) {
                codes[index] = readUInt8();
                ++index;
            }
            JpegFISTdecompressor decomp = new JpegFISTdecompressor();
            decomp.importTables(decoderState);
            if (id == -520) {
                decomp.setDcHuffTable(valueCount, bitcount, codes);
            } else {
                decomp.setAcHuffTable(valueCount, bitcount, codes);
            }
            decoderState = decomp.exportTables();
        }
            break;

        // A quantization table of 64 one-byte values, added at its index to decoderState.
        case -519:
            --tag519Count;
        {
            int values[] = new int[64];
            for (
                int index = 0;
                index < values.length;
                index++
            ) {
                values[index] = readUInt8();
            }
            JpegFISTdecompressor decomp = new JpegFISTdecompressor();
            decomp.importTables(decoderState);
            decomp.setQuantTable(valueCount, values);
            decoderState = decomp.exportTables();
        }
            break;

        // Decodes a complete JPEG stream. After flushBlocks, the decompressor reports components,
        // height and width, and the raster type is chosen from them. The value 100 gets a byte
        // raster, fewer than 65536 pixels an int raster, and more a DCT int raster; 300 by 200 is
        // 60000, so it gets an int raster. Density and aspect from the stream are applied only
        // when positive.
        case -513:
        {
            JpegFISTdecompressor decomp = new JpegFISTdecompressor();
            setDecompressor(decomp);
            decomp.flushBlocks();
            int nComp = decomp.getBlockCount();
            int height = decomp.getHeight();
            int width = decomp.getWidth();

            if (nComp >= 0 &&
                height > 0 &&
                width > 0
            ) {
                switch (nComp) {
                  case 100:
                    createByteRaster(nComp, width, height);
                    break;
                  default:
                    if (((height * width) < (256 * 256))) {
                        createIntRaster(nComp, width, height);
                    } else {
                        createDctIntRaster(nComp, width, height);
                    }
                }
                beginBlockDecode(0, 0);
                double dpi = decomp.getDensity();
                double pixelRatio = decomp.getAspectRatio();
                closeDecompressor();
                if (dpi > 0.0) {
                    setDpiX(dpi);
                }
                if (pixelRatio > 0.0) {
                    setAspectRatio(pixelRatio);
                }
            } else {
                closeDecompressor();
            }
        }

            break;

        case -456: // tile data
        case -123: // strip data
        {
            // Without both dimensions no raster can be sized, so the data is skipped.
            if (imageWidth <= 0 ||
                imageHeight <= 0
            ) {
                break L0;
            }
            if (bitsPerSample < 0) {
                if (stripsPending) {
                    // come back to this later; 
                    // right now we have bitsPerSample yet to get
                    return true;
                }
                // just assume monochrome
                bitsPerSample = 1;
            }
            if (tablesPending && pos < 10) {
                // come back when the JPEG tables (347) are read
                return true;
            }

            // For compression 6, every table offset must have been read. At a small position the
            // strip waits. Beyond it, missing tables switch the directory to compression 7, which
            // decodeStrip decodes as JPEG without the old-JPEG header handling.
            if (compression == 6) {
                if ((tag519Count > 0) ||  // DQ
                    (tag520Count > 0) ||  // DC huff
                    (tag521Count > 0)     // AC huff
                ) {
                    if (pos < 10) {
                        return true;
                    }
                    compression = 7;
                    addId("CORRECTED MICROSOFT OJPEG");
                }
            }

            // Only the first strip sets this value, and it stays at width times height.
            if (rowsDecoded <= 0) {
                rowsDecoded = imageWidth * imageHeight;
            }
            // The raster is created once, on the first strip or tile. One bit gives a run-length
            // raster, a palette gives an indexed raster, and the value 100 gives a byte raster.
            // JPEG compressions with at least 65536 pixels get a DCT int raster; everything else
            // gets an int raster.
            if (!hasRaster()) {
                boolean isBool[] = new boolean[2];
                int nComp = computeSampleType(isBool);
                boolean isMono = isBool[0];
                boolean hasPalette = isBool[1];
                boolean useDctVariant = false;
                switch (compression) {
                  case 6:
                  case 7:
                    useDctVariant = true;
                }
                int width = imageWidth;
                int height = imageHeight;
                if (isMono) {
                    createRleRaster(
                        width,
                        height
                    );
                } else if (hasPalette) {
                    createIndexedRaster(
                        nComp,
                        width,
                        height,
                        makeRgbPalette()
                    );
                } else {
                    switch (nComp) {
                      case 100:
                        createByteRaster(nComp, width, height);
                        break;
                      default:
                        if (
                            useDctVariant &&
                            ((width * height) >= (256 * 256))
                        ) {
                            createDctIntRaster(
                                nComp,
                                width,
                                height
                            );
                        } else {
                            createIntRaster(
                                nComp,
                                width,
                                height
                            );
                        }
                    }
                }
                // Progress is set to the image height, or to width times height for the JPEG
                // compressions.
                FISTprogress progress = getProgressSink();
                if (progress != null) {
                    int rowsDone = imageHeight;
                    switch (compression) {
                      case 6:
                      case 7:
                        rowsDone = rowsDecoded;
                    }
                    progress.setValue(rowsDone);
                }
            }
            // valueCount here is the strip or tile index carried by the watch.
            decodeStrip(valueCount, id == -456);
        }
            break;

        // Bits per sample is stored as the sum over all samples, so 8,8,8 gives 24. Its arrival
        // also clears the wait on strips.
        case 258:
            {
                int count = 0;
                tag258Values = new int[valueCount];
                for (
                    int index = 0;
                    index < valueCount;
                    index++
                ) {
                    tag258Values[index] = readValue(type);
                    count += tag258Values[index];
                }
                bitsPerSample = count;
                stripsPending = false;
            }
            break;

        // ASCII tags set addUniqueProp, which is stored by name after the switch. readAsciiTag
        // gives null for other types, so nothing is stored for them.
        case 269:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;
        case 270:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;
        case 271:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;
        case 272:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;

        // One watch per strip offset, with the strip index in the count slot.
        case 273:
            stripOffsets = new int[valueCount];
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                stripOffsets[index] = readValue(type);
                scheduleWatch(stripOffsets[index], -1, index, -123);
            }
            break;

        case 279:
            stripByteCounts = new int[valueCount];
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                stripByteCounts[index] = readValue(type);
            }
            break;

        case 305:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;
        case 306:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;
        case 315:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;
        case 316:
            addUniqueProp = readAsciiTag(type, valueCount);
            break;

        // If the indexed raster already exists, its palette is rebuilt here, so a map read after
        // the raster still reaches it.
        case 320:
            colorMap = new int[valueCount];
            for (
                int index = 0;
                index < colorMap.length;
                index++
            ) {
                colorMap[index] = readValue(type);
            }
            if (type == 3) {
                sampleShift = 8;
            } else {
                sampleShift = 0;
            }
            if (hasIndexedRaster()) {
                setIndexedPalette(makeRgbPalette());
            }
            break;

        // Tile offsets get one watch each with id -456, with the tile index in the count slot.
        case 324:
            tag324Values = new int[valueCount];
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                tag324Values[index] = readValue(type);
                scheduleWatch(tag324Values[index], -1, index, -456);
            }
            break;

        case 325:
            tag325Values = new int[valueCount];
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                tag325Values[index] = readValue(type);
            }
            break;

        // The tables stream is read with its length in bytes as the limit, and the exported tables
        // replace decoderState. Clearing tablesPending lets waiting strips proceed.
        case 347: // JPEG tables
            {
                int length = valueCount;
                JpegFISTdecompressor decomp = new JpegFISTdecompressor();
                setDecompressor(decomp);
                setLimit(length);
                decomp.flushBlocks();
                decoderState = decomp.exportTables();
                tablesPending = false;
                unread(false);
                closeDecompressor();
            }
            break;

        // The count is reset and then raised once per offset, so the table watches lower it back
        // to 0 as each table is read.
        case 519:
            tag519Values = new int[valueCount];
            tag519Count = 0;
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                tag519Values[index] = readValue(type);
                scheduleWatch(tag519Values[index], -1, index, -519);
                ++tag519Count;
            }
            break;

        case 520:
            tag520Values = new int[valueCount];
            tag520Count = 0;
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                tag520Values[index] = readValue(type);
                scheduleWatch(tag520Values[index], -1, index, -520);
                ++tag520Count;
            }
            break;

        case 521:
            tag521Values = new int[valueCount];
            tag521Count = 0;
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                tag521Values[index] = readValue(type);
                scheduleWatch(tag521Values[index], -1, index, -521);
                ++tag521Count;
            }
            break;

        case 282:
        case 283: // a resolution per centimetre (ResolutionUnit 3) is kept per inch
            // Java reads the numerator before the denominator, so 118/1 per centimetre gives
            // round(299.72), which is 300. Tag 296 must already be stored when this runs;
            // otherwise readValue is used.
            storeUnivalTag(id, tag296Value == 3 && type == 5
                ? (int) Math.round(readInt32() * 2.54 / readInt32())
                : readValue(type));
            break;

        case 529:
            {
                System.out.println("****************************code " + id);
                for (
                    int index = 0;
                    index < valueCount;
                    index++
                ) {
                    System.out.println("item " + index + " = " + readValue(type));
                }
            }
            break;

        // Out-of-line subsampling values; the inline pair goes through storeMultiTag instead.
        case 530:
            ycbcrSubsampling = new int[valueCount];
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                ycbcrSubsampling[index] = readValue(type);
            }
            break;

        case 532:
            tag532Values = new int[valueCount];
            for (
                int index = 0;
                index < valueCount;
                index++
            ) {
                tag532Values[index] = readValue(type);
            }
            break;

        // Unlisted tags: a single value goes to storeUnivalTag. Several values go to a registered
        // extension if one claims the id, and only byte data is passed to it. Ids of 32768 and
        // above are reported through addId and others through addStyle, the same split every store
        // method below uses.
        default:
            if (valueCount == 1) {
                storeUnivalTag(id, readValue(type));
            } else {
                TiffFISTdocLoadExtension ext = null;
                if (extensions != null) {
                    int index = extensionIds.indexOf(id);
                    if (index >= 0) {
                        ext = 
                            (TiffFISTdocLoadExtension)
                            extensions.elementAt(index)
                        ;
                    }
                }
                if (ext != null) {
                    switch (type) {
                        case 1:  // BYTE
                        case 6:  // SBYTE
                        {
                            byte[] binData = new byte[valueCount];
                            for (
                                int index = 0;
                                index < valueCount;
                                index++
                            ) {
                                binData[index] = (byte) readUInt8();
                            }
                            ext.setEntry(id, binData);
                        }
                            break;
                        default:
                            addStyle("unhandled ext read tag " + 
                                "id=" + id +
                                " type=" + type);
                    }
                    break L0;
                }

                String msg = "ignore read tag id=" + id;
                if (id >= (1 << 15)) {
                    addId(msg);
                } else {
                    addStyle(msg);
                }
            }
            break;
        }

        if (addUniqueProp != null) {
            storeStringTag(id, addUniqueProp);
        }
        return abortLoader;
    }

    /**
     * Builds a 0xRRGGBB palette from the color map, which holds all red values, then all green,
     * then all blue. A 768-entry map gives 256 colors, with green starting at 256 and blue at 512.
     * Returns null without a map, with fewer than three values, or when the sample type is not
     * single-component.
     */
    private int[] makeRgbPalette() {

        int rgbPal[] = null;
        int nComp = computeSampleType(null);

        if (colorMap != null &&
            nComp == 1
        ) {
            int count = colorMap.length / 3;
            if (count > 0) {
                rgbPal = new int[count];
                int rIndex = 0;
                int gIndex = 1 * count;
                int bIndex = 2 * count;
                for (
                    int index = 0;
                    index < count;
                    index++
                ) {
                    int r = colorMap[rIndex + index] >> sampleShift;
                    int g = colorMap[gIndex + index] >> sampleShift;
                    int b = colorMap[bIndex + index] >> sampleShift;
                    rgbPal[index] = r << 16 | g << 8 | b;
                }
            }
        }

        return rgbPal;
    }

    /**
     * Derives the component count used to build rasters, and fills the given array with whether
     * the image is bilevel and paletted. Up to 8 bits gives 1 with a palette and 100 otherwise; 9
     * to 16 bits gives 2; more bits stays 1. Photometric 6 then sets 3, except with compression 7
     * at 8 bits, and photometric 5 sets 4. For example, 24-bit YCbCr with LZW gives 3, and 8-bit
     * grey gives 100.
     */
    private int computeSampleType(boolean[] isBoolOut) {

        boolean isMono = false;
        boolean hasPal = false;
        int nComp = 1;
        if (bitsPerSample <= 8) {
            isMono = (bitsPerSample == 1);
            if (photometric == 3) { // palette
                nComp = 1;
                hasPal = true;
            } else {
                nComp = 100;
            }
        } else if (bitsPerSample <= 16) {
            nComp = 2;
        }
        if (photometric == 6) { // YCbCr
            if (compression == 7) {
                if (bitsPerSample == 8) {
                    addClass("JPEGinTIFF mismatched " +
                             "photometric vs bits " +
                             "- treating as grayscale");
                } else {
                    nComp = 3;
                }
            } else {
                nComp = 3;
            }
        } else if (photometric == 5) { //CMYK
            nComp = 4;
        }

        if (isBoolOut != null) {
            isBoolOut[0] = isMono;
            isBoolOut[1] = hasPal;
        }
        
        return nComp;
    }

    /**
     * Decodes one strip or tile whose data starts at the current position. It works out the pixel
     * rectangle from the index and picks a decompressor from the compression value. It then either
     * JPEG-decodes into blocks or reads rows and writes them at the rectangle's origin.
     */
    private void decodeStrip(int stripIndex, boolean tiled) {

        int bitsPerSample2 = bitsPerSample;
        int bandOffset = 0;
        int bandCount = 1;
        int bandIndex = 0;
        // Planar configuration 2 keeps each sample in its own strips, so a strip carries one band.
        // Bits per band is the total divided by the sample count: 24 over 3 gives 8.
        if (tag284Value == 2) {
            bandOffset = 1;
            if (samplesPerPixel > 0) {
                bandCount = samplesPerPixel;
                bitsPerSample2 /= samplesPerPixel;
            }
        }

        int x0 = 0;
        int y0 = 0;
        int stripWidth = 0;
        int stripHeight = 0;

        if (tiled) {

            // Tiles are numbered across and then down, with partial tiles counted by rounding up.
            // Width 1000 with 256 by 256 tiles gives 4 across, so tile 9 is row 2, column 1, with
            // origin (256, 512).
            int tilesDown = (imageHeight + tileHeightValue - 1) / tileHeightValue;
            int tilesAcross = (imageWidth + tileWidthValue - 1) / tileWidthValue;
            int tileRow = stripIndex / tilesAcross;
            int tileCol = stripIndex - (tileRow * tilesAcross);
            x0 = tileCol * tileWidthValue;
            y0 = tileRow * tileHeightValue;
            stripWidth = tileWidthValue;
            stripHeight = tileHeightValue;

        } else { // not tiled
            // Strips of separate bands follow one another, so a y0 past the image height selects a
            // later band. Height 100 with 50 rows per strip makes strip 3 start at 150, which is
            // band 1, row 50.
            y0 = stripIndex * rowsPerStrip;
            if (bandCount > 1) {
                bandIndex = y0 / imageHeight;
                y0 %= imageHeight;
            }
            x0 = 0;
            stripWidth = imageWidth - x0;
            // Without a rows-per-strip tag, the height is split evenly over the strips, or the
            // whole image is one strip. The last strip is clipped: 32 rows per strip in a 100-row
            // image leaves strip 3 only 4 rows.
            if (rowsPerStrip > 0) {
                stripHeight = rowsPerStrip;
            } else  if (stripOffsets != null) {
                stripHeight = imageHeight / stripOffsets.length;
            } else {
                stripHeight = imageHeight;
            }
            if (y0 + stripHeight > imageHeight) {
                stripHeight = imageHeight - y0;
            }
        }

        // Byte size of this strip, or of this tile from tag 325. It limits reading for every
        // decoder, not only JPEG, and stays 0 when unknown.
        int jpegStripSize = 0;
        if (stripByteCounts != null &&
            stripIndex >= 0 &&
            stripIndex < stripByteCounts.length &&
            stripByteCounts[stripIndex] > 0
        ) {
            jpegStripSize = stripByteCounts[stripIndex];
        } else if (tag325Values != null &&
            stripIndex >= 0 &&
            stripIndex < tag325Values.length &&
            tag325Values[stripIndex] > 0
        ) {
            jpegStripSize = tag325Values[stripIndex];
        }

        boolean doDecomp = true;
        FISTprogress progress = null;

        // The labelled loop runs once. break D leaves it with row decoding still to do. The plain
        // break of compressions 6 and 7 ends only the switch and falls into the JPEG setup below.
        // An unknown compression clears doDecomp, so nothing is read.
        D: do {
            switch (compression) {
              case  1:
                compressionName = "NONE";
                break D;
              case  2:
                compressionName = "CCITT RLE";
                setDecompressor(
                    new CcittFISTdecompressor(
                        2, fillOrder == 2, stripWidth
                    )
                );
                break D;
              case  3: {
                    compressionName = "CCITT G3";
                    CcittFISTdecompressor decomp = 
                        new CcittFISTdecompressor(
                            3, fillOrder == 2, stripWidth
                        )
                    ;
                    // Option values 1 and 4 configure the G3 decompressor; value 2 is only
                    // reported as unhandled.
                    if (tag292Value != 0) {
                        if ((tag292Value & 1) != 0) {
                            decomp.ensureModeTable();
                        }
                        if ((tag292Value & 2) != 0) {
                            addClass("unhandled G3 option: data uncompressed");
                        }
                        if ((tag292Value & 4) != 0) {
                            decomp.prepare();
                        }
                    }
                    setDecompressor(decomp);
                }
                break D;
              case  4: {
                    compressionName = "CCITT G4";
                    CcittFISTdecompressor decomp = 
                        new CcittFISTdecompressor(
                            4, fillOrder == 2, stripWidth
                        )
                    ;
                    if (tag293Value != 0) {
                        if ((tag293Value & 2) != 0) {
                            addClass("unhandled G4 option: data uncompressed");
                        }
                    }
                    setDecompressor(decomp);
                }
                break D;
              case  5:
                compressionName = "LZW";
                setDecompressor(new TiffLzwFISTdecompressor());
                break D;
              case  6:
                compressionName = "OLD JPEG";
                // A stream length from tag 514 that is larger than the strip byte count replaces
                // it.
                if (jpegStripSize > 0 && tag514Value > jpegStripSize) {
                    jpegStripSize = tag514Value;
                }
                {
                    // When the strip begins with a start-of-scan marker, that segment is skipped
                    // using its 2-byte big-endian length, which counts itself, so a length of 12
                    // skips 10 more bytes. Other leading bytes are passed on with appendByte, so
                    // the JPEG decoder still receives them.
                    int b0;
                    b0 = readUInt8();
                    if (b0 == 0xFF) {
                        int b1;
                        b1 = readUInt8();
                        if (b1 == 0xDA) {
                            // skip the start-of-scan header
                            int remaining = (
                                (readUInt8() << 8) |
                                 readUInt8()
                            ) - 2;
                            while (remaining > 0) {
                                readUInt8();
                                --remaining;
                            }
                            break;
                        }
                        appendByte(b0);
                        appendByte(b1);
                    } else {
                        appendByte(b0);
                    }
                }
                break;
              case  7:
                break;
              case 8:
                compressionName = "Deflate";
                setDecompressor(new ZlibFISTdecompressor());
                break D;
              case 32773:
                compressionName = "PACKBITS";
                setDecompressor(new PackBitsFISTdecompressor());
                break D;
              case 32809:
                compressionName = "THUNDERSCAN";
                setDecompressor(new ThunderScanFISTdecompressor(stripWidth));
                break D;
              case 32946:
                compressionName = "DEFLATE";
                setDecompressor(new ZlibFISTdecompressor());
                break D;
              default:
                addClass("unknown/unsupported compression type=" +
                           compression);
                doDecomp = false;
                break D;

            }

            // JPEG data is decoded here, not by the row readers below
            doDecomp = false;
            compressionName = "JPEG";
            JpegFISTdecompressor decomp = new JpegFISTdecompressor();
            setDecompressor(decomp);
            if (jpegStripSize > 0) {
                setLimit(jpegStripSize);
            }

            // Old JPEG takes its sampling, restart interval and geometry from the directory. Other
            // JPEG reads them through flushBlocks. In both cases, the tables from decoderState are
            // imported afterwards.
            if (compression == 6) {
                // old jpeg
                if (ycbcrSubsampling != null &&
                    ycbcrSubsampling.length == 2
                ) {
                    decomp.setSamplingOverride(
                        ycbcrSubsampling[0],
                        ycbcrSubsampling[1]
                    );
                }
                if (tag515Value > 0) {
                    decomp.setRestartInterval(tag515Value);
                }

                decomp.setImageGeometry(
                    computeSampleType(null), stripWidth, stripHeight
                );
            } else {
                decomp.flushBlocks();
            }
            decomp.importTables(decoderState);

            // Blocks are placed from the strip or tile origin, and the progress total is its pixel
            // count.
            progress = getProgressSink();
            beginBlockDecode(x0, y0);
            if (progress != null) {
                progress.setTotal(stripWidth * stripHeight);
            }
            unread(false);
        } while (false);

        // Rows are read through the decompressor set above, if any. Reading stops at the strip's
        // byte count when that is known.
        if (doDecomp) {
            if (jpegStripSize > 0) {
                setLimit(jpegStripSize);
            }

            progress = getProgressSink();

            if (bitsPerSample2 == 1) { 
                // photometric 1: zero is black
                setInverted(photometric == 1);
                decodeRows(y0, stripHeight, 1, progress);
            } else
            if (bitsPerSample2 == 4) {
                // Two pixels are packed per byte, rounding up: width 5 needs 3 bytes and yields 6
                // values. For the same byte 0xA7, a palette image gets 10 and 7, and a grey image
                // gets 0xA0 and 0x70.
                int rowBytes = (stripWidth + 1) / 2;
                byte[] rawRow = new byte[rowBytes]; 
                byte[] row = new byte[rowBytes * 2]; 
                int y = 0;
                while (y < stripHeight) {
                    int j = 
                        readBytes(rawRow, 0, rowBytes)
                    ;
                    int x = 0;
                    // a palette index keeps its value, a grey level is spread to 8 bits
                    int indexShift = (photometric == 3) ? 4 : 0;
                    while (x < rowBytes) {
                        row[2 * x] = (byte) ((rawRow[x] & 0xF0) >> indexShift);
                        row[2 * x + 1] = (byte) ((rawRow[x] & 0x0F) << (4 - indexShift));
                        ++x;
                    }
                    if (photometric == 0) {
                        // invert
                        x = 0;
                        while (x < stripWidth) {
                            row[x] = (byte) (255 - (row[x] & 0xFF));
                            ++x;
                        }
                    }
                    writeByteRows(x0, y0 + y, stripWidth, row, 0);

                    // A short read ends the strip after its partial row has been written.
                    if (j < rowBytes) {
                        break;
                    }
                    ++y;
                }
            } else if (bitsPerSample2 == 8) {
                byte[] row = new byte[stripWidth]; 
                int y = 0;
                while (y < stripHeight) {
                    int j = readBytes(row, 0, stripWidth);
                    // Predictor 2 stores differences from the left neighbour, and adding them back
                    // with byte overflow restores the values: 10, 5, 250 becomes 10, 15, 9.
                    if (predictor == 2) {
                        int x = 1;
                        while (x < stripWidth) {
                            row[x] += row[x - 1];
                            ++x;
                        }
                    }
                    if (photometric == 0) {
                        // invert
                        int x = 0;
                        while (x < stripWidth) {
                            row[x] = (byte) (255 - (row[x] & 0xFF));
                            ++x;
                        }
                    }
                    // With separate bands, the row is written into one channel of the raster,
                    // chosen by bandIndex.
                    if (bandOffset != 0) {
                        writeByteChannelRows(x0, y0 + y, stripWidth, bandIndex, row, 0);
                    } else {
                        writeByteRows(x0, y0 + y, stripWidth, row, 0);
                    }
                    if (j < stripWidth) {
                        break;
                    }
                    ++y;
                }
            } else if (bitsPerSample2 == 24) {
                int row[] = new int[stripWidth]; 
                byte[] rawRow = new byte[stripWidth * 3]; 
                int y = 0;
                while (y < stripHeight) {
                    // j counts whole pixels read. Only those are written, and a short row ends the
                    // strip.
                    int j = 
                        (readBytes(
                            rawRow, 0, stripWidth * 3)) / 3
                    ;
                    int k = 0;
                    // With predictor 2, each channel accumulates separately and is masked to 8
                    // bits.
                    if (predictor == 2) {
                        int r = 0;
                        int g = 0;
                        int b = 0;
                        int x = 0;
                        while (x < j) {
                            r = (r + rawRow[k++]) & 0xFF;
                            g = (g + rawRow[k++]) & 0xFF;
                            b = (b + rawRow[k++]) & 0xFF;
                            row[x] = (r << 16) | (g << 8) | b;
                            ++x;
                        }
                    } else {
                        int x = 0;
                        while (x < j) {
                            int r = (rawRow[k++] & 0xFF);
                            int g = (rawRow[k++] & 0xFF);
                            int b = (rawRow[k++] & 0xFF);
                            row[x] = (r << 16) | (g << 8) | b;
                            ++x;
                        }
                    }
                    writeIntRows(x0, y0 + y, j, row, 0);
                    if (j < stripWidth) {
                        break;
                    }
                    ++y;
                }
            } else if (bitsPerSample2 == 32) {
                int row[] = new int[stripWidth]; 
                // Four 8-bit samples per pixel. When tag 338 is 1, the fourth sample becomes the
                // top byte. Otherwise it is dropped, unless photometric is 5, in which case the
                // four samples are packed in file order with the first in the top byte.
                if (samplesPerPixel == 4) { // rgba
                    byte[] rawRow = new byte[stripWidth * 4];
                    int y = 0;
                    while (y < stripHeight) {
                        int j = (readBytes(
                            rawRow, 0, stripWidth * 4)) / 4
                        ;
                        int k = 0;
                        if (predictor == 2) {
                            int r = 0;
                            int g = 0;
                            int b = 0;
                            int a = 0;
                            int x = 0;
                            while (x < j) {
                                r = (r + rawRow[k++]) & 0xFF;
                                g = (g + rawRow[k++]) & 0xFF;
                                b = (b + rawRow[k++]) & 0xFF;
                                a = (a + rawRow[k++]) & 0xFF;
                                row[x] = (tag338Value == 1 || photometric != 5)
                                    ? (tag338Value == 1 ? a << 24 : 0) | (r << 16) | (g << 8) | b
                                    : (r << 24) |
                                    (g << 16) | 
                                    (b <<  8) |
                                     a;
                                ++x;
                            }
                        } else {
                            if (tag338Value == 1) {
                                int x = 0;
                                while (x < j) {
                                    int r = (rawRow[k+0] & 0xFF);
                                    int g = (rawRow[k+1] & 0xFF);
                                    int b = (rawRow[k+2] & 0xFF);
                                    // This signed byte needs no mask, because shifting by 24
                                    // pushes its sign-extended bits out.
                                    int a = rawRow[k+3];
                                    row[x] = 
                                          a  << 24 | 
                                          (r << 16) |
                                          (g <<  8) |
                                           b;
                                    ++x;
                                    k += 4;
                                }
                            } else if (photometric != 5) { // rgb, an unassociated or unspecified fourth sample dropped
                                int x = 0;
                                while (x < j) {
                                    int r = (rawRow[k+0] & 0xFF);
                                    int g = (rawRow[k+1] & 0xFF);
                                    int b = (rawRow[k+2] & 0xFF);
                                    row[x] = 
                                          (r << 16) | 
                                          (g <<  8) |
                                           b;
                                    ++x;
                                    k += 4;
                                }
                            } else {
                                int x = 0;
                                while (x < j) {
                                    int a = rawRow[k];
                                    int r = (rawRow[k+1] & 0xFF);
                                    int g = (rawRow[k+2] & 0xFF);
                                    int b = (rawRow[k+3] & 0xFF);
                                    row[x] = (a << 24) | (r << 16) |
                                              (g <<  8) |  b;
                                    ++x;
                                    k += 4;
                                }
                            }
                        }
                        writeIntRows(x0, y0 + y, stripWidth, row, 0);
                        if (j < stripWidth) {
                            break;
                        }
                        ++y;
                    }
                } else {
                    // Other 32-bit layouts read one 32-bit value per pixel in the file's byte
                    // order.
                    int y = 0;
                    while (y < stripHeight) {
                        int x = 0;
                        while (x < stripWidth) {
                            row[x] = readInt32();
                            ++x;
                        }
                        writeIntRows(x0, y0 + y, stripWidth, row, 0);
                        ++y;
                    }
                }

            } else {
                addClass("unsupported bits per sample: " +
                         bitsPerSample2);
            }
            unread(false);
        }
        // Once this strip's progress reaches its total, the overall progress advances one step.
        if (progress != null) {
            int amount = progress.getTotal();
            if (amount > 0) {
                int position = progress.getValue();
                if (position >= amount) {
                    FISTprogress baseProgress = getProgressBase();
                    if (baseProgress != null) {
                        baseProgress.advance();
                    }
                }
            }
        }

        // The decompressor is closed after every strip, so each strip sets up its own.
        closeDecompressor();
        pixelsDecoded += stripWidth * stripHeight;
    }

    /**
     * Defers an out-of-line value to a watch at its offset, keeping its real type and count. Bits
     * per sample or JPEG tables stored this way also set the flags that make strip decoding wait
     * for them.
     */
    private void storeTagValue(
        int id, int type, int valueCount, int tagDatum
    ) {
        scheduleWatch(tagDatum, type, valueCount, id);
        if (id == 258) {
            stripsPending = true;
        }
        if (id == 347) {
            tablesPending = true;
        }
    }

    /**
     * Known ASCII tags become document properties; unknown ones are only reported.
     */
    private void storeStringTag(int id, String propValue) {
        String propName = null;
        switch (id) {
        case 269: propName = "Document Name"; break;
        case 270: propName = "Image Description"; break;
        case 271: propName = "Make"; break;
        case 272: propName = "Model"; break;
        case 305: propName = "Software"; break;
        case 306: propName = "Date/Time"; break;
        case 315: propName = "Artist"; break;
        case 316: propName = "Host Computer"; break;

        default:
            String msg = "ignore string tag id=" + id +
                         " \"" + propValue + "\"";
            if (id >= (1 << 15)) {
                addId(msg);
            } else {
                addStyle(msg);
            }
        }
        if (propName != null) {
            addDocProp(propName, propValue);
        }
    }

    /**
     * Handles the inline arrays from readDirectory: tag 297 keeps its first value, and tag 530
     * keeps the whole array.
     */
    private void storeMultiTag(int id, int[] ary) {
        switch (id) {
        case 297:
            if (ary != null && ary.length > 0) {
                tag297Value = ary[0];
            }
            break;

        case 530:
            ycbcrSubsampling = ary;
            break;

        default:
            String msg = "ignore multival tag id=" + id;
            if (id >= (1 << 15)) {
                addId(msg);
            } else {
                addStyle(msg);
            }
        }
    }

    /**
     * Stores single values. Offset, byte-count and table tags become one-element arrays, so later
     * code can index them the same way as lists. Tile offsets get their watch here, while a single
     * strip offset gets its watch at the end of readDirectory.
     */
    private void storeUnivalTag(int id, int unival) {
        switch (id) {
        case 254: subfileType = unival; break;
        case 255: tag255Value = unival; break;
        case 256: imageWidth = unival; break;
        case 257: imageHeight = unival; break;
        case 258: bitsPerSample = unival; break;
        case 259: compression = unival; break;
        case 262: photometric = unival; break;
        case 263: tag263Value = unival; break;
        case 266: fillOrder = unival; break;
        case 273: 
            stripOffsets = new int[1];
            stripOffsets[0] = unival;
        break;
        case 274: tag274Value = unival; break;
        case 277: samplesPerPixel = unival; break;
        case 278: rowsPerStrip = unival; break;
        case 279: 
            stripByteCounts = new int[1];
            stripByteCounts[0] = unival;
        break;
        case 280: tag280Value = unival; break;
        case 281: tag281Value = unival; break;
        case 282: tag282Value = unival; break;
        case 283: tag283Value = unival; break;
        case 284: tag284Value = unival; break;
        case 286: tag286Value = unival; break;
        case 287: tag287Value = unival; break;
        case 292: tag292Value = unival; break;
        case 293: tag293Value = unival; break;
        case 296: tag296Value = unival; break;
        case 297: tag297Value = unival; break;
        case 317: predictor = unival; break;
        case 322: tileWidthValue = unival; break;
        case 323: tileHeightValue = unival; break;

        case 324:
            tag324Values = new int[1];
            tag324Values[0] = unival;
            scheduleWatch(tag324Values[0], -1, 0, -456);
            break;

        case 325: tag325Values =  new int[1];
                  tag325Values[0] = unival; break;
        case 326: tag326Value = unival; break;
        case 327: tag327Value = unival; break;
        case 328: tag328Value = unival; break;
        case 338: tag338Value = unival; break;
        case 512: tag512Value = unival; break;
        case 513: tag513Value = unival; break;
        case 514: tag514Value = unival; break;
        case 515: tag515Value = unival; break;

        // A single table offset sets its outstanding count to 1.
        case 519:
            tag519Values = new int[1];
            tag519Values[0] = unival;
            tag519Count = 1;
        break;
        case 520:
            tag520Values = new int[1];
            tag520Values[0] = unival;
            tag520Count = 1;
        break;
        case 521:
            tag521Values = new int[1];
            tag521Values[0] = unival;
            tag521Count = 1;
        break;

        default:
            String msg = "ignore unival tag id=" + id +
                         " unival=" + unival;
            if (id >= (1 << 15)) {
                addId(msg);
            } else {
                addStyle(msg);
            }
        }
    }

    /**
     * Records id, type and count in a watch object handed to the base class at pos. onWatch reads
     * them back when the watch fires.
     */
    private void scheduleWatch(
        int pos, int type, int valueCount, int id
    ) {
        TiffFISTdocLoaderPosWatch watch =
            new TiffFISTdocLoaderPosWatch()
        ;
        watch.itsType = type;
        watch.itsCount = valueCount;
        watch.itsId = id;
        addWatch(pos, watch);
    }

    /**
     * Reads up to count bytes and stops early at a zero byte, which is consumed. Returns null when
     * the type is not ASCII.
     */
    private String readAsciiTag(int type, int count) {
        if (type != 2) { // '2' = ascii
            return null;
        }

        StringBuffer buf = new StringBuffer();
        while (count-- > 0) {
            int k;
            k = readUInt8();
            if (k > 0) {
                buf.append((char) k);
                continue;
            }
            break;
        }
        return new String(buf);
    }

    /**
     * Reads one value of the given type in the current byte order. A rational becomes its integer
     * quotient, so 7/2 gives 3. Any type not listed, including 9, is reported and gives -1.
     */
    private int readValue(int type) {

        int n = -1;

        switch (type) {
        case   1:  //           1-byte 8-bit unsigned integer
            n = readUInt8();
            break;
        case   2:  //           ascii
            n = readUInt8();
            break;
        case   3:  //           2-byte 16-bit unsigned integer
            n = readUInt16();
            break;
        case   4:  //           4-byte 32-bit integer
            n = readInt32();
            break;
        case   5:  //           fraction of two 4-byte 
                   //             32-bit integers
            n = readInt32() / readInt32();
            break;
        case   6:  //           1-byte 8-bit signed integer
            n = readUInt8();
            if (n >= (1 << 7)) {
                n -= (1 << 8);
            }
            break;
        case   8:  //           2-byte 16-bit signed integer
            n = readUInt16();
            if (n >= (1 << 15)) {
                n -= (1 << 16);
            }
            break;
        default:
            addClass("readType unknown type=" + type);
        }

        return n;
    }


}
