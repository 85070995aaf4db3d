/*
 * Describes the result of a document export: a file name, a content type and optionally a
 * ByteFISTbuffer. The two-argument constructor leaves the buffer null, while the three-argument
 * one stores it and passes it to reference. dispose drops all three fields.
 */
package sybeVel.engine;

import sybeVel.ByteFISTbuffer;

public class DocexportFISTengineResponse extends BaseFISTengineResponse
{
	protected void dispose()
	{
		buffer = null;
		fileName = null;
		contentType = null;
		super.dispose();
	}
    
	private ByteFISTbuffer buffer;
	public String getContentType(){return contentType;}
		    
	private String contentType;
	public String getFileName(){return fileName;}
	    	    
	private String fileName;
	public ByteFISTbuffer getBuffer(){return buffer;}
	    
	public DocexportFISTengineResponse(String fileName, String contentType)
	{
		buffer = null;
		this.fileName = fileName;
		this.contentType = contentType;
	}
	    
	public DocexportFISTengineResponse(ByteFISTbuffer buffer, String fileName, String contentType)
	{
		this.buffer = buffer;
		this.fileName = fileName;
		this.contentType = contentType;
		reference(this.buffer);
	}   
}
