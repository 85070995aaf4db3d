/*
 * Reads an HTTP response as soon as it is constructed. It sets the stream, resets all fields, then
 * reads whole messages until one whose status is not 100, discarding each interim 100 message.
 * Only the version token of the status line is kept as the start line; the code and reason go to
 * their own fields.
 */
package sybeVel.http;

import java.io.InputStream;

public class FISThttpResponseReader extends FISThttpReader
{
    private int statusCode;

    private String reason;

    protected void dispose()
    {
		reason = null;
		super.dispose();
    }
    
    public String getReason() {  return reason;  }

    public int getStatusCode() {  return statusCode;  }

    public boolean hasStatusLine() {  return getStartLine() != null;  }

    protected void readResponse()
    {
		while (true)
		{
		    readMessage();
		    // When no status line is found, statusCode keeps the -1 set by resetResponse, so the
		    // loop ends.
		    if (statusCode != 100)
		    {
				break;
		    }

            resetResponse();
		}
    }

    protected void resetResponse()
    {
		resetMessage();
		statusCode = -1;
		reason = null;
    }

    /**
     * Skips lines until one of the form 'version code reason', so 'HTTP/1.1 200 OK' gives
     * 'HTTP/1.1', 200 and 'OK'. A line lacking the second space, such as 'HTTP/1.1 204', is
     * skipped. A non-numeric code makes Integer.parseInt throw NumberFormatException out of the
     * constructor. It returns false only at end of input.
     */
    protected boolean readStartLine()
    {
		String line;
		while (true)
		{
		    if ((line = readLineText()) == null)
		    {
				return false;
		    }
		    int i1 = 
			
				line.indexOf(' ');
	   
		    if (i1 > 0)
		    {
				String statusCodeVersion = 
					line.substring(0, i1);
				int i2 = line.indexOf(' ', i1 + 1);

				if (i2 > i1)
				{
				    if (isHttpVersion(statusCodeVersion))
				    {
						setStartLine(statusCodeVersion);
						statusCode = 
							Integer.parseInt(
									 line.substring(
											i1 + 1, 
											i2
											)
									 );
						reason = line.substring(i2 + 1);
						return true;
				    }
				}
		    }
		}
    }

    public FISThttpResponseReader(InputStream input)
    {
		super();

		setInput(input);

		resetResponse();
		readResponse();
    }

}
