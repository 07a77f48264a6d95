package com.garrinor.edgeplus.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

/**
 * Bitmap memory cache for Volley's ImageLoader, sized to hold three screens of ARGB_8888 pixels
 * and counted in bytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> {

    public LruBitmapCache(Context ctx) {
        super(getCacheSize(ctx));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    private static int getCacheSize(Context ctx) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        int screenBytes = displayMetrics.widthPixels * displayMetrics.heightPixels * 4;
        return screenBytes * 3;
    }
}
