// Compile-only stand-in for the Xposed API (de.robv.android.xposed.XposedBridge), which Maven Central does
// not serve. It must not be on the run-time class path: there, as on a device without Xposed, the class
// is absent.
package de.robv.android.xposed;

public final class XposedBridge {
    private XposedBridge() {
    }

    /** Writes to the Xposed log (only ever provided by an Xposed framework at run time). */
    public static void log(String text) {
    }
}
