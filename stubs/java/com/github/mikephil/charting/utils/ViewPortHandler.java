/*
 * Stand-in for MPAndroidChart's ViewPortHandler (the library is not served by any registry
 * here): the chart's drawing area, handed to value formatters. It holds the content bounds.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
