package sybeVel.ps;

/**
 * One operator; everything it reads or changes goes through the given reader.
 */
public interface FISTpsOp {
	
	//execute this operation
	void execute(FISTpsReader exec);
}
