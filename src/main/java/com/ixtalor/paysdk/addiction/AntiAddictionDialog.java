/*
 * Displays the anti-addiction notice by rendering a string resource, found by name, as HTML. Its
 * only control is a close button that logs the user out through XTApi and then finishes this
 * activity.
 */
package com.ixtalor.paysdk.addiction;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.base.XTBaseActivityDialog;

public class AntiAddictionDialog extends XTBaseActivityDialog {

    @Override
    protected String getLayoutRes() {
        return "xt_dialog_anti_addiction";
    }

    @Override
    protected void initData() {
        TextView tvContent = findViewById("xt_tv_content");
        tvContent.setText(Html.fromHtml(getResString(
                "xt_string_anti_addiction_description")));
        findViewById("xt_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XTApi.getInstance().logout();
                AntiAddictionDialog.this.finish();
            }
        });
    }
}
