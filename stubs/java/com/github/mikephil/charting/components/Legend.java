/*
 * Stand-in for MPAndroidChart's Legend (the library is not served by any registry here):
 * whether the chart draws its row of colour keys and slice labels.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
