/*
 * Posts one analytics record as a URL-encoded form over OkHttp and reports the outcome to a
 * ResponseCallback on the calling thread. Callers set headers through addHeader and may add
 * schemes to connection's registry. Each post copies the non-null fields of RequestParams2.toMap
 * and applies the stored headers. It then executes on a client built fresh from whatever schemes
 * the registry holds at that moment.
 */
package com.nf.datacollectlibrary;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends analytics records as form posts with the client's fixed headers. Runs on the caller's
 * thread.
 */
final class HttpClient {
    /**
     * Kept in insertion order and sent on every post; a later addHeader with the same key replaces
     * the earlier value.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    final Connection connection = new Connection();

    /**
     * The schemes the client connects with.
     */
    static final class Connection {
        private final Registry registry = new Registry();

        Registry getRegistry() {
            return registry;
        }
    }

    static final class Registry {
        private final List<ConnectionScheme> schemes = new ArrayList<>();

        List<ConnectionScheme> getDefault() {
            return schemes;
        }
    }

    void addHeader(String key, String value) {
        headers.put(key, value);
    }

    void post(String url, RequestParams2 params, ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.toMap().entrySet()) {
            // Fields whose value is null are left out of the form rather than sent.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Content-Type is skipped because the form body carries its own content type. Headers
            // whose value is null are skipped as well.
            if (header.getValue() != null && !"Content-Type".equalsIgnoreCase(header.getKey())) {
                request.header(header.getKey(), header.getValue());
            }
        }
        // try-with-resources closes the response once the callback has returned and the body has
        // been read.
        try (Response response = buildClient().newCall(request.build()).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess();
            } else {
                callback.onFailure(response.body() == null ? new byte[0] : response.body().bytes());
            }
        } catch (IOException e) {
            // When no answer arrived, the exception message goes to onFailure as UTF-8 bytes; a
            // null message becomes the text null through String.valueOf.
            callback.onFailure(String.valueOf(e.getMessage()).getBytes(Charset.forName("UTF-8")));
        }
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (ConnectionScheme scheme : connection.getRegistry().getDefault()) {
            // Only an https scheme with an SslConfig changes the client; if several match, the
            // last one's factory and trust manager are the ones kept.
            if ("https".equals(scheme.name) && scheme.sslConfig != null) {
                builder.sslSocketFactory(scheme.sslConfig.socketFactory, scheme.sslConfig.trustManager);
            }
        }
        return builder.build();
    }
}
