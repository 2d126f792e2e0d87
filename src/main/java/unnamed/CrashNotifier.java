/*
 * Listens for connectivity-change broadcasts. When the device is connected and notify mode is on,
 * it passes stored crash records to CrashConfig.reportCrash. Each pass reports only the first
 * record still under three attempts. Records already tried three times are removed from storage
 * along the way, and their files are deleted when upload mode is on. The chosen record's attempt
 * count is raised and saved before it is reported.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldabex.safe.utils.Network;

import java.util.List;

import unnamed.CrashReportWriter.CrashRecord;

class CrashNotifier {
    private CrashConfig config;
    private CrashReportWriter store;

    CrashNotifier(CrashConfig config, CrashReportWriter store) {
        this.config = config;
        this.store = store;
        final String[] actions = {"android.net.conn.CONNECTIVITY_CHANGE"};
        // Registration happens in the constructor, so the notifier starts reacting to broadcasts
        // as soon as it is created.
        BroadcastDispatcher.getInstance().register(new BroadcastHandler() {
            @Override
            public String[] getActions() {
                return actions;
            }

            @Override
            public void onReceive(BroadcastReceiver receiver, Context context, Intent intent) {
                uploadIfOnline(context);
            }
        });
    }

    void uploadIfOnline(Context context) {
        // Both conditions are checked on every broadcast; with no network or notify mode off, the
        // records are left untouched.
        if (Network.isConnected(context) && config.isNotifyEnabled()) {
            List<CrashRecord> list = store.getRecords();
            uploadRecords(list);
            Logger.info("report", list);
        }
    }

    private void uploadRecords(List<CrashRecord> list) {
        if (list.isEmpty()) {
            return;
        }
        CrashRecord crash = list.get(0);
        int uploadCount = crash.getUploadTimes();
        // Example: a first record at 3 is removed and the method recurses on the shortened list,
        // while a record at 2 is raised to 3, saved and reported.
        if (uploadCount >= 3) {
            list.remove(crash);
            store.removeRecord(crash);
            uploadRecords(list);
            return;
        }

        uploadCount++;
        crash.setUploadTimes(uploadCount);
        // The count is saved before reportCrash is called, so an attempt counts even if reporting
        // never completes.
        store.saveRecord(crash);
        // The callback is an empty anonymous class because CrashCallback declares no methods.
        config.reportCrash(crash.getDate(), crash.getDetail(), crash.getFilePath(), new CrashConfig.CrashCallback() {
        });
    }
}
