// Stand-in for the older native phone-number recognition engine, which is not rebuilt: it cannot
// start and recognises nothing (every frame gives a result with no numbers).
package com.recogEngine;

import android.graphics.Rect;

import com.brivovan.engine.RecogResult;

public class RecogEngine {
    public int initEngine() {
        return com.brivovan.engine.RecogEngine.ERROR_NO_ENGINE;
    }

    public RecogResult RecogPhoneNumber_data(byte[] data, int width, int height, int rotate, Rect crop) {
        return new RecogResult();
    }
}
