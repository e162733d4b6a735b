/*
 * Confirmation dialog created through its nested Builder. The builder collects title and content
 * into a Bundle, and show adds a new instance through a fragment transaction and returns it. The
 * caller then attaches the cancel and confirm listeners to that instance. onViewCreated copies the
 * texts from the arguments and routes each button tap to the matching field.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * Title, content, cancel and confirm. Each button only forwards to its listener, so closing the
 * dialog is up to the listener; back or an outside touch does nothing.
 */
public class ConfirmDialog extends XTBaseDialog {
    private static final String TAG = "ConfirmDialog";
    private View.OnClickListener mCancelClick;
    private View.OnClickListener mConfirmClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before DialogFragment builds its dialog, for the style to
        // apply.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_confirm"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView tvTitle = view.findViewById(getId("xt_tv_title"));
        TextView tvContent = view.findViewById(getId("xt_tv_content"));
        TextView tvCancel = view.findViewById(getId("xt_tv_cancel"));
        TextView tvConfirm = view.findViewById(getId("xt_tv_confirm"));
        // Arguments come from Builder; an instance created without them keeps the layout's own
        // texts.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys "title" and "content" must match the ones Builder puts; a key never set
            // gives null, which clears that text.
            tvTitle.setText(bundle.getCharSequence("title"));
            tvContent.setText(bundle.getCharSequence("content"));
        }
        // The listeners are set after show, so the fields are read at click time.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing and the dialog stays open.
                if (mCancelClick != null) mCancelClick.onClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null) mConfirmClick.onClick(v);
            }
        });
    }

    public void setOnCancleListener(View.OnClickListener cancelClick) {
        this.mCancelClick = cancelClick;
    }

    public void setOnConfirmListener(View.OnClickListener confirmClick) {
        this.mConfirmClick = confirmClick;
    }

    public static class Builder {
        /**
         * One bundle per builder, filled by the setters and given to the dialog that show creates.
         */
        private Bundle mmBundle;

        public Builder() {
            this.mmBundle = new Bundle();
        }

        /**
         * Stored under "title", the key onViewCreated reads.
         */
        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        /**
         * Returns null when the manager is null.
         */
        public ConfirmDialog show(Context context, FragmentManager fragmentManager) {
            ConfirmDialog confirmDialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                confirmDialog = new ConfirmDialog();
                confirmDialog.setArguments(mmBundle);
                LogUtils.d(TAG, "show ConfirmDialog");
                // The commit runs later, so the view and its buttons do not exist yet when show
                // returns. commitAllowingStateLoss also lets show be called after the activity has
                // saved its state without throwing.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Each call adds a new fragment under the same tag "ConfirmDialog"; nothing checks
                // for one already showing.
                transaction.add(confirmDialog, TAG);
                transaction.show(confirmDialog);
                transaction.commitAllowingStateLoss();
            }
            return confirmDialog;
        }
    }
}
