/*
 * Parses a chat init reply with org.json: a missing or non-numeric code throws JSONException, data
 * is optional and null when absent, and success means code 0.
 */
package com.weltania.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * /sdk_chat_init 的应答：code 为 0 时成功，data 中有 webSocketUrl 和 msgTemp。
 */
public class InitResponse {

    private final int code;
    private final JSONObject data;

    public InitResponse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        code = object.getInt("code");
        data = object.optJSONObject("data");
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }
}
