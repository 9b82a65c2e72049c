// Stand-in for AndroidWM (com.watermark.androidwm.bean.WatermarkPosition, used here under the package
// "watermark"), which Maven Central does not serve. Placement of a watermark; here only its rotation.
package watermark;

public class WatermarkPosition {
    private float rotation;

    /** Rotation in degrees. */
    public float getRotation() {
        return rotation;
    }

    public WatermarkPosition setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
