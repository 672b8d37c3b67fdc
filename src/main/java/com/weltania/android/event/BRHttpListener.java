/*
 * Adapts OkHttp's Callback to two hooks, onSuccess with the body text and onFailure with an error,
 * both run through BRUtils.post. Network errors go straight to onFailure. A response is logged to
 * the debug UI and counts as failure when its status is outside 2xx or onSuccess throws. The
 * default onFailure only logs a warning.
 */
package com.weltania.android.event;

import com.weltania.android.ui.BRUIDebug;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 网络请求的结果，在主线程回调
 */
public abstract class BRHttpListener implements Callback {

    protected void onFailure(Throwable e, String msg) {
        BRLogger.w(e, msg);
    }

    protected abstract void onSuccess(String msg) throws Throwable;

    @Override
    public void onFailure(Call call, IOException e) {
        BRUtils.post(() -> onFailure(e, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here on the callback thread, once, so the posted task works with plain
        // text.
        String body = response.body().string();
        BRUtils.post(() -> {
            BRUIDebug.getInstance().logEvent("Response", call.request().url().toString(), response.code(), body);
            try {
                if (!response.isSuccessful()) {
                    // A 404 becomes an IOException whose message starts with 404 and the reason
                    // phrase, handed to onFailure below.
                    throw new IOException(response.code() + " " + response.message());
                }
                onSuccess(body);
            } catch (Throwable e) {
                onFailure(e, e.getMessage());
            }
        });
    }
}
