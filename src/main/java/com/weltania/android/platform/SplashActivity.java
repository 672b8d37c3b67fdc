/*
 * Shows the QuickSDK splash screen on a white background and, when the splash stops, opens the
 * game's main screen through BRUtils.toGameMain.
 */
package com.weltania.android.platform;

import android.graphics.Color;

import com.weltania.android.utils.BRUtils;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public void onSplashStop() {
        BRUtils.toGameMain(this);
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
