/*
 * Holds the parts shared by HTTP messages: a start line, a header table, an attribute table and
 * one body. Header names are lower-cased both when stored and when looked up, so lookups ignore
 * case. The attribute table is created on the first setAttribute and dropped again by
 * clearAttributes, which also deletes any File values from disk. Every body setter first calls
 * clearBody, and reset clears both the body and the attributes.
 */
package sybeVel.http;

import sybeVel.BaseFIST;
import sybeVel.ByteFISTbuffer;
import sybeVel.FISTobj;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class FISThttpBase  extends BaseFIST 
{
    private String startLine;

    protected void dispose()
    {
		startLine = null;
		if (headers != null)
		{
		    headers.clear();
		    headers = null;
		}
		reset();
		super.dispose();
    }

    /**
     * Becomes null only in dispose; after that getHeader and setHeader do nothing, and
     * getHeaderNames returns null.
     */
    private java.util.Hashtable headers = new java.util.Hashtable();

    private java.util.Hashtable attributes;

    /**
     * Holds one of a Vector, String, File, byte array or ByteFISTbuffer, depending on which setter
     * ran last.
     */
    private Object body;

    protected void reset() {  clearBody(); clearAttributes(); }

    /**
     * Any File value is deleted from disk, and a failed delete is only printed. The table is then
     * set to null, so hasAttributes turns false.
     */
    protected void clearAttributes()
    {
		if (attributes != null)
		{
		    Enumeration enum1 = attributes.elements();
		    while (enum1.hasMoreElements())
		    {
			Object o = enum1.nextElement();
			if (o instanceof File)
			{
			    if (!(
				  (File) o
				  ).delete())
			    {
				System.out.println("FILE NOT DELETED: " + 
						   ((File) o).getAbsolutePath()
						   );
			    }
			}
		    }
		    attributes.clear();
		    attributes = null;
		}
    }

    protected Object removeAttribute(String name)
    {
		if (attributes != null)
		{
		    Object o = attributes.get(name);
		    if (o != null)
		    {
				attributes.remove(name);
		    }

		    return o;
		}
		return null;
    }

    protected Object getAttribute(String name)
    {
		if (attributes != null)
		{
		    return attributes.get(name);
		}
	
		return null;
    }

    /**
     * Returns null rather than an empty enumeration when no attribute was ever set.
     */
    protected Enumeration getAttributeNames()
    {
		if (attributes != null)
		{
		    return attributes.keys();
		}

		return null;
    }

    protected boolean hasAttributes()
    {
		return attributes != null;
    }

    protected void setAttribute(String name, Object value)
    {
		// Hashtable rejects null keys and values, so such pairs are dropped here without notice.
		if ((name == null) || (value == null))
		{
		    return;
		}

		if (attributes == null)
		{
		    attributes = new java.util.Hashtable();
		}

		attributes.put(name, value);
    }

    /**
     * A Vector body is emptied in place, so the caller's own vector is emptied too. A FISTobj body
     * is passed to dereference, matching the reference in setBodyBuffer, while a File body is only
     * dropped and not deleted.
     */
    protected void clearBody()
    {
		if (body != null)
		{
		    if (body instanceof Vector)
		    {
			((Vector) body).removeAllElements();
		    }
		    else if (body instanceof FISTobj)
		    {
			dereference((FISTobj) body);
		    }
		    body = null;
		}
    }

    protected String getBodyAsString()
    {
		if (body instanceof byte[])
		{
		    // Decodes with the platform default charset.
		    return new String((byte[]) body);
		}
		else if (body instanceof String)
		{
		    return (String) body;
		}
		return null;
    }
    
    protected Object getBody() {  return body; }

    protected void setBodyVector(Vector v)
    {
		clearBody();
		body = v;
    }

    protected void setBodyString(String s)
    {
		clearBody();
		body = s;
    }

    protected void setBodyFile(File f)
    {
		clearBody();
		body = f;
    }
     
    protected void setBodyBuffer(ByteFISTbuffer b)
    {
		clearBody();
		// The assignment happens first, so a null b fails instanceof and nothing is passed to
		// reference, while any non-null buffer is.
		if ((body = b) instanceof FISTobj)
		{
		    reference((FISTobj) b);
		}
    }
    
    protected void setBodyBytes(byte[] b)
    {
		clearBody();
		body = b;
    }

    protected String getHeader(String tag)
    {
		if ((headers != null) && (tag != null))
		{
		    return (
			    (String) headers.get(
						 tag.toLowerCase()
						 )
			    );
		}
		return null;
    }
    	
    protected Enumeration getHeaderNames()
    {
		if (headers != null)
		{
		    return headers.keys();
		}
		return null;
    }

    protected void setHeader(String tag, String text)
    {
	if ((headers != null) && (tag != null))
	{
	    // The tag is reassigned to its lower-case form so that put uses the same key as getHeader;
	    // replacing an existing value prints both the old and new values.
	    Object o = headers.get(
				   tag = tag.toLowerCase()
				   );
	    if (o != null)
	    {
		System.out.println("REPLACING HEADER " + tag + " VAL=" + o + " WITH VAL=" + text);
	    }
	    headers.put(tag, text);
	}
    }

    protected void clearHeaders() {  if (headers != null) {  headers.clear();  }  }

    protected String getStartLine() {  return startLine; }

    protected void setStartLine(String sl) {  startLine = sl;  }
	
    protected String getVersion() { return "HTTP/1.1"; }    
  
    protected boolean isHttpVersion(String version)
    {
		// Checks only the prefix, and case-sensitively, so 'HTTP/2' passes and 'http/1.1' does
		// not.
		return (version != null) && version.startsWith("HTTP/");
    }
    
    protected FISThttpBase() {  super();  }
}
