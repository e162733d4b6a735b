// Stand-in for QuickSDK's IPayAdapter: the pay calls QuickSDK makes on a channel adapter.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void pay(Activity activity, String orderID, String orderData, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    String getPayParams();
}
