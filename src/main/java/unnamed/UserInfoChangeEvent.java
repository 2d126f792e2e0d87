/*
 * Adapts an event to a plain callback: each non-null event runs the listener, if one was given,
 * and getName returns the key "user_info_state_change".
 */
package unnamed;

public class UserInfoChangeEvent extends EventBase {

    public interface UserInfoListener {
        void onUserInfoChanged();
    }

    private UserInfoListener listener;

    public UserInfoChangeEvent(UserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(Event event) {
        if (event != null && listener != null) {
            listener.onUserInfoChanged();
        }
    }

    @Override
    public String getName() {
        return "user_info_state_change";
    }
}
