/*
 * Stand-in for InfiniteViewPager's InfiniteViewPager (the library is not served by any registry
 * here). A ViewPager with the app's own plain adapter whose page numbers wrap around: asking for
 * the page after the last gives the first, and before the first gives the last. The adapter's
 * count stays the real one, so a page indicator shows one dot per page.
 */
package com.antonyt.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(wrap(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(wrap(item), smoothScroll);
    }

    private int wrap(int item) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        return count == 0 ? item : ((item % count) + count) % count;
    }
}
