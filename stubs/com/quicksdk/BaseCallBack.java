// Stand-in for QuickSDK's com.quicksdk.BaseCallBack
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);

    void onFailed(JSONObject result);
}
