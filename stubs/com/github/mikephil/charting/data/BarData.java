// Stand-in for MPAndroidChart's BarData (version-2 API): the x labels and the data sets of a BarChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() { return xVals; }

    public List<BarDataSet> getDataSets() { return dataSets; }
}
