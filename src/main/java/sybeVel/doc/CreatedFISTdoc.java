package sybeVel.doc;

/**
 * frame for doc created with a title
 */
public class CreatedFISTdoc extends BaseFISTdoc {

	/**
	 * free allocated memory
	 */
	protected void dispose() {
		super.dispose();
	}//end dispose

	/**
	 * constructor
	 * 
	 * @param title
	 *            document title
	 */
	public CreatedFISTdoc(String title) {
		// Only the title is stored; nothing else is set here.
		super.setTitle(title);
	}//end CreatedFISTdoc

}//end CreatedFISTdoc
