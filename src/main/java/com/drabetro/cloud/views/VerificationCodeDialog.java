/*
 * Runs a picture captcha check for the given captchaId: the constructor builds the view and
 * requests a captcha at once, but the dialog only shows itself when the server answers with step 1
 * and non-empty image data. Each edit of the input is compared with the fixed code length, and an
 * entry of exactly that length is sent to the server for confirmation; success dismisses the
 * dialog and hands the entered code to the listener. The listener is also told when the image
 * starts loading, when the request fails, and when the server answers with a step other than 1.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.PictureVerificationCodeEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

public class VerificationCodeDialog extends Dialog {
    public Context context;
    public TextView codeImageView;
    public EditText codeEditText;
    public TextView errorView;
    public TextView closeView;
    private VerificationCodeListener verificationListener;
    /**
     * Exact input length that triggers a server check; shorter input hides the error and longer
     * input shows it.
     */
    private int codeLength = 4;
    private String captchaId;

    private void setupListeners() {
        BgTool.setTextBgIcon(context, closeView, R.string.txicon_top_close, com.zt.player.R.color.color_999999);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) blocks the back key and outside taps, so this button and a
                // successful check are what close the dialog.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        codeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image asks the server for a fresh captcha with the same captchaId.
                loadCaptcha();
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "ab3" hides the error, a fourth character sends "ab3x" for
                // confirmation, and a fifth character shows the error without any request.
                if (s.length() < codeLength) {
                    errorView.setVisibility(View.INVISIBLE);
                } else if (s.length() == codeLength) {
                    CTMediaCloudRequest.getInstance().confirmPictureVerificationCode(captchaId, s.toString(), new CmsSubscriber(context) {

                        @Override
                        public void onFailure(String message) {
                            errorView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(Object entity) {
                            // Dismisses first, then passes the entered text to the listener.
                            dismiss();
                            if (verificationListener != null) {
                                verificationListener.onVerified(s.toString());
                            }
                        }

                    });
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first captcha is requested during construction, so a listener set afterwards only
        // receives callbacks that arrive after it is set.
        loadCaptcha();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_verification_code_dialog, null);
        codeImageView = contentView.findViewById(R.id.verification_code_iv);
        codeEditText = contentView.findViewById(R.id.verification_code_et);
        errorView = contentView.findViewById(R.id.verification_code_error);
        closeView = contentView.findViewById(R.id.verification_code_tv_close);
        setCancelable(false);
        setContentView(contentView);
        setupListeners();
    }

    private void loadCaptcha() {
        // Shows the loading text and clears the previous image until the new one arrives.
        codeImageView.setText(context.getString(R.string.load));
        codeImageView.setBackgroundDrawable(null);
        CTMediaCloudRequest.getInstance().needCaptcha(captchaId, PictureVerificationCodeEntity.class, new CmsSubscriber<PictureVerificationCodeEntity>(context) {
            @Override
            public void onSuccess(PictureVerificationCodeEntity response) {
                // Only step 1 leads to onLoadStart and possibly show(); with step 1 but empty
                // image data the listener hears onLoadStart yet the dialog stays hidden, and any
                // other step calls onCaptchaSkipped.
                if (response.getStep() == 1) {
                    if (verificationListener != null) {
                        verificationListener.onLoadStart();
                    }
                    if (!StringUtils.isEmpty(response.getImgflow())) {
                        codeImageView.setText("");
                        // AppImageUtils turns the image string into a bitmap, which becomes the
                        // background of the text view, so the loading text is cleared first.
                        codeImageView.setBackgroundDrawable(new BitmapDrawable(AppImageUtils.stringToBitmap(response.getImgflow())));
                        show();
                    }
                } else if (verificationListener != null) {
                    verificationListener.onCaptchaSkipped();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request shows the message as a toast and reports onLoadFailed; the
                // dialog is not shown.
                ToastUtils.show(context, msg);
                if (verificationListener != null) {
                    verificationListener.onLoadFailed();
                }
            }
        });
    }

    public VerificationCodeDialog(@NonNull Context context, int themeResId, String captchaId) {
        super(context, themeResId);
        this.context = context;
        this.captchaId = captchaId;
        initView();
    }

    public void setVerificationListener(VerificationCodeListener listener) {
        this.verificationListener = listener;
    }

    public interface VerificationCodeListener {
        void onVerified(String captchaStr);

        void onLoadStart();

        void onLoadFailed();

        void onCaptchaSkipped();
    }
}
