/*
 * Shows a frameless dialog with a title, a message and either one centre button or a left and a
 * right button; the caller supplies the text and layout type in the arguments Bundle under the
 * EXTRA_ keys. Touches outside the dialog and the back key do not close it. The caller registers
 * click handlers through the three setters, and each button hands its click to the matching
 * handler. onResume sets the window width from the display size before letting the framework
 * resume the dialog.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.TextUtils;

@SuppressLint("ValidFragment")
public class AuthenticationCustomDialog extends XTBaseDialog {

    /**
     * Keys read in onViewCreated. EXTRA_BUTTON_TYPE holds one of the TYPE_ constants and defaults
     * to TYPE_BUTTON_2 when absent. EXTRA_MESSAGE_TYPE is a boolean; when it is true the message
     * is rendered as HTML.
     */
    public static final String EXTRA_BUTTON_TYPE = "button_type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_LEFT_BUTTON = "left_button";
    public static final String EXTRA_RIGHT_BUTTON = "right_button";
    public static final String EXTRA_CENTER_BUTTON = "center_button";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    /** 单个居中按钮样式 */
    public static final int TYPE_BUTTON_1 = 1;
    /** 左右按钮样式 */
    public static final int TYPE_BUTTON_2 = 2;
    /** 左右按钮样式，标题居中并显示图标 */
    public static final int TYPE_TITLE_CENTER_2 = 3;


    /**
     * Each handler may stay null, and a click on that button then does nothing. No button closes
     * the dialog by itself, so a handler must dismiss it if that is wanted.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener centerListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because the style only takes effect if it is set before the framework
        // builds the dialog.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_authentication_custom"), container, false);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager manager = window.getWindowManager();
        Point size = new Point();
        Display defaultDisplay = manager.getDefaultDisplay();
        defaultDisplay.getSize(size);
        // Landscape or square screens get 88% of the height as width: on 1920x1080, 1080 * 0.80 *
        // 1.1 = 950.4, which truncates to 950. Portrait screens get 90% of the width: on 1080x1920
        // that is 972. The height is not changed.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.80f * 1.1);
        } else {
            window.getAttributes().width = (int) (size.x * 0.90f);
        }
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        final ImageView ivTitleIc = view.findViewById(getId("xt_tv_title_ic"));
        TextView tvTitle = view.findViewById(getId("xt_tv_title"));
        TextView tvContent = view.findViewById(getId("xt_tv_content"));
        TextView tvLeft = view.findViewById(getId("xt_tv_left"));
        TextView tvCenter = view.findViewById(getId("xt_tv_center"));
        TextView tvRight = view.findViewById(getId("xt_tv_right"));

        Bundle args = getArguments();
        // Any value other than TYPE_TITLE_CENTER_2 or TYPE_BUTTON_2, for example TYPE_BUTTON_1 or
        // 0, falls to the else branch and shows only the centre button. getArguments() is
        // dereferenced without a check, so the caller must set an arguments Bundle before the
        // dialog is shown.
        int buttonType = args.getInt(EXTRA_BUTTON_TYPE, TYPE_BUTTON_2);
        String title = args.getString(EXTRA_TITLE);
        String message = args.getString(EXTRA_MESSAGE);
        boolean messageType = args.getBoolean(EXTRA_MESSAGE_TYPE, false);
        String leftButton = args.getString(EXTRA_LEFT_BUTTON);
        String rightButton = args.getString(EXTRA_RIGHT_BUTTON);
        String centerButton = args.getString(EXTRA_CENTER_BUTTON);

        // This type uses the two-button layout and also shows the title icon and centres the
        // title.
        if (buttonType == TYPE_TITLE_CENTER_2) {
            ivTitleIc.setVisibility(View.VISIBLE);
            tvTitle.setGravity(Gravity.CENTER);
            tvLeft.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
        } else if (buttonType == TYPE_BUTTON_2) {
            tvLeft.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.GONE);
            tvCenter.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
        }

        // When the paysdk TextUtils.isEmpty reports a value as empty, the view keeps the text it
        // got from the layout.
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(message)) {
            // With EXTRA_MESSAGE_TYPE true, tags in the message, such as <b>, are turned into
            // styling. Otherwise the message is shown literally.
            if (messageType) {
                tvContent.setText(Html.fromHtml(message));
            } else {
                tvContent.setText(message);
            }
        }
        if (!TextUtils.isEmpty(leftButton)) tvLeft.setText(leftButton);
        if (!TextUtils.isEmpty(centerButton)) tvCenter.setText(centerButton);
        if (!TextUtils.isEmpty(rightButton)) tvRight.setText(rightButton);
        // The handler fields are read when a click happens, not when the view is built, so a
        // setter called after the view exists still takes effect. Hidden buttons also get
        // handlers, but a GONE view cannot be tapped.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) leftListener.onClick(v);
            }
        });
        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerListener != null) centerListener.onClick(v);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) rightListener.onClick(v);
            }
        });
    }


    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setCenterListener(View.OnClickListener centerListener) {
        this.centerListener = centerListener;
    }
}
