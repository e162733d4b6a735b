package com.ixtalor.demo;

import android.app.Application;

import com.ixtalor.open.XTApi;

/**
 * The demo game's Application: configures the SDK from its JSON asset.
 */
public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XTApi.getInstance().setOption(this, "xt_demo_config.json");
    }
}
