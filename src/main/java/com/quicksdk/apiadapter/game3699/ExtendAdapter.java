/*
 * Answers the host's extension calls for one function type, 105, by building a real-name result
 * and reporting it both to an optional callback and to the user record. Each entry point routes
 * type 105 to getVerifiedInfo and ignores other types. callFunction and callFunctionWithParams
 * pass no callback, so only callFunctionWithParamsCallBack can get a reply. The adult and age
 * values are read when the result is built, so setAdultChannel and setAgeChannel must run first
 * for them to be reported.
 */
package com.quicksdk.apiadapter.game3699;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied from ActivityAdapter.tag when the singleton is built, so if that happens before
     * onApplicationInit this log tag stays empty.
     */
    private final String tag = ActivityAdapter.tag;

    // 配置是否支持实名认证以及防沉迷
    private boolean adultChannel = false;
    /**
     * -1 until setAgeChannel runs; the same value is written to the result's age field.
     */
    private int ageChannel = -1;

    private boolean isSupportRealName = false;

    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
        Log.d(tag, "adultChannel=======" + adultChannel);
    }


    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
        Log.d(tag, "ageChannel=======" + ageChannel);
    }


    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }


    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        switch (funcType) {
            case 105:
                getVerifiedInfo(activity, null);
                break;
            default:
                break;
        }
        // Returns an empty string; any outcome reaches the host only through the user record and
        // the plugin call.
        return "";
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
        boolean isSupport = false;
        switch (funcType) {
            case 105: // ExtendAPI.FUNC_TYPE_REALNAME
                Log.d(tag, "isSupport realname " + isSupportRealName);
                // Reports 105 as supported whatever isSupportRealName holds; the flag only appears
                // in the log.
                isSupport = true;
                break;
            default:
                isSupport = false;
                break;
        }
        return isSupport;
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... args) {
        Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        switch (funcType) {
            case 105:// ExtendAPI.FUNC_TYPE_REALNAME
                getVerifiedInfo(activity, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callback, Object... args) {
        Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        switch (funcType) {
            case 105:
                getVerifiedInfo(activity, callback);
                break;
            default:
                break;
        }
    }


    private void getVerifiedInfo(final Activity activity, final BaseCallBack callBack) {

        JSONObject result = new JSONObject();
        boolean isSupport = isSupportRealName;// 是否支持实名认证

        //渠道是否需要实名
        boolean isRealName = adultChannel;
        //渠道真实年龄
        int age = ageChannel;

        //回调成功，走登录
        boolean resume = true;
        // A JSONException skips the remaining puts, leaving a partial object that is still logged
        // and delivered.
        try {
            result.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            result.put("age", age);
            result.put("realName", isRealName);
            result.put("resumeGame", resume);
            if (isSupport) {
                result.put("other", "");
            } else {
                //这里有一个判断，就是如果渠道不支持实名认证的回调。通知到游戏。这个字段就写上。渠道的配置参数还是需要根据渠道后台的参数。
                result.put("other", "该渠道不支持实名");
            }
        } catch (JSONException e) {
        }
        final String resultStr = result.toString();
        Log.d(tag, resultStr);
        // With isSupportRealName false the same object goes to onFailed, carrying the unsupported
        // text in other.
        if (callBack != null) {
            if (isSupport) {
                callBack.onSuccess(result);
            } else {
                callBack.onFailed(result);
            }
        }

        UserAdapter.getInstance().getUserInfo(activity).setRealName(isRealName ? "1" : "0");
        // Age is reduced to a bucket: 20 becomes "18", while 17 or the default -1 becomes "0".
        UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
    }


}
