// Stand-in for EasyAR's Engine. Starting the engine checks the app's licence key with the vendor;
// that check cannot be made here, so it always refuses.
package cn.easyar;

import android.app.Activity;

public class Engine {

    public static boolean initialize(Activity activity, String licenseKey) {
        return false;
    }
}
