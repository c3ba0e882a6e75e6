/*
 * Wraps a request body and counts bytes as OkHttp writes them through a forwarding sink. Each
 * write posts the running count and the total to the subscriber's onLoading on the main looper.
 */
package com.drabetro.ctmediacloud.listener;

import android.os.Handler;
import android.os.Looper;

import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends the wrapped body unchanged and reports each written chunk to the subscriber's onLoading
 * as (bytes written so far, content length), on the main thread, where uploads update their views.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadSubscriber<?> subscriber;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(RequestBody requestBody, UploadSubscriber<?> subscriber) {
        this.requestBody = requestBody;
        this.subscriber = subscriber;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; OkHttp's RequestBody gives -1 when a body does not know its
        // length, and that value is passed on as is.
        final long total = contentLength();
        // Bytes pass through this wrapper on their way to the real sink, so written counts only
        // what was handed on.
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Copied to a final local so each posted runnable reports the count at its own
                // write, not a later one.
                final long current = written;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onLoading(current, total);
                    }
                });
            }
        });
        requestBody.writeTo(countingSink);
        // The buffered wrapper may still hold bytes; without flushing they never reach the sink or
        // get counted.
        countingSink.flush();
    }
}
