/*
 * Shows a two-button message dialog whose text and confirm label come from the Bundle built by
 * toBundle, which callers set as the fragment's arguments. onCreate picks a frameless custom style
 * and turns off cancelling, and onViewCreated fills the views from the arguments and wires both
 * buttons. The confirm listener is kept in a field that setOnConfirmClickListener may fill at any
 * time before the click.
 */
package com.ixtalor.paysdk.permissions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.TextUtils;

/**
 * Explains a permanently denied permission. Confirm (labelled with the positive text) forwards to
 * the listener and dismisses; cancel only dismisses.
 */
public class RationaleDialogFragment extends XTBaseDialog {
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_POSITIVE_BUTTON = "positive_button";
    private View.OnClickListener listener;

    /**
     * Packs the message and the confirm label under the keys onViewCreated reads; a null or empty
     * label keeps the text the layout gives the confirm view.
     */
    public static Bundle toBundle(String message, String positiveButton) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putString(EXTRA_POSITIVE_BUTTON, positiveButton);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
        // With cancelling off, the back key and taps outside do not close the dialog, so it only
        // closes through one of its two buttons.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_rationale"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView tvContent = view.findViewById(getId("xt_tv_content"));
        TextView tvCancel = view.findViewById(getId("xt_tv_cancel"));
        TextView tvConfirm = view.findViewById(getId("xt_tv_confirm"));
        // Without arguments an empty Bundle is read, so both strings come back null: the content
        // view gets null text and the confirm view keeps its layout label.
        Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        tvContent.setText(args.getString(EXTRA_MESSAGE));
        String positiveButton = args.getString(EXTRA_POSITIVE_BUTTON);
        if (!TextUtils.isEmpty(positiveButton)) tvConfirm.setText(positiveButton);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog without throwing even when the click
                // lands after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        // The listener is set after show, so the field is read at click time.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed; with no listener set, confirm
                // behaves like cancel.
                if (listener != null) listener.onClick(v);
                dismissAllowingStateLoss();
            }
        });
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
