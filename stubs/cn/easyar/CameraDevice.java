// Stand-in for EasyAR's CameraDevice: a camera that feeds the AR engine. This device has no AR camera, so it is
// never available.
package cn.easyar;

public class CameraDevice {

    public static boolean isAvailable() {
        return false;
    }
}
