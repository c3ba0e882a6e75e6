// Stand-in for MobSDK: the user's answer to the privacy policy went to the share SDK vendor's
// server, which is not here; the submission completes at once.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
