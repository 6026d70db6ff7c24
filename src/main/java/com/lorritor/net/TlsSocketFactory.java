/*
 * Wraps another SSLSocketFactory: cipher suite lists pass straight through. Each createSocket
 * variant asks the delegate for the socket, then widens its enabled protocols with enableTls
 * before returning it.
 */
package com.lorritor.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegating socket factory that also enables TLS 1.1 and 1.2 where the platform supports them
 * but leaves them off.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds TLSv1.1 and TLSv1.2 to the protocols already enabled, but only when the socket lists
     * them as supported; sockets that are not SSLSockets come back unchanged.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // The LinkedHashSet keeps the original order and drops duplicates: enabled [TLSv1]
            // with supported [SSLv3, TLSv1, TLSv1.1, TLSv1.2] becomes [TLSv1, TLSv1.1, TLSv1.2].
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String protocol : ssl.getSupportedProtocols()) {
                if ("TLSv1.1".equals(protocol) || "TLSv1.2".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This variant layers TLS over the existing socket s, and autoClose tells the delegate
        // whether closing the TLS socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
