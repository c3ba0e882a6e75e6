package app.crypto;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    /**
     * The whole asset as text in the given charset, or null when it can't be read.
     */
    public static String readAsset(Context context, String fileName, String charset) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The text is decoded once, after all bytes are read, so multi-byte characters split
            // across buffers stay whole. An unknown charset raises UnsupportedEncodingException,
            // an IOException, and gives null.
            return out.toString(charset);
        } catch (IOException e) {
            AppLogger.e("AssetReader", "read " + fileName + " failed: " + e);
            return null;
        } finally {
            // Errors while closing are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
