// Stand-in for QuickSDK's com.quicksdk.Payment: makes the host's order id and hands the order to the channel's PayAdapter
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        String orderID = UUID.randomUUID().toString().replace("-", "");
        Sdk.adapter(IPayAdapter.class).pay(activity, orderID, "", orderInfo, roleInfo);
    }
}
