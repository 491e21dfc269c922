/*
 * Sends SOAP EchoRequest messages of growing size as HTTP POSTs to ZentadexClient.TEST_URL and
 * stops once the UTF-8 body exceeds 5000 bytes. Each pass prints the message, its byte length and
 * its progress toward that limit. The response body is drained through read and then discarded.
 * Any Exception prints "Test FAILED" and ends the run; if every request completes, "Test PASS" is
 * printed.
 */
package eu.zentadex.si.tools;

import eu.zentadex.si.client.ZentadexClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class RouterTest {
	public static void main(String[] args) throws Exception {
		System.out.println("This is a test to see if the MTU is properly set.");
		System.out.println("It creates a series of EchoRequest messages of increasing size");
		System.out.println("between 1200 and 4500. Under normal circumstances no Exception");
		System.out.println("should occur.");

		URL url = ZentadexClient.TEST_URL;
		System.out.println("\nUsing " + url + "\n");
		
		StringBuilder sb = new StringBuilder();

		// Seeds the payload with 40*24+1 = 961 characters; each pass of the loop then adds 28
		// more.
		for (int i = 0; i < 40*24+1; i++) {
			sb.append("a");
		}
		
		int maxLength = 5000;
		
		int length = 0;
		int initialLen = 0;
		// Grow the message until its encoded size exceeds maxLength
		while (length <= maxLength) {
			String msg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soapenv:Body>" +
				"<EchoRequest xmlns=\"http://www.fu.gov.si/\">" + sb + "</EchoRequest>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";
	
			System.out.println(msg);
	
			OutputStream out = null;
			InputStream in = null;
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection)url.openConnection();

				byte[] data = msg.getBytes("UTF-8");
				
				length = data.length;
				// The first body's size becomes the baseline for the progress figure, so the first
				// pass prints 0%.
				if (initialLen == 0) {
					initialLen = length;
				}
				
				// Progress is (length-initialLen)/(maxLength-initialLen); a body halfway between
				// the baseline and 5000 bytes prints 50%.
				System.out.println(MessageFormat.format("Len: {0,number,#} ({1,number,#.#%})", data.length, (length-initialLen)/(double)(maxLength-initialLen)));
		        
				con.setRequestMethod("POST");
				
	            con.setDoOutput(true);
	            con.setDoInput(true);
	            con.setUseCaches(false);
	            con.setInstanceFollowRedirects(true);
				
				con.setRequestProperty("Accept", "text/xml, text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
				con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				con.setRequestProperty("Content-Length", String.valueOf(data.length));
				out = con.getOutputStream();
				
				//Write request body to connection
				out.write(data);
				out.flush();
				out.close();
				
				con.connect();
				
				// Reading the status makes the exchange finish; the code and message are ignored,
				// and only a thrown exception counts as failure.
				con.getResponseCode();
				con.getResponseMessage();
				
				// getInputStream throws IOException on an error status, so the error stream's body
				// is read instead.
				try {
					in = con.getInputStream();			        
				}
				catch(IOException e) {
					in = con.getErrorStream();
				}
				
				read(in);
				in.close();
		        con.disconnect();
			}
			catch (Exception e) {
				// out, in or con may still be null here; the empty catch absorbs any exception
				// from closing them.
				try {
					out.close();
					in.close();
					con.disconnect();
				}
				catch(Exception ex) {						
				}
				System.out.println("Test FAILED");
				return;
			}
			catch (Throwable t) {
				try {
					out.close();
					in.close();
					con.disconnect();
				}
				catch(Exception ex) {						
				}
				throw t;
			}
			
			sb.append("aaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		}
        
        System.out.println("Test PASS");
	}
	
	/**
	 * Reads until read returns 0 or -1, keeping each chunk as its own exact-size array, then
	 * copies them in order into one array of the summed length.
	 */
	public static byte[] read(InputStream in) throws IOException {
	    List<byte[]> byteArrays = new ArrayList<byte[]>();
	    byte[] readBuf = new byte[8192];
	    int totalLength = 0;
	    int read;
	    while ((read = in.read(readBuf)) > 0) {
	        byte[] package1 = new byte[read];
	        System.arraycopy(readBuf, 0, package1, 0, read);
	        byteArrays.add(package1);
	        totalLength += read;
	    }
	    byte[] bytes = new byte[totalLength];
	    int offset = 0;
	    for (int j = 0; j < byteArrays.size(); j++) {
	        byte[] b = byteArrays.get(j);
			System.arraycopy(b, 0, bytes, offset, b.length);
	        // Clearing each list entry after its copy lets that chunk be collected before the loop
	        // ends.
	        byteArrays.set(j, null);
	        offset += b.length;
	    }	    
	    return bytes;
	}
}
