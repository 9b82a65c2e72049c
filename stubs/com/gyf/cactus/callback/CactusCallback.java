// Stand-in for the Cactus keep-alive library (com.gyf.cactus.callback.CactusCallback), which Maven Central
// does not serve.
package com.gyf.cactus.callback;

public interface CactusCallback {
    /** Keep-alive work started; times counts the starts. */
    void doWork(int times);

    void onStop();
}
