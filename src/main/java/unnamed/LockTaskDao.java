/*
 * Stores lock task records in the lock_task_v1 table and answers the lock screen's queries about
 * them. The EntityDao hooks map each LockRecord to ContentValues and back. Each time is kept both
 * as an epoch-millisecond number and as formatted text, and the per-app usage list is packed into
 * a JSON array in the content column. The three public query methods each open the store, acquire
 * the connection, run one SQL query bound to the current time and release the connection in a
 * finally block. Failures are printed and become null or an empty result.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.soldabex.safe.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockTaskDao extends EntityDao<LockRecord> {
    /**
     * The constructor is private, so this shared instance, also returned by getInstance, is the
     * only one.
     */
    public static final LockTaskDao instance = new LockTaskDao();

    @Override
    protected LockRecord readEntity(Cursor cursor) {
        return cursorToTask(cursor);
    }


    @Override
    protected void writeValues(ContentValues values, LockRecord data) {
        putValues(values, data);
    }

    /**
     * A delete writes only the uuid column.
     */
    @Override
    protected void writeKeyValues(ContentValues values, LockRecord data) {
        putUuidValues(values, data);
    }


    private LockTaskDao() {
    }

    public static LockTaskDao getInstance() {
        return instance;
    }

    @Override
    protected DatabaseConfig
    getDbInfo() {
        return AppPaths.getDISCIPLINE_STORE();
    }

    @Override
    protected void defineColumns(List<ColumnDef> columns) {
        // uuid is the key, and queryCursor and deletes match records by it alone.
        columns.add(new ColumnDef("uuid", "TEXT UNIQUE PRIMARY KEY"));
        // Times are stored twice: as formatted TEXT in start, end and actual_end, and as LONG
        // timestamps, which the queries filter and sort on.
        columns.add(new ColumnDef("start", "TEXT"));
        columns.add(new ColumnDef("end", "TEXT"));
        columns.add(new ColumnDef("actual_end", "TEXT"));
        columns.add(new ColumnDef("name", "TEXT"));
        columns.add(new ColumnDef("content", "TEXT"));
        columns.add(new ColumnDef("start_timestamp", "LONG"));
        columns.add(new ColumnDef("end_timestamp", "LONG"));
        columns.add(new ColumnDef("actual_end_time_stamp", "LONG"));
        columns.add(new ColumnDef("duration", "LONG"));
        // Booleans are stored as INTEGER 1 or 0 and read back as true for any non-zero value.
        columns.add(new ColumnDef("has_white_list", "INTEGER"));
        columns.add(new ColumnDef("force_exit", "INTEGER"));
        columns.add(new ColumnDef("is_finished", "INTEGER"));
        columns.add(new ColumnDef("is_execute", "INTEGER"));
    }

    protected void putValues(ContentValues values, LockRecord task) {
        values.put("name", task.name);
        values.put("uuid", task.uuid);
        values.put("start_timestamp", task.start);
        values.put("end_timestamp", task.end);
        values.put("actual_end_time_stamp", task.actualEndTime);
        values.put("duration", task.duration);
        values.put("start", formatTime(task.start));
        values.put("end", formatTime(task.end));
        values.put("actual_end", formatTime(task.actualEndTime));
        values.put("has_white_list", task.hasWhiteAppList ? 1 : 0);
        values.put("force_exit", task.isForceExit ? 1 : 0);
        values.put("is_finished", task.isFinished ? 1 : 0);
        values.put("is_execute", task.isExecute ? 1 : 0);
        List<Pair<String, Long>> usageList = task.usageList;
        // Each entry becomes an object with pkg and duration keys, for example
        // [{"pkg":"a.b","duration":60000}]. A null or empty list writes an empty string, which
        // cursorToTask reads back as no list. On a JSONException the content column is left out of
        // values.
        if (usageList != null && !usageList.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (Pair<String, Long> item : usageList) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("pkg", item.first);
                    itemObj.put("duration", item.second);
                    array.put(itemObj);
                }
                values.put("content", array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            values.put("content", "");
        }
    }

    /**
     * One pattern serves all three text time columns.
     */
    private String formatTime(long timestamp) {
        return DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss, timestamp);
    }

    protected void putUuidValues(ContentValues values, LockRecord task) {
        values.put("uuid", task.uuid);
    }

    protected LockRecord
    cursorToTask(Cursor cursor) {
        LockRecord task = new LockRecord();
        task.duration = cursor.getLong(cursor.getColumnIndex("duration"));
        // A negative stored duration is read as 0.
        if (task.duration < 0) {
            task.duration = 0;
        }
        task.start = cursor.getLong(cursor.getColumnIndex("start_timestamp"));
        task.end = cursor.getLong(cursor.getColumnIndex("end_timestamp"));
        task.actualEndTime = cursor.getLong(cursor.getColumnIndex("actual_end_time_stamp"));
        task.name = cursor.getString(cursor.getColumnIndex("name"));
        task.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        task.hasWhiteAppList = cursor.getInt(cursor.getColumnIndex("has_white_list")) != 0;
        task.isForceExit = cursor.getInt(cursor.getColumnIndex("force_exit")) != 0;
        task.isFinished = cursor.getInt(cursor.getColumnIndex("is_finished")) != 0;
        task.isExecute = cursor.getInt(cursor.getColumnIndex("is_execute")) != 0;
        String contentStr = cursor.getString(cursor.getColumnIndex("content"));
        // An empty or null content leaves usageList as a new LockRecord has it. Entries that are
        // not JSON objects are skipped. A missing pkg reads as an empty string and a missing
        // duration as 0. Malformed JSON is printed and leaves usageList unset.
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                JSONArray array = new JSONArray(contentStr);
                int size = array.length();
                List<Pair<String, Long>> items = new ArrayList<Pair<String, Long>>(size);
                for (int i = 0; i < size; ++i) {
                    JSONObject itemObj = array.optJSONObject(i);
                    if (itemObj == null) {
                        continue;
                    }
                    items.add(Pair.create(itemObj.optString("pkg"), itemObj.optLong("duration")));
                }
                task.usageList = items;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return task;
    }

    @Override
    protected Cursor queryCursor(DatabaseAccess connection, String... args) {
        // With no uuid argument there is nothing to match, so null is returned instead of a
        // cursor.
        if (args != null && args.length >= 1) {
            return connection.rawQuery("select *  from lock_task_v1 where uuid = ?", args);
        } else {
            return null;
        }
    }


    /**
     * Returns null, not an empty list, when nothing matches or the query fails.
     */
    public List<LockRecord> getUnfinishedTasks() {
        List<LockRecord> tasks;
        try {
            open();
            connection.acquire();
            // A task is pending when is_finished is 0 and end_timestamp is at or after now, so
            // both a running task and a future one match.
            Cursor cursor = connection.rawQuery("select *  from lock_task_v1 where is_finished = 0  and  end_timestamp >= ?  ORDER BY start_timestamp  ASC  ",
                    new String[]{String.valueOf(System.currentTimeMillis())});
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            }
            tasks = new ArrayList<LockRecord>();
            // Only the earliest pending task is read
            if (cursor.moveToNext()) {
                tasks.add(cursorToTask(cursor));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            release(connection);
        }
        return tasks;
    }


    /**
     * Uses the same pending filter as getUnfinishedTasks, narrowed to one name, with LIMIT 1
     * keeping the earliest start.
     */
    public LockRecord getNextTaskByName(String name) {
        LockRecord task;
        try {
            open();
            connection.acquire();
            Cursor cursor = connection.rawQuery("select *  from lock_task_v1 where is_finished = 0  and  name = ?  and end_timestamp >= ?    ORDER BY start_timestamp  ASC  LIMIT 1 ",
                    new String[]{name, String.valueOf(System.currentTimeMillis())});
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            }
            task = cursor.moveToNext() ? cursorToTask(cursor) : null;
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            release(connection);
        }
        return task;
    }

    /**
     * Counts tasks that were both executed and finished with an actual end between the day start
     * from DateFormatUtil.getDayStart and now.
     */
    public DailyLockStats getTodayStats() {
        long now = System.currentTimeMillis();
        long todayZero = DateFormatUtil.getDayStart(now);
        DailyLockStats result = new DailyLockStats();
        List<LockRecord> tasks = null;
        try {
            open();
            connection.acquire();
            Cursor cursor = connection.rawQuery("select *  from lock_task_v1 where actual_end_time_stamp >= ?  and actual_end_time_stamp <= ? and is_execute != 0  and is_finished !=0 ", new String[]{String.valueOf(todayZero), String.valueOf(now)});
            if (cursor == null) {
                tasks = null;
            } else if (cursor.getCount() <= 0) {
                cursor.close();
                tasks = null;
            } else {
                tasks = new ArrayList<LockRecord>();
                while (cursor.moveToNext()) {
                    tasks.add(cursorToTask(cursor));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            // A failure leaves tasks null, so the fresh result is returned untouched.
            ex.printStackTrace();
        } finally {
            release(connection);
        }
        if (tasks == null|| tasks.isEmpty()) {
            return result;
        }
        // Each row adds one lock, only positive durations add to the total, and force exits are
        // counted separately. For example, rows with durations 1800000 and 0, one of them
        // force-exited, give 2 locks, a duration of 1800000 and 1 force exit.
        for (LockRecord task : tasks) {
            result.setTodayLockTimes(result.getTodayLockTimes() + 1);
            if (task.duration > 0) {
                result.setTodayLockDuration(result.getTodayLockDuration() + task.duration);
            }
            if (task.isForceExit) {
                result.setTodayForceExitTimes(result.getTodayForceExitTimes() + 1);
            }
        }
        return result;
    }

    @Override
    protected String getTableName() {
        // Must match the table name written into the raw SQL of the query methods.
        return "lock_task_v1";
    }
}
