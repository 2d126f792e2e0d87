/*
 * Downloads a file over HTTP GET on a background thread into saveDir/fileName, reporting percent
 * progress and the outcome as Message objects sent through the given Messenger. onPreExecute first
 * removes any old copy. doInBackground then streams the body to disk and compares the file's MD5
 * with the expected value. onPostExecute sends a failure if no path came back, then clears the
 * downloading flag in UpdateSettings. Message code 1 carries the percent in arg1, 2 carries the
 * File in obj when the checksum matches, and 3 means failure or mismatch.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadTask extends AsyncTask<Void, Integer, String> {
    private Messenger messenger;
    private String expectedMd5;
    /**
     * Expected byte count; zero or less turns off progress reporting.
     */
    private long appSize;
    private String url;
    private String saveDir;
    private String fileName;

    protected String doInBackground(Void... voids) {
        return this.downloadFile(voids);
    }

    protected void onPostExecute(String path) {
        this.onDownloadComplete(path);
    }

    protected void onProgressUpdate(Integer... values) {
        this.onDownloadProgress(values);
    }

    ApkDownloadTask(String url, long appSize, String expectedMd5, String saveDir,
                    String fileName, Messenger messenger) {
        this.messenger = messenger;
        this.expectedMd5 = expectedMd5;
        this.appSize = appSize;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        File file = new File(this.saveDir, this.fileName);
        // When deletion fails, the file is marked for removal at VM exit; the later
        // FileOutputStream opens it fresh either way.
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    protected String downloadFile(Void... voids) {
        HttpURLConnection connection = null;
        InputStream inputS = null;
        FileOutputStream fo = null;
        try {
            URL u = new URL(this.url);
            connection = (HttpURLConnection)u.openConnection();
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            // A status other than 200, or a save directory that can't be created, falls through to
            // return null, which onPostExecute turns into failure code 3.
            if (connection.getResponseCode() == 200) {
                inputS = connection.getInputStream();
                File dir = new File(this.saveDir);
                if (dir.exists() || dir.mkdirs()) {
                    File file = new File(dir, this.fileName);
                    fo = new FileOutputStream(file);
                    byte[] buffer = new byte[262144];
                    long length = 0L;

                    int len;
                    // The cancel check runs before each read, so a cancelled task stops after at
                    // most one more 256 KiB chunk.
                    while(!this.isCancelled() && (len = inputS.read(buffer)) != -1) {
                        fo.write(buffer, 0, len);
                        if (this.appSize > 0L) {
                            length += len;
                            // Percent is bytes so far times 100 over appSize, computed in long so
                            // the product can't overflow int: 262,144 bytes of a 1,048,576-byte
                            // file gives 25.
                            this.publishProgress((int)(100L * length / this.appSize));
                        }
                    }

                    fo.flush();
                    fo.close();
                    inputS.close();
                    // The output must be flushed and closed before hashing so the checksum covers
                    // the whole file; the match ignores letter case.
                    boolean md5Correct = HashUtils.md5(file).equalsIgnoreCase(this.expectedMd5);
                    Message message = new Message();
                    if (md5Correct) {
                        message.what = 2;
                        message.obj = file;
                    } else {
                        message.what = 3;
                    }

                    this.messenger.send(message);
                    // A path is returned even on mismatch, so onPostExecute sends no second
                    // failure message.
                    return file.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fo);
            IoUtils.close(inputS);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    protected void onDownloadComplete(String path) {
        // An empty or null path means no result was returned, so failure code 3 is sent here.
        if (TextUtils.isEmpty(path)) {
            try {
                Message message = new Message();
                message.what = 3;
                this.messenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        UpdateSettings.setDownloading(false);
    }

    protected void onDownloadProgress(Integer... values) {
        super.onProgressUpdate(values);

        try {
            Message message = new Message();
            message.what = 1;
            // values[0] is the single percent passed to publishProgress.
            message.arg1 = values[0];
            this.messenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
