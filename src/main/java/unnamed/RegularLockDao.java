/*
 * Maps regular lock items onto the "regularlock_record" table in the discipline store through the
 * EntityDao base class. It declares the columns, converts items to ContentValues and back, and
 * queries rows by uuid. Days of the week are stored as comma-joined text and flags as 0/1
 * integers. One shared instance serves all callers. getAll and deactivateById build on the base
 * class's connection, find and replace.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "regularlock_record" 表的DAO类
 */
public class RegularLockDao extends EntityDao<RegularLockItemInfo> {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final RegularLockDao INSTANCE = new RegularLockDao();

    /**
     * 返回单例
     * @return DAO
     */
    public static RegularLockDao get() {
        return INSTANCE;
    }

    private RegularLockDao() {
    }


    @Override
    protected String getTableName() {
        return "regularlock_record";
    }

    @Override
    protected DatabaseConfig getDbInfo() {
        return AppPaths.getDISCIPLINE_STORE();
    }

    @Override
    protected void defineColumns(List<ColumnDef> columnDefs) {
        columnDefs.add(new ColumnDef("start_str", "TEXT"));
        columnDefs.add(new ColumnDef("end_str", "TEXT"));
        // uuid is the primary key that lookups and key-only writes use.
        columnDefs.add(new ColumnDef("uuid", "TEXT PRIMARY KEY UNIQUE"));
        columnDefs.add(new ColumnDef("recycle_day", "TEXT"));
        columnDefs.add(new ColumnDef("ifcross_day", "INTEGER"));
        columnDefs.add(new ColumnDef("ifactivated", "INTEGER"));
        columnDefs.add(new ColumnDef("modifytime", "LONG"));
    }

    @Override
    protected void writeValues(ContentValues values, RegularLockItemInfo entity) {
        fillValues(values, entity);
    }

    @Override
    protected void writeKeyValues(ContentValues values, RegularLockItemInfo entity) {
        // Key values carry only uuid, which identifies the row.
        fillKeyValues(values, entity);
    }

    protected void fillValues(ContentValues values,RegularLockItemInfo info){
        // uuid is written with the full detail columns, so a full write covers every declared
        // column.
        values.put("uuid", info.getRegularLockId());
        fillDetailValues(values, info);
    }

    protected void fillKeyValues(ContentValues values,RegularLockItemInfo info){
        values.put("uuid", info.getRegularLockId());
    }

    @Override
    protected Cursor queryCursor(DatabaseAccess access, String... pkidValues) {
        // Null or empty ids return a null cursor without querying. The SQL has one placeholder, so
        // exactly one id is expected.
        if (pkidValues == null || pkidValues.length == 0){
            return null;
        }
        return access.rawQuery("select *  from "+getTableName()+" where uuid = ?",pkidValues);
    }

    @Override
    protected RegularLockItemInfo readEntity(Cursor cursor) {
        return readInfo(cursor);
    }

    protected RegularLockItemInfo readInfo(Cursor cursor){
        RegularLockItemInfo info = new RegularLockItemInfo();

        info.setRegularLockId(cursor.getString(
                cursor.getColumnIndex("uuid")));

        info.setStartTime(cursor.getString(
                cursor.getColumnIndex("start_str")));

        info.setEndTime(cursor.getString(
                cursor.getColumnIndex("end_str")));

        // Reverses fillDetailValues. For example, "1,3,5" gives {1,3,5}, and empty or null text
        // gives an empty array. A part that is not an integer throws NumberFormatException.
        int[] recycleDayOfWeek;
        String recycleDay = cursor.getString(cursor.getColumnIndex("recycle_day"));
        if (TextUtils.isEmpty(recycleDay)) {
            recycleDayOfWeek = new int[0];
        } else {
            String[] strArr = recycleDay.split(",");
            recycleDayOfWeek = new int[strArr.length];
            for (int i = 0; i < strArr.length; i++) {
                recycleDayOfWeek[i] = Integer.parseInt(strArr[i]);
            }
        }

        info.setRecycleDayOfWeek(recycleDayOfWeek);
        // Any nonzero stored value reads as true.
        info.setIfCrossDay(cursor.getInt(
                cursor.getColumnIndex("ifcross_day")) != 0);

        info.setIfActivate(cursor.getInt(
                cursor.getColumnIndex("ifactivated")) != 0);

        info.setModifyTime(cursor.getLong(
                cursor.getColumnIndex("modifytime")));

        return info;
    }

    private void fillDetailValues(ContentValues values, RegularLockItemInfo info) {
        values.put("start_str",info.getStartTime());
        values.put("end_str",info.getEndTime());
        values.put("ifcross_day",info.isIfCrossDay()?1:0);
        values.put("ifactivated",info.isIfActivate()?1:0);

        int[] recycleDays = info.getRecycleDayOfWeek();
        StringBuilder builder = new StringBuilder();
        // For example, {1,3,5} joins to "1,3,5" with no trailing comma. Null or empty arrays store
        // "".
        if (recycleDays != null && recycleDays.length > 0) {
            for (int i = 0; i < recycleDays.length; i++) {
                builder.append(recycleDays[i]).append(i == recycleDays.length - 1 ? "" : ",");
            }
        }

        values.put("recycle_day",builder.toString());
        values.put("modifytime",info.getModifyTime());
    }


    /**
     * Returns every row, most recently modified first. The query runs inside the connection's lock
     * after acquire. Any exception is printed, and the rows read so far are returned. The
     * connection is released in finally, even on failure.
     */
    public List<RegularLockItemInfo> getAll()
    {
        List<RegularLockItemInfo> list = new ArrayList();

        try
        {
            open();
            synchronized(connection.getLock())
            {
                connection.acquire();
                Cursor c = connection.query(getTableName(), "modifytime  desc");
                if (c != null)
                {
                    while (c.moveToNext()) {
                        list.add(readInfo(c));
                    }
                    c.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            release(connection);
        }
        return list;
    }

    /**
     * 通过id使定时锁设置非激活
     */
    public void deactivateById(String id){
        // Looks the item up by id and rewrites the whole row with the active flag cleared.
        // modifytime keeps the stored value. An unknown id does nothing.
        RegularLockItemInfo info = find(new String[]{id});
        if (info != null){
            info.setIfActivate(false);
            replace(info);
        }
    }
}
