// Stand-in for QuickSDK's AppConfig: the channel's config values, kept in a plain map the host
// (or a test) fills with setConfigValue.
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Map<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getChannelType() {
        return values.get("channel_type");
    }

    public String getProductCode() {
        return values.get("product_code");
    }
}
