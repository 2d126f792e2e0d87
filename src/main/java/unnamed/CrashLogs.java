/*
 * Static helpers for crash reports. One turns a report header and a throwable into one text block.
 * The other writes text to a file under external storage and returns its absolute path, or an
 * empty string when it cannot.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

class CrashLogs {
    public static String buildCrashText(String reportText, Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append(reportText);
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        // Tracing starts at the cause when there is one, so the outer throwable's own trace is
        // left out.
        Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;

        // printStackTrace already prints nested causes, so deeper causes appear again. For A
        // caused by B caused by C, the text holds B's trace (including C) and then C's trace
        // alone.
        while (cause != null) {
            cause.printStackTrace(printer);
            cause = cause.getCause();
        }

        printer.close();
        builder.append(writer.toString());
        return builder.toString();
    }

    public static String writeLogFile(String dirPath, String fileName, String content) {
        // When external storage is not mounted, this returns an empty string without touching the
        // file system.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "";
        } else {
            String filePath = "";
            FileOutputStream stream = null;

            String result;
            try {
                File dir = new File(dirPath);
                // If the directory is missing and mkdirs fails, the result is an empty string; the
                // finally block still runs with a null stream.
                if (!dir.exists() && !dir.mkdirs()) {
                    return "";
                }

                File file = new File(dir, fileName);
                // FileOutputStream replaces an existing file with the same name.
                // content.getBytes() uses the platform default charset.
                stream = new FileOutputStream(file);
                stream.write(content.getBytes());
                stream.flush();
                stream.close();
                filePath = file.getAbsolutePath();
                result = filePath;
            } catch (Exception exception) {
                exception.printStackTrace();
                return filePath;
            } finally {
                // This runs on every exit from the try, including the early return, and is what
                // closes the stream when writing throws.
                IoUtils.close(stream);
            }

            return result;
        }
    }
}
