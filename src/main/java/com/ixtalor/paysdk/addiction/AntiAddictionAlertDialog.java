/*
 * Shows an anti-addiction alert whose title, message and up to three buttons come from the
 * launching Intent's extras, under the keys declared below. The base dialog activity inflates the
 * named layout and then calls initData, which fills the views and wires each visible button to the
 * IAntiAddictionCallback held by the AntiAddictionHelper singleton. The callback is fetched at
 * click time and is handed this activity, so the callback decides what happens to the dialog after
 * a tap.
 */
package com.ixtalor.paysdk.addiction;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivityDialog;
import com.ixtalor.paysdk.utils.TextUtils;

public class AntiAddictionAlertDialog extends XTBaseActivityDialog {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_LEFT_BUTTON = "left_button";
    public static final String EXTRA_RIGHT_BUTTON = "right_button";
    public static final String EXTRA_CENTER_BUTTON = "center_button";
    public static final String EXTRA_VISITORS = "visitors";
    public static final String EXTRA_ONLINE_TIME_OUT = "online_time_out";
    public static final String EXTRA_ONLINE_TIME_OUT_TYPE =
            "online_time_out_type";

    @Override
    protected String getLayoutRes() {
        return "xt_dialog_authentication_custom";
    }

    @Override
    protected void initData() {
        TextView tvTitle = findViewById("xt_tv_title");
        TextView tvContent = findViewById("xt_tv_content");
        TextView tvLeft = findViewById("xt_tv_left");
        TextView tvCenter = findViewById("xt_tv_center");
        TextView tvRight = findViewById("xt_tv_right");

        // Falling back to the empty bundle lets the reads below run without a null check. Each
        // missing key then yields null, or false for the HTML flag.
        Bundle bundle = Bundle.EMPTY;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }

        String title = bundle.getString(EXTRA_TITLE);
        String content = bundle.getString(EXTRA_MESSAGE);
        // When true, the message is parsed with Html.fromHtml; otherwise it is shown as plain
        // text.
        boolean isHtml =
                bundle.getBoolean(EXTRA_MESSAGE_TYPE, false);
        String left = bundle.getString(EXTRA_LEFT_BUTTON);
        String right = bundle.getString(EXTRA_RIGHT_BUTTON);
        String center = bundle.getString(EXTRA_CENTER_BUTTON);
        // The title and message are replaced only when TextUtils.isEmpty rejects them as empty;
        // otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            if (isHtml) {
                tvContent.setText(Html.fromHtml(content));
            } else {
                tvContent.setText(content);
            }
        }

        // A button is shown only when its label is non-null and non-empty. For example, extras
        // that carry only a right label give a single right button, with left and center set to
        // GONE.
        tvLeft.setVisibility((left != null && !left.isEmpty()) ?
                View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(left)) {
            tvLeft.setText(left);
        }

        tvCenter.setVisibility((center != null && !center.isEmpty()) ?
                View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(center)) {
            tvCenter.setText(center);
        }

        tvRight.setVisibility((right != null && !right.isEmpty()) ?
                View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(right)) {
            tvRight.setText(right);
        }
        // Left, center and right report to onCancel, onNeutral and onConfirm. The helper must hold
        // a callback before any button is tapped.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAntiAddictionCallback callback = AntiAddictionHelper.getInstance()
                        .getCallback();
                callback.onCancel(AntiAddictionAlertDialog.this);
            }
        });

        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAntiAddictionCallback callback = AntiAddictionHelper.getInstance()
                        .getCallback();
                callback.onNeutral(AntiAddictionAlertDialog.this);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAntiAddictionCallback callback = AntiAddictionHelper.getInstance()
                        .getCallback();
                callback.onConfirm(AntiAddictionAlertDialog.this);
            }
        });
    }
}
