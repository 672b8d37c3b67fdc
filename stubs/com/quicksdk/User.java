// Stand-in for QuickSDK's com.quicksdk.User: hands the user calls to the channel's UserAdapter
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Sdk.adapter(IUserAdapter.class).login(activity);
    }

    public void logout(Activity activity) {
        Sdk.adapter(IUserAdapter.class).logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        Sdk.adapter(IUserAdapter.class).setGameRoleInfo(activity, roleInfo, createRole);
    }
}
