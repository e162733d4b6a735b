/*
 * Lazily created singleton that resolves SDK configuration and runs SDK startup. The access key
 * comes from the app manifest meta-data and falls back to the XTApi option. The game, promote and
 * IP values come from that option and are cached once non-empty. init first points NetRequestURL
 * at the configured IP and builds its URLs. It then uploads a leftover crash log if one exists on
 * external storage or in the cache dir, and finally posts an update-info request through
 * showUpdateDialog, so the context passed to init must be an Activity.
 */
package com.ixtalor.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.pay.ChannelAndGameInfo;
import com.ixtalor.paysdk.dialog.UpdateDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.CrashLogUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Description:项目秘钥工具类
 */
public class SdkDomain {
    private static final String TAG = "SdkDomain";

    public static final String ACCESS_KEY = "access_key";
    private static SdkDomain instance;
    /**
     * 服务器的唯一的标识
     */
    private String access_key;
    private String game_id;
    private String game_name;
    private String promote_id;
    private String promote_account;

    String href;
    /**
     * 远程IP地址配置
     */
    private String ip_address;


    private SdkDomain() {
    }

    /**
     * Returns null when the context is null or the package lookup fails, so callers must cope with
     * a null result.
     */
    private ApplicationInfo getAppInfo(Context context) {
        ApplicationInfo appInfo = null;
        if (context != null) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "package name not found, error:" + e.toString());
            }
        }

        return appInfo;
    }

    public static SdkDomain getInstance() {
        if (instance == null) {
            instance = new SdkDomain();
        }
        return instance;
    }

    /**
     * Yields "" on every failure path: a missing key gives the default "", and a null app info or
     * null metaData throws inside the try, which the catch turns into the initial "".
     */
    private String getMetaValue(Context context, String metaKey) {

        String metaValue = "";
        try {
            metaValue = getAppInfo(context).metaData.getString(metaKey, "");
        } catch (Exception e) {
            Log.w(TAG, metaKey + " is null." + e.toString());
        }
        return metaValue;
    }

    /**
     * 判断SD卡是否可以使用
     *
     * @return 是否可用
     */
    public static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Unlike the other getters, this one does not cache: the manifest is read on every call, and
     * the option's key is used only when the meta-data entry is missing or empty.
     */
    public String getAccess_key(Context context) {
        access_key = getMetaValue(context, ACCESS_KEY);
        if (TextUtils.isEmpty(access_key)) {
            access_key = XTApi.getInstance().getOption().getAccessKey();
        }
        return access_key;
    }

    /**
     * Cached lazily, like the game name, IP and promote getters below; while the option returns an
     * empty value the field stays empty and the option is asked again on the next call.
     */
    public String getGame_id() {
        if (TextUtils.isEmpty(game_id)) {
            game_id = XTApi.getInstance().getOption().getGameId();
        }
        return game_id;
    }

    public String getGame_name() {
        if (TextUtils.isEmpty(game_name)) {
            game_name = XTApi.getInstance().getOption().getGameName();
        }
        return game_name;
    }

    public String getIp_address() {
        if (TextUtils.isEmpty(ip_address)) {
            ip_address = XTApi.getInstance().getOption().getIpAddress();
        }
        return ip_address;
    }

    public String getPromoteId() {
        if (TextUtils.isEmpty(promote_id)) {
            promote_id = XTApi.getInstance().getOption().getPromoteId();
        }
        return promote_id;
    }

    public String getPromote_account() {
        if (TextUtils.isEmpty(promote_account)) {
            promote_account = XTApi.getInstance().getOption().getPromoteAccount();
        }
        return promote_account;
    }

    public void init(final Context context) {
        // The IP must be set before initUrl so that the URLs are built from the configured
        // address.
        NetRequestURL.getInstance().setIpAddress(getIp_address());
        NetRequestURL.getInstance().initUrl();
        LogUtils.e("SdkDomain:getIp_address()+", getIp_address());
        ChannelAndGameInfo.getInstance();

        String crashPath;
        //第一步:判断SD卡是否可以使用
        if (isSDAvailable()) {
            LogUtils.e(TAG, "有外部存储");
            //这个会取到/sdcard的路径
            crashPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
        } else {
            LogUtils.e(TAG, "没有外部存储");
            crashPath = context.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
        }

        File file = new File(crashPath);
        //存在这个文件
        if (file.exists()) {
            LogUtils.e(TAG, "file exists");
            CrashLogUtil.getInstance(context).uploadExceptionToServer(file.getPath(), file.getName());
        } else {
            LogUtils.e(TAG, "file not exists");
        }

        showUpdateDialog(context);
    }


    public void showUpdateDialog(final Context context) {

        // The context must be an Activity; any other Context type makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) context;


        HashMap<String, String> params = new HashMap<>();
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        params.put("version", ChannelAndGameInfo.getInstance().getVersion());

        HttpCom.POST(NetRequestURL.getUpdateInfo, new UpdateInfoCallback(context, activity), params, "getUpdateInfo");
    }

    String isup;
    UpdateDialog updateDialog;


}
