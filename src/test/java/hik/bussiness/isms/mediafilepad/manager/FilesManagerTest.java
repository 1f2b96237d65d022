/*
 * Robolectric tests of the media file manager screen. Each test writes picture files into dated
 * folders through the MediaFolders helpers and opens the manager. It waits for the list, which
 * fills asynchronously, and then drives edit mode, selection, sharing, deletion and refresh by
 * clicking the screen's views. Folders become list groups, newest date first, each titled with its
 * date and file count. The @After hook ends every screen the test opened, so no manager is left
 * for a later test.
 */
package hik.bussiness.isms.mediafilepad.manager;

import static hik.bussiness.isms.mediafilepad.MediaFolders.groupText;
import static hik.bussiness.isms.mediafilepad.MediaFolders.picture;
import static hik.bussiness.isms.mediafilepad.MediaFolders.tapThumbnail;
import static hik.bussiness.isms.mediafilepad.MediaFolders.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hik.bussiness.isms.mediafilepad.MediaFolders;
import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.image.FileImageActivity;
import hik.bussiness.isms.portalpad.AppScreens;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FilesManagerTest {
    /**
     * Runs after every test, a failing one included, so the next test starts with no manager
     * screen left open.
     */
    @After
    public void closeScreens() {
        AppScreens.closeScreens();
    }

    @Test
    public void listsFilesByDateAndSharesAndDeletesTheSelected() throws Exception {
        // Two pictures share 2024-05-02 and one is on 2024-05-01, so the list must show two
        // groups, the newer date first, each title carrying its count.
        File older = picture("2024-05-01", "20240501080000000", 1000);
        File first = picture("2024-05-02", "20240502080000000", 2000);
        File second = picture("2024-05-02", "20240502090000000", 3000);
        Activity manager = MediaFolders.openManager();
        final ExpandableListView list = manager.findViewById(R.id.thumb_picture_list_view);
        // The list loads in the background, so the test polls until both groups are present before
        // it reads their titles.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("2024/05/02(2)", groupText(list, 0));
        assertEquals("2024/05/01(1)", groupText(list, 1));

        // The title's right view switches the screen into edit mode, where a tap on a thumbnail
        // selects it instead of opening it.
        manager.findViewById(R.id.isms_portal_title_right_view).performClick();
        // tapThumbnail takes a group and a child position; both taps here are in the 2024-05-02
        // group.
        tapThumbnail(manager, 0, 0);
        tapThumbnail(manager, 0, 1);
        manager.findViewById(R.id.share_btn).performClick();
        // Sharing goes through a chooser, so the recorded intent wraps the real send intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(manager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Without the read grant, the receiving app could not open the content URIs it is given.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.hikvision.isms.dolphin.pad.provider/media/picture/2024-05-02/"
                + second.getName(), uris.get(0).toString());

        // Delete asks first, naming how many files are selected; only the positive button removes
        // them.
        manager.findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete these 2 files?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the list reloads, and the 2024-05-02 group, now empty, disappears,
        // which leaves one group.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertFalse(first.exists() || second.exists());
        assertTrue(older.exists());
        assertEquals("2024/05/01(1)", groupText(list, 0));
    }

    @Test
    public void selectionCountsTheTappedFilesAndLeavingEditModeClearsIt() throws Exception {
        picture("2024-05-02", "20240502080000000", 2000);
        picture("2024-05-02", "20240502090000000", 3000);
        Activity manager = MediaFolders.openManager();
        TextView title = manager.findViewById(R.id.isms_file_title_text);
        View delete = manager.findViewById(R.id.delete_btn);
        View edit = manager.findViewById(R.id.isms_portal_title_right_view);
        // Edit mode has to be on for the taps that follow to count as selections.
        edit.performClick();
        tapThumbnail(manager, 0, 0);
        tapThumbnail(manager, 0, 1);
        // Tapping a selected thumbnail again deselects it. The three taps select 0, select 1, then
        // deselect 0, which leaves one file and puts (1) in the title.
        tapThumbnail(manager, 0, 0);
        assertEquals("Pictures and videos(1)", title.getText().toString());
        assertTrue(delete.isEnabled());
        // Deselecting the last file brings the count to 0 and disables delete.
        tapThumbnail(manager, 0, 1);
        assertEquals("Pictures and videos(0)", title.getText().toString());
        assertFalse(delete.isEnabled());

        // One file is reselected so that leaving edit mode has a selection to clear, which the
        // title without a count and the hidden menu show.
        tapThumbnail(manager, 0, 1);
        edit.performClick();
        assertEquals("Pictures and videos", title.getText().toString());
        assertEquals(View.GONE, manager.findViewById(R.id.isms_mediafile_files_menu).getVisibility());
        // Out of edit mode, the same tap opens the picture in FileImageActivity.
        tapThumbnail(manager, 0, 1);
        assertEquals(FileImageActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingSavedTheEmptyStateShows() throws Exception {
        // Nothing was written, so once loading ends the empty text shows and the progress view is
        // hidden.
        Activity manager = MediaFolders.openManager();
        View empty = manager.findViewById(R.id.empty_picture_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(manager.findViewById(R.id.file_progress).isShown());
    }

    @Test
    public void aRefreshAfterTheEmptyStateShowsTheNewPicture() throws Exception {
        Activity manager = MediaFolders.openManager();
        View empty = manager.findViewById(R.id.empty_picture_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        picture("2024-05-02", "20240502080000000", 2000);
        // The refresh action sent through LocalBroadcastManager makes the open manager reload: the
        // new picture's group appears and the empty text goes away.
        LocalBroadcastManager.getInstance(manager).sendBroadcast(new Intent("isms_file_refresh_data_broadcast"));
        final ExpandableListView list = manager.findViewById(R.id.thumb_picture_list_view);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("2024/05/02(1)", groupText(list, 0));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
