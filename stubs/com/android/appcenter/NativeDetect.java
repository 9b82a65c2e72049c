// Stand-in for the in-house JNI guard com.android.appcenter.NativeDetect (not a published library).
// The original answers from a native library that is not available. This stand-in decodes nothing
// and holds no hidden value: every string getter returns its own name (an opaque token, not a
// decoded value), pm2 the running package's name, every count/code 0 and every detector false.
// The app's checks that use these answers are unchanged.
package com.android.appcenter;

import android.content.Context;

public final class NativeDetect {
    private NativeDetect() {
    }

    public static int checkApp(Context context) {
        return 0;
    }

    public static int checkPMProxy(String name) {
        return 0;
    }

    public static boolean checkVMDC() {
        return false;
    }

    public static boolean detectXposed() {
        return false;
    }

    public static String specCheck(int flags) {
        return "";
    }

    public static int c(String className) {
        return 0;
    }

    public static int e(String className) {
        return 0;
    }

    public static int s(String className) {
        return 0;
    }

    public static int v(String className) {
        return 0;
    }

    public static int k(Context context, int packageManagerPf) {
        return 0;
    }

    public static int k28(Context context, int packageManagerPf) {
        return 0;
    }

    public static String tik(Context context) {
        return "";
    }

    public static String ts(Context context) {
        return "";
    }

    public static int c5(String signature, String expected) {
        return 0;
    }

    public static String pm2(Context context) {
        return context.getPackageName();
    }

    public static String cd() {
        return "cd";
    }

    public static String cp() {
        return "cp";
    }

    public static String eg() {
        return "eg";
    }

    public static String g() {
        return "g";
    }

    public static String gST() {
        return "gST";
    }

    public static String gxv() {
        return "gxv";
    }

    public static String ip() {
        return "ip";
    }

    public static String itl() {
        return "itl";
    }

    public static String ka() {
        return "ka";
    }

    public static String ne() {
        return "ne";
    }

    public static String pm() {
        return "pm";
    }

    public static String pxv() {
        return "pxv";
    }

    public static String s1() {
        return "s1";
    }

    public static String s2() {
        return "s2";
    }

    public static String s3() {
        return "s3";
    }

    public static String s4() {
        return "s4";
    }

    public static String s5() {
        return "s5";
    }

    public static String s6() {
        return "s6";
    }

    public static String s7() {
        return "s7";
    }

    public static String s8() {
        return "s8";
    }

    public static String s9() {
        return "s9";
    }

    public static String vam() {
        return "vam";
    }

    public static String vc() {
        return "vc";
    }

    public static String vm() {
        return "vm";
    }

    public static String vrt() {
        return "vrt";
    }

    public static String w1() {
        return "w1";
    }

    public static String xp1() {
        return "xp1";
    }

    public static String xp2() {
        return "xp2";
    }

    public static String xpb() {
        return "xpb";
    }

    public static String xsB() {
        return "xsB";
    }
}
