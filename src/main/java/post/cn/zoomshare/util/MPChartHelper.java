/*
 * Fills a line chart with one series. Each y value becomes an entry at x = 0, 1, 2 and so on, and
 * the x axis maps each whole x back to a label from a parallel list. The right axis and the
 * description are turned off, as is the legend when there is no title, and the chart is then
 * animated and redrawn.
 */
package post.cn.zoomshare.util;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表工具类
 */
public class MPChartHelper {

    /**
     * 单条折线图：第 i 个点的 x 为 i，x 轴标签取 xAxisValue.get(i)
     *
     * @param title         折线名称（图例），可为 null
     * @param showSetValues 是否在点上显示数值
     */
    public static void setLineChart(LineChart lineChart, final List<String> xAxisValue, List<Float> yAxisValue,
                                    String title, boolean showSetValues) {
        // Entry i sits at x = i, and the formatter below turns x back into that index, so
        // xAxisValue is expected to line up with yAxisValue.
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < yAxisValue.size(); i++) {
            entries.add(new Entry(i, yAxisValue.get(i)));
        }
        LineDataSet dataSet = new LineDataSet(entries, title == null ? "" : title);
        dataSet.setColor(Color.parseColor("#448EF7"));
        dataSet.setCircleColor(Color.parseColor("#448EF7"));
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawValues(showSetValues);
        dataSet.setValueTextSize(9f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis steps at whole numbers, so every label falls on an entry index.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(xAxisValue.size());
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so x = 2.0 gives xAxisValue.get(2); an index outside the
                // list gives empty text instead of an exception.
                int i = (int) value;
                return i >= 0 && i < xAxisValue.size() ? xAxisValue.get(i) : "";
            }
        });
        lineChart.getAxisLeft().setAxisMinimum(0f);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(title != null);
        lineChart.getDescription().setEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        lineChart.setData(new LineData(dataSets));
        lineChart.animateX(500);
        lineChart.invalidate();
    }
}
