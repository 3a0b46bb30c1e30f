// Stand-in for MPAndroidChart's AxisBase: keeps the range, label count and value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter formatter;
    private int labelCount = 6;
    private float granularity = 1f;
    private Float min, max;
    private boolean drawAxisLine = true, drawGridLines = true;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setAxisLineColor(int color) {
    }

    public void setGridColor(int color) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setSpaceMin(float space) {
    }

    public void setSpaceMax(float space) {
    }
}
