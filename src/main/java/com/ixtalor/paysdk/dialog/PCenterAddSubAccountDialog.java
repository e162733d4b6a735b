/*
 * Shows a dialog that asks for a nickname for a new sub-account and passes it to an
 * AddSubAccountCallback. The Builder keeps the callback, builds the dialog through the Context
 * constructor and adds it with a fragment transaction. While the user types, a counter shows the
 * trimmed length over 12. Submitting blank text shows a toast; otherwise the nickname goes to the
 * callback. Touch cannot dismiss the dialog, the back key finishes the host activity, and onStart
 * sizes the window from the display's shorter side.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * Lint's fragment-constructor check is suppressed because the dialog is normally built through the
 * constructor that takes a Context.
 */
@SuppressLint("ValidFragment")
public class PCenterAddSubAccountDialog extends XTBaseDialog {

    private static final String TAG = "AddSubAccountDialog";

    private EditText etNickname;
    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView tvCount;

    /**
     * Set by the Builder before showing; the submit handler calls it with no null check, so it
     * must be present before the user taps submit.
     */
    private AddSubAccountCallback mAddSubAccountCallback;

    /**
     * Used only for the toast; it stays null in an instance the framework restores through the
     * no-argument constructor.
     */
    private Context mContext;

    @SuppressLint("ValidFragment")
    public PCenterAddSubAccountDialog(Context context) {
        mContext = context;
    }

    /**
     * For the framework, which restores the dialog through this after the activity is recreated.
     */
    public PCenterAddSubAccountDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored by the framework has lost its context and callback, so it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        // Frameless style, resolved by name through the base class, so the layout supplies the
        // whole visible frame.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_add_sub_account"), container, false);
        etNickname = view.findViewById(getId("xt_et_nickname"));
        tvCount = view.findViewById(getId("xt_tv_count"));
        tvCancel = view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = view.findViewById(getId("xt_tv_submit"));

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns input of only spaces into an empty string, so it takes the toast
                // branch, like an empty field.
                String nickname = etNickname.getText().toString().trim();
                if (nickname == null || nickname.equals("")) {
                    ToastUtil.show(mContext, "请输入昵称");
                } else {
                    // The dialog is not dismissed here; closing it after a successful add is left
                    // to whoever handles the callback.
                    mAddSubAccountCallback.addSubAccountCallback(nickname);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickname = s.toString().trim();
                // The counter counts trimmed characters, so "  abc " shows "3/12"; nothing here
                // stops input from going past 12.
                tvCount.setText(nickname.length() + "/12");
            }
        });
        // This stops back and outside touches from cancelling the dialog, but the key listener
        // below still receives the back key.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean onKey = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back closes the whole host activity, not just the dialog; returning true
                    // consumes the key so the dialog does no default handling.
                    getActivity().finish();
                    onKey = true;
                }
                return onKey;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager manager = window.getWindowManager();
        Point size = new Point();
        Display display = manager.getDefaultDisplay();
        display.getSize(size);
        // Landscape (or square) sizes from the height; for example 1920x1080 gives width
        // 1080*0.820*1.1 = 974 and height 1080*0.694 = 749. Portrait 1080x1920 gives width
        // 1080*0.888 = 959 and height 1080*0.698 = 753.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.820F * 1.1);
            window.getAttributes().height = (int) (size.y * 0.694F);
        } else {
            window.getAttributes().width = (int) (size.x * 0.888F);
            window.getAttributes().height = (int) (size.x * 0.698F);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are changed in place before super.onStart shows the dialog, so its first
        // layout already uses these sizes.
        super.onStart();
    }

    public void setAddSubAccountCallback(AddSubAccountCallback addSubAccountCallback) {
        this.mAddSubAccountCallback = addSubAccountCallback;
    }

    /**
     * Keeps the callback until show, then hands it to a new dialog.
     */
    public static class Builder {

        private Bundle mmBundle;

        private AddSubAccountCallback mmAddSubAccountCallback;

        public Builder() {
            mmBundle = new Bundle();
        }

        private PCenterAddSubAccountDialog create(Context context) {
            PCenterAddSubAccountDialog dialog = new PCenterAddSubAccountDialog(context);
            dialog.setAddSubAccountCallback(mmAddSubAccountCallback);
            return dialog;
        }

        public Builder setAddSubAccountCallback(AddSubAccountCallback addSubAccountCallback) {
            this.mmAddSubAccountCallback = addSubAccountCallback;
            return this;
        }

        /**
         * A null fragment manager is logged and yields null, so callers must check the returned
         * dialog. commitAllowingStateLoss schedules the add without throwing after state is saved,
         * so the dialog's views do not exist yet when this returns.
         */
        public PCenterAddSubAccountDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {

                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PCenterAddSubAccountDialog dialog = create(context);
            LogUtils.d(TAG, "show AddSubAccountDialog");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }

    }

}
