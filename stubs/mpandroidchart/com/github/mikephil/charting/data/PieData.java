// Stand-in for MPAndroidChart's PieData (not served by the package registry here):
// one data set and its value text size, only what E-waste's Grafica calls.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;
    private float valueTextSize = 13f;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
