// Stand-in for MPAndroidChart's PieEntry (not served by the package registry here):
// only what E-waste's Grafica calls.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
