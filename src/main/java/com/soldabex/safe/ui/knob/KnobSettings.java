/*
 * Keeps one flag, whether the handle movement has been shown, in the setting_knob preferences
 * file, which is opened once at class load. The flag reads false until setHandleMovementShown
 * stores a value.
 */
package com.soldabex.safe.ui.knob;

import unnamed.Preferences;

/**
 * 旋钮保存设置实现类
 */

public class KnobSettings {
    private static final String FILE_NAME = "setting_knob";
    private static final String HANDLE_KEY = "is_handle_movement";
    private static final Preferences sKeeper;

    private KnobSettings() {}

    static {
        sKeeper = Preferences.getInstance(FILE_NAME);
    }

    public static void setHandleMovementShown(boolean shown) {
        sKeeper.putBoolean(HANDLE_KEY, shown);
    }

    public static boolean hasHandleMovementShown() {
        return sKeeper.getBoolean(HANDLE_KEY, false);
    }
}
