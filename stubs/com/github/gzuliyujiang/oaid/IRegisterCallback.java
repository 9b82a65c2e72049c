// Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid.IRegisterCallback), which Maven Central does
// not serve.
package com.github.gzuliyujiang.oaid;

/** Called once the device identifier is known; error is set when it could not be obtained. */
public interface IRegisterCallback {
    void onComplete(String clientId, Exception error);
}
