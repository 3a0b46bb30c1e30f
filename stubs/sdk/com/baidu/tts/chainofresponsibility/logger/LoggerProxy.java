// Stand-in for Baidu TTS's LoggerProxy: engine logging, which the silent stand-in has none of.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    public static void printable(boolean on) {
    }
}
