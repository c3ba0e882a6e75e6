/*
 * Lets a member enter someone else's invite code, or shows who invited them once the server has
 * that on record. Three sibling layouts are toggled by server replies: a not-logged-in prompt, the
 * input form and the invited result. afterViewInit picks the path. A logged-in member's status is
 * queried at once. Otherwise the invite setting is fetched first, and the status is queried only
 * when login is not required. Submitting rejects an empty code and the member's own code set
 * through setInviteCode, then sends the code with the member id and nickname. The other two
 * buttons switch pages through the listener or start the login screen.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.app.common.utils.InputStyleUtils;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.IncheckInviteEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;

/**
 * 填写他人邀请码Fragment
 */
public class InviteOthersFragment extends BaseFragment implements TextWatcher {

    private View inputLayout;
    private View invitedLayout;
    private View notLoginLayout;
    private EditText inviteInput;
    private TextView invitedMessage;
    private TextView inviteTime;
    /**
     * The member's own code, pushed in by the host. While it is null, the equality check on submit
     * never matches.
     */
    private String inviteCode;
    private InviteListener listener;
    /**
     * Starts true and changes only from the invite-setting reply, which is requested only when
     * nobody is logged in.
     */
    private boolean loginRequired = true;

    /**
     * Failures are ignored, so the layouts keep whatever visibility they had before the query.
     */
    private void queryInviteStatus() {
        CTMediaCloudRequest.getInstance()
                .invitedInCheck(AccountUtils.getMemberId(currentActivity), IncheckInviteEntity.class,
                        new CmsSubscriber<IncheckInviteEntity>(currentActivity) {
                            @Override
                            public void onSuccess(IncheckInviteEntity entity) {
                                // A positive reply shows the result layout with the inviter's name
                                // and time. A null or negative reply falls through to
                                // showInviteInput.
                                if (entity != null && entity.isInvited()) {
                                    notLoginLayout.setVisibility(View.GONE);
                                    inputLayout.setVisibility(View.GONE);
                                    invitedLayout.setVisibility(View.VISIBLE);
                                    invitedMessage.setText(formatAcceptedMessage(entity.getMembername()));
                                    inviteTime.setText(entity.getCreated());
                                } else {
                                    showInviteInput();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
    }

    private String formatAcceptedMessage(String memberName) {
        // The string resource is a format pattern that takes the inviter's name as its argument.
        return String.format(getResources().getString(R.string.invite_code_accepted_from), memberName);
    }

    private void showInviteInput() {
        // The form appears when login is not required or the member is logged in. A logged-out
        // member with loginRequired still true sees no change here.
        if (!loginRequired || AccountUtils.isLogin(currentActivity)) {
            notLoginLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            invitedLayout.setVisibility(View.GONE);
        }
    }

    private void showErrorDialog(String msg) {
        // Single-button alert with no title; the positive button dismisses it and the negative
        // callback does nothing.
        DialogUtils.getInstance(currentActivity).createAlertDialogSingleButton(null, msg, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {

                    }
                }).show();
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.input_invite_others;
    }

    @Override
    protected void initView(View view) {
        inputLayout = findView(R.id.invite_input_layout);
        invitedLayout = findView(R.id.invited_layout);
        notLoginLayout = findView(R.id.invite_notlogin_layout);

        inviteInput = (EditText) findView(R.id.et_invite);
        inviteInput.clearFocus();
        // The watcher enables the submit button only while the field has text.
        inviteInput.addTextChangedListener(this);

        invitedMessage = (TextView) findView(R.id.invited_message);
        inviteTime = (TextView) findView(R.id.invite_time);

        findView(R.id.invite_submit).setOnClickListener(this);
        findView(R.id.invite_others).setOnClickListener(this);
        findView(R.id.invite_login).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        if (AccountUtils.isLogin(currentActivity)) {
            queryInviteStatus();
        } else {
            CTMediaCloudRequest.getInstance()
                    .requestInviteSetting(InviteSettingEntity.class,
                            new CmsSubscriber<InviteSettingEntity>(currentActivity) {
                                @Override
                                public void onSuccess(InviteSettingEntity invite) {
                                    // Only a value of 1 means login is required. With 1 the prompt
                                    // is shown and no status query is made; any other value hides
                                    // it and queries status.
                                    loginRequired = 1 == invite.getLogin();
                                    if (loginRequired) {
                                        notLoginLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        notLoginLayout.setVisibility(View.GONE);
                                        queryInviteStatus();
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {

                                }
                            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_submit:
                CharSequence content = inviteInput.getText();
                String inviteCode = content.toString();
                // The empty check comes first, so an empty field never reaches the own-code
                // comparison or the network call.
                if (TextUtils.isEmpty(inviteCode)) {
                    showErrorDialog(getString(R.string.invite_cannot_null));
                    return;
                }
                // Exact, case-sensitive match with no trimming, so "abc " is not treated as equal
                // to "abc".
                if (inviteCode.equals(this.inviteCode)) {
                    showErrorDialog(getString(R.string.cannot_input_yourself_invite_code));
                    return;
                }
                CTMediaCloudRequest.getInstance()
                        .invitedInCode(inviteCode, AccountUtils.getMemberId(currentActivity),
                                AccountUtils.getNickName(currentActivity), IncheckInviteEntity.class,
                                new CmsSubscriber<IncheckInviteEntity>(currentActivity) {
                                    @Override
                                    public void onSuccess(IncheckInviteEntity invite) {
                                        // A success reply with no inviter name leaves the form
                                        // visible and shows no message.
                                        if (invite != null && !TextUtils.isEmpty(invite.getMembername())) {
                                            inputLayout.setVisibility(View.GONE);
                                            invitedLayout.setVisibility(View.VISIBLE);
                                            invitedMessage.setText(formatAcceptedMessage(invite.getMembername()));
                                            inviteTime.setText(invite.getCreated());
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        // The server's failure message is shown as given.
                                        showErrorDialog(msg);
                                    }
                                });
                break;
            case R.id.invite_others:
                if (listener != null) {
                    listener.onShowMyInvite();
                }
                break;
            case R.id.invite_login:
                startActivity(new Intent(currentActivity, LoginCloudActivity.class));
                // Finishing the host activity means the invite screen is not left on the back
                // stack under the login screen.
                currentActivity.finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is looked up on each keystroke; its enabled state follows whether the current
        // text is non-empty.
        TextView textView = (TextView) findView(R.id.invite_submit);
        String inviteCode = inviteInput.getText().toString();
        InputStyleUtils.setButtonEnabled(currentActivity, textView, !TextUtils.isEmpty(inviteCode));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
