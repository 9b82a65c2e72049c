// Stand-in for Bugly's H5JavaScriptInterface (see CrashReport): the object its JavaScript monitor adds to a page.
package com.tencent.bugly.crashreport.crash.h5;

public class H5JavaScriptInterface {
}
