/*
 * Checks whether a table exists by counting sqlite_master rows of type 'table' with the given
 * name.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TableUtils {
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        try {
            // The name is bound as an argument, so it is compared exactly and not spliced into the
            // SQL.
            Cursor cursor = db.rawQuery("select count(*) as CNT from sqlite_master where type ='table' and name =?", new String[]{tableName});
            if (cursor == null) return false;
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                return (count > 0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false when the cursor is null or empty, or when the query throws.
        return false;
    }
}
