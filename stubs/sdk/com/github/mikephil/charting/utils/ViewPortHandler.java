// Stand-in for MPAndroidChart's ViewPortHandler: keeps the offsets of the drawing area.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private final float[] offsets = new float[4];

    public void setOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }
}
