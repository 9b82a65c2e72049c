// Stand-in for the Cactus keep-alive library (com.gyf.cactus.callback.CactusBackgroundCallback), which
// Maven Central does not serve.
package com.gyf.cactus.callback;

public interface CactusBackgroundCallback {
    /** background is true when the app went to the background, false when it came back. */
    void onBackground(boolean background);
}
