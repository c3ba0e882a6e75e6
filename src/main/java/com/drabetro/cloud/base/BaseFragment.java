/*
 * Base class for the app's fragments. It keeps the host activity in currentActivity and offers
 * empty hooks that hosts call on tab switches, resume and pause, reload and back presses. onAttach
 * captures the activity and onCreate falls back to getActivity before calling initData, so
 * subclasses can rely on currentActivity there. For permissions, a subclass sets a
 * PermissionCallback and then calls checkPerms. Missing permissions are requested through the
 * fragment, and onRequestPermissionsResult turns the grant results into a list of denied
 * permissions for the callback. If no callback is set when the answer arrives, the answer is
 * dropped.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有 Fragment 的基类：onCreate 时调用 initData，布局（懒）加载后调用 initView 和 afterViewInit。
 */
public abstract class BaseFragment extends LazyFragment implements View.OnTouchListener {
    /**
     * 权限请求码
     */
    protected static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Set in onAttach and, if still null, in onCreate; toasts and permission checks use it.
     */
    protected Activity currentActivity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 二级导航在顶部时由首页设为 true，topTitleHeight 为首页标题栏高度（-1 表示未知）
     */
    public boolean secondNavIsTop;
    public int topTitleHeight = -1;
    /**
     * 页面内链接要求切换视图时通知宿主
     */
    protected LinkFragment.LinkChangeListener changeViewByLink;
    /**
     * Only one callback is held, and setting another replaces it.
     */
    private PermissionCallback permissionCallback;

    /**
     * 权限请求的结果：deniedPerms 为空表示全部已授予
     */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    @Override
    public void onAttach(Context context) {
        // Only an Activity context is kept; any other context leaves the field for onCreate to
        // fill.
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
        // initData runs on every onCreate, including re-creation, when savedInstanceState is
        // non-null.
        initData(savedInstanceState);
    }

    /**
     * 页面把自己设为视图的触摸监听时，默认不消费触摸
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void setChangeViewByLink(LinkFragment.LinkChangeListener changeViewByLink) {
        this.changeViewByLink = changeViewByLink;
    }

    /**
     * 宿主的标签切换到本页 / 离开本页
     */
    public void onTabResumeFragment() {
    }

    public void onTabPauseFragment() {
    }

    /**
     * 宿主页面恢复 / 暂停时由宿主转发
     */
    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
    }

    /**
     * 重新加载页面中的网页
     */
    public void reloadWebView() {
    }

    /**
     * 用菜单数据填充页面
     */
    public void bindData(MenuEntity menuEntity) {
    }

    /**
     * 返回键先由本页处理（如网页后退）时返回 true，见 goBack
     */
    public boolean isNeedBack() {
        return false;
    }

    public void goBack() {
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
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            // For example, perms {CAMERA, RECORD_AUDIO} with only CAMERA granted puts just
            // RECORD_AUDIO in denied. An empty perms array leaves denied empty and returns true.
            if (ContextCompat.checkSelfPermission(currentActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no callback set, are ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as denied, so an empty grantResults, as when the request is
            // interrupted, reports every requested permission denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Called even when all were granted, with an empty list.
        permissionCallback.noPermission(denied);
    }
}
