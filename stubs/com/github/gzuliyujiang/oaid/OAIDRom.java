// Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid.OAIDRom), which Maven Central does not serve.
package com.github.gzuliyujiang.oaid;

import android.os.Build;

public final class OAIDRom {
    private OAIDRom() {
    }

    /** True on Xiaomi / Redmi devices, judged from the build's manufacturer and brand. */
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || "xiaomi".equalsIgnoreCase(Build.BRAND)
                || "redmi".equalsIgnoreCase(Build.BRAND);
    }
}
