/*
 * Shows an update offer whose title, text and download address arrive as arguments.
 * setCancelable(false) disables back and outside touches, so the two buttons are the only exits.
 * Both buttons dismiss with state loss allowed, so a tap after the activity has saved its state
 * does not throw.
 */
package com.ixtalor.paysdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.TextUtils;

/**
 * New version offer. Confirm opens the download address in the browser, cancel only dismisses.
 */
public class UpdateDialog extends XTBaseDialog {

    /** Argument keys, put by UpdateInfoCallback. */
    public static final String EXTRA_TITLE = "title";
    /**
     * Argument key for the body text shown in xt_tv_content.
     */
    public static final String EXTRA_CONTENT = "content";
    /**
     * Argument key for the address that confirm opens.
     */
    public static final String EXTRA_HREF = "href";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_update"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView tvTitle = view.findViewById(getId("xt_tv_title"));
        TextView tvContent = view.findViewById(getId("xt_tv_content"));
        TextView tvCancel = view.findViewById(getId("xt_tv_cancel"));
        TextView tvConfirm = view.findViewById(getId("xt_tv_confirm"));
        // With no arguments every key reads as null: the layout title stays, the content is
        // cleared and href is null.
        Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        String title = args.getString(EXTRA_TITLE);
        // An empty title keeps the one the layout defines.
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        tvContent.setText(args.getString(EXTRA_CONTENT));
        // Captured once here; a null or empty href makes confirm close the dialog without opening
        // anything.
        final String href = args.getString(EXTRA_HREF);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(href)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(href)));
                }
                dismissAllowingStateLoss();
            }
        });
    }
}
