// Stand-in for MPAndroidChart's DataSet: keeps its entries; colours, label and value look are
// accepted and ignored.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> values;

    /**
     * The label is dropped here, unlike MPAndroidChart, which keeps it for the legend.
     */
    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
    }

    public List<T> getValues() {
        return values;
    }

    public void setColor(int color) {
    }

    public void setColors(List<Integer> colors) {
    }

    public void setValueFormatter(IValueFormatter formatter) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTypeface(Typeface typeface) {
    }
}
