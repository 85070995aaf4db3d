/*
 * Parses one HTTP message from an InputStream into the start line, headers and body kept by
 * FISThttpBase. readMessage runs readStartLine, readHeaders, parseHeaders and readBody in that
 * order, and stops after the first if no start line is read. readStartLine returns false in this
 * class, so a subclass must override it for anything to be read. Body reads are bounded by the
 * counter remaining: -1 means no limit, a positive value caps reads at the body length, and 0
 * makes readByte return -1 at once. Multipart form bodies become attributes, while other bodies go
 * to readBodyCustom or are stored as raw bytes.
 */
package sybeVel.http;

import sybeVel.ByteFISTbuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class FISThttpReader extends FISThttpBase 
{
    private InputStream input = null;

    protected void dispose()
    {
	input = null;
	contentType = null;
	super.dispose();
    }

    /**
     * Set only by readByte, when the stream returns -1. error is set on an IOException in readByte
     * or drain, or by readByte when no stream is set; isFinished reports either flag.
     */
    private boolean eof;

    private boolean error;

    private int remaining;

    /**
     * Holds 10 or 11 for an exact HTTP/1.0 or HTTP/1.1 version, and -1 after resetMessage.
     */
    private int httpMinorVersion;

    private int contentLength;

    private String contentType;

    private boolean keepAlive;

    public boolean isKeepAlive() {  return keepAlive;  }

    public int getContentLength() {  return contentLength;  }

    public String getContentType() {  return contentType;  }

    public int getHttpMinorVersion() {  return httpMinorVersion;  }

    public String getHeaderValue(String name) {  return getHeader(name);  }
    
    public Enumeration listHeaders() {  return getHeaderNames();  }

    /**
     * The order matters. parseHeaders needs the headers that readHeaders stored, and readBody
     * depends on the contentLength and contentType that parseHeaders sets.
     */
    protected void readMessage()
    {
		if (readStartLine())
		{
		    readHeaders();
		    parseHeaders();
		    readBody();
		}
    }

    protected void readBody()
    {
		// Both zero and the -1 left by resetMessage mean no body.
		if (contentLength <= 0)
		{
		    return;
		}

		// From here on, readByte and readBytes stop after contentLength bytes, so the multipart
		// and custom readers cannot run past the body. Example: with Content-Length 5, readByte
		// returns five bytes and then -1 without touching the stream.
		setRemaining(contentLength);

		boolean custom = false;

		if (contentType != null)
		{
		    // The test runs on the lower-cased type, so any letter case in the header matches.
		    if (contentType.indexOf(
					    "multipart/form-data"
					    ) >= 0)
		    {
			int iBoundary = contentType.indexOf(
							    "boundary="
							    );
			if (iBoundary >= 0)
			{
			    // The boundary is case-sensitive, so it is taken from the header as received.
			    String rawType = getHeaderValue("content-type");
			    // The index of 'boundary=' was found in the lower-cased type. It is reused on the
			    // raw header only when that header lower-cases to the same string; otherwise the
			    // lower-cased type is used. Nine characters are skipped for 'boundary=', so
			    // 'Multipart/form-data; boundary=AbC' yields 'AbC'.
			    if ((rawType == null) || !rawType.toLowerCase().equals(contentType))
			    {
				rawType = contentType;
			    }
			    String boundary = rawType.substring(
								    iBoundary + 9
								    );
			    readMultipart(contentLength, boundary);
			    custom = true;
			}
		    }
		    else
		    {
				// Other types go to readBodyCustom. A multipart type without 'boundary=' goes to
				// neither and falls through to the plain byte read below.
				custom = readBodyCustom(contentType, contentLength);
		    }
		}

		if (!custom)
		{
		    setBodyBytes(readRemainingBytes());
		}

		// Skips whatever body bytes were left unread, so the stream sits at the next message, and
		// sets remaining back to -1.
		drain(true);
    }

    /**
     * Collects up to remaining bytes in reads of at most 8192 bytes. An early end of stream or a
     * reported IOException stops the loop and returns what was read so far. With remaining at -1
     * or 0 the loop never runs and an empty array comes back.
     */
    private byte[] readRemainingBytes()
    {
		byte[] chunk = new byte[8192];
		// The initial capacity is remaining capped at one chunk, or 0 when remaining is negative.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(
			Math.min(Math.max(remaining, 0), chunk.length));

		while ((input != null) && (remaining > 0))
		{
		    int bytesRead;
		    try
			{
			    bytesRead = input.read(chunk, 0, Math.min(chunk.length, remaining));
			}
		    catch (IOException io)
			{
			    reportException(io, "read", input);
			    bytesRead = -1;
			}

		    if (bytesRead < 0)
		    {
			break;
		    }

		    bos.write(chunk, 0, bytesRead);
		    // The stream is read directly here, so remaining is decremented by hand to keep the
		    // count in step for the drain that follows.
		    remaining -= bytesRead;
		}

		return bos.toByteArray();
    }

    /**
     * Hook for subclasses; returning true means the body was consumed and no raw bytes are stored.
     */
    protected boolean readBodyCustom(String s, int len) {  return false;  }

    protected void parseHeaders()
    {
		String startLine = getStartLine();
		// The start line holds only the version token here, because FISThttpResponseReader stores
		// just that part. Exact matches pick 10 or 11, and any other version leaves the field
		// unchanged.
		if ("HTTP/1.0".equals(startLine))
		{
		    this.httpMinorVersion = 10;
		}
		else if ("HTTP/1.1".equals(startLine))
		{
		    this.httpMinorVersion = 11;
		}

		String value = getHeaderValue("content-type");

		if (value != null)
		{
		    this.contentType = value.toLowerCase();
		}

		if ((value = getHeaderValue("content-length")) != null)
		{
		    try
			{
			    // A malformed length leaves the previous value, which is -1 after resetMessage.
			    this.contentLength = Integer.parseInt(value);
			}
		    catch (NumberFormatException i)
			{
			}
		}

		// An explicit Connection value wins, compared without regard to case. Otherwise HTTP/1.1
		// (11) defaults to keep-alive, and HTTP/1.0 or an unknown version (10 or -1) does not.
		if ("Keep-Alive".equalsIgnoreCase(
						  value = getHeaderValue(
									 "connection"
									 )
						  ))
		{
		    this.keepAlive = true;
		}
		else if ("close".equalsIgnoreCase(value))
		{
		    this.keepAlive = false;
		}
		else
		{
		    if (this.httpMinorVersion > 10)
		    {
			this.keepAlive = true;
		    }
		    else
		    {
			this.keepAlive = false;
		    }
		}
    }

    protected void setContentLength(int len) {  this.contentLength = len;  }

    protected void setContentType(String s) {  if (s != null) {  this.contentType = s.toLowerCase();  }  }

    protected void readHeaders()
    {
		String headerLine;

		// The loop ends at the first empty line, which separates headers from body, or at end of
		// input.
		while (((headerLine = readLineText()) != null) && 
			(headerLine.length() > 0)
			)
		{
		    // 58 is ':' in ASCII. iColon > 0 skips lines that have no colon or start with one, and
		    // a repeated name replaces the earlier value.
		    int iColon = headerLine.indexOf(58);
		    if (iColon > 0)
		    {
			setHeader(
				  headerLine.substring(
							0, 
							iColon
							).trim(), 
				  headerLine.substring(iColon + 1).trim()
				  );
		    }
		}
    }

    protected boolean readStartLine() {  return false;  }

    /**
     * Returns the reader to a blank message: no start line, headers, body or attributes, version
     * and length both -1, no content type and keepAlive false.
     */
    protected void resetMessage()
    {
		setStartLine((String) null);
		clearHeaders();
		reset();

		this.httpMinorVersion = 
		    (
		     this.contentLength = -1
		     );

		// (contentType = null) != null is always false, so this line clears contentType and sets
		// keepAlive to false at once.
		this.keepAlive = 
		    (
		     (this.contentType = null)
		     != null
		     );
    }

    /**
     * Splits a multipart/form-data body into attributes, one per part, each keyed by the part's
     * name. For each part it scans forward to a Content-Disposition line and reads an optional
     * Content-Type line and the blank line. It then copies data lines until one that starts with
     * '--' plus the boundary. Parts with a filename collect into a ByteFISTbuffer when no output
     * stream was opened, and other parts collect into a String.
     */
    protected void readMultipart(int length, String boundary)
    {
		String terminalString = "--" + boundary;
		byte[] b = new byte[8193];

		String line;
		while ((line = readLineText()) != null)
		{
		    String sLine = line.toLowerCase();
	    
		    int i1 = sLine.indexOf(
					   "content-disposition: "
					   );
		    if (i1 < 0)
		    {
			continue;
		    }

		    // 21 is the length of 'content-disposition: ' including its space, so i1 now points at
		    // the disposition type.
		    i1 += 21;

		    int i2 = sLine.indexOf(';', i1);

		    if (i2 < i1)
		    {
			continue;
		    }

		    String disposition = sLine.substring(i1, i2);
	    
		    if (!disposition.equals("form-data"))
		    {
			System.out.println("unsupported content disposition: " + 
					   disposition
					   );
			continue;
		    }
	    
		    i1 = sLine.indexOf(
				       "name=\"", 
				       i2 + 1
				       );
		    // indexOf returns -1 on a miss, which is below i2, so a part without name= is skipped.
		    if (i1 < i2)
		    {
			continue;
		    }
		    int i3 = i1 + 6;

		    i2 = sLine.indexOf('"', i3);
	    
		    if (i2 < i3)
		    {
			continue;
		    }

		    // The indexes from sLine are applied to line, so the name keeps its original case; 6
		    // skips 'name="'.
		    String name = line.substring(i3, i2);
	    
		    String fileName = null;
		    i1 = sLine.indexOf(
				       "filename=\"", 
				       i2 + 1
				       );
		    if (i1 >= i2)
		    {
			// 10 is the length of 'filename="'. Without a closing quote, fileName stays null and
			// the part is stored as a String.
			i2 = sLine.indexOf('"', i3 = i1 + 10);
			if (i2 >= i3)
			{
			    fileName = line.substring(i3, i2);
			}
		    }

		    OutputStream os = null;
		    File outputFile = null;
		    ByteFISTbuffer outputBuffer = null;
		    String memoryString = null;
    
		    if (fileName != null)
		    {
				File publicUploadedFiles = null;
		
				if (publicUploadedFiles != null)
				{
				    int i = fileName.lastIndexOf('/');
				    if (i < 0)
				    {
					i = fileName.lastIndexOf('\\');
				    }
			
				    if (i >= 0)
				    {
						fileName = fileName.substring(
								      i + 1
								      );
				    }

				    File outputFile2 = new File(
								publicUploadedFiles,
								fileName
								);

				    try
					{
					    os = new FileOutputStream(outputFile2);
					    outputFile = outputFile2;
					}
				    catch (IOException ioe)
					{
					    reportException(
								ioe, 
								"new FileOutputStream",
								outputFile2
								);
					}
				}

				if (os == null)
				{
				    outputBuffer = new ByteFISTbuffer();
				}
		    }


		    if ((os == null) &&
			(outputBuffer == null)
			)
		    {
				memoryString = "";
		    }

		    boolean appendCrLf = false;
	    
		    if ((line = readLineText()) == null)
		    {
				break;
		    }

		    sLine = line.toLowerCase();

		    // An optional Content-Type line is skipped, and its value is not kept.
		    if (sLine.startsWith("content-type"))
		    {
		  		sLine.substring(12).trim();
				line = readLineText();
				if (line == null)
				{
				    break;
				}
		    }
		    // This line should be the blank separator; anything else is only printed and then
		    // discarded.
		    if (line.length() > 0)
		    {
				System.out.println("missing blank line: " + line);
		    }

		    // A long line arrives in several chunks. The loop also ends when readLine returns 0,
		    // at end of input or of the body length.
		    while ((i3 = readLine(b)) > 0)
		    {
				boolean terminator = true;
				int iStr = 0;

				// A chunk is the terminator when its first bytes equal terminalString, compared
				// byte for character, so the closing '--X--' line also ends the part. Example with
				// boundary 'X': '--X\r\n' matches on '-', '-', 'X' and stops the loop.
				while (iStr < i3)
				{
				    if (iStr >= terminalString.length())
				    {
					break;
				    }
				    else if (
					     (int) terminalString.charAt(iStr)
					     != (0xFF & (int) b[iStr])
					     )
				    {
					terminator = false;
					break;
				    }
				    iStr++;
				}

				if (terminator)
				{
				    break;
				}

				// The CRLF held back from the previous line is written only once another data line
				// follows, so the CRLF right before the boundary never reaches the part. Example:
				// the lines 'a\r\n', 'b\r\n', '--X' give 'a\r\nb'.
				if (appendCrLf)
				{
				    if (os != null)
				    {
						try
						    {    
								os.write(13);
								os.write(10);
						    }
						catch (IOException ioe)
						    {
								reportException(
									ioe, 
									"write",
									os
								);
						    }
				    }
				    else if (outputBuffer != null)
				    {
						outputBuffer.putByte(13);
						outputBuffer.putByte(10);
				    }
				    else
				    {
						memoryString += "\r\n"; 
				    }
				}

				// Strips a trailing CRLF and remembers to emit it before the next chunk. A chunk
				// cut off by the buffer limit has no CRLF, so consecutive chunks join directly.
				if ((i3 >= 2) &&
				    (b[i3 - 2] == 13) && (b[i3 - 1] == 10)
				    )
				{
				    appendCrLf = true;
				    i3 -= 2;
				}
				else
				{
				    appendCrLf = false;
				}

				if (os != null)
				{
				    try
					{    
					    os.write(b, 0, i3);
					}
				    catch (IOException ioe)
					{
					    reportException(ioe, "write", os);
					}
				}
				else if (outputBuffer != null)
				{
				    outputBuffer.appendBytes(b, 0, i3);
				}
				else
				{
				    // Bytes become characters with the platform default charset, one chunk at a
				    // time.
				    memoryString += 
					new String(b, 0, i3);
				}
		    }

		    if (os != null)
		    {
				// A later part with the same name replaces the earlier one, and an empty text part
				// is stored as an empty string.
				setAttribute(name, (Object) outputFile);
		    }
		    else if (outputBuffer != null)
		    {
				setAttribute(name, (Object) outputBuffer);
		    }
		    else
		    {
				setAttribute(name, (Object) memoryString);
		    }

		    if (os != null)
		    {
				try
				    {   
						os.close();
					}
				catch (IOException oie)
				    {
						reportException(oie, "close", os);
				    }
		     }
		}
    }

    protected boolean isFinished() {  return error || eof;  }

    /**
     * Copies bytes into b until a CR followed by LF has been stored, b is nearly full, or readByte
     * returns -1, and returns the count including the CRLF. The loop stops one slot short, so a CR
     * read there still has room for the byte after it. With 8193 bytes, a plain line stops at 8192
     * bytes, and only a CR at that step fills the last slot. A CR not followed by LF is kept as
     * data.
     */
    protected int readLine(byte b[])
    {
		int i = 0;

// leave one byte of the buffer unused

		for (int iTop = b.length - 1; i < iTop;)
		{
		    int ch = readByte();
		    if (ch >= 0)
		    {
			b[i++] = (byte) ch;
		    }
		    else
		    {
			break;
		    }

		    if (ch == 13)
		    {
			ch = readByte();
			if (ch >= 0)
			{
			    b[i++] = (byte) ch;
			}
			else
			{
			    break;
			}

			if (ch == 10)
			{
			    break;
			}
		    }
		}
		return i;
    }

    /**
     * Reads bytes up to LF, one char per byte, dropping a single CR right before the LF. So
     * 'ab\r\n' gives 'ab' and 'a\rb\n' gives 'a\rb'. At end of input it returns the text read so
     * far, or null if there is none, and an empty line gives an empty string.
     */
    protected String readLineText()
    {
		StringBuffer sb = new StringBuffer();

		boolean prevCr = false;

		while (true)
		{
		    int ch = readByte();

		    if (ch == 10)
		    {
			break;
		    }

		    if (ch == 13)
		    {
			// The first CR is held back until the next byte shows whether it ends the line. A
			// second CR in a row is appended directly while the held one stays pending.
			if (!prevCr)
			{
			    prevCr = true;
			    continue;
			}
		    }
		    else
		    {
			if (prevCr)
			{
			    sb.append('\r');
			    prevCr = false;
			}

			// -1 comes from end of stream, a read error, or remaining having reached 0.
			if (ch < 0)
			{
			    if (sb.length() > 0)
			    {
				break;
			    }
			    else
			    {
				return ((String) null);
			    }
			}
		    }

		    sb.append((char) ch);

		}
		return new String(sb);
    }

    /**
     * Fills bArray up to its length, capped by remaining when that is non-negative, and returns
     * the total. Example: with remaining 5 and an 8-byte array, at most 5 bytes are read and
     * remaining becomes 0. It returns 0 when remaining is already 0, and -1 only when no stream is
     * set.
     */
    protected int readBytes(byte bArray[])
    {
		if (input == null)
		{
		    return -1;
		}
		int localRemaining = remaining;
		int iCur = 0;
		int bytesToRead = bArray.length;

		int totalBytesRead = 0;

		int bytesRead;
		while (bytesToRead > 0) 
		{  
		    if (localRemaining >= 0)
		    {
			if (localRemaining == 0)
			{
			    break;
			}

			if (localRemaining < bytesToRead)
			{
			    bytesToRead = localRemaining;
			}
		    }

		    try
			{
			    bytesRead = input.read(bArray, iCur, bytesToRead);
			}
		    catch (IOException io)
			{
			    reportException(io, "read", input);
			    bytesRead = -1;
			}

		    if (bytesRead < 0)
		    {
			break;
		    }

		    totalBytesRead += bytesRead;
		    iCur += bytesRead;
		    bytesToRead -= bytesRead;
	    
		    if (localRemaining > 0)
		    {
			localRemaining -= bytesRead;
		    }
		}

		remaining = localRemaining;
		return totalBytesRead;
	}

    protected int readByte()
    {
		int b;

		int localRemaining = remaining;
		if (localRemaining != 0)
		{
		    if (localRemaining > 0)
		    {
			// The count drops before the read, so a byte is counted even when that read fails; -1
			// stays -1.
			remaining--;
		    }

		    if (input != null)
		    {
			try
			    {
				b = input.read();
				if (b < 0)
				{
				    eof = true;
				}
				return b;
			    }
			catch (IOException io)
			    {
				reportException(io, "read", input);
				error = true;
			    }
		    }
		    else
		    {
			error = true;
		    }
		}
		
		return -1;
    }

    /**
     * Skips the bytes still counted in remaining. Whether or not doit is set, it leaves remaining
     * at -1, meaning no limit; when remaining is already -1, nothing is skipped.
     */
    protected void drain(boolean doit)
    {
		if (doit)
		{
		    if (input != null)
		    {
			try
			    {
				while (remaining > 0)
				{
				    if (input.read() < 0)
				    {
					break;
				    }
				    remaining--;
				}
			    }
			catch (IOException io) 
			    {  
				reportException(io, "read", input);
				error = true;  
			    }
		    }
		}
		remaining = -1;
    }

    protected void setRemaining(int rem) {  remaining = rem;  }

    protected void setInput(InputStream input) {  this.input = input;  }
    
    /**
     * Subclasses supply the stream with setInput. remaining starts at -1, so reads are unlimited
     * until a body length is set.
     */
    protected FISThttpReader()
    {
	super();

	remaining = -1;

	error = false;
	eof = false;
    }

}
