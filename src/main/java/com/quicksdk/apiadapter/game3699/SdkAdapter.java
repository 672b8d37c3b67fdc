/*
 * Starts the channel SDK through KyzhLib.init, using keys read from AppConfig, and reports the
 * result to QuickSDK's init notifier. The same call registers account-change, log-off and
 * sub-account listeners, which route their results to UserAdapter's logout and switch-account
 * handlers. exit maps KyzhLib.logOut onto the exit notifier. Every failure path in this class
 * logs, then passes a message and an empty second argument to the matching notifier when one is
 * set.
 */
package com.quicksdk.apiadapter.game3699;

import android.app.Activity;
import android.util.Log;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    private static String tag = ActivityAdapter.tag;
    /**
     * Stays false because nothing in this class assigns it, so isShowExitDialog always reports
     * false.
     */
    private boolean channelHasExitDialog = false;
    /**
     * Set only from the init success callback, and only after the init notifier has fired.
     */
    private boolean inited = false;

    public boolean isInited() {
        return inited;
    }

    @Override
    public void init(final Activity activity) {
        Log.d(tag, "init");
        try{
        	String appid = AppConfig.getInstance().getConfigValue("APPID");
        	String loginKey = AppConfig.getInstance().getConfigValue("LOGIN_KEY"); 
        	String paykey = AppConfig.getInstance().getConfigValue("PAY_KEY");
      	
        	// The two true flags are passed as they stand. The channel's error callback carries no
        	// message, so initFailed gets an empty string.
        	KyzhLib.init(activity, appid, loginKey, paykey, true, true,new InitListener() {
				@Override
				public void success() {
					initSuccessed();
					// Set after initSuccessed, so code run by the init notifier still sees
					// isInited() return false.
					inited = true;
				}
				@Override
				public void error() {
					initFailed("");
				}
        	});
        	
        	// 渠道账号变更回调，按注销处理
        	KyzhLib.setChangeAmountListener(new LogoutListener() {
				@Override
				public void error(String error) {
					UserAdapter.getInstance().logoutFailed(error);
				}
				@Override
				public void success() {
					UserAdapter.getInstance().logoutSuccessed();
				}
        	});
        	
        	KyzhLib.LogoffAmount(new GuestLoginListener() {
				@Override
				public void error(String error) {
					UserAdapter.getInstance().logoutFailed(error);
				}
				@Override
				public void success() {
					Log.d(tag,"LogoffAmount success");
					UserAdapter.getInstance().logoutSuccessed();
				}
        	});
        	
        	//设置切换小号通知
        	KyzhLib.setChangeSmallListener(new AccountListener() {
				@Override
				public void success(String token, String uid) {
					// The channel supplies no user name, so an empty one is passed.
					UserAdapter.getInstance().switchAccountSuccessed (activity, uid, "", token);
				}
				@Override
				public void error(String error) {
					UserAdapter.getInstance().switchAccountFailed(error);
				}
        	});
        }catch(Exception ex){
        	ExCollector.reportError(ex,ExNode.INIT);
            initFailed(ex);
        }
    }

    @Override
    public void exit(final Activity activity) {
    	Log.d(tag, "exit");
    	try{
			// Exit is carried out as a channel logout, and its result goes to the exit notifier,
			// not the logout notifier.
			KyzhLib.logOut(new LogoutListener() {
				@Override
				public void error(String error) {
					exitFailed(error);
				}
				@Override
				public void success() {
					exitSuccessed();
				}
			});
        } catch (Exception ex) {
        	ExCollector.reportError(ex,ExNode.EXIT);
            exitFailed(ex);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.3";
    }

	@Override
	public void checkUpdate(Activity activity) {
		return;
	}

    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    // 只需要支持message，exinfo定义为“”
    public void initFailed(Throwable ex) {
        // getMessage may be null and is passed on as is, unlike the String overload, which maps
        // null to empty.
        Log.e(tag, "init failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    //只需要支持message，exinfo定义为“”
    public void initFailed(String content) {
        Log.e(tag, "init failed:" + content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    //只需要支持message，exinfo定义为“”
    public void exitFailed(Throwable ex) {
        Log.e(tag, "exit failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    //只需要支持message，exinfo定义为“”
    public void exitFailed(String content) {
        Log.e(tag, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    //直接打印异常
    public static void printThrowableInfo(Throwable ex) {
        // The stack trace is first rendered into a string, so the whole trace reaches Logcat as
        // one error entry between the begin and end markers.
        Log.e(tag, "====printThrowableInfo begin====");
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Log.e(tag, stringWriter.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }

    /**
     * Holder idiom: the instance is created by class loading on the first getInstance call.
     */
    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
