/*
 * Decodes a segmented bi-level image stream: each call to decodeSegment reads one segment header,
 * then parses the body by its type byte. Symbol dictionary segments decode bitmaps with an
 * adaptive binary arithmetic decoder (JFISTdecompMQ) and append them to the shared symbols array.
 * Text and generic region segments draw those bitmaps onto one page raster, which is created
 * lazily from the fields of the page information segment. The page information segment must come
 * before any region or nothing is drawn. decode and getPage both loop over decodeSegment until it
 * reports no more segments.
 */
package sybeVel.decompress;

import sybeVel.ByteFISTreader;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.StdBitFISTraster;

public class Jbig2FISTdecompressor extends JFISTdecompressor {

    /**
     * Page fields hold -1 until a type 48 segment sets them; ensurePage builds a page only once
     * width and height are above zero.
     */
    private int pageWidth = -1;
    private int pageHeight = -1;
    private int resolutionX = -1;
    private int resolutionY = -1;
    private int pageFlags = -1;
    private int defaultPixelFlags = -1;

    /**
     * Region and flag fields keep the values of the last region or dictionary segment parsed,
     * since each segment type overwrites them.
     */
    private int regionWidth = -1;
    private int regionHeight = -1;
    private int regionX = -1;
    private int regionY = -1;
    private int combinationOp = -1;
    private int textFlags = -1;
    private int symbolDictFlags = -1;
    private int extraFlags = -1;
    private int genericFlags = -1;

    /**
     * All symbols from every dictionary decoded so far, in order; a text region picks bitmaps from
     * this array by index.
     */
    private StdBitFISTraster[] symbols = null;
    /**
     * Stays null until the first region is rendered with valid page dimensions.
     */
    private StdBitFISTraster page = null;

    /**
     * Clears each symbol slot and the array before the page, then lets the base class finish its
     * own cleanup.
     */
    protected void dispose() {
        if (symbols != null) {
            for (int i = 0; i < symbols.length; i++) {
                symbols[i] = null;
            }
            symbols = null;
        }
        page = null;
        super.dispose();
    }

    /**
     * Decodes every remaining segment from the reader already set on this object, then returns the
     * page, which is null if no valid page information segment came before a region.
     */
    public BitFISTraster getPage() {
        while (decodeSegment()) {
        }

        return page;
    }

    /**
     * The reader is set only for the length of the loop and cleared once decodeSegment reports the
     * end.
     */
    public void decode(ByteFISTreader ir) {
        setReader(ir);

        while (decodeSegment()) {
        }

        clearReader();
    }

