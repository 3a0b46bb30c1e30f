// Stand-in for Baidu TTS's SpeechSynthesizerListener: the stand-in engine reports no synthesis events.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
}
