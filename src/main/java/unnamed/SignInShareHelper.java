/*
 * Shares a sign-in card as an image. It inflates the sign-in dialog layout off-screen and fills it
 * with the same data SignInEditDialog shows. It draws the layout to a bitmap sized from the
 * screen, writes it as a PNG and sends it through a share chooser. Each step can quietly give up:
 * a failed save returns a null Uri, and a null Uri or a missing current activity means no chooser
 * is started.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.DateFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class SignInShareHelper {

    /**
     * The layout is never attached to a window, so it has to be measured, laid out and drawn by
     * hand.
     */
    private static Bitmap createShareBitmap(Context context) {
        long curStart = SignInPrefs.getCurStart();
        long curEnd = SignInPrefs.getCurEnd();
        long duration = curEnd - curStart;

        // Defaults of 0 are used when no record is available.
        long lockCount = 0;
        long signTime = 0;
        long ranking = 0;
        SignInRecord2 record = SignInPrefs.getSignInRecord();
        if (record != null) {
            lockCount = record.getLockCount();
            signTime = record.getSignTime();
            ranking = record.getRanking();
        }

        FrameLayout container = new FrameLayout(context);
        View view = View.inflate(context, R.layout.home_sign_in_main_dialog, null);
        container.addView(view);
        // INVISIBLE hides the cancel icon but keeps its space. The share layout is shown and the
        // edit layout is removed, so the image shows the card without input controls.
        container.findViewById(R.id.sign_in_cancel_iv).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.sign_in_share_layout).setVisibility(View.VISIBLE);
        container.findViewById(R.id.sign_in_edit_layout).setVisibility(View.GONE);
        ((TextView) container.findViewById(R.id.sign_in_title_tv)).setText(ThemeApiProvider.get().getScreenLockWord());
        ((TextView) container.findViewById(R.id.sign_in_vice_title_tv))
                .setText(String.format(Locale.getDefault(), AppContext.getContext().getResources().getString(R.string.sign_in_lock_info), lockCount + 1 + "", TimeFormatUtil.formatDuration(duration)));
        ((TextView) container.findViewById(R.id.sign_in_rank_tv)).setText(String.valueOf(ranking));
        ((TextView) container.findViewById(R.id.sign_in_time_tv))
                .setText(String.format(Locale.getDefault(), AppContext.getContext().getResources().getString(R.string.sign_in_time), DateFormatUtil.format("MM月dd日 HH:mm:ss", signTime)));

        // The card is 75% of the screen width and 90% of its height. For example, a 1080 by 1920
        // screen gives 810 by 1728 pixels.
        int width = (int) (DensityUtil.getScreenWidth() * 0.75); //View你想要转换成Bitmap的宽
        int height = (int) (DensityUtil.getScreenHeight() * 0.9); //View你想要转换成Bitmap的高
        // EXACTLY forces those sizes; without measure and layout the detached view would have zero
        // size and draw nothing.
        container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        container.draw(c);
        return bitmap;
    }

    public static void shareSignIn(Context context) {
        // If saving fails, shareImage receives null and does nothing.
        shareImage(saveBitmap(createShareBitmap(context)));
    }

    private static void shareImage(Uri imageUri) {
        // The chooser is started from whichever activity ActivityStackManager reports as current.
        Activity activity = ActivityStackManager.getInstance().currentActivity();
        if (activity != null && imageUri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // FLAG_ACTIVITY_NEW_TASK is added before the chooser intent is built around this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, "分享"));
        }
    }

    /**
     * Writes to one fixed file name, so each share overwrites the previous image. Any exception
     * gives null.
     */
    private static Uri saveBitmap(Bitmap bitmap) {
        try {
            File dir = new File(AppPaths.INSTANCE.getPicDir());
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();//创建文件夹
                if (!mkdirs) {
                    return null;
                }
            }
            File file = new File(dir, "discipline_share.png");
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // The bitmap is recycled straight after compressing, so it cannot be drawn again after
            // this call.
            bitmap.recycle();
            stream.flush();
            stream.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0
                return FileProvider.getUriForFile(AppContext.getContext(), "com.soldabex.discipline.fileprovider", file);
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            return null;
        }
    }

}
