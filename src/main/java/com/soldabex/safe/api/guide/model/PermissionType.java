/*
 * Lists the permissions the guide can refer to, each with a string key and a flag read through
 * isCanJudgeByApi. getPermissionByName turns a stored key back into its constant.
 */
package com.soldabex.safe.api.guide.model;

import android.text.TextUtils;

public enum PermissionType {
    ACCESSIBILITY_SERVICE("accessibility_service", true),
    NOTIFICATION_SERVICE("notification_service", true),
    APP_USAGE("app_usage", true),
    AUTO_BOOT("AUTO_BOOT", false),
    FLOAT_WINDOW("float_window", true),
    ALLOW_NOTIFY("allow_notify", true),

    OPPO_APP_FROZEN("oppo_app_frozen", false),
    OPPO_BATTERY_OPTIMIZE("oppo_battery_optimize", false),
    MULTI_TASK("multi_task", false);

    private String name;
    private boolean canJudgeByApi;

    PermissionType(String name, boolean canJudgeByApi) {
        this.name = name;
        this.canJudgeByApi = canJudgeByApi;
    }

    public String getName() {
        return name;
    }

    public boolean isCanJudgeByApi() {
        return canJudgeByApi;
    }

    /**
     * Matching is exact and case-sensitive against each key in declaration order. A null or empty
     * name returns null at once, as does an unknown key. For example, "AUTO_BOOT" finds AUTO_BOOT
     * but "auto_boot" returns null.
     */
    public static PermissionType getPermissionByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (PermissionType permission : values()) {
            if (TextUtils.equals(name, permission.getName())) {
                return permission;
            }
        }
        return null;
    }
}
