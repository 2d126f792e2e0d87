/*
 * Serves the app whitelist from an in-memory list that is filled from AppWhitelistDao on the first
 * call of any public method other than getName. After that, every add and delete is written to
 * both the list and the database, and each write ends with a call to
 * StatsApiHolder.get().startStatPhoneUseTime().
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AppWhitelistApi implements AppListService {
    private Vector<String> cache = new Vector<>();

    /**
     * Only loadCache sets this; once it is true, later calls return at once and the list is not
     * read from the table again.
     */
    private boolean loaded =  false;

    @Override
    public String getName() {
        return "app_whitelist_api";
    }

    /**
     * Synchronized so that two first callers cannot both clear and fill the list; an empty result
     * leaves the list empty but still marks it loaded.
     */
    private synchronized void loadCache(){
        if (loaded) {
            return;
        }
        cache.clear();
        AppWhitelistDao dao = AppWhitelistDao.getInstance();

        List<String> pkgs = dao.getPackageNames();
        if (!ObjectUtils.isEmpty(pkgs)) {
            cache.addAll(pkgs);
        }

        loaded = true;
    }

    @Override
    public boolean existsApp(String packageName) {
        loadCache();
        return cache.contains(packageName);
    }

    @Override
    public List<String> getAllApps() {
        loadCache();
        // Returns a copy, so callers can change the returned list without touching the cache.
        return new ArrayList<>(cache);
    }

    @Override
    public void addApp(String packageName) {
        loadCache();

        // The contains check keeps the in-memory list free of duplicate package names.
        if (!cache.contains(packageName)) {
            cache.add(packageName);
        }

        AppWhitelistItem item = new AppWhitelistItem();
        item.packageName = packageName;

        AppWhitelistDao mAppWhitelistDao = AppWhitelistDao.getInstance();
        mAppWhitelistDao.replace(item);
        StatsApiHolder.get()
                .startStatPhoneUseTime();
    }

    @Override
    public void deleteApp(String packageName) {
        loadCache();
        cache.remove(packageName);
        AppWhitelistItem item = new AppWhitelistItem();
        item.packageName = packageName;
        AppWhitelistDao mAppWhitelistDao = AppWhitelistDao.getInstance();
        mAppWhitelistDao.delete(item);
        StatsApiHolder.get()
                .startStatPhoneUseTime();
    }
}
