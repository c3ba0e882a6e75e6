package app.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.drabetro.cloud.base.CmsCloudApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images through Universal Image Loader. With "load pictures on Wi-Fi only" set
 * (CmsCloudApplication.isOnlyWifiLoadImage) and no Wi-Fi, a remote picture is not fetched and the
 * view shows the default image instead; local files ("file://") are always shown.
 */
public class ImageLoaderUtils {

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int defaultResId, DisplayImageOptions options) {
        // A null url skips the Wi-Fi rule and goes straight to ImageLoader.
        if (url != null && !url.startsWith("file://") && CmsCloudApplication.isOnlyWifiLoadImage && !isWifi(context)) {
            // Cancels any load still pending on this view, so it cannot overwrite the default
            // image when it completes.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(defaultResId);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    private static boolean isWifi(Context context) {
        // Uses the application context for the system service lookup.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected active network of Wi-Fi type counts. Having no network counts as not
        // Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
