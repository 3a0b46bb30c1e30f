// Stand-in for MPAndroidChart's PieDataSet: the slice and value-line look is accepted and ignored.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /**
     * These value-line and position setters do nothing here; MPAndroidChart uses them to draw the
     * value labels.
     */
    public void setValueLineColor(int color) {
    }

    public void setValueLinePart1Length(float length) {
    }

    public void setValueLinePart2Length(float length) {
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
    }

    public void setYValuePosition(ValuePosition position) {
    }

    public void setXValuePosition(ValuePosition position) {
    }

    public void setValueLineWidth(float width) {
    }

    public void setUseValueColorForLine(boolean enabled) {
    }
}
