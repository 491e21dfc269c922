/*
 * Command-line probe that posts SOAP EchoRequest envelopes of growing size to
 * ZentadexClient.TEST_URL over a fresh HttpURLConnection each round, draining every reply with
 * read. Any exception ends the run with Test FAILED, while finishing the loop prints Test PASS.
 */
package eu.zentadex.al.tools;

import eu.zentadex.al.client.ZentadexClient;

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

		StringBuilder builder = new StringBuilder();
		// Starting padding of 961 ASCII letters, each adding one UTF-8 byte.
		for(int i = 0; i < 961; i++) {
			builder.append("a");
		}

		int max = 5000;

		try {
			int minLen = 0;
			// request size in bytes, grows each round until it exceeds max
			int len = 0;

			// len is measured only inside the body, so the request whose size first passes max is
			// still sent before the loop stops.
			while(len <= max) {
				String inData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
						"<soapenv:Body><EchoRequest xmlns=\"http://www.fu.gov.si/\">" +
						builder +
						"</EchoRequest></soapenv:Body></soapenv:Envelope>";

				System.out.println(inData);

				InputStream in = null;
				OutputStream out = null;
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection)url.openConnection();
					byte[] inDataB = inData.getBytes("UTF-8");
					len = inDataB.length;
					if(minLen == 0)
						minLen = len;

					// Shows progress from the first size toward max; for example, minLen 1200 and
					// len 3100 give 1900/3800 = 50%.
					System.out.println(MessageFormat.format("Len: {0,number,#} ({1,number,#.#%})", inDataB.length, (double)(len - minLen) / (max - minLen)));

					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setDoInput(true);
					con.setUseCaches(false);
					con.setInstanceFollowRedirects(true);
					con.setRequestProperty("Accept", "text/xml, text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
					con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					con.setRequestProperty("Content-Length", String.valueOf(inDataB.length));

					out = con.getOutputStream();
					out.write(inDataB);
					out.flush();
					out.close();

					con.connect();

					// Reading the response code makes the call wait for the server's reply.
					con.getResponseCode();
					con.getResponseMessage();

					// HTTP error statuses make getInputStream throw, so the error body is read
					// instead.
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
				catch(Throwable e) {
					// Best-effort cleanup before rethrowing, with any close failure ignored.
					try {
						out.close();
						in.close();
						con.disconnect();
					}
					catch(Exception e1) {
					}
					throw e;
				}

				// Each round grows the body by 28 bytes.
				builder.append("aaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			}

			System.out.println("Test PASS");
		}
		catch(Exception e) {
			System.out.println("Test FAILED");
		}
	}

	/**
	 * Reads the stream to its end in 8 KB chunks, then joins them into one exact-size array; an
	 * empty stream yields a zero-length array.
	 */
	public static byte[] read(InputStream in) throws IOException {
		int read;
		List<byte[]> buffers = new ArrayList<byte[]>();
		byte[] tmp = new byte[8192];
		int total = 0;

		while((read = in.read(tmp)) > 0) {
			byte[] tmp2 = new byte[read];
			System.arraycopy(tmp, 0, tmp2, 0, read);

			buffers.add(tmp2);

			total += read;
		}

		byte[] data = new byte[total];
		int pos = 0;
		for(int i = 0; i < buffers.size(); i++) {
			byte[] buffer = buffers.get(i);
			System.arraycopy(buffer, 0, data, pos, buffer.length);
			buffers.set(i, null);
			pos += buffer.length;
		}

		return data;
	}

}
