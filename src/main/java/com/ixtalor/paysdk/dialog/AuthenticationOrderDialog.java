/*
 * Shows a frameless two-button dialog for an order that touches outside it and the back key do not
 * close. The continue button passes its click to one listener and leaves the dialog open. The sure
 * button passes its click to a second listener and then dismisses the dialog. The Builder creates
 * the dialog with a context and both listeners, removes an older visible instance that has the
 * same tag, and adds the new one. onStart sets the window width and height from the display size.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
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
public class AuthenticationOrderDialog extends XTBaseDialog {
    private static final String TAG = "AuthenticationConfirmDialog";
    private Context mContext;
    private TextView tvContinueAuth;
    private TextView tvSure;
    /**
     * Either listener may be null. With no sureListener, the sure button does nothing and does not
     * close the dialog either.
     */
    private View.OnClickListener authListener, sureListener;

    @SuppressLint("ValidFragment")
    public AuthenticationOrderDialog(Context context) {
        this.mContext = context;
    }

    /**
     * For the framework, which restores the dialog through this after the activity is recreated.
     */
    public AuthenticationOrderDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored by the framework has lost its listeners, so it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View root = inflater.inflate(getLayout("xt_dialog_authentication_order"), container, false);
        tvContinueAuth = root.findViewById(getId("xt_tv_continue_auth"));
        tvSure = root.findViewById(getId("xt_tv_sure"));
        tvContinueAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener decides what follows.
                if(authListener != null){
                    authListener.onClick(v);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when a listener is set, and only after that listener has
                // run. dismiss() throws if the host's state has already been saved.
                if(sureListener != null){
                    sureListener.onClick(v);
                    AuthenticationOrderDialog.this.dismiss();
                }
            }
        });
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
        // Landscape, for example 1920x1080: width 1080 * 0.80 * 1.1 = 950.4, which truncates to
        // 950, and height 1080 * 0.65 = 702. Portrait, for example 1080x1920: width 972, and
        // height 540, because both are taken from the screen width.
        if (size.x >= size.y) {
            dialogWindow.getAttributes().width = (int) (size.y * 0.80f * 1.1);
            dialogWindow.getAttributes().height = (int) (size.y * 0.65f);
        } else {
            dialogWindow.getAttributes().width = (int) (size.x * 0.90f);
            dialogWindow.getAttributes().height = (int) (size.x * 0.50f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }


    public void setAuthListener(View.OnClickListener authListener) {
        this.authListener = authListener;
    }

    public void setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    public static class Builder {
        /**
         * No setter writes to mmBundle, so the arguments Bundle stays empty.
         */
        private Bundle mmBundle;
        private View.OnClickListener authListener, sureListener;

        public Builder() {
            this.mmBundle = new Bundle();
        }

        private AuthenticationOrderDialog create(Context context) {
            AuthenticationOrderDialog dialog = new AuthenticationOrderDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setAuthListener(authListener);
            dialog.setSureListener(sureListener);
            return dialog;
        }

        public Builder setAuthListener(View.OnClickListener authListener) {
            this.authListener = authListener;
            return this;
        }

        public Builder setSureListener(View.OnClickListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        /**
         * Returns null when fragmentManager is null. An older instance tagged with the class's
         * simple name is removed only if it is visible. Transaction exceptions are printed, and
         * the dialog is still returned.
         */
        public AuthenticationOrderDialog show(Context context, FragmentManager fragmentManager) {
            AuthenticationOrderDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                try {
                    String dialogTag = AuthenticationOrderDialog.class.getSimpleName();
                    Fragment oldFragment = fragmentManager.findFragmentByTag(dialogTag);
                    if (oldFragment != null && oldFragment.isVisible()) {
                        fragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
                    }
                    fragmentManager.beginTransaction().add(dialog, dialogTag).commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return dialog;
        }
    }
}
