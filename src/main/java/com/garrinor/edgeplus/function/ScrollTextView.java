package com.garrinor.edgeplus.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line ticker: after startScroll() its text moves right to left, entering at the right edge
 * and leaving at the left, and starts over each time it has gone by.
 */
public class ScrollTextView extends TextView {
    // Speed of the text in dp per second
    private static final int SPEED_DP = 50;
    private Scroller mSlr;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
    }

    /**
     * Call after setText: the run length is the view width plus the width of the current text.
     */
    public void startScroll() {
        setHorizontallyScrolling(true);
        mSlr = new Scroller(getContext(), new LinearInterpolator());
        setScroller(mSlr);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int distance = width + (int) getPaint().measureText(getText().toString());
        int duration = (int) (distance * 1000L / (SPEED_DP * getResources().getDisplayMetrics().density));

        mSlr.startScroll(-width, 0, distance, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // A finished run starts the next one, so the text keeps going round.
        if (mSlr != null && mSlr.isFinished()) {
            startScroll();
        }
    }
}
