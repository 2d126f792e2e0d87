/*
 * Named service that adds, removes, checks and lists apps by package name.
 */
package unnamed;

import java.util.List;

public interface AppListService extends NamedApi {


    void addApp(String packageName);

    void deleteApp(String packageName);

    boolean existsApp(String packageName);

    List<String> getAllApps();

}
