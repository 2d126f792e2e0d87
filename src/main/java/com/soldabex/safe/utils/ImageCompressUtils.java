/*
 * Recompresses an image file to JPEG under a byte limit. compressFile decodes the whole source
 * into memory and encodes it. While the result is too large, it lowers the quality in steps of 10
 * down to 10, then halves width and height each round. The bytes are written to target only after
 * the loop, so target is not touched when decoding or folder creation fails.
 */
package com.soldabex.safe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCompressUtils {

    /**
     * Writes the image as JPEG to target, lowering the quality (then the size) until it is at most
     * maxBytes. The target's folder is made if missing. An unreadable image throws IOException.
     */
    public static void compressFile(File source, File target, int maxBytes) throws IOException {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // For example, a photo still at 900 KB with maxBytes of 300 KB tries quality 90, 80 and so
        // on down to 10, then stays at 10 while halving the size each round.
        while (out.size() > maxBytes) {
            out.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                // Each side stops shrinking at 1 pixel. When both reach 1, the exit check below
                // ends the loop, so a very small maxBytes can still leave the output above it.
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
                // The old bitmap is freed as soon as its smaller copy exists.
                bitmap.recycle();
                bitmap = smaller;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (bitmap.getWidth() == 1 && bitmap.getHeight() == 1) {
                break;
            }
        }
        // Freed before writing because the encoded bytes are already held in out.
        bitmap.recycle();
        try (OutputStream os = new FileOutputStream(target)) {
            out.writeTo(os);
        }
    }
}