    /**
     * Returns false only when the leading length read is negative, which ends the loops in decode
     * and getPage; any other segment, including an unknown type, returns true.
     */
    private boolean decodeSegment() {
        int segLen = readInt();
        if (segLen < 0) {
            return false;
        }

        // Low six bits give the segment type (0 to 63); bit 0x40 chooses a four-byte rather than a
        // one-byte page association field.
        int flags = readByte();
        int type = flags & 0x3f;
        boolean longPageAssoc = (flags & 0x40) != 0;

        // The top three bits of this byte give the count of referred segments, so a count of 5 to
        // 7 selects the long form that reads the count from further bytes and skips a bit field of
        // (count + 7) / 8 bytes.
        int refByte = readByte();
        int refCount = refByte >> 5;
        if (refCount > 4) {
            refCount = readIntFrom(refCount & 0x1f);
            skipBytes((refCount + 7) / 8);
        }

        // Referred segment numbers are read only to move past them; their width of one, two or
        // four bytes is chosen from segLen.
        for (int i = 0; i < refCount; i++) {
            if (segLen <= 256) {
                readByte();
            } else if (segLen <= 65535) {
                readShort();
            } else {
                readInt();
            }
        }

        // Read to move past the page association field; the value is not used for placing regions.
        int pageAssocType = 0;
        if (longPageAssoc) {
            pageAssocType = readInt(); //4 bytes
        } else {
            pageAssocType = readByte(); //1 byte
        }
        // The data length is handed to setLength before the body is parsed.
        int dataLen = readInt();
        setLength(dataLen);

        switch (type) {
            case 0://Symbol dictionary segment
                {
                    // Bit 0 selects Huffman coding, bit 1 refinement or aggregate coding, and bits
                    // 10 and 11 the template number 0 to 3.
                    symbolDictFlags = readShort();
                    boolean huffman = (symbolDictFlags & 1) != 0;
                    boolean refAgg = (symbolDictFlags & 2) != 0;
                    int template = (symbolDictFlags >> 10) & 3;
                    byte xA1 = 0, yA1 = 0, xA2 = 0, yA2 = 0, xA3 = 0, yA3 = 0, xA4 = 0, yA4 = 0;
                    // Adaptive pixel offsets are present only for arithmetic coding: four signed
                    // pairs for template 0, one pair for templates 1 to 3.
                    if (!huffman) {
                        xA1 = (byte) readByte();
                        yA1 = (byte) readByte();
                        if (template == 0) {
                            xA2 = (byte) readByte();
                            yA2 = (byte) readByte();
                            xA3 = (byte) readByte();
                            yA3 = (byte) readByte();
                            xA4 = (byte) readByte();
                            yA4 = (byte) readByte();
                        }
                    }
                    // Refinement offsets are read when aggregate coding is on and flag bit 0x1000
                    // is clear, only to move past them.
                    if (refAgg && (symbolDictFlags & 0x1000) == 0) {
                        byte rxA1 = (byte) readByte();
                        byte ryA1 = (byte) readByte();
                        byte rxA2 = (byte) readByte();
                        byte ryA2 = (byte) readByte();
                    }

                    int numExportedSymbols = readInt();
                    int numNewSymbols = readInt();
                    // A negative count leaves the switch before addSymbols, so this dictionary
                    // adds nothing.
                    if (numNewSymbols < 0) {
                        break;
                    }

                    // Each integer decoding procedure gets its own 512-slot block in the decoder;
                    // four blocks are reserved here (height and width deltas plus two more), and
                    // two more when aggregate coding is on.
                    int ctx = 0;
                    int idxContD = ctx++;
                    int idxContW = ctx++;
                    ctx++;
                    ctx++;
                    int idxRefCont = -1;
                    int idxAggCont = -1;
                    int symCodeLen = 0;
                    // symCodeLen becomes the smallest n with 2^n at least the number of new
                    // symbols, for example 5 symbols give 3.
                    if (refAgg) {
                        int val = numNewSymbols;
                        symCodeLen = 0;
                        while ((1 << symCodeLen) < val) {
                            symCodeLen++;
                        }
                        idxRefCont = 0;
                        ctx++;
                        ctx++;
                    }
                    int nCtx = 0;
                    if (idxRefCont >= 0) {
                        nCtx += 1 << symCodeLen;
                    }
                    // base of the generic region contexts, taken before the template contexts are added
                    int regionCtxBase = ctx * 512 + nCtx;
                    // The generic region context count must cover every context value the template
                    // can build: 16 bits for template 0, 13 for template 1 and 10 for templates 2
                    // and 3.
                    switch (template) {
                        case 0:
                            nCtx += (1 << 16); //65536;
                            break;
                        case 1:
                            nCtx += (1 << 13); //8192;
                            break;
                        case 2:
                        case 3:
                            nCtx += (1 << 10); //1024;
                            break;
                    }
                    // For template 0 without aggregate coding the decoder gets 4 * 512 + 65536 =
                    // 67584 contexts, with the generic contexts starting at 2048.
                    JFISTdecompMQ mq = new JFISTdecompMQ(ctx * 512 + nCtx, this);
                    // This local array shadows the field of the same name; the field is updated
                    // only through addSymbols.
                    StdBitFISTraster[] symbols = new StdBitFISTraster[numNewSymbols];

                    // TYCOORD is the height of the current height class and SYWIDTH the width of
                    // the current symbol, both built up from signed deltas.
                    int TYCOORD = 0;
                    int i = 0;
                    symbolLoop:
                    while (i < numNewSymbols) {
                        // A new height class starts here: its height delta is added to the running
                        // height, and symbol width restarts at zero.
                        int DH = decodeInteger(mq, idxContD);
                        TYCOORD += DH;
                        int SYWIDTH = 0;
                        int TXCOORD = 0;
                        int j = i;
                        loop2:
                        while (i < numNewSymbols) {
                            int DW = decodeInteger(mq, idxContW);
                            // The out-of-band value from decodeInteger ends the current height
                            // class.
                            if (DW == -123456789) {
                                break loop2;
                            }
                            // Widths are cumulative within a class, for example deltas 4, 2 and -1
                            // give widths 4, 6 and 5.
                            SYWIDTH += DW;
                            TXCOORD += SYWIDTH;
                            // A negative width leaves the class without decoding a bitmap.
                            if (SYWIDTH < 0) {
                                break loop2;
                            }
                            // With aggregate coding the whole dictionary loop stops at its first
                            // symbol, so slots not reached stay null in the array passed to
                            // addSymbols.
                            if (!refAgg) {
                                if (!isValidSize(SYWIDTH, TYCOORD)) {
                                    break symbolLoop;
                                }
                                // Each symbol is a generic region of the current width and class
                                // height, decoded without typical prediction and sharing the
                                // decoder and its contexts with the other symbols.
                                StdBitFISTraster symb = decodeGenericRegion(mq, regionCtxBase, SYWIDTH, TYCOORD, template, false, null, xA1, yA1, xA2, yA2, xA3, yA3, xA4, yA4);
                                symbols[i++] = symb;
                            } else {
                                break symbolLoop;
                            }
                        }
                    }
                    // Symbols decoded so far, plus any null slots, are appended to the field, so
                    // their indexes follow those of earlier dictionaries.
                    addSymbols(symbols);
                }
                break;
            case 4: //text region
            case 6: //immediate text region
            case 7: //immediate lossless text region
                decodeTextRegion();
                break;
            case 38: //immediate generic region
            case 39: //immediate lossless generic region
                {
                    // Region information: width, height, x and y on the page, then a combination
                    // operator byte.
                    regionWidth = readInt();
                    regionHeight = readInt();
                    regionX = readInt();
                    regionY = readInt();
                    combinationOp = readByte();
                    genericFlags = readByte();

                    // Bit 0 selects MMR coding, bits 1 and 2 the template, bit 3 typical
                    // prediction.
                    boolean mmr = (genericFlags & 1) != 0;
                    int template = (genericFlags >> 1) & 3;
                    boolean tpgdon = (genericFlags & 8) != 0;
                    byte xat1 = 0, yat1 = 0, xat2 = 0, yat2 = 0, xat3 = 0, yat3 = 0, xat4 = 0, yat4 = 0;
                    if (!mmr) {
                        xat1 = (byte) readByte();
                        yat1 = (byte) readByte();
                        if (template == 0) {
                            xat2 = (byte) readByte();
                            yat2 = (byte) readByte();
                            xat3 = (byte) readByte();
                            yat3 = (byte) readByte();
                            xat4 = (byte) readByte();
                            yat4 = (byte) readByte();
                        }
                    }

                    // With no integer blocks the generic region contexts start at slot 0 and the
                    // decoder holds only the template contexts.
                    int ctx = 0;
                    int nCtx = 0;
                    int regionCtxBase = ctx * 512 + nCtx;
                    switch (template) {
                        case 0:
                            nCtx += (1 << 16); //65536;
                            break;
                        case 1:
                            nCtx += (1 << 13); //8192;
                            break;
                        case 2:
                        case 3:
                            nCtx += (1 << 10); //1024;
                            break;
                    }

                    JFISTdecompMQ mq = new JFISTdecompMQ(ctx * 512 + nCtx, this);
                    StdBitFISTraster sr = null;
                    // A negative size or a width times height above Integer.MAX_VALUE skips
                    // decoding, and the segment then draws nothing.
                    if (isValidSize(regionWidth, regionHeight)) {
                        sr = decodeGenericRegion(mq, regionCtxBase, regionWidth, regionHeight, template, tpgdon, null, xat1, yat1, xat2, yat2, xat3, yat3, xat4, yat4);
                    }

                    // The region is copied onto the page at its offset and released whether or not
                    // a page could be created.
                    if (sr != null) {
                        ensurePage();
                        if (page != null) {
                            sr.render(0, 0, sr.getWidth(), sr.getHeight(), page, regionX, regionY);
                        }
                        sr.release();
                    }
                }
                break;
            // Page information: width, height, two resolutions, a flags byte and a two-byte
            // default pixel field, in that order.
            case 48:
                pageWidth = readInt();
                pageHeight = readInt();
                resolutionX = readInt();
                resolutionY = readInt();
                pageFlags = readByte();
                defaultPixelFlags = readShort();
                break;
            case 49: //end of page
            case 51: //end of file
                break;
            case 50: //end of stripe
                // The end of stripe body is a four-byte value, read here only to move past it.
                readInt();
                break;
            // Unknown types are printed and their bodies are not parsed here.
            default:
                System.out.println("UNKNOWN SEG TYPE=" + type + " LEN=" + dataLen);
        }

        // Runs after every type, including unknown ones and the early breaks from the dictionary
        // case.
        readSegment();
        return true;
    }

