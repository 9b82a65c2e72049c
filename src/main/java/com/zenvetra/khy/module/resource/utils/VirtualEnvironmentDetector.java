/*
 * Reports whether the app seems to run inside a virtual environment or next to a hook framework.
 * It checks fixed lists of installed package names and of class names loadable in this process.
 * isVirtualEnvironment returns true as soon as either check finds a match. Unexpected errors in a
 * check are posted to CrashReport and count as no match.
 */
package com.zenvetra.khy.module.resource.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.CrashReport;

/*
 * 检测虚拟环境
 */
public class VirtualEnvironmentDetector {

    /**
     * 检测虚拟环境特征包名
     */
    private static boolean hasVirtualPackages(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            try {
                // A hit here returns at once. A miss is swallowed and the loop below checks the
                // same name again.
                pm.getPackageInfo("com.fun.vbox", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {

            }

            // 虚拟环境及hook框架包名
            String[] pkgs = {"com.fun.vbox", "me.weishu.reflection", "andhook.lib", "andhook.lib.xposed"};
            // getPackageInfo throws NameNotFoundException for an absent package, so each miss
            // moves on to the next name and the first hit returns true.
            for (String pkg : pkgs) {
                try {
                    pm.getPackageInfo(pkg, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return false;
    }

    private static boolean hasVirtualClasses() {
        try {
            String[] classes = {"com.fun.vbox.utils.lo", "com.fun.vbox.base.h", "com.fun.vbox.base.h$b"
                    , "com.fun.vbox.utils.lo", "com.fun.vbox.utils.lo.e", "com.fun.vbox.utils.lo.a"};
            for (String className : classes) {
                try {
                    // Class.forName succeeds only if the class can be loaded by this app's class
                    // loader, so any success counts as a match.
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return false;
    }

    /**
     * 是否是虚拟环境
     *
     * @return true 是虚拟环境
     */
    public static boolean isVirtualEnvironment(Context context) {
        // The OR short-circuits, so the class check runs only when no package matched.
        if (hasVirtualPackages(context) || hasVirtualClasses()) {
            return true;
        }
        return false;
    }


}
