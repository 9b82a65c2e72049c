// Stand-in for ZBar's Java API (net.sourceforge.zbar.ImageScanner), which Maven Central does not serve.
// Scans Y800 images for QR codes with the real ZXing core; other symbologies are not decoded.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private final Map<Integer, Map<Integer, Integer>> config = new HashMap<>();
    private SymbolSet results = new SymbolSet(Collections.emptyList());

    /** symbol 0 applies the setting to every symbology. */
    public void setConfig(int symbol, int config, int value) {
        if (symbol == 0) {
            for (Map<Integer, Integer> values : this.config.values()) {
                values.remove(config);
            }
        }
        Map<Integer, Integer> values = this.config.get(symbol);
        if (values == null) {
            values = new HashMap<>();
            this.config.put(symbol, values);
        }
        values.put(config, value);
    }

    /** Returns the number of codes found; they are then available from getResults(). */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        byte[] data = image.getData();
        // Only QR codes are decoded here, through ZXing, and the X_DENSITY and Y_DENSITY settings
        // are stored but never read; ZBar itself also decodes linear barcodes such as EAN and Code
        // 128 and uses the density settings for its scan lines.
        if (isEnabled(Symbol.QRCODE) && "Y800".equals(image.getFormat()) && data != null) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(),
                    0, 0, image.getWidth(), image.getHeight(), false);
            try {
                Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                found.add(new Symbol(Symbol.QRCODE, result.getText().getBytes(StandardCharsets.UTF_8)));
            } catch (ReaderException e) {
                // no QR code in the image
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private boolean isEnabled(int symbol) {
        Integer value = valueOf(symbol, Config.ENABLE);
        if (value == null) {
            value = valueOf(0, Config.ENABLE);
        }
        return value == null || value != 0;
    }

    private Integer valueOf(int symbol, int key) {
        Map<Integer, Integer> values = config.get(symbol);
        return values == null ? null : values.get(key);
    }
}
