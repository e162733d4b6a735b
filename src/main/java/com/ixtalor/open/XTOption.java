/*
 * Holds the SDK configuration as final fields: promotion id and account, game id and name, access
 * key, server address and debug flag. Values arrive either through the chained Builder or by
 * parsing JSON text in fromJson. The Builder checks nothing, while fromJson rejects any string
 * field that is missing or blank. XTApiDelegate.setOption reads the asset file and passes its text
 * to fromJson, then keeps the result for later calls.
 */
package com.ixtalor.open;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class XTOption {

    // 渠道ID
    private final String promoteId;

    // 渠道号
    private final String promoteAccount;

    /**
     * Copies the builder's current values, so later setter calls on the same builder leave this
     * object unchanged. Fields never set stay null, and isDebug stays false.
     */
    public XTOption(Builder builder) {
        this.promoteId = builder.promoteId;
        this.promoteAccount = builder.promoteAccount;
        this.gameId = builder.gameId;
        this.gameName = builder.gameName;
        this.accessKey = builder.accessKey;
        this.ipAddress = builder.ipAddress;
        this.isDebug = builder.isDebug;
    }

    @Nullable
    public static XTOption fromJson(@NonNull String result) {
        XTOption option = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // 获取渠道Id
            String promoteId = jsonObject.optString("promoteId");
            // optString yields "" for a missing key, so a missing key and an empty value fail this
            // same test. "  " also fails, because removing spaces leaves length 0. Tabs or other
            // whitespace are not stripped and pass. The same test is repeated for each string
            // field below.
            if (promoteId.isEmpty() || promoteId.replaceAll(" +", "").length() <= 0) {
                throw new NullPointerException("配置文件缺少promoteId值");
            }
            // 获取渠道号
            String promoteAccount = jsonObject.optString("promoteAccount");
            if (promoteAccount.isEmpty() || promoteAccount.replaceAll(" +", "").length() <= 0) {
                throw new NullPointerException("配置文件缺少promoteAccount值");
            }
            // 获取游戏Id
            String gameId = jsonObject.optString("gameId");
            if (gameId.isEmpty() || gameId.replaceAll(" +", "").length() <= 0) {
                throw new NullPointerException("配置文件缺少gameId值");
            }
            // 获取游戏名称
            String gameName = jsonObject.optString("gameName");
            if (gameName.isEmpty() || gameName.replaceAll(" +", "").length() <= 0) {
                throw new NullPointerException("配置文件缺少gameName值");
            }
            // 获取游戏秘钥
            String accessKey = jsonObject.optString("accessKey");
            if (accessKey.isEmpty() || accessKey.replaceAll(" +", "").length() <= 0) {
                throw new NullPointerException("配置文件缺少accessKey值");
            }
            // 获取IP地址
            String ipAddress = jsonObject.optString("ipAddress");
            if (ipAddress.isEmpty() || ipAddress.replaceAll(" +", "").length() <= 0) {
                throw new NullPointerException("配置文件缺少ipAddress值");
            }
            // 获取调试模式
            boolean isDebug = jsonObject.optBoolean("isDebug");
            // 创建对象
            option = XTOption.newBuilder()
                    .setPromoteId(promoteId)
                    .setPromoteAccount(promoteAccount)
                    .setGameId(gameId)
                    .setGameName(gameName)
                    .setAccessKey(accessKey)
                    .setIpAddress(ipAddress)
                    .setDebug(isDebug)
                    .build();
        } catch (JSONException ignored) {
        }
        // Still null here only when parsing failed; a successful parse always reaches build().
        return option;
    }

    // 游戏ID
    private final String gameId;

    // 游戏名称
    private final String gameName;

    // 游戏秘钥
    private final String accessKey;

    // IP地址
    private final String ipAddress;

    // 是否调试模式
    private final boolean isDebug;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPromoteAccount() {
        return promoteAccount;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String toString() {
        // Lists every field, accessKey included, in declaration order.
        return "XTOption{" +
                "promoteId='" + promoteId + '\'' +
                ", promoteAccount='" + promoteAccount + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", isDebug=" + isDebug +
                '}';
    }

    /**
     * Mutable holder whose setters return the same builder for chaining. No setter validates, so a
     * built option may hold null or blank values that fromJson would reject.
     */
    public static class Builder {

        // 渠道Id
        private String promoteId;

        // 渠道号
        private String promoteAccount;

        // 游戏Id
        private String gameId;

        // 游戏名称
        private String gameName;

        // 游戏秘钥
        private String accessKey;

        // IP地址
        private String ipAddress;

        // 是否调试模式
        private boolean isDebug;

        /**
         * Can be called repeatedly; each call returns a new, independent snapshot of the values
         * set so far.
         */
        public XTOption build() {
            return new XTOption(this);
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public Builder setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder setPromoteAccount(String promoteAccount) {
            this.promoteAccount = promoteAccount;
            return this;
        }

        public Builder setPromoteId(String promoteId) {
            this.promoteId = promoteId;
            return this;
        }
    }
}
