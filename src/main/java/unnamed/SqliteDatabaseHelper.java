/*
 * Reference-counted SQLite access. acquire opens the database through the subclass's openDatabase
 * on first use and counts holders, and release closes it when the count returns to zero. Table
 * creation, inserts, replaces, deletes and clears run inside the same lock that getLock hands out.
 * Callers that synchronize on it, such as EntityDao, therefore exclude these blocks and re-enter
 * them freely on one thread. Most operations return false or null when the database is not open or
 * their inputs are empty.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class SqliteDatabaseHelper implements  DatabaseAccess
{
	/**
	 * Number of acquire calls not yet released, raised only while a database is open.
	 */
	private int openCount = 0;
	private final Object lock = new Object();
	protected SQLiteDatabase database;

	protected abstract SQLiteDatabase openDatabase();

	@Override
	public void acquire()
	{
		synchronized (this.lock)
		{
			if (this.database == null)
			{
				this.database =openDatabase();
			}

			// If openDatabase returns null the count is not raised, so the matching release finds
			// database null and does nothing.
			if (this.database != null)
			{
				this.openCount++;
			}
		}
	}


	@Override
	public void release()
	{
		synchronized (this.lock)
		{
			// The last matching release closes and clears the database; the next acquire reopens it.
			if ((this.database != null) && (--this.openCount == 0))
			{
				this.database.close();
				this.database = null;
			}
		}
	}

	@Override
	public boolean createTable(String tableName, List<ColumnDef> columnDefs)
	{
		boolean hasId = false;
		if ((ObjectUtils.isEmpty(this.database)) || (ObjectUtils.isEmpty(tableName)) || (ObjectUtils.isEmpty(columnDefs)))
		{
			return false;
		}

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("CREATE TABLE IF NOT EXISTS ");
		sbSql.append(tableName);
		// The %s is filled after the loop with " PRIMARY KEY" or with nothing, so _id becomes the
		// primary key only when no defined column type already contains one.
		sbSql.append("(_id INTEGER %s,");

		for (ColumnDef def : columnDefs)
		{
			String type = def.getType();

			if ((!hasId) && (type.contains(" PRIMARY KEY")))
			{
				hasId = true;
			}

			sbSql.append(def.getName());
			sbSql.append(" ");
			sbSql.append(type);
			sbSql.append(",");
		}

		// Removes the comma after the last column.
		sbSql.deleteCharAt(sbSql.length() - 1);
		sbSql.append(")");

		// With columns name TEXT and age INTEGER this gives: CREATE TABLE IF NOT EXISTS t(_id
		// INTEGER PRIMARY KEY,name TEXT,age INTEGER).
		String sql;
		if (hasId)
		{
			sql = String.format(Locale.getDefault(), sbSql.toString(), new Object[] {
					""
			});
		}
		else
		{
			sql = String.format(Locale.getDefault(), sbSql.toString(), new Object[] {
					" PRIMARY KEY"
			});
		}
		synchronized (this.lock)
		{
			this.database.execSQL(sql);
		}

		return true;
	}

	@Override
	public boolean tableExists(String tableName)
	{
		return TableUtils.tableExists(this.database, tableName);
	}

	@Override
	public boolean insert(String table, ContentValues values)
	{
		if ((ObjectUtils.isEmpty(this.database)) || (ObjectUtils.isEmpty(table)) || (ObjectUtils.isEmpty(values)))
		{
			return false;
		}

		synchronized (this.lock)
		{
			// -1 is SQLite's failure result; any row id counts as success.
			return -1L != this.database.insert(table, "_id", values);
		}
	}

	@Override
	public boolean replace(String table, ContentValues values)
	{
		if ((ObjectUtils.isEmpty(this.database)) || (ObjectUtils.isEmpty(table)) || (ObjectUtils.isEmpty(values)))
		{
			return false;
		}

		synchronized (this.lock)
		{
			// Replace removes any row that conflicts on a unique key, such as _id, before
			// inserting.
			return -1L != this.database.replace(table, "_id", values);
		}
	}

	@Override
	public boolean delete(String table, ContentValues values)
	{
		if ((ObjectUtils.isEmpty(this.database)) || (ObjectUtils.isEmpty(table)) || (ObjectUtils.isEmpty(values)))
		{
			return false;
		}

		int valueSize = values.size();

		if (valueSize == 0)
		{
			return false;
		}

		// Builds one "key = ?" per value, joined by "and", with each value's string form as an
		// argument in the same order. The order follows the map's iteration, e.g. {a=1, b=x} gives
		// "a = ? and b = ? " with ["1", "x"].
		StringBuilder whereClause = new StringBuilder();
		String[] whereCondition = new String[valueSize];
		int conditionIndex = 0;
		Set<Map.Entry<String, Object>> keyValueSet = values.valueSet();

		for (Iterator iterator = keyValueSet.iterator(); iterator.hasNext(); )
		{
			Map.Entry<String, Object> entry = (Map.Entry) iterator.next();

			// A single value goes straight to "key = ? " with one argument.
			if (valueSize == 1)
			{
				whereClause = new StringBuilder(entry.getKey() + " = ? ");
				whereCondition[conditionIndex] = values.getAsString(entry.getKey());
				break;
			}

			if (iterator.hasNext())
			{
				whereClause.append(entry.getKey());
				whereClause.append(" = ? and ");
				whereCondition[conditionIndex] = values.getAsString(entry.getKey());
				conditionIndex++;
			}
			else
			{
				whereClause.append(entry.getKey());
				whereClause.append(" = ? ");
				whereCondition[conditionIndex] = values.getAsString(entry.getKey());
			}
		}

		synchronized (this.lock)
		{
			return -1 != this.database.delete(table, whereClause.toString(), whereCondition);
		}
	}

	@Override
	public boolean clearTable(String table)
	{
		if ((ObjectUtils.isEmpty(this.database)) || (ObjectUtils.isEmpty(table)))
		{
			return false;
		}

		try
		{
			synchronized (this.lock)
			{
				// Deletes every row but keeps the table; any error is printed and reported as
				// false.
				this.database.execSQL("delete from '" + table + "'");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
	{
		if ((ObjectUtils.isEmpty(this.database)) || (ObjectUtils.isEmpty(table)))
		{
			return null;
		}

		return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	@Override
	public Cursor query(String table, String orderBy)
	{
		// Selects all columns with no filter, only an ordering.
		return query(table, null, null, null, null, null, orderBy);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs)
	{
		if ((ObjectUtils.isEmpty(this.database)) || (ObjectUtils.isEmpty(sql)))
		{
			return null;
		}

		try
		{
			// SQL errors are printed and returned as null rather than thrown.
			return this.database.rawQuery(sql, selectionArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public Object getLock()
	{
		// The same object that every synchronized operation above locks on.
		return this.lock;
	}
}
