// Stand-in for Baidu TTS's LoggerProxy: only remembers whether engine logging is wanted.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }
}
