package com.drabetro.cloud.base;

import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BaseFragmentActivity {
    protected boolean boolDoubleClick = true;//避免双击
    protected Handler doubleHandler = new Handler();

    /**
     * Returns null for a null or empty array, otherwise a possibly empty list. With shouldRequest
     * every ungranted permission is listed. Without it, only WRITE_EXTERNAL_STORAGE or permissions
     * needing a rationale are listed.
     */
    protected List<String> getDeniedPerms(String[] perms, boolean shouldRequest) {
        if (perms == null || perms.length == 0) {
            return null;
        } else {
            List<String> deniedPerms = new ArrayList<>();

            for (String perm : perms) {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(this, perm) != 0) {
                    if (shouldRequest) {
                        deniedPerms.add(perm);
                    } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(perm) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                                                  perm)) {
                        deniedPerms.add(perm);
                    }
                }
            }

            return deniedPerms;
        }
    }
}
