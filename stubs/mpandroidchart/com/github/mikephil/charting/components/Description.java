// Stand-in for MPAndroidChart's Description (not served by the package registry here):
// only what E-waste's Grafica calls.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
