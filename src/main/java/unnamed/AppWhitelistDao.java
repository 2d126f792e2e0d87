/*
 * Maps AppWhitelistItem to rows of the app_whitelist_V1 table in the store returned by AppPaths,
 * through one shared instance. The EntityDao hooks it overrides define two columns, write both
 * fields for plain and key writes alike, and read rows back by column name. getPackageNames builds
 * on findAll and returns just the package names, in the order findAll gives them.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AppWhitelistDao extends EntityDao<AppWhitelistItem> {
    /**
     * Created eagerly with the class and reachable only through getInstance, since the constructor
     * is private.
     */
    private static AppWhitelistDao INSTANCE = new AppWhitelistDao();

    private AppWhitelistDao(){
    }


    @Override
    protected DatabaseConfig getDbInfo() {
        return AppPaths.INSTANCE.getDISCIPLINE_STORE();
    }

    public static AppWhitelistDao getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "app_whitelist_V1";
    }

    @Override
    protected void defineColumns(List<ColumnDef> columns) {
        columns.add(new ColumnDef("type", "INTEGER"));
        // pkg is the primary key, so each package name is stored at most once; type holds
        // AppWhitelistItem.type, which starts as 1.
        columns.add(new ColumnDef("pkg", "TEXT UNIQUE PRIMARY KEY"));
    }

    @Override
    protected void writeValues(ContentValues values, AppWhitelistItem appWhitelistItem) {
        putValues(values, appWhitelistItem);
    }

    protected void putValues(ContentValues values, AppWhitelistItem entity) {
        values.put("pkg", entity.packageName);
        values.put("type", entity.type);
    }

    @Override
    protected void writeKeyValues(ContentValues values, AppWhitelistItem appWhitelistItem) {
        putUpdateValues(values, appWhitelistItem);
    }

    protected void putUpdateValues(ContentValues values, AppWhitelistItem entity) {
        values.put("pkg", entity.packageName);
        values.put("type", entity.type);
    }


    @Override
    protected AppWhitelistItem readEntity(Cursor cursor) {
        return readItem(cursor);
    }

    protected AppWhitelistItem readItem(Cursor cursor) {
        // Columns are looked up by name with getColumnIndex, so their order in the table does not
        // matter.
        String pkg = cursor.getString(cursor.getColumnIndex("pkg"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));

        AppWhitelistItem item = new AppWhitelistItem();
        item.packageName = pkg;
        item.type = type;
        return item;
    }

    public List<String> getPackageNames(){
        List<AppWhitelistItem> items = findAll();

        List<String> appPkgs = new ArrayList<>();

        for (AppWhitelistItem item : items) {
            appPkgs.add(item.packageName);
        }
        return appPkgs;
    }
}
