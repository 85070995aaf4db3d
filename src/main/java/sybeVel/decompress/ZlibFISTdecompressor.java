/*
 * Inflates zlib data with java.util.zip.Inflater, filling an input array of bufferSize bytes from
 * nextSymbol and inflating into the caller's buffer. The Inflater and the input array are created
 * on the first fill and released by dispose. fill returns the number of bytes produced, which
 * falls short when input runs out, the stream ends, a requested dictionary is unavailable or the
 * data is malformed.
 */
package sybeVel.decompress;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
  * Zlib decompression, for PDF flate filter and other sources.
  */
public class ZlibFISTdecompressor extends BaseFISTdecompressor {


    private Inflater inflater;

    private byte[] dictionary;
    private int bufferSize;

    private byte[] inputBuffer;


    protected void dispose() {
        if (inflater != null) {
            inflater.end();
        }
        inflater = null;
        dictionary = null;
        inputBuffer = null;
        super.dispose();
    }


    /**
     * This only ever shrinks the input chunk size: a length below bufferSize becomes the new size,
     * and larger lengths are ignored.
     */
    public void skip(int length){
        if(this.bufferSize > length){
            this.bufferSize = length;
        }
    }


    protected int fill(byte[] buf, int offset, int len) {

        int currOffset = offset;
        int remainOffset = len;

        if (inflater == null) {
            inflater = new Inflater();
            if (inflater == null) {
                return 0;
            }
        }
        // fill input buffer
        if (inputBuffer == null) {
            inputBuffer = new byte[bufferSize];
        }
        int numInput = 0;
        try {
            // Output still held in the Inflater from earlier input is drained before any new input
            // is read.
            numInput = inflater.inflate(buf, currOffset, remainOffset);
            if (numInput < 0) {
                return 0;
            }
            currOffset += numInput;
            remainOffset -= numInput;
        } catch (DataFormatException e) {
            return 0;
        }

        // The dictionary can be supplied at most once per call, and a second request ends the
        // call.
        boolean isAlreadyUsed = false;
        while (remainOffset > 0) {
            if (inflater.needsInput()) {
                int currBufOffset = 0;
                // Up to bufferSize bytes are gathered per refill, so with bufferSize 1 each
                // setInput call passes a single byte.
                while (currBufOffset<bufferSize) {
                    int ch;
                    if ((ch = this.nextSymbol()) < 0) {
                        break;
                    }
                    inputBuffer[currBufOffset++] = (byte)ch;
                }
                // When nextSymbol yields nothing, the call ends with what has been produced so
                // far.
                if (currBufOffset > 0) {
                    inflater.setInput(inputBuffer, 0, currBufOffset);
                } else {
                    return currOffset - offset;
                }
            } else if (inflater.needsDictionary()) {
                System.out.println("ZLIBD needsDictionary!!!");
                if (dictionary != null && !isAlreadyUsed) {
                    inflater.setDictionary(dictionary);
                    isAlreadyUsed = true;
                } else {
                    return currOffset - offset;
                }
            } else {
                // Needing neither input nor a dictionary while output space remains means the
                // stream has finished.
                return currOffset - offset;
            }
            try {
                numInput = inflater.inflate(buf, currOffset, remainOffset);
                if (numInput < 0) {
                    return currOffset - offset;
                }
                currOffset += numInput;
                remainOffset -= numInput;
            } catch (DataFormatException e) {System.out.println("ZLIBD DataFormatException!!!");
                return currOffset - offset;
            }
        }
        return currOffset - offset;
    }




    /** Sets the dictionary for this decompressor. */
    public void setDictionary (byte[] dictionary) {
        this.dictionary = dictionary;
    }


    public ZlibFISTdecompressor () {
        this (false);
    }


    /** With isPDFFlate set, the input is handed to the inflater
      * one byte at a time.
      */
    public ZlibFISTdecompressor (boolean isPDFFlate) {
        super();
        this.allocBuffer(1000); // buf array's size of this decomp
        // The output buffer holds 1000 bytes, and compressed input is taken 100 bytes at a time
        // unless isPDFFlate reduces this to one.
        bufferSize = 100; // input buf array's size of this decomp
        if(isPDFFlate){
            bufferSize = 1;
        }
    }

}
