package unnamed;

/**
 * Reply to a verification-code request. flag false means a code is still valid; validTime is then
 * the seconds left (0 stands for the full countdown).
 */
public class VerifyCodeResult {

    private boolean flag;
    private String msg;
    private int validTime;

    public boolean isFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public int getValidTime() {
        return validTime;
    }
}
