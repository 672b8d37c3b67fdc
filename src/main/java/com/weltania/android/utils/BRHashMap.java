/*
 * A map with string keys whose put returns the map itself, not the old value, so calls can chain.
 */
package com.weltania.android.utils;

import java.util.HashMap;

public class BRHashMap extends HashMap<String, Object> {

    @Override
    public BRHashMap put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
