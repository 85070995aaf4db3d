/*
 * Pops one object and pushes the PostScript type name of its Java class as a String.
 */
package sybeVel.ps.ops;

import sybeVel.ByteFISTreader;
import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsMark;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

public class type_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	Object obj = r.popObject();
	String type;
	// The tests are exclusive: each class maps to one name, and anything unmatched yields
	// "UNKNOWN" after a log line.
	if (obj == null) {
	    type = "nulltype";
	} else if (obj instanceof Boolean) {
	    type = "booleantype";
	} else if (obj instanceof Integer) {
	    type = "integertype";
	} else if (obj instanceof Double) {
	    type = "realtype";
	} else if (obj instanceof StringBuffer) {
	    type = "stringtype";
	} else if (obj instanceof String) {
	    type = "nametype";
	} else if (obj instanceof FISTpsArray) {
	    type = "arraytype";
	} else if (obj instanceof Hashtable) {
	    type = "dicttype";
	} else if (obj instanceof FISTpsMark) {
	    type = "marktype";
	} else if (obj instanceof ByteFISTreader) {
	    type = "filetype";
	} else {
	    System.out.println("UNIMPL type: "+obj);
	    type = "UNKNOWN";
	}
	// The result is a String, which this same mapping would report as nametype.
	r.pushOperand(type);
    }
};