    /**
     * Parses a text region header, then decodes symbol instances strip by strip and draws each
     * chosen symbol onto the page relative to the region origin.
     */
    private void decodeTextRegion() {
        regionWidth = readInt();
        regionHeight = readInt();
        regionX = readInt();
        regionY = readInt();
        combinationOp = readByte();

        textFlags = readShort();
        // Strip size is 1, 2, 4 or 8 from flag bits 2 and 3.
        int sbStrips = 1 << ((textFlags >> 2) & 3);
        int refCorner = (textFlags >> 4) & 3;
        boolean transposed = (textFlags & 0x40) != 0;
        // Bits 10 to 14 hold a five-bit signed offset added to every later S step, so 30 becomes
        // -2.
        int dsOff = (textFlags >> 10) & 0x1f;
        if (dsOff >= 16) {
            dsOff -= 32;
        }

        if ((textFlags & 1) != 0) {
            extraFlags = readShort();
        }
        // Four refinement offset bytes are present when refinement is on and bit 0x8000 is clear;
        // they are read only to move past them.
        if ((textFlags & 2) != 0 && (textFlags & 0x8000) == 0) {
            readByte();
            readByte();
            readByte();
            readByte();
        }
        int numInstances = readInt();

        // Symbol IDs index every symbol gathered so far across all dictionaries, so with no
        // dictionary there are no valid IDs.
        int numSyms = symbols == null ? 0 : symbols.length;
        int ctx = 0;
        int idxSBSTRIPT = ctx++;
        int idxFirstS = ctx++;
        int idxDS = ctx++;
        int idxT = ctx++;
        int idxID = 0;
        int symCodeLen = 0;
        // further reserved context slots
        ctx++;
        ctx++;
        ctx++;
        ctx++;
        ctx++;
        int nCtx = 0;
        // The symbol ID context is always set up, after the nine integer blocks, so its index
        // starts at 9 * 512.
        if (idxID >= 0) {
            symCodeLen = 0;
            // symCodeLen is the number of bits per ID, the smallest n with 2^n at least numSyms; 6
            // symbols need 3 bits.
            while ((1 << symCodeLen) < numSyms) {
                symCodeLen++;
            }
            nCtx += 1 << symCodeLen;
            idxID = ctx;
        }

        JFISTdecompMQ mq = new JFISTdecompMQ(ctx * 512 + nCtx, this);

        int STRIPT = 0;
        // The first strip value is negated into STRIPT so the first strip delta in the loop is
        // relative to it.
        int T = decodeInteger(mq, idxSBSTRIPT);
        STRIPT = -T * sbStrips;

        int FIRSTS = 0;
        int i = 0;
        int CURS = 0;
        while (i < numInstances) {
            boolean first = true;
            T = decodeInteger(mq, idxSBSTRIPT);
            // Each strip delta is scaled by the strip size, for example delta 3 with 4-line strips
            // moves STRIPT by 12.
            STRIPT += T * sbStrips;
            loop2:
            while (true) {
                int ci = 0;
                if (first) {
                    first = false;
                    // The first instance of a strip moves from the previous strip's first S; later
                    // instances step from the current S.
                    FIRSTS += decodeInteger(mq, idxFirstS);
                    CURS = FIRSTS;
                } else {
                    ci = decodeInteger(mq, idxDS);
                    // The out-of-band value ends the strip and the outer loop decodes the next
                    // strip delta.
                    if (ci == -123456789) {
                        break loop2;
                    }
                    // Each step adds the decoded delta plus the signed offset, for example delta 1
                    // and offset -2 move CURS back by 1.
                    CURS += ci + dsOff;
                }

                // With one line per strip the T value within the strip is always 0 and is not
                // decoded.
                if (sbStrips == 1) {
                    T = 0;
                } else {
                    T = decodeInteger(mq, idxT);
                }

                int CURT = STRIPT + T;
                // IDs are fixed-width codes read with decodeBits, not variable-length integers.
                int ID = decodeBits(mq, idxID, symCodeLen);
                // An ID past the end of the symbols array or a null slot stops the whole text
                // region.
                if (ID >= numSyms || symbols[ID] == null) {
                    return;
                }
                StdBitFISTraster sr = symbols[ID];
                // For right-hand reference corners, and top corners when transposed, the symbol's
                // extent is added before placing it, so CURS sits on its far edge.
                if ((!transposed) && refCorner > 1) {
                    CURS += sr.getWidth() - 1;
                } else if (transposed && (refCorner & 1) == 0) {
                    CURS += sr.getHeight() - 1;
                }

                int IMAGEX = 0;
                int IMAGEY = 0;
                // refCorner picks which corner of the symbol sits at (CURS, CURT); for corner 0, a
                // symbol 5 high with CURT 20 spans rows 16 to 20.
                if (!transposed) {
                    switch (refCorner) {
                        case 0:
                            IMAGEX = CURS;
                            IMAGEY = CURT - sr.getHeight() + 1;
                            break;
                        case 1:
                            IMAGEX = CURS;
                            IMAGEY = CURT;
                            break;
                        case 2:
                            IMAGEX = CURS - sr.getWidth() + 1;
                            IMAGEY = CURT - sr.getHeight() + 1;
                            break;
                        case 3:
                            IMAGEX = CURS - sr.getWidth() + 1;
                            IMAGEY = CURT;
                            break;
                    }
                } else {
                    // Transposed placement swaps axes: S runs down the page and T across it.
                    switch (refCorner) {
                        case 0:
                            IMAGEY = CURS;
                            IMAGEX = CURT - sr.getHeight() + 1;
                            break;
                        case 1:
                            IMAGEY = CURS;
                            IMAGEX = CURT;
                            break;
                        case 2:
                            IMAGEY = CURS - sr.getWidth() + 1;
                            IMAGEX = CURT - sr.getHeight() + 1;
                            break;
                        case 3:
                            IMAGEY = CURS - sr.getWidth() + 1;
                            IMAGEX = CURT;
                            break;
                    }
                }
                if (sr != null) {
                    ensurePage();
                    if (page != null) {
                        sr.render(0, 0, sr.getWidth(), sr.getHeight(), page, regionX + IMAGEX, regionY + IMAGEY);
                    }
                }
                // Corners not handled before placement advance CURS by the symbol extent
                // afterwards, so width 5 at CURS 10 leaves CURS 14 before the next delta.
                if (transposed == false && refCorner < 2) {
                    CURS += sr.getWidth() - 1;
                } else if (transposed == true && (refCorner & 1) != 0) {
                    CURS += sr.getHeight() - 1;
                }
                i++;
            }
        }
    }

