package com.nf.datacollectlibrary;

/**
 * A URL scheme the client connects with: its name, TLS settings (null for plain) and default port.
 */
final class ConnectionScheme {
    final String name;
    final SslConfig sslConfig;
    final int defaultPort;

    /**
     * A null sslConfig means a plain connection. HttpClient reads sslConfig only for a scheme
     * named "https".
     */
    ConnectionScheme(String name, SslConfig sslConfig, int defaultPort) {
        this.name = name;
        this.sslConfig = sslConfig;
        this.defaultPort = defaultPort;
    }
}
