/*
 * Appends trace records to one text file per tag per day, doing all file work on a single
 * background HandlerThread so callers never block on I/O. Message 1 writes a record and leaves the
 * file open for the next one. Message 2, sent after writes go quiet, closes the file and
 * periodically deletes old log files.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class LogWriter
{
	/**
	 * Formatted only inside handleMessage on the handler thread, so this single instance is used
	 * from one thread. It also serves as the lock for creating the handler.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	private static Handler handler = null;
	private static File logDir;

	static
	{
		dateFormat.setTimeZone(TimeZone.getDefault());
		logDir = new File(CrashInit.getLogDir());

		if ( !logDir.exists())
		{
			logDir.mkdirs();
		}
	}

	static void write(TraceRecord record)
	{
		// Message what 1 carries the record; the handler and its thread are created on first use.
		getHandler().obtainMessage(1, record).sendToTarget();
	}

	private static Handler getHandler()
	{
		synchronized (dateFormat)
		{
			if (handler == null)
			{
				HandlerThread handlerThread = new HandlerThread("tracer");
				handlerThread.start();
				handler = new Handler(handlerThread.getLooper(), new WriterCallback());
			}

			return handler;
		}
	}

	static class WriterCallback implements Handler.Callback
	{

		/**
		 * Day-truncated time of the last cleanup; its starting value of 0 makes the first cleanup
		 * always run.
		 */
		private long lastCleanTime = 0L;// 上次清理时间
		private String currentFileName = null;
		private PrintWriter writer = null;

		private WriterCallback()
		{
		}

		private void closeWriter()
		{
			IoUtils.close(writer);
			writer = null;
		}

		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					TraceRecord record = (TraceRecord) msg.obj;
					String dateStr = dateFormat.format(new Date());
					// The file name is tag_yyyyMMdd.txt, so a new day or a different tag from the
					// open file closes that file and opens another.
					String fileName = String.format("%s_%s.txt", new Object[]{
							record.getTag(), dateStr
					});

					if ( !fileName.equals(currentFileName))
					{
						closeWriter();
					}

					try
					{
						if (writer == null)
						{
							currentFileName = fileName;

							if ( !logDir.exists())
							{
								logDir.mkdirs();
							}

							File file = new File(logDir, fileName);
							file.createNewFile();
							// Append mode keeps earlier records when a file is reopened after
							// being closed.
							writer = new PrintWriter(new FileWriter(file, true));
						}

						writer.println(record.getContent());
						writer.flush();
						getHandler().removeMessages(2);
						// Replacing the pending cleanup moves it to 5 s after the latest write, so
						// a steady stream of records keeps the file open.
						getHandler().sendEmptyMessageDelayed(2, 5000L);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						closeWriter();
					}
					break;
				case 2: // 清理老文件
					closeWriter();
					long dayInMs = TimeUnit.DAYS.toMillis(1);
					// Dividing and multiplying epoch milliseconds by a day gives the start of the
					// current UTC day.
					long now = System.currentTimeMillis() / dayInMs * dayInMs;

					// Both values are whole days, so cleanup needs at least two days since the
					// last one: cleaned on day D, it next runs on day D+2.
					if (Math.abs(now - lastCleanTime) > TimeUnit.DAYS.toMillis(1))
					{
						lastCleanTime = now;
						File[] files = logDir.listFiles();

						if (files != null)
						{
							int i = files.length;

							for (int j = 0; j < i; j++)
							{
								File logFile = files[j];
								long duration = Math.abs(now - (logFile.lastModified() / dayInMs * dayInMs));

								// Each file's modification time is also cut to its day. A file
								// from day D-3 is more than two days away and is deleted, while
								// one from D-2 stays. Every file in the directory is checked,
								// whatever its name.
								if (duration > TimeUnit.DAYS.toMillis(2))
								{
									logFile.delete();
								}
							}
						}
					}
					break;
			}
			return true;
		}
	}
}
