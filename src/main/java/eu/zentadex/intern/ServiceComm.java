/*
 * Posts SOAP XML over HTTPS to a configured URL and returns the response body as a UTF-8 string,
 * or throws HttpException carrying the status, message and body when the server answers on its
 * error stream. The socket factory is built lazily from the SSL context on the first send and is
 * reset whenever the context changes. When the eu.zentadex.dumpDir system property is set at
 * construction time, each request and response is also written to files named by a per-instance
 * timestamp, and timing events are printed. Timeouts and header properties are optional fields
 * read on every send.
 */
package eu.zentadex.intern;

import eu.zentadex.exceptions.HttpException;
import eu.zentadex.utils.SecurityParameters;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ServiceComm {

    /**
     * A LinkedHashMap keeps insertion order, so default headers are applied to the connection in
     * the order they are listed here.
     */
    private static final Map<String, String> DEFAULT_PROPS;
    static {
        DEFAULT_PROPS = new LinkedHashMap<String, String>();
        DEFAULT_PROPS.put("Accept", "text/xml, application/xml; q=0.9, */*, *; q=.1");
        DEFAULT_PROPS.put("Content-Type", "text/xml; charset=utf-8");
    }

    private URL url;
    private SecurityParameters securityParameters;
    private SSLSocketFactory tlsSocketFactory;
    private SSLContext sslContext;
    private Map<String, String> requestProperties;

    private Integer connectTimeout;
    private Integer readTimeout;

    private File dumpDir;
    private Long timestamp;

    public ServiceComm( URL url, SecurityParameters securityParameters ) {
        // A copy is passed, so header changes made on one instance never reach the shared defaults
        // or other instances.
        this(url, securityParameters, new LinkedHashMap<String, String>(DEFAULT_PROPS));
    }

    public ServiceComm( URL url, SecurityParameters securityParameters, Map<String, String> requestProperties ) {
        new LinkedHashMap<String, String>(DEFAULT_PROPS);
        this.url = url;
        this.securityParameters = securityParameters;
        this.requestProperties = requestProperties;
        // The SSL context is read from the security parameters only here; to replace it later, use
        // setSSLContext.
        setSSLContext( securityParameters.getSSLContext() );
        // Runs last so that dump settings are read once per instance, at construction time.
        initDump();
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl( URL url ) {
        this.url = url;
    }

    public SSLContext getSSLContext() {
        return sslContext;
    }

    public void setSSLContext( SSLContext sslContext ) {
        this.sslContext = sslContext;
        // Clearing the cached factory makes the next send build a new one from this context.
        tlsSocketFactory = null;
    }

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout( Integer connectTimeout ) {
        this.connectTimeout = connectTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout( Integer readTimeout ) {
        this.readTimeout = readTimeout;
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }

    /**
     * The map is stored as given, not copied, so later changes to it affect later sends.
     */
    public void setRequestProperties( Map<String, String> requestProperties ) {
        this.requestProperties = requestProperties;
    }

    public String send( String xml, String soapAction ) throws HttpException, IOException {
        return send( xml, soapAction, requestProperties );
    }

    public String send( String xml, String soapAction, Map<?, ?> properties ) throws HttpException, IOException {

        xml = XmlUtils.ensureHeader(xml);
        // Timing output is on only when dumping was enabled, which is marked by a non-null
        // timestamp.
        Timer timer = new Timer(timestamp != null);

        int code = -1;
        String msg = null;
        HttpsURLConnection conn = null;
        OutputStream out = null;
        byte[] response = null;
        InputStream in = null;
        boolean success = false;

        try {

            byte[] bytes = xml.getBytes("UTF-8");
            // Null when dumping is off; otherwise a value that is shared by the request and
            // response file names, as in <t>-req.xml and <t>-res.xml.
            Long t = newTimestamp();
            if (t != null) {
                // The request is dumped before any connection attempt, so it is kept even if the
                // exchange fails.
                write(bytes, new File(dumpDir, t + "-req.xml"));
            }

            conn = (HttpsURLConnection) url.openConnection();
            // Protocol names that start with "SSL" use the context's factory unchanged, while any
            // other protocol gets it wrapped in TLSSocketFactory; failures here are rethrown as
            // RuntimeException.
            if ( tlsSocketFactory == null ) {
                try {
                if ( sslContext.getProtocol().startsWith("SSL") ) {
                    tlsSocketFactory = sslContext.getSocketFactory();
                } else {
                    tlsSocketFactory = new TLSSocketFactory(sslContext.getSocketFactory());
                }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            conn.setSSLSocketFactory(tlsSocketFactory);
            // A custom hostname verifier is set only when the security parameters supply one;
            // otherwise the connection keeps its default.
            if ( securityParameters.getHostnameVerifier() != null ) {
                conn.setHostnameVerifier(securityParameters.getHostnameVerifier());
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // The length is the UTF-8 byte count, which is larger than the string length whenever
            // the XML has non-ASCII characters.
            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            if ( soapAction != null ) {
                conn.setRequestProperty("SOAPAction", soapAction);
            }
            // These entries are set after Content-Length and SOAPAction, so an entry with either
            // name replaces that value.
            for ( Map.Entry<?, ?> e : properties.entrySet() ) {
                conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            if ( connectTimeout != null ) {
                conn.setConnectTimeout(connectTimeout);
            }
            if ( readTimeout != null ) {
                conn.setReadTimeout(readTimeout);
            }

            timer.event("Connection init");
            out = conn.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            conn.connect();
            timer.event("Writing data");

            // The status and message are kept so they can be put into an HttpException if the body
            // has to come from the error stream.
            code = conn.getResponseCode();
            msg = conn.getResponseMessage();

            Exception ex = null;
            // getInputStream throws for error statuses; the exception is kept and the error body
            // is read instead, so it can go into the HttpException.
            try {
                in = conn.getInputStream();
            } catch ( IOException e ) {
                ex = e;
                in = conn.getErrorStream();
            }

            // The error stream can be null when the server sends no body, and in that case
            // response stays null.
            if ( in != null ) {
                response = IOUtil.read(in);
                timer.event("Reading response");
                if ( t != null ) {
                    write(response, new File(dumpDir, t + "-res.xml"));
                }
                in.close();
            } else {
                timer.event("Server returned no body in response");
            }

            conn.disconnect();
            // Marked before the possible throw below, because the streams and connection are
            // already closed and the finally block must not close them again.
            success = true;

            if ( ex != null ) {
                throw new HttpException(code, msg, response, ex);
            }

            return new String(response, "UTF-8");

        } finally {
            // Cleanup runs only on failure; any exception from disconnect, including when no
            // connection was opened, is ignored.
            if ( !success ) {
                close(out);
                close(in);
                try {
                    conn.disconnect();
                } catch ( Exception e ) {
                }
            }
            // Logged on both success and failure, so the time taken by every send is reported.
            timer.event("Conn closed");
        }
    }

    private static void close( Closeable c ) {
        if ( c == null ) {
            return;
        }
        try {
            c.close();
        } catch ( Exception e ) {
        }
    }

    /**
     * The value "stdout" turns dumping on without a directory. A path that cannot be created, or
     * that is not a directory, leaves dumping off, because timestamp stays null.
     */
    private void initDump() {
        String path = null;
        try {
            // A SecurityException from reading the property is swallowed, which leaves dumping
            // off.
            path = System.getProperty("eu.zentadex.dumpDir");
        } catch ( Exception e ) {
        }
        if ( path == null ) {
            return;
        }
        if ( !path.equalsIgnoreCase("stdout") ) {
            dumpDir = new File(path).getAbsoluteFile();
            if ( !dumpDir.exists() ) {
                if ( !dumpDir.mkdirs() ) {
                    System.err.println("Zentadex-Core: Cannot create directory " + dumpDir);
                    return;
                }
            }
            if ( !dumpDir.isDirectory() ) {
                System.err.println("Zentadex-Core: Specified dump directory is not a directory: " + dumpDir);
                return;
            }
            System.err.println("Zentadex-Core: Using dump directory " + dumpDir);
        } else {
            System.err.println("Zentadex-Core: Using STDOUT for dump directory");
        }
        // Any non-null value turns dumping on; newTimestamp replaces it with the clock on first
        // use.
        timestamp = 0L;
    }

    /**
     * Synchronized so that concurrent sends on one instance do not share a value; if the clock
     * still reads the last value, it is bumped, so a last value of 1000 with a clock of 1000 gives
     * 1001.
     */
    private synchronized Long newTimestamp() {
        if ( timestamp == null ) {
            return null;
        }
        long n = System.currentTimeMillis();
        if ( n == timestamp ) {
            n = timestamp + 1;
        }
        return timestamp = n;
    }

    /**
     * Write failures are only reported on standard error, so a failed dump never stops a send.
     */
    private static void write(byte[] b, File f) {
        try {
            if ( f != null ) {
                IOUtil.write(b, f);
            } else {
                IOUtil.writeToStdio(b, f);
            }
        } catch ( Exception e ) {
            System.err.println("Cannot write to " + f + ": " + e);
        }
    }

}
