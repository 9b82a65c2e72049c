// Stand-in for ZBar's Java API (net.sourceforge.zbar.Config), which Maven Central does not serve.
// Values are ZBar's zbar_config_t numbers.
package net.sourceforge.zbar;

public final class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
