// Stand-in for AndroidAutoSize (me.jessyan.autosize.utils.ScreenUtils), which Maven Central does not serve.
package me.jessyan.autosize.utils;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Status bar height in px from the system dimension, or 0 when it is not defined. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
