/*
 * Robolectric test of saving a picture through the media manager singleton. It checks that the
 * stored file holds the exact bytes given, that a non-empty thumbnail is written beside it, and
 * that the listing reports the file with type 0.
 */
package hik.common.hi.core.function.media.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HiMediaManagerTest {

    @Test
    public void savedPictureIsWrittenWithItsThumbnailAndListed() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compresses a blank 64 by 48 bitmap, so the data is real JPEG bytes whose size and
        // dimensions match the picture data passed in.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] data = jpeg.toByteArray();

        assertTrue(HiMediaManager.getInstance().savePicture(new HiPictureData(data, data.length, 64, 48)));

        // The test expects the new picture as the first file of the first group in the listing.
        List<HiMediaFile> today = HiMediaManager.getInstance().getMediaFiles().firstEntry().getValue();
        HiMediaFile saved = today.get(0);
        // The stored file must hold the given bytes unchanged.
        assertArrayEquals(data, Files.readAllBytes(new File(saved.getMediaFilePath()).toPath()));
        assertTrue(new File(saved.getThumbnailFilePath()).length() > 0);
        assertEquals(0, saved.getType());
    }
}
