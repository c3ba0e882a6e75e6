/*
 * Shows the logged-in member's invite records as a paged list under a header that carries the
 * total count. onCreate works out the account state, and initView builds the header and the
 * empty-state prompt for that state. afterViewInit starts the first request only when the account
 * has a mobile number. Each response goes through showInviteList, which replaces or appends rows
 * according to the shared page counter and decides whether more pages exist. Pulling down resets
 * to the first page; loading more requests the page the counter already points at.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class InviteRecordFragment extends BaseFragment implements PullToRefreshBases.PullToRefreshListener<RecyclerViewWithHeaderFooter> {
    private View noRecordLayout;
    private PullToRefreshRecyclerView pullToRefreshView;
    private InviteRecordAdapter adapter;
    /**
     * 2 = logged in with a mobile number, 3 = logged in without one, 4 = logged out.
     */
    private int loginState;
    private TextView sumText;
    private AccountEntity account;
    private InviteListener callback;
    /**
     * Next page to request, starting at 1; advanced only after a page arrives and more records
     * remain.
     */
    private int page = 1;

    public void setCallback(InviteListener callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void showInviteList(InviteCodeEntity entity) {
        // Both refresh indicators are stopped first, so the list never stays in a loading state
        // whatever the result.
        pullToRefreshView.onPullDownRefreshComplete();
        pullToRefreshView.onPullUpRefreshComplete();
        // A null body or a zero total swaps the list for the no-record layout, even when earlier
        // pages are already shown.
        if (entity == null || entity.getCount() == 0) {
            noRecordLayout.setVisibility(View.VISIBLE);
            pullToRefreshView.setVisibility(View.GONE);
            return;
        }

        pullToRefreshView.setVisibility(View.VISIBLE);
        // Shows the server's total, not the number of rows received.
        sumText.setText(entity.getCount() + "");

        // Page 1 replaces the rows, which a pull-down refresh needs; later pages are appended.
        if (page == 1) {
            adapter.refreshData(entity.getList());
        } else {
            adapter.appendData(entity.getList());
        }

        // Page size is 15 here and in requestInviteList. With a total of 40, page 1 gives 40 > 15
        // and page becomes 2. Page 2 gives 40 > 30 and page becomes 3. Page 3 gives 40 > 45, which
        // is false, so loading stops.
        if (entity.getCount() > page * 15) {
            page++;
            pullToRefreshView.setHasMoreData(true);
        } else {
            pullToRefreshView.setHasMoreData(false);
        }
    }

    private void checkLoginState() {
        if (AccountUtils.isLogin(currentActivity)) {
            account = AccountUtils.getAccountEntity(currentActivity);
            // Logged in with no mobile number; records are never loaded in this state.
            if (TextUtils.isEmpty(account.getMobile())) {
                //绑定手机号
                loginState = 3;
            } else {
                loginState = 2;
            }
        } else {
            loginState = 4;
        }
    }

    private void requestInviteList() {
        // Requests whichever page the counter holds, 15 records per page, for the current member.
        CTMediaCloudRequest.getInstance().requestMyInviteList(AccountUtils.getMemberId(currentActivity), page, 15, InviteCodeEntity.class, new CmsSubscriber<InviteCodeEntity>(currentActivity) {
            @Override
            public void onSuccess(InviteCodeEntity data) {
                showInviteList(data);
            }

            @Override
            public void onFailure(String error) {
                // Any failure hides the list, including a failed later page after rows were shown.
                noRecordLayout.setVisibility(View.VISIBLE);
                pullToRefreshView.setVisibility(View.GONE);
                pullToRefreshView.onPullDownRefreshComplete();
                pullToRefreshView.onPullUpRefreshComplete();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Only state 2 loads records; states 3 and 4 keep the prompt set up in initView.
        if(loginState == 2){
            requestInviteList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads loginState to pick the prompt.
        checkLoginState();
    }

    @Override
    protected void initView(View rootView) {
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        noRecordLayout = findView(R.id.invite_no_record_layout);
        pullToRefreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // Loading by scroll is enabled and by pull is disabled; onPullUpToRefresh fetches the next
        // page.
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setLastUpdatedLabel("");

        RecyclerViewWithHeaderFooter recyclerView = pullToRefreshView.getRefreshableView();

        int themeColor = ActivityUtils.getThemeColor(currentActivity);

        //顶部信息布局
        LinearLayout layout = new LinearLayout(currentActivity);
        // The count row and the table header are stacked in one container, which is added as the
        // list's header.
        layout.setOrientation(LinearLayout.VERTICAL);
        View topLayout = LayoutInflater.from(currentActivity).inflate(R.layout.invite_sum_layout, null);
        layout.addView(topLayout);
        sumText = (TextView) topLayout.findViewById(R.id.invite_text_sum);
        sumText.setTextColor(themeColor);

        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        View headLayout = LayoutInflater.from(currentActivity).inflate(R.layout.invite_record_table_header, null);
        View headBgView = headLayout.findViewById(R.id.invite_table_item_bg);
        // The radius fills the first four entries and the last four are zero, so the theme-colored
        // header background is rounded on one side only.
        float[] radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        Drawable drawable = ShapeUtils.createRectangleGradientDrawable(radii, themeColor);
        headBgView.setBackground(drawable);
        layout.addView(headLayout);

        recyclerView.addHeaderView(layout);
        adapter = new InviteRecordAdapter(currentActivity);
        recyclerView.setAdapter(adapter);

        // Defaults are the logged-out prompt; either logged-in state switches them to the
        // no-invite prompt.
        int imageId = R.drawable.invite_not_login;
        int stringId = R.string.no_invite_login;
        int loginId = R.string.gobacklogin;

        if (loginState == 4) {
            noRecordLayout.setVisibility(View.VISIBLE);
            pullToRefreshView.setVisibility(View.GONE);
        } else {
            imageId = R.drawable.invite_no;
            stringId = R.string.no_invite;
            loginId = R.string.gobackinvite;
            // State 2 leaves the list visible; showInviteList or the failure path then decides
            // what stays shown.
            if (loginState == 3) {
                noRecordLayout.setVisibility(View.VISIBLE);
                pullToRefreshView.setVisibility(View.GONE);
            }
        }
        //设置默认文字
        TextView inviteText = (TextView) findView(R.id.invite_text);
        inviteText.setText(stringId);
        TextView loginBtn = (TextView) findView(R.id.invite_login);
        loginBtn.setText(loginId);
        // Clicks are handled by this fragment's onClick, which branches on loginState.
        loginBtn.setOnClickListener(this);
        findView(R.id.invite_image).setBackgroundResource(imageId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite_login) {
            if (loginState == 4) {
                // Logged out: opens the login screen and closes this activity.
                Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                currentActivity.startActivity(intent);
                currentActivity.finish();
            } else if (loginState == 2 || loginState == 3) {
                // Both logged-in states hand off to the listener, if one is set, to show the
                // user's own invite.
                if (callback != null) {
                    callback.onShowMyInvite();
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> ptrBases) {
        // Resetting the counter makes showInviteList replace the rows instead of appending them.
        page = 1;
        requestInviteList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> ptrBases) {
        // Uses the counter as advanced by the last successful page.
        requestInviteList();
    }
}
