/*
 * Wraps the socket factory of a freshly initialised TLS SSLContext and narrows the enabled
 * protocols of each socket it creates to TLS 1.2 and 1.3. Every createSocket overload lets the
 * wrapped factory make the socket and then passes the result through enableProtocols. Cipher
 * suites come unchanged from the wrapped factory.
 */
package com.braberix.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for the host (bureau) connections, limited to TLS 1.2 and later, which older Android versions
 * support but do not enable by default.
 */
final class BraberixTLSSocketFactory extends SSLSocketFactory {

    /**
     * Checked against each socket's supported protocols, so a version the platform lacks is left
     * out rather than requested.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.2", "TLSv1.3");

    private final SSLSocketFactory delegate;

    BraberixTLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context fall back to the
        // platform defaults for each.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableProtocols(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (PROTOCOLS.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            // Replaces the enabled set outright, so any older protocol enabled by default is
            // switched off. For example, supported TLSv1, TLSv1.1 and TLSv1.2 become just TLSv1.2.
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return enableProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
