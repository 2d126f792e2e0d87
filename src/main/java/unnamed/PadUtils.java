package unnamed;

import android.content.res.Configuration;

/**
 * 平板判断
 */
public class PadUtils {

    /**
     * A large or extra large screen counts as a pad.
     */
    public static boolean isPad() {
        int size = AppContext.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
