// Stand-in for xUtils' HttpManager: downloads a file through OkHttp (on the class path) on a
// background thread, and reports progress and the outcome on the main thread.
package com.xutils;

import android.os.Handler;
import android.os.Looper;

import com.xutils.common.Callback;
import com.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpManager {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GETs params' URL into its save file path; onSuccess gets the saved file.
     */
    public void get(final RequestParams params, final Callback.ProgressCallback<File> callback) {
        // Returns nothing, unlike xUtils, whose get hands back a Cancelable, so a download here
        // cannot be cancelled and onCancelled never fires.
        callback.onWaiting();
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStarted();
                    }
                });
                try {
                    final File file = download(params, callback);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Always false here, whereas xUtils passes true when the failure came
                            // from a callback.
                            callback.onError(e, false);
                        }
                    });
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        }, "xutils-download").start();
    }

    private File download(RequestParams params, final Callback.ProgressCallback<File> callback) throws IOException {
        File file = new File(params.getSaveFilePath());
        Request request = new Request.Builder().url(params.getUri()).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + params.getUri());
            }
            final long total = body.contentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            byte[] buffer = new byte[8192];
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final long current = done;
                    // One onLoading per buffer read, with no throttling, whereas xUtils spaces
                    // progress updates out in time.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(total, current, true);
                        }
                    });
                }
            }
        }
        return file;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
