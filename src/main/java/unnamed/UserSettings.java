/*
 * Stores user-related settings in the "setting_user" Preferences store: the user as JSON, the app
 * version code recorded at device registration, and the privacy-agreement and associate-start
 * flags.
 */
package unnamed;

import android.text.TextUtils;

public class UserSettings {
    private static final Preferences preferences = Preferences.getInstance("setting_user");


    public static void saveUserInfo(UserInfo user) {
        if (user == null) {
            // A null user is ignored, leaving any stored user as it was.
            return;
        }
        preferences.putString("user_info", JsonCreator.get().toJson(user));
    }

    public static UserInfo loadUserInfo() {
        String json = preferences.getString("user_info", "");
        // An empty or missing value yields a new UserInfo rather than null.
        if (TextUtils.isEmpty(json)) {
            return new UserInfo();
        }
        return JsonCreator.get().fromJson(json, UserInfo.class);
    }

    public static void saveVersionCode() {
        preferences.putInt("version_code", AppVersion.getAppVersionCode());
    }

    public static int loadVersionCode() {
        // Returns 0 when nothing has been saved.
        return preferences.getInt("version_code", 0);
    }


    public static void savePrivacyAgreed(boolean agree) {
        preferences.putBoolean("privacy_agreement", agree);
    }

    public static boolean isPrivacyAgreed() {
        return preferences.getBoolean("privacy_agreement", false);
    }

    public static void saveAssociateStart(boolean associateStart) {
        preferences.putBoolean("associate_start", associateStart);
    }

    public static boolean isAssociateStarted() {
        return preferences.getBoolean("associate_start", false);
    }


    /**
     * Only the user JSON and version code are removed; the privacy and associate-start flags
     * survive logout.
     */
    public static void clearUserData() {
        preferences.remove("user_info");
        preferences.remove("version_code");
    }
}
