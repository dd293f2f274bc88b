// Stand-in for MPAndroidChart's BarChart (version-2 API), which no registry serves here: a plain
// view that holds its data and draws one bar per entry, in its data set's colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final Paint paint = new Paint();
    private BarData data;
    private String description;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) { this.data = data; }

    public BarData getData() { return data; }

    /**
     * Stored but never drawn here; MPAndroidChart draws the description on the chart.
     */
    public void setDescription(String description) { this.description = description; }

    /**
     * Only redraws here; MPAndroidChart animates both axes over these durations.
     */
    public void animateXY(int durationX, int durationY) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float max = 0;
        int count = data.getXVals().size();
        for (BarDataSet set : data.getDataSets())
            for (BarEntry e : set.getEntries()) max = Math.max(max, e.getVal());
        if (max == 0 || count == 0) return;
        float slot = getWidth() / (float) count;
        for (BarDataSet set : data.getDataSets()) {
            int[] colors = set.getColors();
            for (BarEntry e : set.getEntries()) {
                paint.setColor(colors[e.getXIndex() % colors.length]);
                float left = e.getXIndex() * slot + slot / 4;
                canvas.drawRect(left, getHeight() * (1 - e.getVal() / max), left + slot / 2, getHeight(), paint);
            }
        }
    }
}
