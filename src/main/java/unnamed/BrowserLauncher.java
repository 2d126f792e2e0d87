/*
 * Opens the in-app web page screen from the application context, passing the title and address as
 * the title and load_url extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.soldabex.safe.module.commonpage.CommonLoadUrlActivity;

/**
 * 在应用内的网页界面打开地址
 */
public class BrowserLauncher {

    /**
     * Started from the application context, hence NEW_TASK.
     */
    public static void openUrl(String title, String url) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, CommonLoadUrlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("load_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
