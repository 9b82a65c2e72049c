// Stand-in for ZBar's Java API (net.sourceforge.zbar.Symbol), which Maven Central does not serve.
package net.sourceforge.zbar;

import java.nio.charset.StandardCharsets;

/** One decoded code. Type numbers are ZBar's zbar_symbol_type_t values. */
public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 64;

    private final int type;
    private final byte[] data;

    Symbol(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getDataBytes() {
        return data.clone();
    }

    public String getData() {
        return new String(data, StandardCharsets.UTF_8);
    }
}
