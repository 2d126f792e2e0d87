/*
 * Turns an APK archive's icon, an installed package's icon or an image file into a Bitmap,
 * returning null when the source cannot be read. Icons arrive as Drawables and are painted onto a
 * new Bitmap by drawableToBitmap.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class BitmapDecoder {
    /**
     * 加载APK的图标
     *
     * @param apkPath 文件路径
     */
    static Bitmap loadApkIcon(String apkPath) {
        PackageInfo packageInfo = PackageUtils.getArchivePackageInfo(AppContext.getContext(), apkPath, 0);
        if (packageInfo == null) {
            return null;
        }

        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Pointing both source paths at the archive lets loadIcon read the icon from that file.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        Drawable drawable = appInfo.loadIcon(AppContext.getContext().getPackageManager());
        return drawableToBitmap(drawable);
    }

    /**
     * 加载App的图标
     *
     * @param packageName 包名
     */
    static Bitmap loadPackageIcon(String packageName) {
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            Drawable drawable = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
            return drawableToBitmap(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


    static Bitmap decodeFile(String filePath) {
        // A null or empty path returns null without decoding. BitmapFactory returns null for an
        // undecodable file, and any exception is printed and also yields null.
        if (filePath == null || filePath.length() == 0) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 将指定的Drawable转换成Bitmap
     *
     * @param drawable 非{@code null}
     * @return Bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Intrinsic size is -1 for drawables without one, such as a plain color; the floor of 1
        // keeps createBitmap valid, giving 1x1.
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        // Opaque icons use RGB_565 at 2 bytes per pixel instead of 4: a 96x96 icon takes 18432
        // bytes rather than 36864.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }
}
