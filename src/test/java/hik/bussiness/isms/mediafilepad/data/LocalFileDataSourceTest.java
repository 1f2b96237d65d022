/*
 * Checks that loading local pictures groups the day folders newest first and leaves out a folder
 * whose name is not a date. It also checks that a day with a video shows it through its cover
 * image, and that a zero-length picture is deleted.
 */
package hik.bussiness.isms.mediafilepad.data;

import static hik.bussiness.isms.mediafilepad.MediaFolders.folder;
import static hik.bussiness.isms.mediafilepad.MediaFolders.picture;
import static hik.bussiness.isms.mediafilepad.MediaFolders.video;
import static hik.bussiness.isms.mediafilepad.MediaFolders.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.data.bean.PictureGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalFileDataSourceTest {

    @Test
    public void groupsByDateNewestFirstAndShowsVideosByTheirCover() throws Exception {
        // A picture on the oldest day.
        picture("2024-04-30", "20240430080000000", 1000);
        // A video on the newest day, with its cover and thumbnail.
        File recorded = video("2024-05-02", "20240502080000000", 4096);
        File failedCapture = new File(folder("picture", "2024-05-01"), "20240501080000000.jpg");
        // This zero-length picture is the only file on its day, and loading must delete it and
        // show no group for that day.
        failedCapture.createNewFile();
        // A folder whose name is not a date must not become a group.
        folder("picture", "not-a-date");

        final List<PictureGroup> groups = new ArrayList<>();
        // onLoadFailed does nothing, so a failed load shows up as a waitFor timeout.
        new LocalFileDataSource().loadPictureGroups(new PictureDataSource.LoadCallback() {
            @Override
            public void onLoadSuccess(List<PictureGroup> loaded) {
                groups.addAll(loaded);
            }

            @Override
            public void onLoadFailed() {
            }
        });
        waitFor(() -> !groups.isEmpty());

        // Only the video's day and the first picture's day remain.
        assertEquals(2, groups.size());
        assertEquals("2024-05-02", groups.get(0).getDateInfo());
        assertEquals("2024-04-30", groups.get(1).getDateInfo());
        LocalPicture shown = groups.get(0).getThumbnailList().get(0);
        // The video's entry takes its video path from the video folder and its image from the
        // cover folder, not the thumbnail folder.
        assertEquals(LocalPicture.ImageType.VIDEO, shown.getType());
        assertEquals(recorded.getPath(), shown.getVideoPath());
        assertEquals(new File(folder("cover", "2024-05-02"), "20240502080000000.jpg").getPath(), shown.getImagePath());
        assertFalse(failedCapture.exists());
    }
}
