/*
 * Builds and evaluates PDF functions of type 0 (sampled), 2 (exponential), 3 (stitching) and 4
 * (PostScript calculator) from a dictionary or a stream. The constructor reads the entries for its
 * type into fields. It sizes inputs from Domain, and outputs from Range, C0 or the first
 * subfunction. Any other type, or an unusable sample table, sets the type to -1, so isValid is
 * false. Callers fill inputs with readInputs, call calculate and read results with getOutput;
 * evaluate does all three for one input. The inputs and outputs arrays are reused, so an instance
 * holds one evaluation at a time.
 */
package sybeVel.ps.pdf;

import sybeVel.BaseFIST;
import sybeVel.BitsFISTreader;
import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTreader;
import sybeVel.FISTfunc;
import sybeVel.ps.FISTpsArray;
import sybeVel.ps.PdfReader;

import java.util.Hashtable;

/**
 * Construct a function based on the specified FISTpsObject, this
 * may be  either a dictionary or a stream depending on type.
 *
 */
public class FISTpdfFunction extends BaseFIST implements FISTfunc {
    /**
     * -1 marks a function that cannot be evaluated.
     */
    private int functionType = -1;
    private double[] domain = null;
    private double[] range = null;
    private double[] inputs = null;
    private double[] outputs = null;
    private int[] size = null;
    private double[] encodeRange = null;
    private double[] decode = null;
    /**
     * The sample grid is flattened with the first input varying fastest, and all outputs of one
     * grid point are stored next to each other.
     */
    private int[] samples = null;
    private int bitsPerSample;
    private double exponent;
    private double[] c0 = null;
    private double[] c1 = null;
    private FISTpdfFunction[] subFunctions = null;
    private double[] bounds = null;
    private double[] encode = null;
    /**
     * The type 4 program is buffered once, so each calculate can read it again from the start.
     */
    private ByteFISTbuffer stream = null;


    @Override
    protected void dispose(){
        domain = null;
        range = null;
        inputs = null;
        outputs = null;
        size = null;
        encodeRange = null;
        decode = null;
        samples = null;
        c0 = null;
        c1 = null;
        stream = null;
        super.dispose();
    }


    /**
     * Only inputs[0] is set, which suits one-input functions; ret is filled from outputs, element
     * by element.
     */
    public void evaluate(final double inp, final double[] ret){
        inputs[0] = inp;
        calculate();
        for(int i=0 ; i<ret.length ; i++){
            ret[i] = outputs[i];
        }
    }


    public double getOutput(final int i){
        if(outputs != null && i >= 0 && i < outputs.length){
            return outputs[i];
        }
        return 0.0;
    }


