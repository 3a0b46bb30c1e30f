// Stand-in for MPAndroidChart's ViewPortHandler: the drawing area, which the charts (drawing nothing) do not keep.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
