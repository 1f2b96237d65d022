/*
 * Writes a captured picture's raw bytes to a file and makes a reduced JPEG thumbnail from the same
 * bytes. Both methods first create the file and its folder through MediaFileUtils.createNewFile
 * and then open it for writing. They report the outcome as a boolean instead of throwing.
 */
package hik.common.hi.core.function.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import hik.common.hi.core.function.media.entity.HiPictureData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes captured pictures and their thumbnails.
 */
public class PictureUtils {
    /**
     * Thumbnails are decoded at a quarter of the picture's width and height.
     */
    private static final int THUMBNAIL_SAMPLE_SIZE = 4;

    /**
     * Writes the first size bytes of data to the path; false on bad input or a write failure.
     */
    public static boolean createPictureFile(String path, byte[] data, int size) {
        // size must lie in 1..data.length so that write(data, 0, size) stays inside the array;
        // e.g. a 1000-byte buffer with size 1200 is rejected before any file is created.
        if (TextUtils.isEmpty(path) || data == null || size <= 0 || size > data.length
                || MediaFileUtils.createNewFile(path) == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data, 0, size);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so that a failed write leaves no truncated picture
            // behind.
            new File(path).delete();
            return false;
        }
    }

    /**
     * Decodes the picture at a reduced size and writes it to the path as a JPEG (also for a .bmp
     * path; readers decode by content); false when the data cannot be decoded or written.
     */
    public static boolean createThumbnailFile(String path, HiPictureData pictureData) {
        if (TextUtils.isEmpty(path) || pictureData == null || pictureData.getPicBuffer() == null
                || MediaFileUtils.createNewFile(path) == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = THUMBNAIL_SAMPLE_SIZE;
        // inSampleSize 4 makes the decoder keep every fourth pixel in each direction, so a
        // 1920x1080 picture decodes to 480x270. Only the first getPicSize bytes of the buffer are
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(pictureData.getPicBuffer(), 0,
                pictureData.getPicSize(), options);
        if (bitmap == null) {
            // The empty file created above is removed when the bytes aren't a decodable image.
            new File(path).delete();
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 90 of 100; compress returns false when encoding fails, and that becomes the
            // result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Frees the bitmap's pixel memory on every way out of the try, including a failed
            // compress.
            bitmap.recycle();
        }
    }
}
