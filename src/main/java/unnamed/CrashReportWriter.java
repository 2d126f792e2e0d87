/*
 * Front for the crash records kept in CrashPrefs. Adding stores a new record with zero upload
 * attempts and marks its message as seen. Saving rewrites a record under its date key. Removing
 * deletes the stored record and, when upload mode is on, its log file. CrashRecord is the stored
 * value, converted to and from a JSON object.
 */
package unnamed;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

class CrashReportWriter {
    private CrashConfig config;

    CrashReportWriter(CrashConfig config) {
        this.config = config;
    }

    public void addRecord(long date, String detail, String filePath) {
        CrashPrefs.saveItem(new CrashRecord(date, detail, filePath, 0));
        // The message is marked after the record is saved, which lets CrashHandler skip later
        // crashes with the same text; a null or empty detail is never marked.
        CrashPrefs.markRecord(detail);
    }

    public void saveRecord(CrashRecord record) {
        CrashPrefs.saveItem(record);
    }

    public List<CrashRecord> getRecords() {
        return CrashPrefs.getAllItems();
    }

    /**
     * Synchronized on this writer, so removals through the same instance do not interleave.
     */
    public synchronized void removeRecord(CrashRecord record) {
        CrashPrefs.removeItem(record);
        if (config.isUploadEnabled()) {
            // The log file is deleted only when upload mode is on; otherwise it stays on disk
            // after its record is removed.
            FileDeleter.delete(new File(record.filePath));
        }
    }

    public static class CrashRecord {
        private long date;
        private String detail;
        private String filePath;
        /**
         * Counts reporting attempts; CrashNotifier raises it before each attempt and drops the
         * record once it reaches 3.
         */
        private int uploadTimes;

        public CrashRecord(long date, String detail, String filePath, int uploadTimes) {
            this.date = date;
            this.detail = detail;
            this.filePath = filePath;
            this.uploadTimes = uploadTimes;
        }

        public long getDate() {
            return date;
        }

        public String getDetail() {
            return detail;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getUploadTimes() {
            return uploadTimes;
        }

        public void setUploadTimes(int value) {
            this.uploadTimes = value;
        }

        public String toJsonString() {
            try {
                return toJson();
            } catch (Exception e) {
                e.printStackTrace();
                // A serialisation failure yields an empty string, which fromJson later cannot
                // parse, so CrashPrefs.getAllItems removes such an entry.
                return "";
            }
        }

        /**
         * Writes the keys date, detail, filepath and uploadTimes; fromJson must read the same
         * spelling, including the lower-case filepath.
         */
        private String toJson() throws Exception {
            return new JSONObject()
                    .put("date", date)
                    .put("detail", detail)
                    .put("filepath", filePath)
                    .put("uploadTimes", uploadTimes)
                    .toString();
        }

        /**
         * Missing keys fall back to 0 for numbers and an empty string for text. An empty file path
         * names no existing file, so CrashPrefs drops that record.
         */
        public static CrashRecord fromJson(String jsonStr) throws Exception {
            JSONObject json = new JSONObject(jsonStr);
            long date = json.optLong("date");
            String detail = json.optString("detail");
            String filePath = json.optString("filepath");
            int uploadTimes = json.optInt("uploadTimes");
            return new CrashRecord(date, detail, filePath, uploadTimes);
        }
    }
}
