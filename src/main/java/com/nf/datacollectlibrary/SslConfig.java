/*
 * Builds, once per process, a TLS socket factory backed by the platform's default trust store, for
 * HttpClient to install on https schemes. getInstance creates the single instance lazily under the
 * class lock. The constructor turns any checked security error into an IllegalStateException.
 */
package com.nf.datacollectlibrary;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for https: the platform's trusted certificates.
 */
final class SslConfig {
    private static SslConfig instance;
    final X509TrustManager trustManager;
    final SSLSocketFactory socketFactory;

    private SslConfig() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            trustManager = found;
            SSLContext context = SSLContext.getInstance("TLS");
            // With no key managers and the default random source, the context only checks server
            // certificates and presents no client certificate.
            context.init(null, new TrustManager[]{trustManager}, null);
            socketFactory = context.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized SslConfig getInstance() {
        if (instance == null) {
            instance = new SslConfig();
        }
        return instance;
    }
}
