package sybeVel.imaging;

/**
 * A source driven by init and then repeated step calls into a destination.
 */
public interface StepFISTgraphicSource {
	void init(Object info);
	
	boolean step(Object info, FISTgraphicDest dest);
	
	Object getResult();
}
