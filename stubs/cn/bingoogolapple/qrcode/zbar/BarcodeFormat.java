// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.zbar.BarcodeFormat), which Maven Central does not serve.
// Ids are ZBar's symbol type numbers.
package cn.bingoogolapple.qrcode.zbar;

public enum BarcodeFormat {
    NONE(0, "NONE"),
    PARTIAL(1, "PARTIAL"),
    EAN8(8, "EAN8"),
    UPCE(9, "UPCE"),
    ISBN10(10, "ISBN10"),
    UPCA(12, "UPCA"),
    EAN13(13, "EAN13"),
    ISBN13(14, "ISBN13"),
    I25(25, "I25"),
    DATABAR(34, "DATABAR"),
    DATABAR_EXP(35, "DATABAR_EXP"),
    CODABAR(38, "CODABAR"),
    CODE39(39, "CODE39"),
    PDF417(57, "PDF417"),
    QRCODE(64, "QRCODE"),
    CODE93(93, "CODE93"),
    CODE128(128, "CODE128");

    private final int id;
    private final String name;

    BarcodeFormat(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static BarcodeFormat getFormatById(int id) {
        for (BarcodeFormat format : values()) {
            if (format.id == id) {
                return format;
            }
        }
        return NONE;
    }
}
