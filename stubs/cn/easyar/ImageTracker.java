// Stand-in for EasyAR's ImageTracker: image tracking on camera frames. This device has no AR camera, so it is
// never available.
package cn.easyar;

public class ImageTracker {

    public static boolean isAvailable() {
        return false;
    }
}
