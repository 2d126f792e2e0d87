/*
 * Declares the database operations that DatabaseManager.getDatabase hands out: querying,
 * inserting, replacing, deleting and clearing rows, creating or checking tables, and acquire and
 * release around use of the connection.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface DatabaseAccess {
    Cursor query(String table, String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);

    boolean tableExists(String tableName);

    boolean insert(String table, ContentValues values);

    boolean createTable(String tableName, List<ColumnDef> columnDefs);

    void acquire();

    boolean clearTable(String tableName);

    boolean replace(String table, ContentValues values);

    void release();

    boolean delete(String table, ContentValues values);

    Object getLock();
}
