/*
 * Handles the phone-verification step: the user enters a phone number, asks for a code, types the
 * code and taps next. The Builder collects the arguments bundle, the get-code and check-code
 * callbacks and a back listener, builds the dialog through the Context constructor and adds it
 * with a fragment transaction. As the number is typed, a valid mobile number produces a masked
 * hint with a coloured span. Get-code, next and back each hand off to the matching callback, and
 * onStart sizes the window from the display's shorter side.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.CheckVerificationCodeCallback;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.Utils;

/**
 * Lint's fragment-constructor check is suppressed because the Builder uses the constructor that
 * takes a Context.
 */
@SuppressLint("ValidFragment")
public class PhoneRegisterDialog extends XTBaseDialog {

    private static final String TAG = "PhoneRegisterDialog";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TITLE = "title";

    private EditText etAccount;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvTelephone;
    private TextView tvNext;
    private TextView tvBack;

    /**
     * Read from the arguments in onCreateView and passed on with every get-code request; it stays
     * null when no type was set.
     */
    private String type;

    /**
     * Stored from the constructor; none of the methods here read it.
     */
    private Context mContext;
    private CheckVerificationCodeCallback mCheckVerificationCodeCallback;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private View.OnClickListener mBackLogin;

    @SuppressLint("ValidFragment")
    public PhoneRegisterDialog(Context context) {
        mContext = context;
    }

    /**
     * For the framework, which restores the dialog through this after the activity is recreated.
     */
    public PhoneRegisterDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored by the framework has lost its callbacks, so it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_phone_register"), container, false);
        etAccount = view.findViewById(getId("xt_et_account"));
        etCode = view.findViewById(getId("xt_et_code"));
        tvGetCode = view.findViewById(getId("xt_tv_send"));
        tvTelephone = view.findViewById(getId("xt_tv_phone"));
        tvNext = view.findViewById(getId("xt_tv_next"));
        tvBack = view.findViewById(getId("xt_tv_back"));

        // Arguments are the Builder's bundle; a restored instance closes itself in onCreate.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString(KEY_TYPE);
        }

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String telephone = s.toString().trim();
                // Only a number that passes Utils.isMobileNO gets the hint; empty or invalid input
                // clears it in the else branch.
                if (!telephone.isEmpty() && Utils.isMobileNO(telephone)) {
                    // Masking keeps the first three characters and everything from index 7, so
                    // 13812345678 becomes 138****5678. The text must have at least seven
                    // characters or substring throws.
                    String telephoneHint = getResources().getString(
                            getString("xt_send_verification_code"))
                            + telephone.substring(0, 3) + "****"
                            + telephone.substring(7, telephone.length())
                            + getResources().getString(getString("xt_check_verification_code"));
                    SpannableString spannedTelephone = new SpannableString(telephoneHint);
                    // Opaque blue over characters 12 to 22 of the combined text. These fixed
                    // offsets depend on how long the prefix string resource is, and the text must
                    // be at least 23 characters long or setSpan throws.
                    spannedTelephone.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066ff")), 12, 23,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTelephone.setText(spannedTelephone);
                } else {
                    tvTelephone.setText("");
                }
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mGetVerificationCodeCallback) {
                    String telephone = etAccount.getText().toString().trim();
                    // The first argument is always an empty string. The send view itself is passed
                    // so the callback can act on the button, along with the trimmed number and the
                    // type.
                    mGetVerificationCodeCallback.verificationCodeCallback("", telephone, tvGetCode, type);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no check callback set, tapping next does nothing.
                if (null != mCheckVerificationCodeCallback) {
                    String telephone = etAccount.getText().toString().trim();
                    String code = etCode.getText().toString().trim();
                    // No local validation is done: the trimmed number and code go to the callback
                    // as typed, even when empty.
                    mCheckVerificationCodeCallback.checkCodeCallback(telephone, code);
                }
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a back listener, tapping does nothing.
                if (null != mBackLogin) {
                    mBackLogin.onClick(v);
                }
            }
        });

        // Back and outside touches cannot cancel this dialog, and there is no key listener, so the
        // back button has no effect.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager manager = window.getWindowManager();
        Point size = new Point();
        Display display = manager.getDefaultDisplay();
        display.getSize(size);
        // Same sizing rule as the other dialogs: the shorter side drives both sizes. Portrait
        // 720x1280 gives width 720*0.888 = 639 and height 720*0.698 = 502.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.820F * 1.1);
            window.getAttributes().height = (int) (size.y * 0.694F);
        } else {
            window.getAttributes().width = (int) (size.x * 0.888F);
            window.getAttributes().height = (int) (size.x * 0.698F);
        }
        window.setGravity(Gravity.CENTER);
        // Sizes are written into the window attributes before super.onStart shows the dialog.
        super.onStart();
    }

    public void setmBackLogin(View.OnClickListener mBackLogin) {
        this.mBackLogin = mBackLogin;
    }

    public void setmCheckVerificationCodeCallback(CheckVerificationCodeCallback mCheckVerificationCodeCallback) {
        this.mCheckVerificationCodeCallback = mCheckVerificationCodeCallback;
    }

    public void setmGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    /**
     * Collects arguments and callbacks; create hands this same Bundle object to the dialog as its
     * arguments.
     */
    public static class Builder {
        private Bundle mmBundle;

        private GetVerificationCodeCallback mmGetVerificationCodeCallback;

        private CheckVerificationCodeCallback mmCheckVerificationCodeCallback;

        private View.OnClickListener mmOnBackLogin;

        public Builder() {
            mmBundle = new Bundle();

        }

        /**
         * A null fragment manager is logged and yields null. Otherwise the add is committed
         * allowing state loss, so it runs later, and the returned dialog has no views yet.
         */
        public PhoneRegisterDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {

                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PhoneRegisterDialog dialog = create(context);
            LogUtils.d(TAG, "show SelectPTBTypeDialog.");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }

        /**
         * Arguments and callbacks are set before the transaction adds the dialog, so onCreateView
         * and the click handlers find them in place.
         */
        private PhoneRegisterDialog create(Context context) {
            PhoneRegisterDialog dialog = new PhoneRegisterDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            dialog.setmCheckVerificationCodeCallback(mmCheckVerificationCodeCallback);
            dialog.setmBackLogin(mmOnBackLogin);
            return dialog;
        }

        /**
         * 验证码
         */
        public Builder setCheckVerificationCodeClick(CheckVerificationCodeCallback checkVerificationCodeCallback) {
            this.mmCheckVerificationCodeCallback = checkVerificationCodeCallback;
            return this;
        }

        /**
         * 账号
         */
        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        /**
         * 类型
         */
        public Builder setType(CharSequence type) {
            // Read back in onCreateView with getString and forwarded with each get-code request.
            mmBundle.putCharSequence(KEY_TYPE, type);
            return this;
        }

        /**
         * 点击获取验证码
         */
        public Builder setGetVerificationCodeClick(GetVerificationCodeCallback getVerificationCodeCallback) {
            this.mmGetVerificationCodeCallback = getVerificationCodeCallback;
            return this;
        }

        /**
         * 点击返回登录
         */
        public Builder setBackLoginClick(View.OnClickListener onBackLogin) {
            this.mmOnBackLogin = onBackLogin;
            return this;
        }

    }

}