    public void calculate(){
        switch(functionType){
        // Type 0 takes the nearest sample without interpolating between grid points: the encoded
        // input is rounded by adding 0.5 and clamped to size - 1. With two inputs, sizes [4,3],
        // encoded indices [2,1] and 3 outputs, the index is 2*3 + 1*4*3 = 18.
        case 0 :
            int sampleIndex = 0;
            for(int i=0 ; i<inputs.length ; i++){
                final double clip = clipInput(i);
                final int offset = i * 2;
                double encd = interpolate(clip,
                    domain[offset],
                    domain[offset+1],
                    encodeRange[offset],
                    encodeRange[offset+1]
                );
                int enc = (int)(encd + 0.5);
                if(enc > 0){
                    if(enc >= size[i]){
                        enc = size[i] - 1;
                    }
                    int samplePart = enc;
                    for(int j=0 ; j<i ; j++){
                        samplePart *= size[j];
                    }
                    samplePart *= outputs.length;
                    sampleIndex += samplePart;
                }
            }
            for(int i=0 ; i<outputs.length ; i++){
                int offset = 2 * i;
                // Each sample is mapped from 0..2^bits-1 onto its Decode pair; for example, 8-bit
                // 255 with Decode [0 1] gives 1.0.
                double targetValue = samples[sampleIndex+i];
                double output = interpolate(targetValue,
                    0.0,
                    (1 << bitsPerSample) - 1,
                    decode[offset],
                    decode[offset+1]
                );
                outputs[i] = clipOutput(output, i);
            }
            break;

        // Type 2 computes C0 + x^N * (C1 - C0) per output; C0 0, C1 1, N 2 and x 0.5 give 0.25.
        case 2 :
            final double clip = clipInput(0);
            final double exp = Math.pow(clip, exponent);
            for(int i=0 ; i<outputs.length ; i++){
                double valu = c0[i] + (exp * (c1[i] - c0[i]));
                outputs[i] = clipOutput(valu, i);
            }
            break;

        case 3 :
            final double x = clipInput(0);
            int funNo = 0;
            double left = domain[0];
            double right = domain[1];
            if(subFunctions.length > 1){
                // Bounds pick the subfunction: with Domain [0 1] and Bounds [0.5], x 0.7 selects
                // function 1 over [0.5, 1]. Because the test is strict, x equal to a bound goes to
                // the next function.
                for(int i=0 ; i<bounds.length ; i++){
                    if(x < bounds[i]){
                        right = bounds[i];
                        break;
                    }
                    left = bounds[i];
                    funNo++;
                }
            }
            double encoded = interpolate(x,
                left,
                right,
                encode[2*funNo],
                encode[2*funNo+1]
            );
            // The subfunction writes straight into outputs, and this function's Range is not
            // applied to the result.
            subFunctions[funNo].evaluate(encoded, outputs);
            break;

        case 4 :
            // A new evaluator is created on each call, so no stack contents carry over between
            // calls.
            final FISTpdfFunctionType4R evaler = new FISTpdfFunctionType4R();
            for(int i=0 ; i<inputs.length ; i++){
                evaler.pushNumber(clipInput(i));
            }
            if(stream != null){
                evaler.processFunc(stream.reader());
            }
            // Results are popped in reverse, because the last output is on top of the stack.
            for(int i=outputs.length-1 ; i>=0 ; i--){
                double valu = evaler.popNumber();
                outputs[i] = clipOutput(valu, i);
            }
            break;
        }
    }


    /**
     * Read the inputs from the reader.
     * @param reader The reader.
     */
    public void readInputs(final PdfReader reader){
        if(inputs != null){
            // Operands are popped from last to first, because the last operand is on top of the
            // stack.
            for(int i=inputs.length-1 ; i>=0 ; i--){
                inputs[i] = reader.popNumber();
            }
        }
    }


    public int arity(){
        if(outputs == null){
            return -1;
        }
        return outputs.length;
    }


    public int getInputCount(){
        if(inputs == null){
            return -1;
        }
        return inputs.length;
    }


    public boolean isValid(){
        return functionType >= 0 && outputs != null;
    }


    private double clipInput(final int i){
        double val = inputs[i];
        if(domain != null){
            int offset = 2 * i;
            if(val < domain[offset]){
                val = domain[offset];

            }else if(val > domain[offset+1]){
                val = domain[offset+1];
            }
        }
        return val;
    }


    private double clipOutput(double val, final int i){
        if(range != null){
            int offset = 2 * i;
            if(val < range[offset]){
                val = range[offset];

            }else if(val > range[offset+1]){
                val = range[offset+1];
            }
        }
        return val;
    }


    private double interpolate(
        final double x,
        final double xmin,
        final double xmax,
        final double ymin,
        final double ymax
    ){
        final double xmaxminx = xmax - xmin;
        // An empty or reversed source interval gives 0.0 instead of dividing; otherwise the map is
        // linear, for example (0.25, 0, 1, 10, 20) gives 12.5.
        if(xmaxminx <= 0.0){
            return 0.0;
        }else{
            final double y = ((x - xmin) * (ymax - ymin) / xmaxminx) + ymin;
            return y;
        }
    }


