/*
 * Shows a full-screen pager over a list of local pictures and video covers passed in through the
 * launching Intent. The title shows "position of total", and the title bar has buttons to go back,
 * share or delete the shown item. The Intent's list is held by reference in ImageAdapter, so
 * removals and insertions made here change the pager once setPictures triggers a rebuild.
 * currentIndex follows the pager through onPageSelected, and share and delete both act on it.
 * While alive, the activity is registered on EventBus so that a newly added picture can be
 * inserted at the front; each deletion sends a local broadcast so the thumbnail grid reloads.
 */
package hik.bussiness.isms.mediafilepad.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.data.event.RefreshImageEvent;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.base.BaseActivity;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileImageActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private TextView titleView;

    private ImageAdapter imageAdapter;

    private List<LocalPicture> pictures;

    /**
     * Zero-based index of the page on screen. It starts from the Intent extra and is updated in
     * onPageSelected.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_mediafile_activity_file_image);
        initTitleBar();
        initViews();
        // Registered after the views exist, because the event handler touches pictures, the
        // adapter and the pager. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initTitleBar() {
        View leftButton = findViewById(R.id.isms_file_title_left_image);
        leftButton.setOnClickListener(this);
        View shareButton = findViewById(R.id.isms_file_title_share_image);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        View deleteButton = findViewById(R.id.isms_file_title_delete_image);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.isms_file_title_text);
        titleView.setText(R.string.isms_mediafile_menu_name);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.images_viewpager);
        viewPager.addOnPageChangeListener(this);
        // May be null when the extra is absent; then no adapter is set and the pager stays empty.
        pictures = getIntent().getParcelableArrayListExtra("isms_file_image_list");
        currentIndex = getIntent().getIntExtra("isms_file_image_current_index", 0);
        if (pictures != null) {
            imageAdapter = new ImageAdapter(getSupportFragmentManager(), pictures);
            viewPager.setAdapter(imageAdapter);
            // ViewPager reports onPageSelected only when the item actually changes. A start index
            // of, say, 3 therefore updates the title through the listener, but index 0 does not.
            viewPager.setCurrentItem(currentIndex);
            viewPager.setPageMargin((int) getResources().getDimension(R.dimen.isms_size_15dp));
            // Because no selection callback fires for index 0, the title is set by hand; for a
            // list of 5 it is formatted with 1 and 5.
            if (currentIndex == 0) {
                titleView.setText(MessageFormat.format(getString(R.string.isms_mediafile_title_show), 1, pictures.size()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.isms_file_title_left_image) {
            finish();
        } else if (id == R.id.isms_file_title_share_image) {
            shareCurrentPicture();
        } else if (id == R.id.isms_file_title_delete_image) {
            showDeleteDialog();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The title shows a 1-based position: selecting page 2 of 7 formats 3 and 7.
        titleView.setText(MessageFormat.format(getString(R.string.isms_mediafile_title_show), i + 1, pictures.size()));
        currentIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Deletes the shown item's thumbnail file and image file, plus the video file for a VIDEO
     * item, and then drops the item from the list. The list entry is removed whatever
     * FileUtils.delete returns.
     */
    private void deleteCurrentPicture() {
        LocalPicture localPicture = pictures.get(currentIndex);
        FileUtils.delete(new File(localPicture.getThumbnailsPath()));
        FileUtils.delete(new File(localPicture.getImagePath()));
        if (localPicture.getType() == LocalPicture.ImageType.VIDEO) {
            FileUtils.delete(new File(localPicture.getVideoPath()));
        }
        pictures.remove(localPicture);
        // Deleting the only remaining item leaves nothing to show, so the grid is told to reload
        // and the viewer closes.
        if (pictures.isEmpty()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("isms_file_refresh_data_broadcast"));
            finish();
        } else {
            // This is the same list object the adapter already holds; setPictures triggers a full
            // page rebuild so the removed page disappears.
            imageAdapter.setPictures(pictures);
            titleView.setText(MessageFormat.format(getString(R.string.isms_mediafile_title_show), currentIndex + 1, pictures.size()));
            //发送刷新缩略图
            Intent intent = new Intent("isms_file_refresh_data_broadcast");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Only a PICTURE item's image file is shared; for any other type a toast says videos can't be
     * shared. Nothing happens when the item's image path is empty.
     */
    private void shareCurrentPicture() {
        LocalPicture localPicture = pictures.get(currentIndex);
        Uri uri = null;
        if (localPicture != null && !TextUtils.isEmpty(localPicture.getImagePath())) {
            uri = getShareUri(new File(localPicture.getImagePath()));
        }
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (localPicture.getType() == LocalPicture.ImageType.PICTURE) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the receiving app read the content URI handed to it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Grant permission
                PackageManager pm = getPackageManager();
                if (pm == null) {
                    ToastUtils.showShort(R.string.isms_mediafile_share_no_app);
                    return;
                }
                // Checks that some app can receive an image before opening the chooser, and shows
                // a toast instead when none can.
                List apps = pm.queryIntentActivities(intent, 0);
                if (apps.isEmpty()) {
                    ToastUtils.showShort(R.string.isms_mediafile_share_no_app);
                    return;
                }
                startActivity(Intent.createChooser(intent, getString(R.string.isms_mediafile_choose_to_share)));
            } else {
                ToastUtils.showShort(R.string.isms_mediafile_share_no_video);
            }
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isms_mediafile_confirm_delete);
        builder.setPositiveButton(R.string.isms_mediafile_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteCurrentPicture();
            }
        });
        builder.setNegativeButton(R.string.isms_mediafile_cancel, null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same zoom transition is applied on back, finish and destroy, so each of these exits
        // animates the same way.
        overridePendingTransition(R.anim.isms_mediafile_anim_zoom_in, R.anim.isms_mediafile_anim_zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        overridePendingTransition(R.anim.isms_mediafile_anim_zoom_in, R.anim.isms_mediafile_anim_zoom_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.isms_mediafile_anim_zoom_in, R.anim.isms_mediafile_anim_zoom_out);
    }

    private Uri getShareUri(File imageFile) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            String packageName = AppUtils.getAppPackageName(this);
            imageUri = FileProvider.getUriForFile(this, packageName + ".provider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        return imageUri;
    }

    /**
     * Delivered on the main thread because it changes the adapter and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshImageEvent(RefreshImageEvent refreshImageEvent) {
        switch (refreshImageEvent.getEventId()) {
            // 4102 is the id FilesManagerView posts after a reload that added an image; the event
            // carries the first picture of the reloaded list.
            case 4102:
                if (refreshImageEvent.getAddImage() != null) {
                    // Inserting at the front shifts every page right by one, so moving to
                    // currentIndex + 1 keeps the same picture on screen. For example, if index 2
                    // was showing, that item now sits at 3. onPageSelected then updates
                    // currentIndex and the total in the title.
                    pictures.add(0, refreshImageEvent.getAddImage());
                    imageAdapter.setPictures(pictures);
                    viewPager.setCurrentItem(currentIndex + 1);
                }
                break;
            default:
                break;
        }
    }
}
