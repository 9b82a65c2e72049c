// Stand-in for AndroidWM (com.watermark.androidwm.bean.WatermarkImage, used here under the package
// "watermark"), which Maven Central does not serve. An image watermark with its alpha, size (fraction
// of the background's width) and position/rotation.
package watermark;

import android.graphics.Bitmap;

public class WatermarkImage {
    private final Bitmap image;
    private int alpha = 50;
    private double size = 0.2;
    private final WatermarkPosition position = new WatermarkPosition();

    public WatermarkImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getAlpha() {
        return alpha;
    }

    /** 0 (transparent) to 255 (opaque). */
    public WatermarkImage setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public double getSize() {
        return size;
    }

    /** Width of the watermark as a fraction (0..1) of the background's width. */
    public WatermarkImage setSize(double size) {
        this.size = size;
        return this;
    }

    public WatermarkPosition getPosition() {
        return position;
    }

    public WatermarkImage setRotation(float rotation) {
        position.setRotation(rotation);
        return this;
    }
}
