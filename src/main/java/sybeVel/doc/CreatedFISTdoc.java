package sybeVel.doc;

/**
 * frame for doc created with a title
 */
public class CreatedFISTdoc extends BaseFISTdoc {

	/**
	 * free allocated memory
	 */
	protected void release() {
		super.release();
	}//end release

	/**
	 * constructor
	 * 
	 * @param title
	 *            document title
	 */
	public CreatedFISTdoc(String title) {
		// Only the title is stored; nothing else is set here.
		storeTitle(title);
	}//end CreatedFISTdoc

}//end CreatedFISTdoc
