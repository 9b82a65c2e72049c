// Stand-in for AndroidWM (com.watermark.androidwm.utils.BitmapUtils, used here under the package
// "watermarkutils"), which Maven Central does not serve.
package watermarkutils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Scales watermarkImg, keeping its aspect ratio, to size times the background's width. Returns null
     * when either bitmap is missing or the result would be empty.
     */
    public static Bitmap resizeBitmap(Bitmap watermarkImg, float size, Bitmap backgroundImg) {
        if (watermarkImg == null || backgroundImg == null || watermarkImg.getWidth() == 0) {
            return null;
        }
        float scale = backgroundImg.getWidth() * size / watermarkImg.getWidth();
        int width = Math.round(watermarkImg.getWidth() * scale);
        int height = Math.round(watermarkImg.getHeight() * scale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(watermarkImg, width, height, true);
    }
}
