/*
 * Lazily created singleton that reads channel and version data on demand. The channel getters
 * query SdkDomain on every call and keep no copy, so they reflect whatever SdkDomain holds at that
 * moment. getVersion asks the package manager anew each time.
 */
package com.ixtalor.paysdk.bean.pay;

import android.content.Context;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * Channel id and name (SdkDomain's promote id and account) and the game's version name.
 */
public class ChannelAndGameInfo {
    private static final String TAG = "ChannelAndGameInfo";
    private static ChannelAndGameInfo instance;

    private ChannelAndGameInfo() {
    }

    /**
     * Created on the first call; later calls return that same object.
     */
    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }
        return instance;
    }

    public String getChannelId() {
        return SdkDomain.getInstance().getPromoteId();
    }

    public String getChannelName() {
        return SdkDomain.getInstance().getPromote_account();
    }

    /**
     * The game's versionName, or "" when it can't be read.
     */
    public String getVersion() {
        try {
            Context context = XTApi.getInstance().getContext();
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            LogUtils.e(TAG, "getVersion error:" + e.getMessage());
            return "";
        }
    }
}
