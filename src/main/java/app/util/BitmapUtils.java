/*
 * Converts bitmaps to and from Base64 text, decodes image bytes at reduced resolution, and saves
 * bitmaps as JPEG files shrunk toward a size limit. The methods keep no state between calls, and
 * I/O failures are printed rather than thrown.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class BitmapUtils {
    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Bitmap(String base64Str) {
        byte[] imgByte = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
    }

    /**
     * Returns null for a null bitmap or on IOException. Otherwise it returns the bitmap as a
     * quality-100 JPEG, Base64-encoded with the DEFAULT flag, which wraps the output into lines.
     */
    public static String encodeBase64(Bitmap bitmap) {
        final String result;

        ByteArrayOutputStream baos = null;

        if (bitmap == null) {
            result = null;
        } else {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Reading the buffer after close still works, because closing a
                // ByteArrayOutputStream has no effect on its contents.
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static Bitmap decodeSampledBitmap(byte[] buffer) {
        Bitmap bitmap;
        // With a sample size of 8, a 4000x3000 image decodes as 500x375, one sixty-fourth of the
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8; // width 和 length 都缩放至 1/8
        InputStream inputStream = new ByteArrayInputStream(buffer);
        SoftReference<Bitmap> bitmapSoftReference = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options));
        bitmap = bitmapSoftReference.get();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void saveCompressedJpeg(Bitmap bitmap, File path) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 50; // 初始压缩质量
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os); // 质量压缩到原来的 50%

        // Integer division means the loop continues only from 101 KB upward, so exactly 102,400
        // bytes already stops it. Quality steps 50, 40, 30, 20, 10, and at 10 the guard below
        // breaks, so 10 is the lowest quality tried.
        while (os.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于 100kb，大于继续压缩
            if (options < 20) {
                break;
            }

            // Without the reset, each new JPEG would be appended after the previous one and the
            // size test would keep growing.
            os.reset(); // 归零

            options -= 10; // 每次都减少 10

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        }

        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(os.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
