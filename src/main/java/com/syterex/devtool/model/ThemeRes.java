/*
 * Exposes the dialog style and window animation style resource ids as constants.
 */
package com.syterex.devtool.model;

import com.syterex.devtool.R;

public final class ThemeRes {
    public static final int dialogStyle = R.style.syterex_dialog;
    public static final int windowAnimation = R.style.syterex_window_animation;
}
