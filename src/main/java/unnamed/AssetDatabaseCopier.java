/*
 * Copies a bundled database out of the app assets into the app's databases directory when the
 * asset's expected MD5 differs from the one last stored in preferences. AssetLoader drives an
 * AssetCopyTask. needsCopy reads the expected hash and must run before copy, because copy reuses
 * that hash to verify the written file. Only on a match does copy store the hash, so later
 * launches skip the copy.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetDatabaseCopier
{
	public static synchronized void copyFromAssets(DatabaseConfig dbInfo)
	{
		AssetLoader.load(new AssetCopyTask(dbInfo));
	}

	static class AssetCopyTask implements AssetLoader.AssetLoaderCallback
	{
		private Preferences prefs;
		DatabaseConfig info;
		final String nameHash;
		final String prefKey;
		 String assetMd5;


		AssetCopyTask(DatabaseConfig dbInfo)
		{
			this.prefs =Preferences.getInstance("asset_helper");
			this.info = dbInfo;
			this.nameHash = HashUtils.md5(info.getName().getBytes());
			// Preference key for the last verified hash, derived from the database name so each
			// database tracks its own copy.
			this.prefKey = HashUtils.md5(("md5_" + info.getName()).getBytes());
		}

		@Override
		public String getNameHash()
		{
			return this.nameHash;
		}

		@Override
		public boolean needsCopy()
		{
			try
			{
				InputStream is = AppContext.getContext().getAssets().open(this.info.getAlias());
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));

				// The alias asset holds the expected MD5 as its first line, kept in assetMd5 for
				// copy to check against.
				this.assetMd5 = reader.readLine();
				reader.close();
				is.close();
				// With no stored hash the given default is returned, which differs from a hash
				// read from the asset, so a first run copies.
				String prefMd5 = this.prefs.getString(this.prefKey, "NULL");

				if (prefMd5.equals(this.assetMd5))
				{
					return false;
				}
			}
			catch (Exception ex)
			{
				// Any failure reading the asset or preferences is treated as needing a copy.
				return true;
			}

			return true;
		}

		@Override
		public boolean copy()
		{
			try
			{
				File outDbFile = AssetDatabaseCopier.getDatabaseFile(this.info);

				if ((outDbFile.exists()) && (!outDbFile.delete()))
				{
					return false;
				}

				// Streams the key asset in 64 KiB chunks; both streams close even when a read or
				// write fails.
				try (InputStream is = AppContext.getContext().getResources().getAssets().open(this.info.getKey());
					 OutputStream os = new FileOutputStream(outDbFile))
				{
					byte[] b = new byte[65536];
					int length;

					while ((length = is.read(b)) != -1)
					{
						os.write(b, 0, length);
					}
					os.flush();
				}

				String md5 = HashUtils.md5(outDbFile);

				// The comparison ignores case, so upper- or lower-case hex in the asset both
				// match. A mismatch, or a null assetMd5 when needsCopy never ran, throws; the
				// exception is caught below and reported as false, leaving the stored hash
				// unchanged.
				if (!md5.equalsIgnoreCase(this.assetMd5))
				{
					throw new RuntimeException(this.info.getName() + " db verify failure.");
				}

				this.prefs.putString(this.prefKey, this.assetMd5);

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return false;
		}

		@Override
		public void onCopied()
		{
		}
	}

	static File getDatabaseFile(DatabaseConfig info)
	{
		// A sibling of the files directory: the parent of files plus "databases", created on
		// demand, with the database name as the file name.
		String dbDir = AppContext.getContext().getFilesDir().getParent() + File.separator + "databases";
		File dbDirFile = new File(dbDir);

		if (!dbDirFile.exists())
		{
			dbDirFile.mkdirs();
		}

		return new File(dbDirFile, info.getName());
	}
}