    /**
     * The page is created once, on the first region that draws, and only with positive dimensions
     * that pass isValidSize.
     */
    private void ensurePage() {
        if (page == null && pageWidth > 0 && pageHeight > 0 && isValidSize(pageWidth, pageHeight)) {
            page = new StdBitFISTraster(pageWidth, pageHeight);
            reference(page);
            page.withLevel(1);
        }
    }

    /**
     * The product is taken in long so it cannot overflow; 70000 by 70000 gives 4.9 billion and
     * fails, while zero sizes pass.
     */
    private static boolean isValidSize(int width, int height) {
        return width >= 0 && height >= 0 && (long) width * height <= Integer.MAX_VALUE;
    }

    /**
     * Each new symbol, null slots included, is passed to reference; the arrays are then joined, so
     * 3 old and 2 new symbols give new indexes 3 and 4.
     */
    private void addSymbols(StdBitFISTraster[] newSymbols) {
        for (int i = 0; i < newSymbols.length; i++) {
            reference(newSymbols[i]);
        }

        if (symbols == null) {
            symbols = newSymbols;
        } else {
            StdBitFISTraster[] symbols2 = new StdBitFISTraster[symbols.length + newSymbols.length];
            System.arraycopy(symbols, 0, symbols2, 0, symbols.length);
            System.arraycopy(newSymbols, 0, symbols2, symbols.length, newSymbols.length);
            symbols = symbols2;
        }
    }

