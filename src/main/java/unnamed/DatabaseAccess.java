package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * Operations on one managed database; instances are shared per config through DatabaseProvider.
 */
public interface DatabaseAccess {
    Cursor query(String s, String s1);

    Cursor rawQuery(String s, String[] strings);

    boolean deleteTable(String s);

    boolean insert(String s, ContentValues values);

    boolean insertAll(String s, List<ColumnDef> defs);

    void beginTransaction();

    boolean hasTable(String tableName);

    boolean update(String s, ContentValues values);

    void endTransaction();

    boolean replace(String tableName, ContentValues values);

    Object getDatabase();
}
