/*
 * Posts unsigned SOAP EchoRequest messages of growing size to ZentadexClient.TEST_URL and prints
 * Test PASS if every post completes. main builds each envelope around a payload, sends it, drains
 * the reply with read and adds 28 characters to the payload. The first Exception prints Test
 * FAILED and ends the run, while other Throwables are rethrown after cleanup.
 */
package eu.zentadex.me.tools;

import eu.zentadex.me.client.ZentadexClient;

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

        // The payload starts at 961 ASCII characters, one UTF-8 byte each; the envelope adds a
        // fixed count on top.
        for (int i = 0; i < 961; i++) {
            sb.append("a");
        }

        // size is the byte length of the last message, so the loop also sends the first message
        // over 5000 bytes before stopping; initialSize is the zero point for the progress figure.
        int size = 0;
        int initialSize = 0;

        // send messages of growing size until the limit is exceeded
        while (size <= 5000) {

            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + "<EchoRequest xmlns=\"http://www.fu.gov.si/\">"
                    + sb
                    + "</EchoRequest></soapenv:Body></soapenv:Envelope>";

            System.out.println(xml);

            OutputStream output = null;
            InputStream input = null;

            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) url.openConnection();

                byte[] data = xml.getBytes("UTF-8");

                size = data.length;

                if (initialSize == 0) {
                    initialSize = size;
                }

                // With an initial size of 1200, a 3100-byte message prints (3100 - 1200) / (5000 -
                // 1200) = 50%; the first message prints 0%.
                System.out.println(MessageFormat.format("Len: {0,number,#} ({1,number,#.#%})",
                        data.length, (double) (size - initialSize) / (5000 - initialSize)));

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Accept", "text/xml, text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                connection.setRequestProperty("Content-Length", String.valueOf(data.length));

                output = connection.getOutputStream();

                output.write(data);
                output.flush();
                output.close();

                connection.connect();

                // Asking for the status makes the request complete; the code and message are
                // discarded, as only exceptions count as failure.
                connection.getResponseCode();
                connection.getResponseMessage();

                // getInputStream throws for HTTP error statuses, so the error body is drained
                // instead, and an error status with a body does not fail the test.
                try {
                    input = connection.getInputStream();
                } catch (IOException ex) {
                    input = connection.getErrorStream();
                }

                read(input);

                input.close();

                connection.disconnect();

            } catch (Exception ex) {
                // Cleanup errors, including those on a stream never opened, are swallowed so the
                // result still prints.
                try {
                    output.close();
                    input.close();
                    connection.disconnect();
                } catch (Exception ee) {
                }

                System.out.println("Test FAILED");

                return;

            } catch (Throwable ex) {
                try {
                    output.close();
                    input.close();
                    connection.disconnect();
                } catch (Exception ee) {
                }

                throw ex;
            }

            sb.append("aaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        }

        System.out.println("Test PASS");
    }

    /**
     * Reads to the end of the stream in copies of at most 8192 bytes each, then joins them in
     * order into one array of the summed length, clearing each chunk reference once it is copied.
     */
    public static byte[] read(InputStream stream) throws IOException {
        List<byte[]> parts = new ArrayList<byte[]>();
        byte[] buffer = new byte[8192];
        int read;
        int length = 0;
        while ((read = stream.read(buffer)) > 0) {
            byte[] dst = new byte[read];
            System.arraycopy(buffer, 0, dst, 0, read);
            parts.add(dst);
            length += read;
        }

        byte[] bytes = new byte[length];

        int offset = 0;

        for (int i = 0; i < parts.size(); i++) {
            byte[] part = parts.get(i);
            System.arraycopy(part, 0, bytes, offset, part.length);
            offset += part.length;
            parts.set(i, null);
        }

        return bytes;
    }
}
