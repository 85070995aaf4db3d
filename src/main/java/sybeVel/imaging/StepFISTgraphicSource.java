/*
 * Draws in steps: per-run state comes from createStep, is passed to nextStep and is handed back to
 * releaseStep.
 */
package sybeVel.imaging;

public interface StepFISTgraphicSource {
	void releaseStep(Object info);
	
	boolean nextStep(Object info, FISTgraphicDest dest);
	
	Object createStep();
}
