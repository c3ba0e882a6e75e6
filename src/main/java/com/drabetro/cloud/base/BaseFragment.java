package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有 Fragment 的基类：onCreate 时调用 initData，布局（懒）加载后调用 initView 和 afterViewInit。
 */
public abstract class BaseFragment extends LazyFragment {
    /**
     * 权限请求码
     */
    protected static final int PERMISSION_REQUEST_CODE = 100;
    protected Activity currentActivity;
    private PermissionCallback permissionCallback;

    /**
     * 权限请求的结果：deniedPerms 为空表示全部已授予
     */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (currentActivity == null) {
            currentActivity = getActivity();
        }
        initData(savedInstanceState);
    }

    protected void showToast(int resId) {
        ToastUtils.show(currentActivity, resId);
    }

    protected void showToast(String message) {
        ToastUtils.show(currentActivity, message);
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * 已全部授予时返回 true；否则请求缺少的权限，结果交给 PermissionCallback
     */
    public boolean checkPerms(String[] perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(currentActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        requestPermissions(denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        permissionCallback.noPermission(denied);
    }
}
