/*
 * Holds one logged action: fixed type, action, time, EventInfo and ContentValues, plus title,
 * data, data2 and a status code that stay writable after creation.
 */
package com.syterex.devtool.model;

import android.content.ContentValues;

public class ActionRecord {
    public final String type;
    public final String action;
    public final long time;
    public final EventInfo info;
    public final ContentValues values;
    public String title;
    public String data;
    public String data2;
    public int status;//0 正确, 1 等待中, -1 错误

    public ActionRecord(String type, String action, long time, EventInfo info, ContentValues values) {
        this.type = type;
        this.action = action;
        this.time = time;
        this.info = info;
        this.values = values;
    }
}
