/*
 * Single-method callback handed an ActionRecord; an EventInfo can hold one.
 */
package com.syterex.devtool.listener;

import com.syterex.devtool.model.ActionRecord;

public interface ActionListener {
    void onClick(ActionRecord record);
}