    /**
     * Decodes a width by height bitmap row by row, in raster order, from the arithmetic decoder;
     * each pixel's context is built from already decoded neighbours and added to the base index
     * nCtx.
     */
    private StdBitFISTraster decodeGenericRegion(JFISTdecompMQ mq, int nCtx,
            int width, int height, int template, boolean tpgdon,
            Object obj, int xat1, int yat1, int xat2, int yat2,
            int xat3, int yat3, int xat4, int yat4) {
        // The nominal template 0 offsets allow the raster's own getNeighborBits to supply the
        // context in place of sixteen separate isSet probes.
        boolean standardAt = template == 0 && xat1 == +3 && yat1 == -1 && xat2 == -3 && yat2 == -1 && xat3 == +2 && yat3 == -2 && xat4 == -2 && yat4 == -2;
        // Only pixels decoded as 1 are written; a 0 decision leaves the pixel as the new raster
        // holds it.
        StdBitFISTraster sr = standardAt ? new StdBitFISTraster(width, height, 4, 0) : new StdBitFISTraster(width, height);
        int ltp = 0;

        for (int y = 0; y < height; y++) {
            // With typical prediction each row first decodes one bit in a fixed context per
            // template, and that bit toggles ltp.
            if (tpgdon) {
                int ltp_bit = 0;
                switch (template) {
                    case 0:
                        ltp_bit = 0x9B25;
                        break;
                    case 1:
                        ltp_bit = 0x0795;
                        break;
                    case 2:
                        ltp_bit = 0x00E5;
                        break;
                    case 3:
                        ltp_bit = 0x0195;
                        break;
                }
                int bit = mq.decode(nCtx + ltp_bit);
                ltp ^= bit;

                // typical prediction: the row repeats the one above it
                if (ltp == 1) {
                    // A predicted row copies the set pixels of the row above; on row 0 there is no
                    // row above, so the row is left blank.
                    if (y > 0) {
                        for (int x = 0; x < width; x++) {
                            if (sr.isSet(x, y - 1)) {
                                sr.setBit(x, y, true);
                            }
                        }
                    }
                    continue;
                }
            }

            // Neighbours left of column 0, above row 0 or past the right edge are probed with
            // out-of-range coordinates, so isSet decides the edge contexts.
            switch (template) {
                case 0:
                    if (standardAt) {
                        for (int x = 0; x < width; x++) {
                            int CONTEXT = sr.getNeighborBits(x, y);
                            int pixel = mq.decode(nCtx + CONTEXT);
                            if (pixel == 1) {
                                sr.setBit(x, y, true);
                            }
                        }
                    } else {
                        // Sixteen neighbours fill bits 0 to 15: four to the left, adaptive pixels
                        // in bits 4, 10, 11 and 15, five from the row above and three from two
                        // rows up.
                        for (int x = 0; x < width; x++) {
                            int CONTEXT = 0;
                            if (sr.isSet(x - 1, y)) {
                                CONTEXT |= 1;
                            }
                            if (sr.isSet(x - 2, y)) {
                                CONTEXT |= 2;
                            }
                            if (sr.isSet(x - 3, y)) {
                                CONTEXT |= 4;
                            }
                            if (sr.isSet(x - 4, y)) {
                                CONTEXT |= 8;
                            }
                            if (sr.isSet(x + xat1, y + yat1)) {
                                CONTEXT |= 0x10;
                            }
                            if (sr.isSet(x + 2, y - 1)) {
                                CONTEXT |= 0x20;
                            }
                            if (sr.isSet(x + 1, y - 1)) {
                                CONTEXT |= 0x40;
                            }
                            if (sr.isSet(x, y - 1)) {
                                CONTEXT |= 0x80;
                            }
                            if (sr.isSet(x - 1, y - 1)) {
                                CONTEXT |= 0x100;
                            }
                            if (sr.isSet(x - 2, y - 1)) {
                                CONTEXT |= 0x200;
                            }
                            if (sr.isSet(x + xat2, y + yat2)) {
                                CONTEXT |= 0x400;
                            }
                            if (sr.isSet(x + xat3, y + yat3)) {
                                CONTEXT |= 0x800;
                            }
                            //NOW LINES Y-2
                            if (sr.isSet(x + 1, y - 2)) {
                                CONTEXT |= 0x1000;
                            }
                            if (sr.isSet(x, y - 2)) {
                                CONTEXT |= 0x2000;
                            }
                            if (sr.isSet(x - 1, y - 2)) {
                                CONTEXT |= 0x4000;
                            }
                            if (sr.isSet(x + xat4, y + yat4)) {
                                CONTEXT |= 0x8000;
                            }
                            // The context value picks one of 65536 adaptive states offset by nCtx.
                            int pixel = mq.decode(nCtx + CONTEXT);
                            if (pixel == 1) {
                                sr.setBit(x, y, true);
                            }
                        }
                    }
                    break;
                // Thirteen neighbours give contexts 0 to 8191, matching the template 1 allocation.
                case 1:
                    for (int x = 0; x < width; x++) {
                        int CONTEXT = 0;
                        {
                            if (sr.isSet(x - 1, y)) {
                                CONTEXT |= 1;
                            }
                            if (sr.isSet(x - 2, y)) {
                                CONTEXT |= 2;
                            }
                            if (sr.isSet(x - 3, y)) {
                                CONTEXT |= 4;
                            }
                            if (sr.isSet(x + xat1, y + yat1)) {
                                CONTEXT |= 8;
                            }
                            if (sr.isSet(x + 2, y - 1)) {
                                CONTEXT |= 0x10;
                            }
                            if (sr.isSet(x + 1, y - 1)) {
                                CONTEXT |= 0x20;
                            }
                            if (sr.isSet(x, y - 1)) {
                                CONTEXT |= 0x40;
                            }
                            if (sr.isSet(x - 1, y - 1)) {
                                CONTEXT |= 0x80;
                            }
                            if (sr.isSet(x - 2, y - 1)) {
                                CONTEXT |= 0x100;
                            }
                            //NOW LINES Y-2
                            if (sr.isSet(x + 2, y - 2)) {
                                CONTEXT |= 0x200;
                            }
                            if (sr.isSet(x + 1, y - 2)) {
                                CONTEXT |= 0x400;
                            }
                            if (sr.isSet(x, y - 2)) {
                                CONTEXT |= 0x800;
                            }
                            if (sr.isSet(x - 1, y - 2)) {
                                CONTEXT |= 0x1000;
                            }
                        }
                        int pixel = mq.decode(nCtx + CONTEXT);
                        if (pixel == 1) {
                            sr.setBit(x, y, true);
                        }
                    }
                    break;
                // Ten neighbours give contexts 0 to 1023; with the left pixel and the pixel above
                // set, the context is 1 | 0x10 = 17.
                case 2:
                    for (int x = 0; x < width; x++) {
                        int CONTEXT = 0;
                        if (sr.isSet(x - 1, y)) {
                            CONTEXT |= 1;
                        }
                        if (sr.isSet(x - 2, y)) {
                            CONTEXT |= 2;
                        }
                        if (sr.isSet(x + xat1, y + yat1)) {
                            CONTEXT |= 4;
                        }
                        if (sr.isSet(x + 1, y - 1)) {
                            CONTEXT |= 8;
                        }
                        if (sr.isSet(x, y - 1)) {
                            CONTEXT |= 0x10;
                        }
                        if (sr.isSet(x - 1, y - 1)) {
                            CONTEXT |= 0x20;
                        }
                        if (sr.isSet(x - 2, y - 1)) {
                            CONTEXT |= 0x40;
                        }
                        if (sr.isSet(x + 1, y - 2)) {
                            CONTEXT |= 0x80;
                        }
                        if (sr.isSet(x, y - 2)) {
                            CONTEXT |= 0x100;
                        }
                        if (sr.isSet(x - 1, y - 2)) {
                            CONTEXT |= 0x200;
                        }
                        int pixel = mq.decode(nCtx + CONTEXT);
                        if (pixel == 1) {
                            sr.setBit(x, y, true);
                        }
                    }
                    break;
                // Template 3 also uses ten bits but reads only the current row and the row above,
                // four pixels to the left in each.
                case 3:
                    for (int x = 0; x < width; x++) {
                        int CONTEXT = 0;
                        if (sr.isSet(x - 1, y)) {
                            CONTEXT |= 1;
                        }
                        if (sr.isSet(x - 2, y)) {
                            CONTEXT |= 2;
                        }
                        if (sr.isSet(x - 3, y)) {
                            CONTEXT |= 4;
                        }
                        if (sr.isSet(x - 4, y)) {
                            CONTEXT |= 8;
                        }
                        if (sr.isSet(x + xat1, y + yat1)) {
                            CONTEXT |= 0x10;
                        }
                        if (sr.isSet(x + 1, y - 1)) {
                            CONTEXT |= 0x20;

                        }
                        if (sr.isSet(x, y - 1)) {
                            CONTEXT |= 0x40;
                        }
                        if (sr.isSet(x - 1, y - 1)) {
                            CONTEXT |= 0x80;
                        }
                        if (sr.isSet(x - 2, y - 1)) {
                            CONTEXT |= 0x100;
                        }
                        if (sr.isSet(x - 3, y - 1)) {
                            CONTEXT |= 0x200;
                        }
                        int pixel = mq.decode(nCtx + CONTEXT);
                        if (pixel == 1) {
                            sr.setBit(x, y, true);
                        }
                    }
                    break;
            }
        }

        return sr;
    }

