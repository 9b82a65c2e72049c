// Stand-in for ZBar's Java API (net.sourceforge.zbar.Image), which Maven Central does not serve.
// Supports the formats the app uses: "RGB4" (one ARGB int per pixel, as from Bitmap.getPixels) and
// "Y800" (one 8-bit luminance byte per pixel).
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private int[] intData;
    private byte[] byteData;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public void setData(int[] data) {
        intData = data;
        byteData = null;
    }

    public void setData(byte[] data) {
        byteData = data;
        intData = null;
    }

    public byte[] getData() {
        return byteData;
    }

    /** Converts to another format; only RGB4 or Y800 to Y800 is supported. */
    public Image convert(String format) {
        if (!"Y800".equals(format)) {
            throw new UnsupportedOperationException("unsupported format " + format);
        }
        Image out = new Image(width, height, format);
        if ("Y800".equals(this.format)) {
            out.setData(byteData);
            return out;
        }
        if (!"RGB4".equals(this.format) || intData == null) {
            throw new UnsupportedOperationException("cannot convert " + this.format + " to " + format);
        }
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < luminance.length; i++) {
            int pixel = intData[i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            luminance[i] = (byte) ((r * 77 + g * 150 + b * 29 + 128) >> 8);
        }
        out.setData(luminance);
        return out;
    }
}
