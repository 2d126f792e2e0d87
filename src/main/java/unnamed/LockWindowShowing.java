/*
 * Lets the countdown model ask whether the lock window is showing.
 */
package unnamed;

public interface LockWindowShowing {

    boolean isShowing();
}
