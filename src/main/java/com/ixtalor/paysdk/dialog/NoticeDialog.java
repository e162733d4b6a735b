/*
 * Displays a notice read entirely from its arguments. onCreate sets a frameless style and turns
 * off cancelling, so back and outside touches leave the notice open and the close icon is the way
 * this code dismisses it. onViewCreated fills the texts and wires the link and close views.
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
 * Game notice: title, content and a link. Tapping the link opens it in the browser; the close icon
 * dismisses. Arguments "title", "message" and "link".
 */
public class NoticeDialog extends XTBaseDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_notice"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView tvTitle = view.findViewById(getId("xt_tv_title"));
        TextView tvContent = view.findViewById(getId("xt_tv_content"));
        TextView tvLink = view.findViewById(getId("xt_tv_link"));
        View close = view.findViewById(getId("xt_close"));
        // Missing arguments fall back to an empty bundle, so each getString returns null and the
        // texts show empty rather than crashing.
        Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        tvTitle.setText(args.getString("title"));
        tvContent.setText(args.getString("message"));
        final String link = args.getString("link");
        // Without a link there is nothing to open, so the link view is hidden.
        if (TextUtils.isEmpty(link)) {
            tvLink.setVisibility(View.GONE);
        } else {
            tvLink.setText(link);
            // The shown link text is also the address opened, unchanged, when it is tapped.
            tvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State loss is allowed, so tapping close after the activity has saved its state
                // still dismisses without throwing.
                dismissAllowingStateLoss();
            }
        });
    }
}
