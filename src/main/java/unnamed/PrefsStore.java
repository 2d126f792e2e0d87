/*
 * The shared contract of both preference stores; both implementations treat a null value in put as
 * removal.
 */
package unnamed;

import java.util.Map;

interface PrefsStore {

    public <T> T get(String key, T defValue);
    public void clear();
    public boolean contains(String key);
    public Map<String, ?> getAll();
    public void remove(String key);
    public <T> void put(String key, T value);
}
