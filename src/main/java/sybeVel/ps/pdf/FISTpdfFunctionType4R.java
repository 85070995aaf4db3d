package sybeVel.ps.pdf;

import sybeVel.ByteFISTreader;
import sybeVel.ps.BaseFISTpsReader;
import sybeVel.ps.FISTpsArray;

/**
 * An extension of a PostScript FISTreader targeted to type4 PDF functions.
 *
 */

class FISTpdfFunctionType4R extends BaseFISTpsReader {

    void processFunc(final ByteFISTreader reader){
        this.resetReader(reader);
        scanPending();
        final FISTpsArray ary = popArray();
        if(ary != null){
            executeArray(ary);
        }
        this.resetReader(null);
    }
}
