/*
 * Lazily creates one shared set of properties, loaded as UTF-8 from the weltania.properties asset.
 * The first getInstance call reads assets through SdkCore's context, so SdkCore.init must already
 * have stored it. A missing or unreadable file is only logged, and every lookup then returns its
 * default.
 */
package com.weltania.android.core;

import com.weltania.android.utils.BRLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * SDK 配置，读取 assets/weltania.properties
 */
public class Config {
    private static Config sInstance;
    private final Properties properties = new Properties();

    public static synchronized Config getInstance() {
        if (sInstance == null) {
            sInstance = new Config();
        }
        return sInstance;
    }

    private Config() {
        try (InputStream in = SdkCore.getContext().getAssets().open("weltania.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            BRLogger.w(e);
        }
    }

    public String get(String key, Object def) {
        // The default is turned into a string first: false gives "false", null gives "null".
        return properties.getProperty(key, String.valueOf(def));
    }

    public boolean isDebug() {
        // Only a value equal to true, ignoring case, turns debug on; a missing key falls back to
        // "false".
        return Boolean.parseBoolean(get("Debug", false));
    }

    public static String getChannelName() {
        return getInstance().get("Channel", "");
    }
}
