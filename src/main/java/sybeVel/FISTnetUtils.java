package sybeVel;

import sybeVel.http.FISThttpResponseReader;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FISTnetUtils{

	// tries to get the local host name
	public static String getLocalHostName(){
		// Returns null when the local host name cannot be resolved.
		try{
			InetAddress ia=InetAddress.getLocalHost();
			return ia.getHostName();
		}catch (UnknownHostException e){
		}
		return null;
	}

	// function to upload data to a Web server using
	// multipart/form encoding
	public static boolean uploadMultipart(URL url,Hashtable cookies,
	    String fname,ByteFISTbuffer bb,Hashtable fields,
	    Vector responsebuffer){
		// A null buffer returns false without opening any connection.
		if(bb==null){
			return false; // nothing to send
		}
		return doMultipartUpload(url,cookies,fname,bb,fields,
		    responsebuffer);
	}

	// function to PUT data to a Web server
	public static boolean putData(URL url,Hashtable cookies,
	    ByteFISTbuffer bb,Vector responsebuffer){
		if(bb==null){
			return false; // nothing to send
		}
		return doPut(url,cookies,bb,responsebuffer);
	}

	// an alternative function to post data to a Web server
	public static boolean postForm(URL url,Hashtable cookies,
	    String[] pnames,Hashtable fields,Vector response){
		// Only a null fields table stops here; pnames alone are not sent.
		if(fields==null){
			return false; // nothing to send
		}
		return doPost(url,cookies,pnames,fields,response);
	}

	// fancy opening of streams (option to disable caching,
	// option to send cookies, option to get responses)
	public static InputStream openStream(URL url,FISTurlOpener uo,
	    boolean nocache,Hashtable cookies,FISTnetResponseDest dest)
	    throws IOException{
		// NOTE: this fancy function can be avoided
		// completely if neither cookies nor a response
		// destination are given
		if(cookies==null && dest==null){
			// Without cookies or a destination, the nocache flag is not applied.
			if(uo!=null){
				return uo.openStream(url);
			}
			return url.openStream();
		}
		URLConnection uc;
		if(uo!=null){
			uc=uo.openConnection(url);
		}else{
			uc=url.openConnection();
		}
		Hashtable seen=new Hashtable();
		seen.put(url.toExternalForm(),url);
		// Each 301 or 302 with a parseable Location restarts the loop on a new connection,
		// reapplying nocache and cookies. No hop limit applies, but a location already visited
		// is not followed again; the loop only falls through when a connection comes back null.
		while(uc!=null){
			if(nocache){
				uc.setUseCaches(false);
			}
			if(cookies!=null){
				String cks=buildCookieHeader(cookies);
				if(cks!=null){
					uc.setRequestProperty("Cookie",cks);
				}
			}
			if(dest!=null &&
			    (uc instanceof HttpURLConnection)){
				HttpURLConnection huc=
				    (HttpURLConnection)uc;
				// turn off redirects,
				// we want to capture the values
				// and fix them
				huc.setInstanceFollowRedirects(false);
				// getResponseCode sends the request, so the cookie header and the redirect setting
				// must be set before it.
				int rc=huc.getResponseCode();
				// Other 3xx codes, such as 303 or 307, are not followed and reach handleCode.
				if(rc==HttpURLConnection.HTTP_MOVED_PERM
				    || rc==HttpURLConnection
				    .HTTP_MOVED_TEMP){
					String loc=huc.getHeaderField(
					    "Location");
					// without a usable location the
					// redirect response is handled below
					if(loc!=null){
						try{
							url=new URL(url,loc);
							// a location seen before
							// is not followed again
							if(seen.put(url.toExternalForm(),
							    url)==null){
								dest.handleRedirect(rc,loc);
								if(uo!=null){
									uc=uo
									    .openConnection(
									    url);
								}else{
									uc=url
									    .openConnection();
								}
								continue; // next in outer loop
							}
						}catch (MalformedURLException e){
							// not a good location
						}
					}
				}
				// all 'bad things' handled here
				dest.handleCode(rc);
				dest.handleMessage(
				    huc.getResponseMessage());
				try{
					return uc.getInputStream();
				}catch (IOException ex){
					// The error body goes to dest before the exception is rethrown.
					InputStream is=huc
					    .getErrorStream();
					if(is!=null){
						dest.handleStream(is);
					}
					// re-throw
					throw ex;
				}
			}else{
				// otherwise regular
				return uc.getInputStream();
			}
		}
		// if we get this far then something went wrong
		return null;
	}

	// resolves relative to absolute URL
	public static URL resolveUrl(URL context,String sl){
		// Note: checking for http (s) and file at the
		// beginning
		if(sl==null){
			return null;
		}
		int len=sl.length();
		// A scheme needs at least one more char after it, so a bare "http:" counts as relative.
		if(!((len>5 && sl.substring(0,5).equalsIgnoreCase("http:"))
		    || (len>6 && sl.substring(0,6).equalsIgnoreCase("https:"))
		    || (len>5 && sl.substring(0,5).equalsIgnoreCase("file:")))){
			// With no context, a relative string fails in new URL and null is returned.
			if(context!=null){
				String ns;
				if(len>=1 && sl.charAt(0)=='/'){
					// starts with the separator
					// context relative
					// i, e. anchor the location to
					// the context
					try{
						return new URL(context
						    .getProtocol(),
						    context.getHost(),
						    context.getPort(),sl);
					}catch (MalformedURLException e){
						return null;
					}
				}else if(sl.startsWith("./")){
					// clean off the first "./"
					String f=context.getFile();
					if(f!=null){
						if(f.endsWith("/")){
							// slash
							// so just glue
							// them together
							sl=f+sl.substring(2);
						}else{
							int pos=f.lastIndexOf('/')
							    ;
							// A file part without any slash gets "/" prepended: file "" with "./x"
							// gives "/x".
							if(pos>=0){
								// cut off the file
								// name
								sl=f.substring(0,pos+1)
								    +sl.substring(2);
							}else{
								// just glue
								sl=f+sl.substring(1);
							}
						}
					}
					try{
						return new URL(context
						    .getProtocol(),
						    context.getHost(),
						    context.getPort(),sl);
					}catch (MalformedURLException e){
						return null;
					}
				}else{
					// completely relative
					String url=context.getProtocol()+":";
					String au=context.getAuthority();
					if(au!=null && au.length()>0){
						url=url+"//"+au;
					}
					String p=context.getPath();
					// The text after the last slash of the context path is replaced; "../"
					// segments are kept as written.
					int pos=p.lastIndexOf('/');
					ns=url+(pos>=0?p.substring(0,pos+1):"/")+sl;
					sl=ns;
				}
			}
		}
		try{
			return new URL(sl);
		}catch (MalformedURLException e){
		}
		return null;
	}

	// multipart/form uploader
	private static boolean doMultipartUpload(URL url,Hashtable cookies,
	    String fname,ByteFISTbuffer bb,Hashtable fields,
	    Vector responsebuffer){
		if(url==null){
			return false;
		}
		// A null name still yields a file part, with an empty filename.
		if(fname==null){
			fname="";
		}
		DataOutputStream dos=null;
		DataInputStream dis=null;
		String sn,sv;
		Object o;
		try{
			URLConnection uc=url.openConnection();
			uc.setDoInput(true);
			uc.setDoOutput(true);
			// disable caching!
			uc.setUseCaches(false);
			// create an arbitrary delimit string within
			// the ASCII character set using the current
			// time
			String dls="---------------------------"
			    +Long.toHexString(System
			    .currentTimeMillis());
			// The boundary is a dash run plus the current time in hex.
			uc.setRequestProperty("Content-Type",
			    "multipart/form-data; boundary="+dls);
			// add the cookies to the request
			if(cookies!=null){
				String cks=buildCookieHeader(cookies);
				if(cks!=null){
					uc.setRequestProperty("Cookie",cks);
				}
			}
			// the real separator sans \r or \n
			String sport="--"+dls;
			// write an acceptable start
			dos=new DataOutputStream(uc.getOutputStream
			    ());
			// write the data params, if any (if they are
			// non-null)
			if(fields!=null){
				// Fields go out in Hashtable order, and keys must be Strings. Names and values are
				// written unescaped by writeBytes, which keeps only the low byte of each char.
				Enumeration e=fields.keys();
				while(e.hasMoreElements()){
					sn=(String)e.nextElement();
					o=fields.get(sn);
					if(o!=null){
						dos.writeBytes(sport+"\r\n");
						dos.writeBytes(
						    "Content-Disposition: "
						    +"form-data; name=\""+sn
						    +"\"\r\n");
						dos.writeBytes("\r\n");
						sv=o.toString();
						// got it, write params
						dos.writeBytes(sv+"\r\n");
					}
				}
			}
			// separate the payload from other params
			dos.writeBytes(sport+"\r\n");
			// write headers for file payload
			String contentDisposition=
			    "Content-Disposition: form-data; "
			    +"name=\"file\"; filename=\""+fname+"\"\r\n";
			String contentType=
			    "Content-Type: application/octet-stream\r\n";
			dos.writeBytes(contentDisposition);
			dos.writeBytes(contentType);
			// after the headers
			dos.writeBytes("\r\n");
			// write out the actual payload
			bb.writeTo(dos);
			// gap before the trailer
			dos.writeBytes("\r\n");
			// write the correct closing
			dos.writeBytes(sport+"--"+"\r\n");
			dos.flush();
			// Closing the output ends the body before the response is read.
			dos.close();
			// now check the server response
			dis=new DataInputStream(uc.getInputStream());
			while(true){
				String line=dis.readLine();
				if(line==null){
					break;
				}
				if(responsebuffer!=null){
					responsebuffer.addElement(line);
				}
			}
			// close the input and exit
			dis.close();
			return true;
		}catch (IOException e){
			closeQuietly(dos);
			closeQuietly(dis);
			// The buffer is cleared so it ends with only the error line, even if response lines
			// were already added.
			if(responsebuffer!=null){
				responsebuffer.removeAllElements();
				responsebuffer.addElement(
				    "<B>UPLOAD DATA EXCEPTION:</B> "+e);
			}
		}
		return false;
	}

	// simple implementation of a PUT
	private static boolean doPut(URL url,Hashtable cookies,
	    ByteFISTbuffer bb,Vector responsebuffer){
		// The request is written by hand over a socket, so only plain http is handled; https and
		// other schemes return false.
		if(!"http".equalsIgnoreCase(url.getProtocol())){
			return false; // cannot do anything else
		}
		String host=url.getHost();
		int port=url.getPort();
		// A URL without a port reports -1, so the HTTP default 80 is used and also sent in Host.
		if(port==-1){
			port=80;
		}
		Date cal=new Date();
		Socket socket=null;
		// Note: simple assumption - direct socket connect
		// and HTTP 1.1
		try{
			socket=new Socket(host,port);
			InputStream sis=socket.getInputStream();
			DataOutputStream os=
			    new DataOutputStream(socket
			    .getOutputStream());
			os.writeBytes("PUT ");
			// just dumping out the file name (and path)
			// as they are given here, or the root when empty
			os.writeBytes(url.getFile().length()>0?url.getFile():"/");
			os.writeBytes(" HTTP/1.1\r\n");
			os.writeBytes("Host: "+host+":"+port+"\r\n");
			// the date stamp
			os.writeBytes(
			    "Date: "+cal.toGMTString()+"\r\n");
			// the content type and length
			os.writeBytes(
			    "Content-Type: application/octet-stream\r\n");
			// The server reads exactly this many body bytes, so it has to match what writeTo
			// sends.
			os.writeBytes(
			    "Content-Length: "+bb.getSize()+"\r\n");
			// don't allow for persistent connections
			os.writeBytes("Connection: close\r\n");
			// Now add the cookies to the request
			if(cookies!=null){
				String ck=buildCookieHeader(cookies);
				if(ck!=null){
					os.writeBytes("Cookie: "
					    +ck+"\r\n");
				}
			}
			// end the request header
			os.writeBytes("\r\n");
			// write out the actual payload
			bb.writeTo(os);
			os.flush();
			// read a CRLF delimited reply
			FISThttpResponseReader reader=
			    new FISThttpResponseReader(sis);
			// Only the status code decides the result: any 2xx, such as 201 or 204, returns true,
			// while 302 returns false.
			int code=reader.getStatusCode();
			String reason=reader.getReason();
			if(responsebuffer!=null){
				responsebuffer.addElement(
				    "PUT Status Code: "+code+" Reason:"+reason);
			}
			// close all connections
			os.close();
			sis.close();
			socket.close();
			// any 2xx code is okay
			return (code/100==2);
		}catch (UnknownHostException e){
			if(responsebuffer!=null){
				responsebuffer.removeAllElements();
				responsebuffer.addElement(
				    "<B>PUT DATA EXCEPTION:</B> "+e);
			}
		}catch (IOException e){
			closeQuietly(socket);
			if(responsebuffer!=null){
				responsebuffer.removeAllElements();
				responsebuffer.addElement(
				    "<B>PUT DATA EXCEPTION:</B> "+e);
			}
		}
		return false;
	}

	// utility function to make HTTP POST requests.
	private static boolean doPost(URL url,Hashtable cookies,
	    String[] pnames,Hashtable fields,Vector responsebuffer){
		if(url==null){
			return false;
		}
		DataOutputStream dos=null;
		DataInputStream dis=null;
		String sn;
		Object o,pa;
		try{
			URLConnection uc=url.openConnection();
			uc.setDoInput(true);
			uc.setDoOutput(true);
			// disable caching
			uc.setUseCaches(false);
			// add the cookies to the request
			if(cookies!=null){
				String cks=buildCookieHeader(cookies);
				if(cks!=null){
					uc.setRequestProperty("Cookie",cks);
				}
			}
			dos=new DataOutputStream(uc.getOutputStream
			    ());
			boolean first=true;
			// named params first
			if(pnames!=null){
				// pnames are sent as bare encoded names with no "=", ahead of all fields.
				for(int i=0;i<pnames.length;i++){
					pa=pnames[i];
					if(pa!=null){
						if(first){
							first=false;
						}else{
							dos.writeBytes(
							    "&");
						}
						sn=pa.toString();
						dos.writeBytes(
						    URLEncoder.encode(sn));
					}
				}
			}
			// write the data params, if any
			if(fields!=null){
				// Field names are written raw and only values are encoded, so pnames {"a b"} and
				// fields {k="x&y"} give "a+b&k=x%26y". The one-argument encode uses the platform
				// default charset.
				Enumeration e=fields.keys();
				while(e.hasMoreElements()){
					sn=(String)e.nextElement();
					o=fields.get(sn);
					if(o!=null){
						if(first){
							first=false;
						}else{
							dos.writeBytes(
							    "&");
						}
						dos.writeBytes(sn+"=");
						sn=o.toString();
						// got it, write params
						dos.writeBytes(
						    URLEncoder.encode(sn));
					}
				}
			}
			// flush and close
			dos.flush();
			dos.close();
			// now check the server response
			dis=new DataInputStream(uc.getInputStream());
			while(true){
				String line=dis.readLine();
				if(line==null){
					break;
				}
				if(responsebuffer!=null){
					responsebuffer.addElement(line);
				}
			}
			// close the input and exit
			dis.close();
			return true;
		}catch (IOException e){
			closeQuietly(dos);
			closeQuietly(dis);
			if(responsebuffer!=null){
				responsebuffer.removeAllElements();
				responsebuffer.addElement(
				    "<B>POST DATA EXCEPTION:</B> "+e);
			}
		}
		return false;
	}

	// closes a stream or socket, ignoring errors
	public static void closeQuietly(Closeable c){
		if(c!=null){
			try{
				c.close();
			}catch (IOException e){
			}
		}
	}

	// structures a 'cookie:' header. used for posts, puts and
	// other requests that must convey proper session management
	// details in the request headers
	private static String buildCookieHeader(Hashtable cookies){
		// Null values are skipped, and if none remain the result is null and callers send no
		// Cookie header. Keys must be Strings. {sid=1, u=a} gives "sid=1; u=a" in Hashtable order,
		// with values unquoted.
		StringBuffer buf=null;
		Enumeration e=cookies.keys();
		while(e.hasMoreElements()){
			String sn=(String)e.nextElement();
			Object pa=cookies.get(sn);
			if(pa!=null){
				if(buf==null){
					buf=
					    new StringBuffer();
				}else{
					buf.append(
					    "; ");
				}
				buf.append(sn);
				buf.append("=");
				buf.append(pa.toString());
			}
		}
		if(buf!=null){
			return new String(buf);
		}
		return null;
	}
}
