// Stand-in for MPAndroidChart's BarDataSet (version-2 API): a labelled list of bars and their colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xff888888};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) { this.colors = colors; }

    public int[] getColors() { return colors; }

    public List<BarEntry> getEntries() { return entries; }

    public String getLabel() { return label; }
}
