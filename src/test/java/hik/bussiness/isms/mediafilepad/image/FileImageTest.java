/*
 * Runs the file manager and its picture viewer on one video and two pictures. The viewer shares
 * the shown picture through a chooser, deletes it after a confirmation and updates both its own
 * title and the manager's group count. Its video page then starts the player with the recorded
 * file. closeScreens runs after the test.
 */
package hik.bussiness.isms.mediafilepad.image;

import static hik.bussiness.isms.mediafilepad.MediaFolders.groupText;
import static hik.bussiness.isms.mediafilepad.MediaFolders.idle;
import static hik.bussiness.isms.mediafilepad.MediaFolders.open;
import static hik.bussiness.isms.mediafilepad.MediaFolders.picture;
import static hik.bussiness.isms.mediafilepad.MediaFolders.tapThumbnail;
import static hik.bussiness.isms.mediafilepad.MediaFolders.video;
import static hik.bussiness.isms.mediafilepad.MediaFolders.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import hik.bussiness.isms.mediafilepad.MediaFolders;
import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.video.VideoPlayActivity;
import hik.bussiness.isms.portalpad.AppScreens;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileImageTest {
    @After
    public void closeScreens() {
        AppScreens.closeScreens();
    }

    @Test
    public void sharesAndDeletesTheShownPictureAndOpensAVideo() throws Exception {
        // The video's day is newest, so it forms group 0 and the two pictures' day forms group 1.
        File recorded = video("2024-05-03", "20240503080000000", 4096);
        File first = picture("2024-05-02", "20240502080000000", 2000);
        File second = picture("2024-05-02", "20240502090000000", 3000);
        Activity manager = MediaFolders.openManager();
        final ExpandableListView list = manager.findViewById(R.id.thumb_picture_list_view);
        // Child 0 of group 1 is shown as item 2 of 3, with the video counted first. The share
        // below names the second picture, so that picture comes first within its day.
        tapThumbnail(manager, 1, 0);
        FileImageActivity viewer = open(shadowOf(manager).getNextStartedActivity());
        TextView title = viewer.findViewById(R.id.isms_file_title_text);
        assertEquals("2/3", title.getText().toString());

        ComponentName shareApp = new ComponentName("org.example.share", "org.example.share.Share");
        // An app accepting image sends is registered so the share has a target.
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(shareApp);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(shareApp,
                new IntentFilter(Intent.ACTION_SEND, "image/*"));
        viewer.findViewById(R.id.isms_file_title_share_image).performClick();
        // The started activity is a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The picture is shared through a content URI from the app's file provider, with the path
        // under the media root.
        assertEquals(Uri.parse("content://com.hikvision.isms.dolphin.pad.provider/media/picture/2024-05-02/"
                + second.getName()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.isms_file_title_delete_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(second.exists());
        // With one picture gone the viewer counts two items and stays on the second.
        assertEquals("2/2", title.getText().toString());
        // The manager's header updates later, so the test waits for the group to show a count of
        // one.
        waitFor(() -> groupText(list, 1).equals("2024/05/02(1)"));

        ViewPager pager = viewer.findViewById(R.id.images_viewpager);
        // Item 0 is the video.
        pager.setCurrentItem(0);
        idle();
        // instantiateItem returns the page already made for position 0.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        View play = page.getView().findViewById(R.id.img_video_view);
        // Only a video page shows the play view.
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the LocalPicture under this key, and its video path is the recorded
        // file.
        LocalPicture shown = player.getParcelableExtra("isms_file_argument_local_image");
        assertEquals(recorded.getPath(), shown.getVideoPath());
    }
}
