/*
 * Describes an event by name and description, with the names of the callbacks that end it and an
 * optional ActionListener; setListener returns this for chaining.
 */
package com.syterex.devtool.model;

import com.syterex.devtool.listener.ActionListener;

public class EventInfo {
    public final String name;
    public final String desc;
    public final String[] ends;//结束该事件的回调
    public ActionListener listener;

    public EventInfo(String name, String desc, String... ends) {
        this.name = name;
        this.desc = desc;
        this.ends = ends;
    }

    public EventInfo setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }
}
