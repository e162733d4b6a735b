/*
 * Keeps a draggable icon in a PopupWindow above an activity. It snaps the icon to the nearer side
 * edge on release and slides it half off-screen three seconds after the last touch. init sizes the
 * window from the measured icon and reads the screen size. The touch listener then moves the
 * window through update, using lastX/lastY as the origin of each drag, and opens MenuActivity on a
 * short tap. show places the window at the position hide saved in ConfigUtils, then asks the
 * server through getDot whether the static red-dot view should be visible.
 */
package com.ixtalor.paysdk.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FloatingBall extends ContextWrapper {
    //可以点击的值
    private final float clickLimitValue = 1;
    ImageView xt_float_ball_icon;
    TextView xt_floating_shake;
    private PopupWindow popupWindow;
    /**
     * Raw screen coordinates of the latest touch event; x decides which edge the ball snaps to on
     * release.
     */
    private float x;
    private float y;
    /**
     * Raw coordinates of ACTION_DOWN; they are subtracted from later positions to get the drag
     * offset.
     */
    private float downX;
    private float downY;

    private int screenWidth;
    private int screenHeight;

    /**
     * Window position after the last snap or half-hide. A drag places the window at lastX plus the
     * offset from downX, so these must be updated whenever the window is moved.
     */
    private float lastX, lastY;
    private long mLastTouchDownTime;
    /**
     * Snapped position. showX is 0 only after a left-edge snap, and the half-hide runnable relies
     * on that to pick the side.
     */
    private float showX = 0;
    private float showY = 0;
    /**
     * Measured icon width, used as both the width and the height of the ball.
     */
    private int floatSize;

    RelativeLayout xt_root_float;
    private int mIconRes;

    private int mIconResHalf;

    /**
     * Handler bound to the looper of the constructing thread, which runs the delayed half-hide.
     */
    private final Handler halfImageHandler = new Handler();
    ConfigUtils configUtils;
    // 松手一段时间后悬浮球半隐藏到屏幕边缘
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            xt_float_ball_icon.setImageResource(mIconResHalf);
            // Any non-zero showX is treated as the right edge. With floatSize 120 and screenWidth
            // 1080, the ball moves to -60 on the left or 1020 on the right, leaving 60 px visible;
            // the disabled clipping in init permits the negative x.
            if (showX == 0) {
                showX = -(floatSize / 2);
                update((int) showX, (int) showY);
                //记录下悬浮球的当前位置
                lastX = showX;
                lastY = showY;
            } else {
                showX = screenWidth - (floatSize / 2);
                update((int) showX, (int) showY);
                //记录下悬浮球的当前位置
                lastX = showX;
                lastY = showY;
            }
        }
    };

    /**
     * The given context becomes the wrapped base; init also uses it to inflate the layout and to
     * start MenuActivity.
     */
    public FloatingBall(@NonNull Context base) {
        super(base);
        this.init(base);
    }

    /**
     * Emulators and portrait screens use display metrics, which may leave out system bars.
     * Landscape uses the real full-panel metrics except on one manufacturer, which keeps plain
     * metrics. The result sets the snap edges and the vertical clamp.
     */
    private void getWidthHeight() {
        boolean navigationBarShowing=PopFloatingGetScreenWidthAndHeight.isNavigationBarShowing(this);
        PopFloatingGetScreenWidthAndHeight.getStatusBarHeight(this);
        int[] screenWidthAndHeight = PopFloatingGetScreenWidthAndHeight.getScreenWidthAndHeight(this);
        if (VerifyDevice.checkIsNotRealPhone()) {
            screenWidth = screenWidthAndHeight[0];
            screenHeight = screenWidthAndHeight[1];
        } else {
            if (PopFloatingGetScreenWidthAndHeight.isHorizontalScreen()) {
                if ("Xiaomi".equals(Build.MANUFACTURER)) {
                    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                } else {
                    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getRealMetrics(dm);
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                }
            } else {
                if (navigationBarShowing) {
                    //竖屏
                    // 竖屏的横轴 -现实屏幕宽度
                    screenWidth = screenWidthAndHeight[0];
                    // 竖屏的纵轴 现实屏幕高度
                    screenHeight = screenWidthAndHeight[1];
                } else {
                    //竖屏
                    // 竖屏的横轴 -现实屏幕宽度
                    screenWidth = screenWidthAndHeight[0];
                    // 竖屏的纵轴 现实屏幕高度
                    screenHeight = screenWidthAndHeight[1];
                }
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // init runs only from the constructor, so the window is built here once; the touch
        // listener below is attached in every case.
        if (popupWindow == null) {
            configUtils = new ConfigUtils(this);
            //获取屏幕宽高
            getWidthHeight();
            View floatBallView = LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_float_ball"), null);
            xt_root_float =  floatBallView.findViewById(XTInflaterUtils.getId(context, "xt_root_float"));
            xt_float_ball_icon = floatBallView.findViewById(XTInflaterUtils.getId(context, "xt_float_ball_icon"));
            xt_floating_shake = floatBallView.findViewById(XTInflaterUtils.getId(context, "xt_floating_shake"));
            xt_floating_dot = floatBallView.findViewById(XTInflaterUtils.getId(context, "xt_floating_dot"));
            // Size 0 with UNSPECIFIED lets the icon and hint report their natural size before they
            // are attached to a window.
            int  w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            xt_float_ball_icon.measure(w, h);
            xt_floating_shake.measure(w,h);
            int imgwidth = xt_float_ball_icon.getMeasuredWidth();
            int width = xt_floating_shake.getMeasuredWidth();
            floatSize = imgwidth;
            // The window is as wide as the icon plus the hint and as tall as the icon, so the hint
            // sits beside a square ball.
            popupWindow = new PopupWindow(floatBallView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWidth(imgwidth + width);
            popupWindow.setHeight(imgwidth);
            // Not focusable, so key and input focus stay with the underlying activity.
            popupWindow.setFocusable(false);
            // Clipping off lets the window extend past the screen edge for the half-hidden state.
            popupWindow.setClippingEnabled(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            mIconResHalf = XTInflaterUtils.getDrawable(this, "xt_mch_float_ico_h");
            mIconRes = XTInflaterUtils.getDrawable(this, "xt_mch_float_ico");

            // The hint shows only while the stored flag is 0; setting it to 1 right after means
            // later balls start without it.
            if (configUtils.getInt("xt_is_show_shake", 0) == 0) {
                xt_floating_shake.setVisibility(View.VISIBLE);
            } else {
                xt_floating_shake.setVisibility(View.GONE);
            }
            configUtils.put("xt_is_show_shake", 1);
            // showX/showY are still 0 here, so every new ball resets the saved position and its
            // first show lands at top-left.
            configUtils.put("floatBallParamsX", showX);
            configUtils.put("floatBallParamsY", showY);
        }


        xt_float_ball_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                x = event.getRawX();
                y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();

                        mLastTouchDownTime = System.currentTimeMillis();

                        // Cancels a pending half-hide and restores the full icon so the ball stays
                        // whole while touched.
                        halfImageHandler.removeCallbacks(runnable);
                        xt_root_float.setX(1);
                        xt_float_ball_icon.setImageDrawable(getResources().getDrawable(XTInflaterUtils.getDrawable(FloatingBall.this,"xt_mch_float_ico")));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xt_float_ball_icon.setImageResource(mIconRes);
                        if (Math.abs(x - downX) < clickLimitValue && Math.abs(y - downY) < clickLimitValue) {
                            // 监听到的坐标点差值小于 1 视为误差，不做处理，防止出现点击后图标小幅抖动的情况
                        } else {
                            // 是移动事件
                            update((int) (event.getRawX() - downX + lastX), (int) (event.getRawY() - downY + lastY));
                        }
                        // The first drag hides the hint for the rest of this view's life.
                        if (xt_floating_shake.getVisibility() == View.VISIBLE) {
                            xt_floating_shake.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: screenWidth 1080, floatSize 120; a release at x 600 is past
                        // 540, so showX becomes 960.
                        if (x < screenWidth / 2f) {
                            showX = 0;
                            showY = lastY + event.getRawY() - downY;
                        } else {
                            showX = screenWidth - floatSize;
                            showY = lastY + event.getRawY() - downY;
                        }
                        // Clamps the vertical position to the range 0 to screenHeight minus
                        // floatSize, so the ball stays fully on screen vertically.
                        if (showY <= 0) {
                            showY = 0;
                        } else if (showY >= screenHeight - floatSize) {
                            showY = screenHeight - floatSize;
                        }
                        update((int) showX, (int) (showY));
                        //记录下悬浮球的当前位置
                        lastX = showX;
                        lastY = showY;
                        //对于点击我们另作判断处理，弥补其Move中有误差的判断
                        if (System.currentTimeMillis() - mLastTouchDownTime < 150) {
                            Intent intent = new Intent(context, MenuActivity.class);
                            context.startActivity(intent);
                        }
                        LogUtils.d("Pop_tag", "悬浮球移动x轴：" + showX);
                        // Half-hide fires three seconds later unless the next ACTION_DOWN cancels
                        // it.
                        halfImageHandler.postDelayed(runnable, 3000);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Static and reassigned by every init, so it holds the dot of the most recently created ball.
     */
    static ImageView xt_floating_dot;

    /**
     * 设置红点是否显示
     */
    public static void setShowDot(boolean status) {
        // Needs a FloatingBall to have been constructed first, since the view comes from its init.
        if (status) {
            xt_floating_dot.setVisibility(View.VISIBLE);
        } else {
            xt_floating_dot.setVisibility(View.GONE);
        }
    }

    /**
     * 获取接口中信息
     */
    public void getDot() {
        // Requests only when a login model exists. The dot is shown if either tidings or gamedraw
        // equals 1; a missing field reads as 0. Failure, cancel or an answer without data leaves
        // the dot as it was.
        LoginUserModel instance = LoginUserModel.getInstance();
        if (instance != null) {
            String token = instance.getToken();
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            HttpCom.POST(NetRequestURL.getRedBall, new NetWorkCallback() {
                @Override
                public void onSuccess(String data, String method) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject == null) {
                            return;
                        }
                        int tidings = dataObject.optInt("tidings");
                        int gamedraw = dataObject.optInt("gamedraw");

                        boolean status = tidings == 1 || gamedraw == 1;
                        FloatingBall.setShowDot(status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMessage, String method) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String method) {
                }
            }, map, "getRedBall");
        }

    }

    @Nullable
    public View getView() {
        // The root layout inflated in init; set for every constructed ball.
        return xt_root_float;
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Saves the snapped position, which after a half-hide is the half-off offset (for
            // example -60), so the next show restores that offset.
            configUtils.put("floatBallParamsX", showX);
            configUtils.put("floatBallParamsY", showY);
        }
    }

    /**
     * 显示
     */
    public void show(@NonNull Activity root) {
        if (!popupWindow.isShowing()) {
            if (popupWindow != null) {
                // Positions are stored as floats and rounded here; with nothing saved the defaults
                // give top-left.
                float floatBallParamsX = configUtils.getFloat("floatBallParamsX", 0f);
                float floatBallParamsY = configUtils.getFloat("floatBallParamsY", 0f);
                int x=Math.round(floatBallParamsX);
                int y=Math.round(floatBallParamsY);
                // TOP|LEFT gravity makes x and y offsets from the top-left corner of the
                // activity's window.
                popupWindow.showAtLocation(root.getWindow().getDecorView(), Gravity.TOP|Gravity.LEFT, x, y);
                if (getView() != null && getView().isInLayout()) {
                    getView().requestLayout();
                }
            }
        }
        // The dot state is requested on every call, even when the window was already showing.
        getDot();
    }

    void update(int x, int y) {
        // Width and height of -1 keep the current size; force applies the update even if nothing
        // changed.
        popupWindow.update(x, y, -1, -1, true);
    }

}
