/*
 * Stream filter contract: decodeStream consumes a byte reader, getData returns the result, and
 * applyParams and applyFilter receive the interpreter.
 */
package sybeVel.ps;

import sybeVel.ByteFISTreader;
import sybeVel.FISTobj;

import java.util.Hashtable;

public interface FISTpsFilter extends FISTobj {

	Object getData();

	void decodeStream(ByteFISTreader stream);

	void reset();

	void applyParams(Hashtable params, FISTpsReader exec);

	void applyFilter(FISTpsReader exec);
}
