/*
 * Named service for login state, logout, reading and saving user info and profile fields, device
 * registration, and observers of login and logout.
 */
package unnamed;

public interface UserService extends NamedApi {

    boolean isLogin();

    void logout();

    void modifyUser(UserInfo user);

    UserInfo getUserInfo();

    String getNickName();

    String getRemark();

    String getAvatarId();

    int getSex();

    void addUserObserver(UserObserver observer);

    void saveUser(UserInfo user);

    void registerDevice();

    /**
     * Observers added through addUserObserver receive these login and logout events.
     */
    interface UserObserver {
        void onLogin();

        void onLogout();
    }

}
