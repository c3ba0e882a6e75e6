// Stand-in for EasyAR's CloudRecognizer: the vendor's cloud image recognition. This device has no AR camera, so it is
// never available.
package cn.easyar;

public class CloudRecognizer {

    public static boolean isAvailable() {
        return false;
    }
}
