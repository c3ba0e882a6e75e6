// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform. No platform sign-in
// can happen on this device (see Platform.showUser), so no account is ever stored here.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public long getExpiresTime() {
        return 0;
    }

    public boolean isValid() {
        return getToken() != null;
    }
}
