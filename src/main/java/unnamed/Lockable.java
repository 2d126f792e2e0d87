package unnamed;

/**
 * Contract for anything that can be locked and unlocked.
 */
public interface Lockable {

    void lock();

    void unlock();

}
