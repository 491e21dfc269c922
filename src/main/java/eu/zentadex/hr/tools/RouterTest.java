/*
 * Posts SOAP EchoRequest envelopes to a fixed HTTPS test endpoint, making the echoed text one
 * character longer on each round, and stops at the first failure by rethrowing it. Each round
 * opens a new connection, writes the UTF-8 body with an explicit Content-Length, then drains
 * either the normal or the error stream through read before disconnecting. "Test PASS" is printed
 * only when every round up to the limit finished without an exception.
 */
package eu.zentadex.hr.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether the router handles SSL requests properly by submitting a sequence
 * of EchoRequest messages of increasing size.
 */
public class RouterTest {

    public static void main( String[] args ) throws Exception {

        System.out.println("This is a test to see if the router handles properly SSL requests.");
        System.out.println("It creates a series of EchoRequest messages of increasing size");
        System.out.println("between 1200 and 4500. Under normal circumstances no Exceptions");
        System.out.println("should occur.");
        URL url = new URL("https://cistest.apis-it.hr:8449/FiskalizacijaServiceTest");
        System.out.println("\nUsing " + url + "\n");

        int i, len;
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        String echo = "";

        // The envelope markup around the echoed text is 239 ASCII characters, so 961 characters of
        // text make the first body exactly 1200 bytes.
        for (i = 0; i < 961; i++) {
            echo += "a";
        }

        // The bound applies to the echoed text, not the whole body, so the last round sends 4500
        // characters of text in a 4739-byte body, after 3540 rounds in all.
        while (echo.length() <= 4500) {

            String xmlData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                    "<soapenv:Body>" +
                    "<EchoRequest xmlns=\"http://www.apis-it.hr/fin/2012/types/f73\">" +
                    echo +
                    "</EchoRequest>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";

            try {
                conn = (HttpURLConnection)url.openConnection();

                // Content-Length is taken from the encoded byte count rather than the string
                // length, which would differ for any non-ASCII text.
                byte[] bytes = xmlData.getBytes("UTF-8");
                len = bytes.length;
                System.out.println(("Len: " + len));

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Accept", "text/xml, text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
                conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                conn.setRequestProperty("Content-Length", String.valueOf(len));

                out = conn.getOutputStream();
                out.write(bytes);
                out.flush();
                out.close();

                // The connection is already open once getOutputStream has returned, so this call
                // has no further effect.
                conn.connect();

                // Asking for the status makes the request complete; the code and message
                // themselves are not used.
                conn.getResponseCode();
                conn.getResponseMessage();

                // getInputStream throws for error statuses, so the error stream is read instead,
                // and a server error reply does not by itself end the test.
                try {
                    in = conn.getInputStream();
                } catch ( IOException e ) {
                    in = conn.getErrorStream();
                }

                // The body is drained only so that the exchange finishes; its content is ignored.
                read(in);
                in.close();
                conn.disconnect();
            } catch ( Throwable t ) {
                // Cleanup is best effort: any exception here is swallowed so that the original
                // throwable is the one that leaves main.
                try {
                    out.close();
                    in.close();
                    conn.disconnect();
                } catch ( Exception e ) {
                }
                throw t;
            }

            echo += "a";

        }

        System.out.println("Test PASS");

    }

    /**
     * Collects chunks of up to 8192 bytes until read returns 0 or -1, then copies them into one
     * array of the total size; for example, 10000 bytes arrive as chunks of 8192 and 1808 and come
     * back as one array of 10000.
     */
    public static byte[] read(InputStream in) throws IOException {
        int n;
        List<byte[]> m = new ArrayList<byte[]>();
        byte[] t = new byte[8192];
        int size = 0;
        while ((n = in.read(t)) > 0) {
            byte[] tt = new byte[n];
            System.arraycopy(t, 0, tt, 0, n);
            m.add(tt);
            size += n;
        }
        byte[] result = new byte[size];
        int len = 0;
        for ( int i = 0; i < m.size(); i ++ ) {
            byte[] b = m.get(i);
            System.arraycopy(b, 0, result, len, b.length );
            // Releasing each chunk once it is copied lets it be collected while the rest are still
            // being merged.
            m.set(i, null);
            len += b.length;
        }
        return result;
    }

}
