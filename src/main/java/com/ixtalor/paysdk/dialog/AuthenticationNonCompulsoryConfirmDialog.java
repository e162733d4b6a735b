/*
 * Shows a frameless dialog that asks the user to confirm authentication; touches outside it and
 * the back key do not close it. The title and content come from the arguments Bundle, a confirm
 * button passes its click to a caller's listener, and a second button dismisses the dialog. The
 * Builder stores the title and content in the Bundle, creates the dialog with a context and
 * listener, and adds it under the TAG constant in one transaction. onStart sets the window width
 * and height from the display size before the framework starts the dialog.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class AuthenticationNonCompulsoryConfirmDialog extends XTBaseDialog {
    private static final String TAG = "AuthenticationConfirmDialog";
    private Context mContext;
    private TextView tvTitle;
    private TextView tvSubmit;
    /**
     * May be null, and confirm then does nothing. Clicking confirm does not dismiss the dialog, so
     * the listener must close it if that is wanted.
     */
    private View.OnClickListener mConfirmClick;
    private TextView tvContent;

    @SuppressLint("ValidFragment")
    public AuthenticationNonCompulsoryConfirmDialog(Context context) {
        this.mContext = context;
    }

    /**
     * For the framework, which restores the dialog through this after the activity is recreated.
     */
    public AuthenticationNonCompulsoryConfirmDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored by the framework has lost its listener, so it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View root = inflater.inflate(getLayout("xt_dialog_non_authentication"), container, false);
        tvTitle = root.findViewById(getId("xt_tv_title"));
        tvContent = root.findViewById(getId("xt_tv_content"));
        tvSubmit = root.findViewById(getId("xt_tv_confirm_submit"));
        TextView tvNonConfirmSubmit = root.findViewById(getId("xt_tv_non_confirm_submit"));
        // A missing "title" or "content" key gives null, and setText(null) shows empty text. A
        // missing Bundle leaves the layout's default text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tvTitle.setText(bundle.getCharSequence("title"));
            tvContent.setText(bundle.getCharSequence("content"));
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });

        tvNonConfirmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses plain dismiss(), which throws if the host's state has already been saved.
                AuthenticationNonCompulsoryConfirmDialog.this.dismiss();
            }
        });
        // Set while the view is built, which is still before the dialog is shown, so back presses
        // and outside taps never close it.
        setCancelable(false);
        return root;
    }


    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager manager = dialogWindow.getWindowManager();
        Point size = new Point();
        Display defaultDisplay = manager.getDefaultDisplay();
        defaultDisplay.getSize(size);
        // Landscape, for example 1920x1080: width 1080 * 0.70 * 1.1 = 831.6, which truncates to
        // 831, and height 540. Portrait, for example 1080x1920: width 756, and height 540, because
        // the height is also taken from the screen width.
        if (size.x >= size.y) {
            dialogWindow.getAttributes().width = (int) (size.y * 0.70f * 1.1);
            dialogWindow.getAttributes().height = (int) (size.y * 0.50f);
        } else {
            dialogWindow.getAttributes().width = (int) (size.x * 0.70f);
            dialogWindow.getAttributes().height = (int) (size.x * 0.50f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }


    public void setmOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }

    public static class Builder {
        private Bundle mmBundle;
        private View.OnClickListener mmConfirmClick;

        public Builder() {
            this.mmBundle = new Bundle();
        }

        private AuthenticationNonCompulsoryConfirmDialog create(Context context) {
            AuthenticationNonCompulsoryConfirmDialog dialog = new AuthenticationNonCompulsoryConfirmDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            return dialog;
        }

        /**
         * Stores the text under "title", which onCreateView reads back.
         */
        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener onClickListener) {
            this.mmConfirmClick = onClickListener;
            return this;
        }

        /**
         * Returns null when fragmentManager is null. There is no check for an instance already
         * shown, so each call adds another dialog under the same "AuthenticationConfirmDialog"
         * tag.
         */
        public AuthenticationNonCompulsoryConfirmDialog show(Context context, FragmentManager fragmentManager) {
            AuthenticationNonCompulsoryConfirmDialog confirmDialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                confirmDialog = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(confirmDialog, TAG);
                transaction.show(confirmDialog);
                transaction.commitAllowingStateLoss();
            }
            return confirmDialog;
        }
    }
}