    /**
     * Reads an unsigned value of the given width, most significant bit first, with each bit's
     * context being the bits so far behind a leading 1.
     */
    private int decodeBits(JFISTdecompMQ mq, int ctx, int bits) {
        ctx *= 512;
        // The leading 1 keeps codes of different lengths in separate contexts; for 2 bits decoding
        // 1 then 0 gives PREV 1, 3, 6, and 6 - 4 = 2.
        int PREV = 1;
        for (int i = 0; i < bits; i++) {
            int bit = mq.decode(ctx + PREV);
            PREV = (PREV << 1) | bit;
        }
        return PREV - (1 << bits);
    }

    /**
     * Decodes a signed integer: a sign bit, a unary prefix choosing a range, then a fixed number
     * of value bits, all within the 512-slot block for this context index.
     */
    private int decodeInteger(JFISTdecompMQ mq, int ctx) {
        // Each integer context owns slots ctx * 512 up to ctx * 512 + 511, so blocks for different
        // procedures never overlap.
        ctx *= 512;
        int bit = 0;
        int v = 0;
        int offset = 0;
        int PREV = 1;
        bit = mq.decode(ctx + PREV);
        PREV = PREV << 1 | bit;
        boolean S = (bit == 1);
        bit = mq.decode(ctx + PREV);
        PREV = PREV << 1 | bit;
        // Each prefix 1 moves to a wider range; a 0 stops it.
        if (bit != 0) {
            bit = mq.decode(ctx + PREV);
            PREV = PREV << 1 | bit;
            if (bit != 0) {
                bit = mq.decode(ctx + PREV);
                PREV = PREV << 1 | bit;
                if (bit != 0) {
                    bit = mq.decode(ctx + PREV);
                    PREV = PREV << 1 | bit;
                    if (bit != 0) {
                        bit = mq.decode(ctx + PREV);
                        PREV = PREV << 1 | bit;
                        if (bit != 0) {
                            // Each offset is the previous one plus the count of values the
                            // previous width covers: 0 + 4 = 4, 4 + 16 = 20, 20 + 64 = 84, 84 +
                            // 256 = 340, 340 + 4096 = 4436.
                            v = 32;
                            offset = 4436;
                        } else {
                            v = 12;
                            offset = 340;
                        }
                    } else {
                        v = 8;
                        offset = 84;
                    }
                } else {
                    v = 6;
                    offset = 20;
                }
            } else {
                v = 4;
                offset = 4;
            }
        } else {
            offset = 0;
            v = 2;
        }

        int V = 0;
        for (int i = 0; i < v; i++) {
            bit = mq.decode(ctx + PREV);
            // PREV keeps its low eight bits, and bit 8 once set stays set, so it never reaches 512
            // and stays inside this context's block.
            PREV = (PREV << 1 & 511) | (PREV & 256) | bit;
            V = (V << 1) | bit;
        }

        // For example prefix 10 selects 4 value bits at offset 4, so bits 0011 give 3 + 4 = 7.
        V += offset;

        // With the sign bit set a zero magnitude returns the sentinel -123456789, which the symbol
        // and text loops test to end a height class or strip.
        if (S) {
            // negative zero marks the out-of-band value
            if (V == 0) {
                return -123456789;
            } else {
                V = -V;
            }
        }

        return V;
    }
}
