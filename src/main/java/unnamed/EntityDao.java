/*
 * Base data-access object that maps entities of type E to one table. Subclasses supply the
 * database config, the table name, the column definitions and the conversions between entities and
 * ContentValues or cursor rows. Each public operation lazily opens the connection and creates the
 * table, then works inside the connection's lock. It takes a reference with acquire and gives it
 * back in finally, so the database can close between calls. Failures are printed and turned into
 * false, null or an empty list rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityDao<E>
{
	private boolean opened;
	/**
	 * Set by open; every operation synchronizes on its getLock object, so calls through one
	 * connection run one at a time.
	 */
	protected DatabaseAccess connection;

	/**
	 * Runs once per instance. On failure opened stays false and the next call retries. The acquire
	 * here pairs with the release in finally, so the count ends unchanged.
	 */
	protected void open()
	{
		if (opened)
		{
			return;
		}

		try
		{
			this.connection= DatabaseProvider.getDatabase(getDbInfo());
			this.connection.acquire();
			// Runs while the reference taken by acquire keeps the database open.
			createTableIfNeeded();
			this.opened = true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			release(this.connection);
		}

	}
	/**
	 * Gives back the reference taken by acquire; the last release closes the database.
	 */
	public void release(DatabaseAccess access)
	{
		if(access!=null)
			access.release();
	}

	protected abstract DatabaseConfig getDbInfo();


	private void createTableIfNeeded()
	{
		synchronized (this.connection.getLock())
		{
			boolean tableExists = this.connection.tableExists(getTableName());

			if (!tableExists)
			{
				// Filled by the subclass. An empty list makes createTable create nothing, yet open
				// still marks the DAO opened.
				ArrayList defines = new ArrayList();
				defineColumns(defines);
				this.connection.createTable(getTableName(), defines);
			}
		}
	}

	protected abstract String getTableName();

	protected abstract void defineColumns(List<ColumnDef> defines);

	public final boolean insert(E values)
	{
		try
		{
			open();

			// open has already given back its own reference, so each operation acquires a fresh
			// one under the lock. The finally release balances it, and the last release closes the
			// database.
			synchronized (this.connection.getLock())
			{
				this.connection.acquire();
				ContentValues contentValues = new ContentValues();
				writeValues(contentValues, values);
				// True when SQLite returns a row id; false when it reports failure with -1.
				return this.connection.insert(getTableName(), contentValues);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}
		finally
		{
			release(this.connection);
		}

		return false;
	}

	protected abstract void writeValues(ContentValues values, E entity);

	public final boolean replace(E e)
	{
		try
		{
			open();
			synchronized (this.connection.getLock())
			{
				this.connection.acquire();
				ContentValues contentValues = new ContentValues();
				writeValues(contentValues, e);

				// Replace drops any existing row that conflicts on a unique key and then inserts
				// the new values.
				return this.connection.replace(getTableName(), contentValues);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			release(this.connection);
		}

		return false;
	}

	public final E find(String... args)
	{
		try
		{
			open();

			synchronized (this.connection.getLock())
			{
				this.connection.acquire();

				// The default queryCursor returns null, so find yields null unless a subclass
				// overrides it with a real query.
				Cursor cursor = queryCursor(this.connection, args);

				if (cursor == null)
				{
					return null;
				}

				if (cursor.getCount() <= 0)
				{
					cursor.close();

					return null;
				}

				// Only the first matching row is read; any further rows are ignored.
				cursor.moveToFirst();

				E result = readEntity(cursor);

				cursor.close();

				return result;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		finally
		{
			release(this.connection);
		}

	}

	protected Cursor queryCursor(DatabaseAccess access, String... args){
    	return null;
	}

	protected abstract E readEntity(Cursor cursor);

	public final void delete(E entity)
	{
		try
		{
			open();

			synchronized (this.connection.getLock())
			{
				this.connection.acquire();
				ContentValues contentValues = new ContentValues();
				writeKeyValues(contentValues, entity);
				// connection.delete deletes rows matching every value written by
				// writeKeyValues.
				this.connection.delete(getTableName(),contentValues);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			release(this.connection);
		}

	}

	protected abstract void writeKeyValues(ContentValues contentValues, E entity);

	public final void clear()
	{
		try
		{
			open();

			synchronized (this.connection.getLock())
			{
				this.connection.acquire();
				// clearTable executes a delete of every row in the table.
				this.connection.clearTable(getTableName());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}
		finally
		{
			release(this.connection);
		}

	}

	public final List<E> findAll()
	{
		// The order text is appended to "_id ", so " asc" gives "_id  asc", oldest id first;
		// findAllOrdered(" desc") gives newest first.
		return findAllOrdered(" asc");
	}

	public final List<E> findAllOrdered(String order)
	{
		ArrayList list = new ArrayList();
		try
		{
			open();

			synchronized (this.connection.getLock())
			{
				this.connection.acquire();
				Cursor cursor = this.connection.query(getTableName(),"_id " + order);
				if (cursor == null)
				{
					return list;
				}
				while (cursor.moveToNext())
				{
					E entity = readEntity(cursor);
					list.add(entity);
				}
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			// An exception partway through the cursor returns the rows already added.
			ex.printStackTrace();
		}
		finally
		{
			release(this.connection);
		}

		return list;
	}
}
