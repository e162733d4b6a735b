/*
 * Abstract base for the SDK's entry point. Subclasses supply login, logout, configuration checks
 * and notice fetching. This class holds the host Activity, the parsed XTOption, a floating ball, a
 * shake detector and the anti-addiction flow. setOption is meant to run in Application.onCreate,
 * and onCreate(Activity) must follow, because it stores the Activity that getContext hands to
 * almost every other method. The anti-addiction worker service is bound at most once at a time,
 * guarded by an AtomicBoolean. Its callbacks open AntiAddictionAlertDialog activities, and each
 * opener that handles buttons registers a fresh listener with the shared AntiAddictionHelper
 * singleton right after starting the alert.
 */
package com.ixtalor.open;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.addiction.AntiAddictionDialog;
import com.ixtalor.paysdk.addiction.AntiAddictionHelper;
import com.ixtalor.paysdk.addiction.IAntiAddictionCallback;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.AuthenticationDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.NoticeDialog;
import com.ixtalor.paysdk.dialog.PermissionsPromptDialog;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.pop.FloatingBall;
import com.ixtalor.paysdk.service.AntiAddictionWorker;
import com.ixtalor.paysdk.service.AntiAddictionWorkerConnection;
import com.ixtalor.paysdk.service.OnAntiAddictionCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.DeviceManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.SensorUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xutils.x;

/**
 * SDK入口
 */
public abstract class XTApiDelegate {

    /**
     * 上下文容器
     */
    private Activity activity;

    /**
     * 参数对象
     */
    private XTOption option;

    /**
     * 弹窗集合
     */
    private final List<XTBaseDialog> dialogs = new ArrayList<>();

    /**
     * 悬浮球
     */
    private FloatingBall floatingBall;

    /**
     * 调用退出登录
     */
    public abstract void logout();

    /**
     * 角色信息
     * <p>
     * 角色选择完成提交角色信息
     */
    public abstract void setUserPlayerCharacters(UpdateRoleInfo updateRoleInfo);

    /**
     * 检测参数
     */
    public abstract void obtainConfiguration();

    /**
     * @param callback 登录回调
     */
    public abstract void login(@Nullable final XTLoginCallback callback);

    /**
     * 登录
     */
    public abstract void login(@Nullable final XTLoginCallback callback, int loginStyle);

    /**
     * 调用退出登录
     *
     * @param callback 状态回调
     */
    public abstract void logout(@Nullable final XTLogoutCallback callback);

    /**
     * 是否显示调试模式
     */
    public abstract void setDebug(boolean isDebug);

    public abstract void login();

    /**
     * Null until getAntiAddictionWorkerConnection first builds it. The same instance is then used
     * for binding, unbinding, restarting and the status callback, which matters because
     * unbindService must receive the connection object that was bound.
     */
    private AntiAddictionWorkerConnection aaServiceConnection;
    /**
     * onCreate replaces this with a detector for the new Activity; getSensor only builds one when
     * onCreate has not set it.
     */
    private SensorUtils sensorUtils;
    /**
     * True from a successful bind in startOnlineTimePollingTask until closeAntiAddictionWorker.
     * The compareAndSet calls on it keep bind and unbind paired, so a second start or a second
     * close does nothing.
     */
    private AtomicBoolean aaServiceConnectionRegister = new AtomicBoolean(false);
    /**
     * Host listener for online-time status codes from the worker; when it is null, the codes are
     * dropped.
     */
    private XTOnlineTimeCallback onlineTimeCallback;