    /**
     * Creates a new <code>FISTpdfFunction</code> instance.
     *
     * @param fobj This may be either a stream or a dictionary
     * depending on the function type.
     * @param reader The reader.
     */
    public FISTpdfFunction(final Object fobj, final PdfReader reader) {
        Hashtable dict = null;
        FISTpdfStream pdfStream = null;
        if(fobj instanceof Hashtable){
            dict = (Hashtable)fobj;

        }else if(fobj instanceof FISTpdfStream){
            pdfStream = (FISTpdfStream)fobj;
            dict = pdfStream.getDictionary();
        }
        // For an object that is neither a dictionary nor a stream, the type stays -1 and isValid
        // is false.
        if(dict == null){
            return;
        }

        functionType = reader.getIntEntry(dict, "FunctionType");
        domain = reader.getDoubleArrayEntry(dict, "Domain");
        range = reader.getDoubleArrayEntry(dict, "Range");

        // There is one input per Domain min/max pair.
        inputs = new double[domain.length/2];
        // Only types 0 and 4 size outputs from Range; type 2 uses the length of C0 and type 3 uses
        // the arity of its first subfunction.
        if(functionType == 0 || functionType == 4){
            outputs = new double[range.length/2];
        }

        switch(functionType){
        case 2 :
            c0 = reader.getDoubleArrayEntry(dict, "C0");
            if(c0 == null){
                // Missing C0 and C1 default to [0] and [1], which gives a single output.
                c0 = new double[]{0.0};
            }
            c1 = reader.getDoubleArrayEntry(dict, "C1");
            if(c1 == null){
                c1 = new double[]{1.0};
            }
            exponent = reader.getNumberEntry(dict, "N");
            outputs = new double[c0.length];
            break;

        case 3 :
            final FISTpsArray funcs = reader.getArrayEntry(dict, "Functions");
            subFunctions = new FISTpdfFunction[funcs.size()];
            for(int i=0 ; i<subFunctions.length ; i++){
                final Object oi = reader.getObjectFromArray(funcs, i);
                subFunctions[i] = new FISTpdfFunction(oi, reader);
                // Only the first subfunction sets the output count.
                if(outputs == null){
                    outputs = new double[subFunctions[i].arity()];
                }
            }
            bounds = reader.getDoubleArrayEntry(dict, "Bounds");
            encode = reader.getDoubleArrayEntry(dict, "Encode");
            break;

        case 4 :
            {
                final ByteFISTreader strm = reader.openStream(pdfStream);
                if(strm != null){
                    // The program bytes are copied into a referenced buffer; if the stream cannot
                    // be opened, the buffer stays null and calculate runs no program.
                    reference(stream = new ByteFISTbuffer());
                    stream.drainFrom(strm);
                }
            }
            break;

        case 0 :
            size = reader.getIntArrayEntry(dict, "Size");
            encodeRange = reader.getDoubleArrayEntry(dict, "Encode");
            if(encodeRange == null){
                // The default Encode maps each input onto [0, size - 1] of its dimension.
                encodeRange = new double[size.length*2];
                for(int i=0 ; i<size.length ; i++){
                    encodeRange[2*i+0] = 0.0;
                    encodeRange[2*i+1] = size[i] - 1;
                }
            }
            decode = reader.getDoubleArrayEntry(dict, "Decode");
            if(decode == null){
                // When Decode is missing, Range is used in its place.
                decode = range;
            }
            // The table size is outputs times the product of the sizes, kept in a long; for
            // example, 3 outputs with sizes [256,256] give 196608. A non-positive size, or a total
            // above Integer.MAX_VALUE, disables the function.
            long sampleCount = outputs.length;
            for(int i=0 ; i<size.length ; i++){
                if(size[i] <= 0){
                    sampleCount = -1;
                    break;
                }
                sampleCount *= size[i];
                if(sampleCount > Integer.MAX_VALUE){
                    break;
                }
            }
            if(sampleCount < 0 || sampleCount > Integer.MAX_VALUE){
                System.out.println("PDF Func sample table size not supported");
                functionType = -1;
                break;
            }
            final int totalSamples = (int)sampleCount;
            bitsPerSample = reader.getIntEntry(dict, "BitsPerSample");
            samples = new int[totalSamples];
            ByteFISTreader strm = reader.openStream(pdfStream);
            if(strm != null){
                final BitsFISTreader rdr = new BitsFISTreader(strm);
                // Samples are unpacked in order as bitsPerSample-wide fields; if the stream cannot
                // be opened, every sample stays 0.
                for(int i=0 ; i<totalSamples ; i++){
                    samples[i] = rdr.readBits(bitsPerSample);
                }
            }
            break;

        default :
            System.out.println("todo PDF Func Type " + functionType);
            functionType = -1;
            break;
        }
    }
}
