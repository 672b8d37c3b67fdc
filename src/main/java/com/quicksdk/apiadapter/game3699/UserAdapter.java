/*
 * Connects QuickSDK login, logout, switch-account and role reporting to the channel SDK KyzhLib.
 * On a channel login or switch success, a fresh UserInfo is built from the uid and token and
 * handed to Connect.login with the matching notifier. Failures and cancels go straight to the
 * notifier when one is set. The current UserInfo lives in this one shared instance: it is replaced
 * on login or switch, cleared on logout, and returned by getUserInfo. SdkAdapter's channel
 * listeners also call the logout and switch methods here.
 */
package com.quicksdk.apiadapter.game3699;

import android.app.Activity;
import android.util.Log;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;

public class UserAdapter implements IUserAdapter {

    private UserInfo userInfo = null;

    private String tag = ActivityAdapter.tag;
    /**
     * Read from AppConfig once, when the shared instance is created on the first getInstance call.
     */
    String appid = AppConfig.getInstance().getConfigValue("APPID");
    String loginKey = AppConfig.getInstance().getConfigValue("LOGIN_KEY"); 

    private String UID;
    public String getUID() {
  	   return UID;
  }
    @Override
    // 登录
    public void login(final Activity activity) {

        Log.d(tag, "login");
        try{
        	// The channel returns no user name, so loginSuccessed gets an empty one.
        	KyzhLib.startLogin(new AccountListener() {
				@Override
				public void success(String token, String uid) {
					loginSuccessed(activity, uid, "", token);
				}
				@Override
				public void error(String error) {
					loginFailed(error);
				}
        	});
        } catch (Exception e) {
        	ExCollector.reportError(e,ExNode.LOGIN);
            loginFailed(e);
        }
    }

    @Override
    // 注销
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        try{
        	// Uses the same KyzhLib.logOut call as SdkAdapter.exit, but here the result goes to
        	// the logout notifier.
        	KyzhLib.logOut(new LogoutListener() {	
				@Override
				public void error(String error) {
					logoutFailed(error);
				}	
				@Override
				public void success() {					
					logoutSuccessed();
				}
        	});
        } catch (Exception e) {
        	ExCollector.reportError(e,ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    @Override
    // 统计游戏角色信息
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        Log.d(tag, "setGameRoleInfo");
        // The role is stored first so the getters below read this role's values. Power is read
        // straight from roleInfo instead.
        CheckGameRoleInfo.setGameRoleInfo(roleInfo);
        String role_name = CheckGameRoleInfo.getGameRoleName();
        String role_charid=CheckGameRoleInfo.getGameRoleID();
        String game_name = AppConfig.getInstance().getConfigValue("GAME_NAME");
        String serverid=CheckGameRoleInfo.getServerID();
        String level=CheckGameRoleInfo.getGameRoleLevel();
        String servername=CheckGameRoleInfo.getServerName();
        String power = roleInfo.getGameRolePower();
        // The channel's answer is only logged, and no QuickSDK notifier hears of success or
        // failure.
        KyzhLib.pushRoleInfo(role_name,role_charid,level,power,serverid,servername,
    		new GuestLoginListener() {	
				@Override
				public void success() {					
					Log.d(tag, "setGameRoleInfo successed");
				}
				@Override
				public void error(String error) {
					Log.d(tag, "setGameRoleInfo faild");
				}
        	});
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(tag, "login successed");
        // Stored before Connect.login is called, so getUserInfo returns it from then on, whatever
        // the outcome.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // This method calls no notifier itself; the login notifier is passed to Connect.login
        // instead.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    public void loginFailed(Throwable ex) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void loginFailed(String content) {
        Log.e(tag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * Called from SdkAdapter's sub-account listener. Works like loginSuccessed but hands the
     * switch-account notifier to Connect.login.
     */
    public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(tag, "switchAccount successed");
    	userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    public void switchAccountFailed(String content) {
        Log.e(tag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        // Cleared before notifying, so getUserInfo returns null to any code the logout notifier
        // runs.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(Throwable ex) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void logoutFailed(String content) {
        Log.e(tag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * Holder idiom: the instance and its AppConfig fields are created on the first getInstance
     * call.
     */
    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }
      public static UserAdapter getInstance() {
          return AdapterHolder.adapter;
      }
}
