// Stand-in for the Baidu TTS SDK (com.baidu.tts.chainofresponsibility.logger.LoggerProxy), which Maven
// Central does not serve.
package com.baidu.tts.chainofresponsibility.logger;

public final class LoggerProxy {
    private static volatile boolean printable;

    private LoggerProxy() {
    }

    /** Turns the synthesizer's own logging on or off. */
    public static void printable(boolean printable) {
        LoggerProxy.printable = printable;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
