package unnamed;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdProvider {
    /**
     * The system's ANDROID_ID; where there is none, a random id made once and kept in the
     * "setting_device" preferences.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        Preferences prefs = Preferences.getInstance("setting_device");
        synchronized (DeviceIdProvider.class) {
            id = prefs.getString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.putString("device_id", id);
            }
        }
        return id;
    }
}
