package unnamed;

/**
 * Holds who wants to know when the accessibility service is connected.
 */
public class AccessibilityHelper {

    public interface ConnectListener {
        void onConnected();
    }

    private static ConnectListener connectListener;

    public static ConnectListener getConnectListener() {
        return connectListener;
    }
}
