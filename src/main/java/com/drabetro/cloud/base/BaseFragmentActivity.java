/*
 * Base class for the app's activities. onCreate fixes the start-up order: register with
 * AppManager, adjust window flags, set the layout from getLayoutId, then run initData, initView
 * and afterViewInit. onDestroy hands the activity back to AppManager. Helpers cover view lookup,
 * hiding the keyboard, toasts, cancelling requests and finishing with an animation. Permissions
 * work as in BaseFragment: checkPerms requests what is missing, and onRequestPermissionsResult
 * reports denied permissions to the PermissionCallback. When the first permission is granted, it
 * also posts an EBPermissionDialogEntity on EventBus.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppManager;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.EBPermissionDialogEntity;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：先设置布局，再依次调用 initData、initView、afterViewInit。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * 权限请求码
     */
    protected static final int PERMISSION_REQUEST_CODE = 100;
    protected Activity activity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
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
        // Held so anonymous listeners and subclasses can reach the activity without a qualified
        // this.
        activity = this;
        // Pairs with finishActivity in onDestroy and lets finishAllActi reach this activity.
        AppManager.getAppManager().addActivity(this);
        // Runs before setContentView, since some window flags take effect only before the content
        // view is installed.
        setWindowFlag();
        setContentView(getLayoutId());
        // initData runs before initView so views can be filled from loaded data. All three run
        // after setContentView, so findView already finds views.
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    /**
     * 设置布局前调整窗口标志（如禁止截屏），默认不变
     */
    protected void setWindowFlag() {
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    protected <T extends View> T findView(int id) {
        // The cast is unchecked: a wrong type fails with ClassCastException at the caller's
        // assignment, and a missing id returns null.
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 页面把自己设为视图的触摸监听时，默认不消费触摸
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    protected void startActi(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 收起软键盘
     */
    protected void closeKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 关闭所有页面
     */
    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * 取消还未完成的请求，其回调不再执行
     */
    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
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
        // The activity argument need not be this one; the animation is applied after finish, to
        // that same activity.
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
        // Below API 23 permissions are granted at install, so true is returned without checking.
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
        // ActivityCompat sends the answer to this activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. Requesting {CAMERA, STORAGE} with CAMERA granted and
        // STORAGE denied still posts the event, and it is posted even with no callback set.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A dialog that waits on this request (the poster share dialog) goes on once it is granted.
            EventBus.getDefault().post(new EBPermissionDialogEntity(false));
        }
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as denied, so an interrupted request with empty grantResults
            // reports every permission denied. An all-granted request passes an empty list.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        permissionCallback.noPermission(denied);
    }
}
