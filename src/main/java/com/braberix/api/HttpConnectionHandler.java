/*
 * Makes HTTPS POST requests using the package's own TLS socket factory and collects the answers.
 * The caller first calls postToUrl, which sends the whole body and returns the open connection.
 * The caller then passes that connection, as an HttpsURLConnection, to readResponse, which gets
 * the status and reads the body into an HttpPostResponse.
 */
package com.braberix.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Makes the HTTPS posts the card reader asks for and reads the host's answers.
 */
final class HttpConnectionHandler {

    private HttpConnectionHandler() {
    }

    /**
     * Posts the body to the url.
     *
     * @return the connection, to read the answer from
     */
    static URLConnection postToUrl(String url, byte[] body) throws Exception {
        // The cast requires an https URL; any other scheme gives a connection of another type and
        // the cast throws ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setSSLSocketFactory(new BraberixTLSSocketFactory());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Sends a Content-Length of body.length and streams the body instead of buffering it, so
        // exactly that many bytes must be written.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        // The stream is closed even when the write fails, so the request ends before the caller
        // reads the answer.
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return connection;
    }

    static HttpPostResponse readResponse(HttpsURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Status codes of 400 and above have their body on the error stream, which can be null;
        // the check below then gives an empty body.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read reports the end of the stream.
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
        return new HttpPostResponse(code, connection.getResponseMessage(), body.toByteArray());
    }
}