    /**
     * Reads a whole asset file as UTF-8 and joins its lines with no separator, which still leaves
     * JSON parseable. An IOException, such as a missing asset, is printed and leaves the result
     * empty, so both a missing file and an empty file end in the same NullPointerException below.
     */
    @NonNull
    private String fromJsonReader(@NonNull Context context, String fileName) {
        String result = "";
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            result = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result.isEmpty()) {
            throw new NullPointerException("缺少配置参数，请完善配置文件。");
        }
        return result;
    }

    /**
     * Lazy getter used by onPause and onResume. It needs getContext, so the stored Activity must
     * already exist when a detector has to be built here.
     */
    private SensorUtils getSensor() {
        if (sensorUtils == null) {
            sensorUtils = new SensorUtils(getContext());
        }
        return sensorUtils;
    }

    /**
     * 是否开启数据上报
     */
    private void postPiService() {
        // isReport 为 0 时开启上报，否则关闭
        if (LoginUserModel.getInstance().getIsReport() == 0) {
            // Reached only from the showAuthentication button handlers, so reporting is switched
            // on or off each time the user leaves that prompt, using the logged-in user's flag at
            // that moment.
            PostPiService.getInstance().start(getContext());
        } else {
            PostPiService.getInstance().close(getContext());
        }
    }

    /**
     * 设置在线时长回调
     */
    public void setOnlineTimeCallback(XTOnlineTimeCallback onlineTimeCallback) {
        // The worker callback reads this field on every status event, so setting it later still
        // takes effect for later events.
        this.onlineTimeCallback = onlineTimeCallback;
    }

    /**
     * 关闭防沉迷服务和时间轮训任务
     */
    public void closeAntiAddictionWorker() {
        // 是否开启了服务连接
        if (aaServiceConnectionRegister.compareAndSet(true, false)) {
            // Runs only when the flag was true, so a close without a prior start does nothing.
            // Unbinds through the application context that bound it. Unbind errors are printed
            // and swallowed so that onDestroy still goes on to its later steps.
            try {
                getContext().getApplicationContext().unbindService(getAntiAddictionWorkerConnection());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁弹窗
     */
    protected void dismissAllowingStateLoss() {
        // Covers only notice and authentication dialogs. Entries are not removed after dismissal,
        // so older dialogs stay in the list and are passed over by the isVisible check.
        for (XTBaseDialog it : dialogs) {
            if (it != null && it.isVisible()) {
                it.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 退出游戏 弹窗
     *
     * @param activity 打开弹窗的容器上下文
     * @param callback 退出回调
     */
    public void exitDialog(@NonNull final Activity activity, @NonNull final XTExitCallback callback) {
        // 构建一个退出游戏默认对话框
        final ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        // This confirm dialog is not added to dialogs, so dismissAllowingStateLoss() does not
        // close it.
        builder.setTtile("退出游戏");
        builder.setContent("是否退出游戏");
        // 点击退出弹出确认对话框
        final ConfirmDialog dialog = builder.show(getContext(), activity.getFragmentManager());
        dialog.setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击取消关闭确认对话框
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定关闭确认对话框
                dialog.dismissAllowingStateLoss();
                // 已用户登录则调用登出接口，确保不保存登录
                if (LoginUserModel.getInstance().getToken() != null) {
                    // A signed-in user is logged out first, and the exit result waits for that
                    // callback. Result code -5 reports -1 to the caller; any other code, for
                    // example -3, reports -2.
                    logout(new XTLogoutCallback() {
                        @Override
                        public void onCallback(XTExitResult result) {
                            if (result.mResultCode == -5) {
                                // 退出登录
                                callback.onCallback(-1);
                            } else {
                                callback.onCallback(-2);
                            }
                        }
                    });
                    // Without this return, the -1 below would fire at once, before the logout
                    // result arrives.
                    return;
                }

                // 退出登录
                callback.onCallback(-1);
            }
        });
    }

    /**
     * 防沉迷服务回调
     */
    protected AntiAddictionWorkerConnection getAntiAddictionWorkerConnection() {
        // One shared connection: startOnlineTimePollingTask binds it, closeAntiAddictionWorker
        // unbinds it, and the authentication handlers call restart on it.
        if (aaServiceConnection == null) {
            aaServiceConnection = new AntiAddictionWorkerConnection();
        }
        return aaServiceConnection;
    }

    /**
     * 上下文容器
     */
    @NonNull
    public Activity getContext() {
        // Returns the Activity saved by onCreate; before onCreate this is null, and callers that
        // dereference it would throw.
        return activity;
    }

    /**
     * 设备管理器
     */
    public DeviceManager getDevice() {
        // Each call builds a new DeviceManager; nothing is cached.
        return new DeviceManager();
    }

    /**
     * 悬浮球
     */
    public FloatingBall getFloatingBall() {
        // Built from the Activity current at first use and kept afterwards, so a later onCreate
        // with another Activity still reuses this ball.
        if (floatingBall == null) {
            floatingBall = new FloatingBall(getContext());
        }
        return floatingBall;
    }

    /**
     * 获取参数配置
     */
    public XTOption getOption() {
        return option;
    }

    /**
     * 获取字符串
     */
    @NonNull
    protected String getString(@NonNull String name) {
        // Converts a resource name such as xt_string_auth_failure into an id through
        // XTInflaterUtils, then loads the display text from the Activity's resources.
        return getContext().getResources().getString(XTInflaterUtils.getString(getContext(), name));
    }

    /**
     * SDK版本号
     */
    public String getVersion() {
        return "2.0.5";
    }

    /**
     * 获取通知内容
     */
    protected abstract void getNoticeContent();

    /**
     * 初始化的时候调用此方法设置 Application 初始化 xUtils 和赋值参数配置模型，必须在 {@link
     * Application#onCreate()} 中使用初始化参数，建议使用 {@link XTOption#newBuilder()} 方式初始化参数
     * <p>
     * 服务端配置对象对象结构如下。
     *
     * <pre>
     * new XTOption.Builder()
     *      .setPromoteId("推广id")
     *      .setPromoteAccount("推广账号")
     *      .setGameId("游戏id")
     *      .setGameName("游戏名称")
     *      .setAccessKey("游戏key")
     *      .setIpAddress("ip地址")
     *      .setDebug(false)
     *      .build();
     * </pre>
     *
     * @param application 应用上下文容器
     * @param option      配置对象，查看 {@link XTOption}
     */
    public void setOption(@NonNull Application application, @NonNull XTOption option) {
        // 初始化依赖工具
        x.Ext.init(application);
        // 赋值配置参数
        this.option = option;
        // 输出日志
        LogUtils.DEBUG = option.isDebug();
    }

    /**
     * 初始化的时候调用此方法设置 Application 初始化 xUtils 并且读取解析配置文件，必须在 {@link
     * Application#onCreate()} 中使用初始化参数，建议使用 assets 存储配置文件
     * <pre>
     * {
     *  "promoteId": "推广ID",
     *  "promoteAccount": "推广账号",
     *  "gameId": "游戏ID",
     *  "gameName": "游戏名称",
     *  "accessKey": "游戏KEY",
     *  "ipAddress": "IP地址",
     *  "isDebug": false
     * }
     * </pre>
     * <p>
     * 解析之后交由 {@link #setOption(Application, XTOption)} 作为最终参数来源
     *
     * @param application 应用上下文容器
     * @throws NullPointerException 配置文件内容为空指针或配置参数为空指针
     */
    public void setOption(@NonNull Application application, @NonNull String JSONPath) {
        // 检查配置文件地址是否处理空状态
        if (JSONPath.isEmpty() || JSONPath.replaceAll(" +", "").length() <= 0) {
            // A path that is empty or made only of spaces is rejected: "   " shrinks to length 0.
            // The pattern strips spaces only, so a path of tabs passes this check.
            throw new NullPointerException("缺少配置文件");
        }
        // 验证
        if (!JSONPath.endsWith(".json")) {
            // Only the suffix is checked here; the file's content is checked later by
            // XTOption.fromJson.
            throw new IllegalArgumentException("配置文件格式不正确");
        }
        // 读取配置文件
        XTOption option = XTOption.fromJson(fromJsonReader(application.getApplicationContext(), JSONPath));
        // 验证 JSON 配置参数
        if (option == null) {
            // fromJson returns null only for text that is not valid JSON; a missing required field
            // already threw from inside fromJson.
            throw new NullPointerException("配置信息读取失败");
        }
        // 设置配置参数
        setOption(application, option);
    }

    /**
     * 初始化活动事件
     *
     * <p>
     * 建议先调用 {@link #setOption(Application, XTOption)} 后再处理请求事件
     *
     * @param activity 容器上下文
     */
    public void onCreate(@NonNull Activity activity) {
        // Every method that uses getContext depends on this assignment, so onCreate has to come
        // before the other instance methods.
        this.activity = activity;

        // A fresh detector is built for this Activity on each onCreate, replacing any earlier one.
        sensorUtils = new SensorUtils(getContext());
        // 检查电话状态和外部存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both flags are true when the check reports a permission missing.
            boolean readDeviceState = !PermissionHelper.hasPermissions(getContext(),
                    Manifest.permission.READ_PHONE_STATE);

            boolean externalStorage = !PermissionHelper.hasPermissions(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // When both checks report missing permissions, SdkDomain init waits for the prompt's
            // confirm button. In every other case, including API levels below 23, init runs at
            // once.
            if (readDeviceState && externalStorage) {
                // 缺少权限弹窗
                final PermissionsPromptDialog confirmDialog = new PermissionsPromptDialog();
                confirmDialog.showDialog(activity.getFragmentManager(), PermissionsPromptDialog.class.getSimpleName());
                confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SDK 渠道参数
                        SdkDomain.getInstance().init(getContext());
                    }
                });
            } else {
                // SDK 渠道参数
                SdkDomain.getInstance().init(getContext());
            }
        } else {
            // SDK 渠道参数
            SdkDomain.getInstance().init(getContext());
        }
    }

    /**
     * 销毁活动事件
     *
     * <p>
     * 释放悬浮球等
     */
    public void onDestroy() {
        // Cleanup covers the worker binding, the floating ball, the sub-account login and the
        // saved user_name and password keys. The main LoginUserModel is not cleared here.
        closeAntiAddictionWorker();
        showFloatingBall(false);
        LoginSubUserModel.getInstance().clearSubUserLoginInfo();

        ConfigUtils configUtils = new ConfigUtils(getContext());
        configUtils.remove("user_name");
        configUtils.remove("password");
    }

    /**
     * 暂停事件
     */
    public void onPause() {
        // 关闭并销毁悬浮球等
        showFloatingBall(false);
        // 释放加速度传感器
        getSensor().onPause();
    }

    /**
     * 重启活动事件
     *
     * <p>
     * 恢复悬浮球等事件
     */
    public void onRestart() {
        // Checks the sub-account token. When the host forwards lifecycle calls in order, onResume
        // runs after this and sets the final visibility from the main account token.
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginSubUserModel != null
                && !TextUtils.isEmpty(loginSubUserModel.getToken())) {
            showFloatingBall(true);
        }
    }

    /**
     * 恢复活动事件
     *
     * <p>
     * 恢复悬浮球等事件，摇一摇切换悬浮球显示
     */
    public void onResume() {
        // The ball is shown only when the main account has a non-empty token, and hidden
        // otherwise. This overrides whatever onStart or onRestart chose just before.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        showFloatingBall(loginUserModel != null
                && !TextUtils.isEmpty(loginUserModel.getToken()));
        // 恢复加速度传感器
        getSensor().onResume();
        // A new shake listener is set on every resume, after the detector has been resumed.
        getSensor().setOnShakeListener(new SensorUtils.OnShakeListener() {
            @Override
            public void onShake() {
                // Each shake hides the ball when it is on screen and shows it otherwise. When no
                // view exists yet, a shake does nothing.
                if (getFloatingBall().getView() != null) {
                    // setSelected is kept in step with visibility: false when hiding, true when
                    // showing.
                    if (getFloatingBall().getView().isShown()) {
                        getFloatingBall().getView().setSelected(false);
                        getFloatingBall().hide();
                    } else {
                        getFloatingBall().getView().setSelected(true);
                        getFloatingBall().show(getContext());
                    }
                }
            }
        });
    }

    /**
     * 启动活动事件
     *
     * <p>
     * 启动悬浮球等事件
     */
    public void onStart() {
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginSubUserModel != null
                && !TextUtils.isEmpty(loginSubUserModel.getToken())) {
            showFloatingBall(true);
        }
    }

    /**
     * 停止活动事件
     *
     * <p>
     * 关闭悬浮球等
     */
    public void onStop() {
        // Hides on every stop regardless of login; onStart and onResume decide whether it comes
        // back.
        showFloatingBall(false);
    }

    /**
     * 显示或隐藏悬浮球
     *
     * @param show 隐藏或显示
     */
    public void showFloatingBall(boolean show) {
        // Both branches go through getFloatingBall, so even a hide call creates the ball if none
        // exists yet.
        if (show) {
            getFloatingBall().show(getContext());
        } else {
            getFloatingBall().hide();
        }
    }

    /**
     * 显示公告文本
     *
     * @param content 公告内容
     */
    protected void showNoticeDialog(String title, String content, String notice_url) {
        // NoticeDialog receives the text under the keys title, message and link; notice_url is
        // stored as link.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", content);
        bundle.putString("link", notice_url);
        // 公告文本
        XTBaseDialog dialog = new NoticeDialog();
        // The dialog is recorded before the finishing check, so one that was never shown still
        // sits in the list. Showing is skipped while the Activity is finishing.
        dialogs.add(dialog);
        if (!getContext().isFinishing()) {
            dialog.showDialog(getContext().getFragmentManager(), "showNoticeDialog", bundle);
        }
    }

    /**
     * 展示防沉迷时间提示器
     */
    protected void showOnlineTimeOut() {
        // Starts AntiAddictionDialog as its own Activity, with no extras and no
        // AntiAddictionHelper callback registered.
        getContext().startActivity(new Intent(getContext(), AntiAddictionDialog.class));
    }

    /**
     * 认证信息界面
     *
     * @param activity 对话框展示的上下文容器
     */
    protected void showRealNameAuthentication(@NonNull final Activity activity, final boolean visitors,
                                              final boolean onlineTimeOutType, final boolean onlineTimeOutMode) {
        Log.e("实名认证弹框", "显示实名认证填写弹框");
        // Shown on the Activity passed in, often the alert Activity handed to a callback rather
        // than the stored one; on success, that Activity is finished.
        final AuthenticationDialog dialog = new AuthenticationDialog.Builder().show(activity, activity.getFragmentManager());
        dialogs.add(dialog);
        dialog.setAuthenticationListener(new AuthenticationDialog.AuthenticationListener() {

            @Override
            public void authenticationSuccess() {
                // 重新走轮训
                getAntiAddictionWorkerConnection().restart(true);
                // 销毁实名认证弹窗
                dialog.dismissAllowingStateLoss();
                // 销毁所有弹窗
                dismissAllowingStateLoss();
                activity.finish();

                // After all dialogs close, the subclass fetches and shows the notice, the same
                // step that ends the visitor path in showAuthentication.
                getNoticeContent();

            }

            @Override
            public void authenticationFailure() {
                // The three flags are passed through unchanged, so the error screen can reopen
                // this form in the same mode.
                showRealNameAuthenticationError(visitors, onlineTimeOutType, onlineTimeOutMode);
            }
        });
    }

    /**
     * 防沉迷实名认证错误提示界面
     */
    protected void showRealNameAuthenticationError(boolean visitors, boolean onlineTimeOutType, boolean onlineTimeOutMode) {
        // visitors chooses the layout: two buttons (back to authentication, or visitor mode) or a
        // single centre authentication button. The texts come from resources by key.
        Bundle dlBundle = new Bundle();
        if (visitors) {
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, getString("xt_string_auth_failure"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, getString("xt_string_auth_failure_content"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_LEFT_BUTTON, "返回实名认证");
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_RIGHT_BUTTON, "进入游客模式");
        } else {
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, getString("xt_string_auth_failure_1"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, getString("xt_string_auth_failure_content_1"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_CENTER_BUTTON, "实名认证");
        }
        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(dlBundle));
        // 监听回调
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {

            // Confirm restarts the worker in visitor mode. Visitors then close all dialogs and the
            // alert; anyone else sees the timeout alert with visitors set to false.
            @Override
            public void onConfirm(Activity activity) {
                Log.e(getClass().getSimpleName(), "进入游客模式，重新走轮训");
                getAntiAddictionWorkerConnection().restart(false);
                if (visitors) {
                    // 销毁所有弹窗
                    dismissAllowingStateLoss();
                    activity.finish();
                } else {
                    showVisitorTimeOutOnline(false, onlineTimeOutType, onlineTimeOutMode);
                }
            }

            // Both the left and the centre button reopen the authentication form on the alert's
            // Activity, keeping the same flags.
            @Override
            public void onCancel(Activity activity) {
                // 继续实名认证
                showRealNameAuthentication(activity, visitors, onlineTimeOutType, onlineTimeOutMode);
            }

            @Override
            public void onNeutral(Activity activity) {
                // 继续实名认证
                showRealNameAuthentication(activity, visitors, onlineTimeOutType, onlineTimeOutMode);
            }
        });
    }

    /**
     * 防沉迷游客超时下线
     */
    protected void showVisitorTimeOutOnline(boolean visitors, boolean onlineTimeOutType, boolean onlineTimeOutMode) {
        // onlineTimeOutMode picks both the message key and the centre button. When it is set, the
        // button leads to authentication; otherwise it only closes the alert.
        Bundle dlBundle = new Bundle();
        dlBundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, getString("xt_string_anti_addiction_title"));
        dlBundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, getString(onlineTimeOutMode ? "xt_string_online_time_out"
                : "xt_string_anti_addiction_text"));
        dlBundle.putString(AntiAddictionAlertDialog.EXTRA_CENTER_BUTTON, onlineTimeOutMode ? "实名认证" : getString("xt_string_anti_addiction_close"));
        dlBundle.putBoolean(AntiAddictionAlertDialog.EXTRA_VISITORS, visitors);
        // Key names cross over: EXTRA_ONLINE_TIME_OUT carries onlineTimeOutType, and
        // EXTRA_ONLINE_TIME_OUT_TYPE carries onlineTimeOutMode.
        dlBundle.putBoolean(AntiAddictionAlertDialog.EXTRA_ONLINE_TIME_OUT, onlineTimeOutType);
        dlBundle.putBoolean(AntiAddictionAlertDialog.EXTRA_ONLINE_TIME_OUT_TYPE, onlineTimeOutMode);
        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(dlBundle));

        // 监听回调
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            // Only the centre button is handled. In timeout mode it reopens authentication with
            // the mode forced to true; otherwise it finishes the alert Activity.
            @Override
            public void onNeutral(Activity activity) {
                // 超时需要实名认证时
                if (onlineTimeOutMode) {
                    // 展示实名认证不能关闭
                    showRealNameAuthentication(activity, visitors, onlineTimeOutType, true);
                } else {
                    activity.finish();
                }
            }
        });

    }

    /**
     * 开启防沉迷时间轮训服务
     *
     * <p>
     * 包括时间轮训任务
     *
     * @param authentication 账号身份
     */
    protected void startOnlineTimePollingTask(boolean authentication) {
        // 以免重复启动服务
        if (aaServiceConnectionRegister.compareAndSet(false, true)) {
            // EXTRA_ACCOUNT_IDENTITY passes the authenticated flag on to the worker.
            Intent intent = new Intent(getContext(), AntiAddictionWorker.class);
            intent.putExtra(AntiAddictionWorker.EXTRA_ACCOUNT_IDENTITY, authentication);
            // Bound through the application context, the same context closeAntiAddictionWorker
            // uses to unbind.
            getContext().getApplicationContext().bindService(intent, getAntiAddictionWorkerConnection(),
                    Context.BIND_AUTO_CREATE);
            // Runs only on the first start, since a repeat call fails the compareAndSet and never
            // reaches this registration.
            getAntiAddictionWorkerConnection().setOnAntiAddictionCallback(new OnAntiAddictionCallback() {
                @Override
                public void onAntiAddiction(boolean status) {
                    Log.e(getClass().getSimpleName(), "显示防沉迷弹框");
                    // 显示防沉迷弹窗
                    showAntiAddictionAlertDialog(status);
                }

                @Override
                public void onlineTimeStatus(int status) {
                    // Status codes pass straight to the host listener when one is set.
                    if (onlineTimeCallback != null) {
                        onlineTimeCallback.onlineTimeStatus(status);
                    }
                }
            });
        }
    }

    /**
     * 显示防沉迷弹窗
     */
    protected void showAntiAddictionAlertDialog(boolean status) {
        // status true shows a single close button and sets the message-type flag. status false
        // shows the timeout text, with authentication on the left and an acknowledge button on the
        // right.
        Bundle dlBundle = new Bundle();
        if (status) {
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, getString("xt_string_anti_addiction_title"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, getString("xt_string_anti_addiction_description"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_CENTER_BUTTON, getString("xt_string_anti_addiction_close"));
            dlBundle.putBoolean(AntiAddictionAlertDialog.EXTRA_MESSAGE_TYPE, true);
        } else {
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, "操作提示");
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, getString("xt_string_online_time_out"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_LEFT_BUTTON, "实名认证");
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_RIGHT_BUTTON, "我知道了");
        }
        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(dlBundle));

        // 监听回调
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            // Confirm and neutral both finish the alert and call the subclass logout(). Cancel
            // opens authentication as a visitor with both timeout flags false.
            @Override
            public void onConfirm(Activity activity) {
                activity.finish();
                logout();
            }

            @Override
            public void onCancel(Activity activity) {
                // 继续实名认证
                showRealNameAuthentication(activity, true, false, false);
            }

            @Override
            public void onNeutral(Activity activity) {
                activity.finish();
                logout();
            }
        });
    }

    /**
     * 是否展示防沉迷弹窗
     *
     * @param visitors
     * @param onlineTimeOutType
     * @param onlineTimeOutMode
     */
    public void showAuthentication(final boolean visitors, final boolean onlineTimeOutType, final boolean onlineTimeOutMode) {
        // visitors offers a choice between visitor mode and authentication; otherwise
        // authentication is mandatory, behind a single centre button. All three flags go into the
        // extras and are captured for the follow-up screens.
        Log.e("实名认证弹框", "游客模式:" + visitors);
        Bundle dlBundle = new Bundle();
        dlBundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, "实名认证");
        dlBundle.putBoolean(AntiAddictionAlertDialog.EXTRA_VISITORS, visitors);
        dlBundle.putBoolean(AntiAddictionAlertDialog.EXTRA_ONLINE_TIME_OUT, onlineTimeOutType);
        dlBundle.putBoolean(AntiAddictionAlertDialog.EXTRA_ONLINE_TIME_OUT_TYPE, onlineTimeOutMode);
        if (visitors) {
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, getString("xt_string_auth_hint_info"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_LEFT_BUTTON, "游客");
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_RIGHT_BUTTON, "实名认证");
        } else {
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, getString("xt_string_mandatory_auth"));
            dlBundle.putString(AntiAddictionAlertDialog.EXTRA_CENTER_BUTTON, "实名认证");
        }

        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(dlBundle));

        // 监听回调
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {

            // The authentication buttons open the form and then run the report check, so reporting
            // is decided before the form is submitted.
            @Override
            public void onConfirm(Activity activity) {
                showRealNameAuthentication(activity, visitors, onlineTimeOutType, onlineTimeOutMode);
                // 走数据上报
                postPiService();
            }

            // Cancel is the visitor button. If online time has already run out, the timeout alert
            // follows. Otherwise the alert closes, the worker restarts in visitor mode, notices
            // load and reporting is checked.
            @Override
            public void onCancel(Activity activity) {
                // 在线时长已超时
                if (onlineTimeOutType) {
                    // 展示游客超时提示
                    showVisitorTimeOutOnline(visitors, onlineTimeOutType, onlineTimeOutMode);
                } else {
                    activity.finish();
                    // 进入游客模式
                    getAntiAddictionWorkerConnection().restart(false);
                    // 请求公告并弹框
                    getNoticeContent();

                    // 走数据上报
                    postPiService();
                }
            }

            @Override
            public void onNeutral(Activity activity) {
                showRealNameAuthentication(activity, visitors, onlineTimeOutType, onlineTimeOutMode);
                // 展示认证弹框,走数据上报
                postPiService();
            }
        });
    }
}
