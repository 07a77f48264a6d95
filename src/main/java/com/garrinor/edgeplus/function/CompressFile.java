package com.garrinor.edgeplus.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressFile {
    // Longest side of the compressed photo, in pixels
    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    /**
     * Scales the photo down so its longest side is at most MAX_SIDE (smaller photos keep their
     * size) and writes it as a JPEG under the same file name in the app's temporary folder (the
     * cache folder on a device), replacing a file of that name there. A file that is not an image
     * throws IOException.
     */
    public static File getCompressedImageFile(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Decode at the largest power-of-two reduction that still leaves the longest side at
        // least MAX_SIDE, then scale exactly.
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + file.getName());
        }

        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }

        File compressed = new File(System.getProperty("java.io.tmpdir"), file.getName());
        FileOutputStream out = new FileOutputStream(compressed);
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        out.close();
        return compressed;
    }
}
