/*
 * Stores foreground-usage records as rows of package, begin time and end time in a single shared
 * table instance, and sums each package's time over a window. createTableIfNeeded opens that
 * instance before use. The EntityDao hooks define the three columns and map each UsageRecord to
 * ContentValues and back from Cursor rows. getDurationsByPackage opens the connection, queries
 * while holding its lock, and releases the connection in finally.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Table app_usage_v1: one row per stretch of time an app was in the foreground.
 */
public class AppUsageTable extends EntityDao<UsageRecord> {
    private static final AppUsageTable INSTANCE = new AppUsageTable();

    private AppUsageTable() {
    }

    /**
     * Opens the database and creates the table on first use.
     */
    public static AppUsageTable createTableIfNeeded() {
        INSTANCE.open();
        return INSTANCE;
    }

    @Override
    protected DatabaseConfig getDbInfo() {
        return AppPaths.getDISCIPLINE_STORE();
    }

    @Override
    protected String getTableName() {
        return "app_usage_v1";
    }

    @Override
    protected void defineColumns(List<ColumnDef> columns) {
        columns.add(new ColumnDef("pkg", "TEXT"));
        columns.add(new ColumnDef("begin_time", "INTEGER"));
        columns.add(new ColumnDef("end_time", "INTEGER"));
    }

    @Override
    protected void writeValues(ContentValues values, UsageRecord record) {
        values.put("pkg", record.getPackageName());
        values.put("begin_time", record.getBeginTime());
        values.put("end_time", record.getEndTime());
    }

    @Override
    protected void writeKeyValues(ContentValues values, UsageRecord record) {
        writeValues(values, record);
    }

    @Override
    protected UsageRecord readEntity(Cursor cursor) {
        UsageRecord record = new UsageRecord();
        record.setPackageName(cursor.getString(cursor.getColumnIndex("pkg")));
        record.setBeginTime(cursor.getLong(cursor.getColumnIndex("begin_time")));
        record.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
        return record;
    }

    /**
     * Time each package spent in the foreground between beginTime and endTime (rows are clipped to
     * that range), longest first. Empty on error.
     */
    public List<Pair<String, Long>> getDurationsByPackage(long beginTime, long endTime) {
        List<Pair<String, Long>> result = new ArrayList<>();
        try {
            open();
            // The lock is taken before acquire, and the finally block releases the connection
            // whether the query succeeds or throws.
            synchronized (connection.getLock()) {
                connection.acquire();
                String begin = String.valueOf(beginTime);
                String end = String.valueOf(endTime);
                // Rows overlapping the window are clipped to it before summing. For example, with
                // window 1000..2000, a row 500..1500 adds 500 and a row 1800..2600 adds 200. Every
                // argument is bound as a string, so the casts make min and max compare numbers
                // rather than text.
                Cursor cursor = connection.rawQuery("select pkg, sum(min(end_time, cast(? as integer)) - max(begin_time, cast(? as integer))) as duration"
                                + " from app_usage_v1 where end_time > ? and begin_time < ? group by pkg order by duration desc",
                        new String[]{end, begin, begin, end});
                // Returns the still-empty list.
                if (cursor == null) {
                    return result;
                }
                while (cursor.moveToNext()) {
                    // Column 0 is pkg and column 1 is the clipped sum, kept in the query's
                    // longest-first order.
                    result.add(new Pair<>(cursor.getString(0), cursor.getLong(1)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(connection);
        }
        return result;
    }
}
