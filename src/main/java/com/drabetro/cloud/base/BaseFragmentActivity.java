package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：先设置布局，再依次调用 initData、initView、afterViewInit。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 权限请求码
     */
    protected static final int PERMISSION_REQUEST_CODE = 100;
    protected Activity activity;
    private PermissionCallback permissionCallback;

    /**
     * 权限请求的结果：deniedPerms 为空表示全部已授予
     */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    protected void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    protected void showToast(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * 关闭页面并播放退出动画
     */
    protected void finishActi(Activity activity, int animType) {
        activity.finish();
        AnimationUtil.setActivityAnimation(activity, animType);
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
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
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
