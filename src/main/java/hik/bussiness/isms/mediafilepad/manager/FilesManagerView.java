/*
 * Shows a thumbnail grid of local pictures and videos, grouped into sections of an
 * ExpandableListView, with an edit mode in which thumbnails are selected for delete or share. The
 * presenter pushes data in through showPictureGroups or showEmptyState and switches modes through
 * showLoading. The view keeps the groups, a flattened allPictures list in display order, and the
 * current selection. Outside edit mode, a tap opens FileImageActivity with the whole flattened
 * list, or VideoPlayActivity for a video, both indexed by getGlobalPosition. After a reload that
 * adds an image, it posts a RefreshImageEvent so an open viewer can insert the image.
 */
package hik.bussiness.isms.mediafilepad.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.data.bean.PictureGroup;
import hik.bussiness.isms.mediafilepad.data.event.RefreshImageEvent;
import hik.bussiness.isms.mediafilepad.image.FileImageActivity;
import hik.bussiness.isms.mediafilepad.video.VideoPlayActivity;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.utils.ISMSUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilesManagerView extends FrameLayout implements View.OnClickListener,FilesContract.FilesView {
    private ExpandableListView listView;

    private PictureGroupAdapter adapter;

    private FilesContract.FilesPresenter presenter;

    private TextView emptyText;

    private RelativeLayout menuLayout;

    private TextView deleteButton,shareButton;

    private View progressView;

    /**
     * True from construction and while attached to a window, false after detaching; reported
     * through isAttached.
     */
    private boolean attached;

    private List<PictureGroup> groups = new ArrayList<>();

    /**
     * 选中的图片
     */
    private List<LocalPicture> selectedPictures = new LinkedList<>();

    /**
     * Holds every picture of every group in display order. It is rebuilt by refreshAllPictures and
     * passed whole to the image viewer, which indexes it with getGlobalPosition.
     */
    private ArrayList<LocalPicture> allPictures = new ArrayList<>();

    /**
     * True while edit mode is on; only showLoading sets it.
     */
    private boolean editMode = false;

    //是否是分享状态
    private boolean shareFlag=false;

    public FilesManagerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FilesManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.isms_mediafile_view_files_manager, this);
        listView = (ExpandableListView) findViewById(R.id.thumb_picture_list_view);
        emptyText = (TextView) findViewById(R.id.empty_picture_text);
        menuLayout = (RelativeLayout) findViewById(R.id.isms_mediafile_files_menu);
        deleteButton = (TextView) findViewById(R.id.delete_btn);
        shareButton = (TextView) findViewById(R.id.share_btn);
        progressView = findViewById(R.id.file_progress);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The adapter starts with this groups list; showPictureGroups later replaces both the
        // field and the adapter's list.
        adapter = new PictureGroupAdapter(ISMSUtils.getActivity(this), groups);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes clicks on group headers, so sections can't be collapsed;
                // showPictureGroups expands them all.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapter.setListener(new PictureGroupAdapter.ThumbnailClickListener() {
            @Override
            public void onThumbnailClick(int groupPosition, int childPosition, View view) {
                // In edit mode, a tap toggles the picture's selected flag, the marker view passed
                // in, and the picture's membership in selectedPictures. It then shows the count in
                // the title, such as the menu name followed by "(3)". Share and delete are enabled
                // only while at least one item is selected.
                LocalPicture picture = groups.get(groupPosition).getThumbnailList().get(childPosition);
                if (editMode) {
                    if (picture.isSelected()) {
                        picture.setSelected(false);
                        view.setVisibility(View.INVISIBLE);
                        selectedPictures.remove(picture);
                    } else {
                        picture.setSelected(true);
                        view.setVisibility(View.VISIBLE);
                        selectedPictures.add(picture);
                    }
                    String text = getResources().getString(R.string.isms_mediafile_menu_name) + "(" + selectedPictures.size() + ")";
                    ((FilesManagerActivity)ISMSUtils.getActivity(FilesManagerView.this)).setTitle(text);
                    if (selectedPictures.isEmpty()) {
                        shareButton.setEnabled(false);
                        deleteButton.setEnabled(false);
                    } else {
                        shareButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                    }
                } else {
                    Intent intent;
                    if (picture.getType() == LocalPicture.ImageType.VIDEO) {
                        intent = new Intent(ISMSUtils.getActivity(FilesManagerView.this), VideoPlayActivity.class);
                        intent.putExtra("isms_file_argument_local_image", picture);
                        // The video player receives a 1-based position across all groups and the
                        // total count of items.
                        intent.putExtra("isms_file_local_video_index_title", getGlobalPosition(groupPosition, childPosition) + 1);
                        intent.putExtra("isms_file_local_file_total_size", allPictures.size());
                    } else {
                        intent = new Intent(ISMSUtils.getActivity(FilesManagerView.this), FileImageActivity.class);
                        // The viewer gets the whole list so it can page through every item,
                        // starting at the tapped one.
                        intent.putParcelableArrayListExtra("isms_file_image_list", allPictures);
                        intent.putExtra("isms_file_image_current_index", getGlobalPosition(groupPosition, childPosition));
                    }
                    // The opened screen scales up from the centre of the tapped thumbnail.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                            view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                    ISMSUtils.getActivity(FilesManagerView.this).startActivity(intent, options.toBundle());
                }
            }
        });

        attached = true;
    }

    /**
     * Converts a section index and child index into an index into allPictures by adding the sizes
     * of all earlier groups. With groups of 3 and 5, group 1 child 2 gives 3 + 2 = 5. The result
     * matches allPictures only while each group's size equals the length of its thumbnail list.
     */
    private int getGlobalPosition(int groupPosition , int childPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += groups.get(i).getGroupSize();
        }
        return position + childPosition;
    }

    @Override
    public void showPictureGroups(List<PictureGroup> pictures, boolean addImage) {
        this.groups = pictures;
        adapter.setGroups(groups);
        // Every group is expanded after each load, since section headers can't be clicked open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Runs after groups has been replaced, so allPictures and getGlobalPosition follow the new
        // data.
        refreshAllPictures();
        progressView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
        // After a reload that added an image, the first item of the flattened list is sent as the
        // new picture. An empty list sends null, which FileImageActivity ignores.
        if (addImage) {
            RefreshImageEvent refreshImageEvent = new RefreshImageEvent();
            refreshImageEvent.setEventId(4102);
            refreshImageEvent.setAddImage(allPictures.isEmpty() ? null : allPictures.get(0));
            EventBus.getDefault().post(refreshImageEvent);
        }
    }

    @Override
    public void showEmptyState() {
        listView.setVisibility(INVISIBLE);
        emptyText.setVisibility(VISIBLE);
        deleteButton.setEnabled(false);
        shareButton.setEnabled(false);
        progressView.setVisibility(GONE);
    }

    /**
     * Passing true enters edit mode: the action menu shows and both buttons stay off until
     * something is selected. Passing false leaves it: the menu is hidden, every selected picture's
     * flag is cleared and the list redrawn so markers vanish, the title loses its count, and the
     * share state is cleared.
     */
    @Override
    public void showLoading(boolean editable) {
        if (editable) {
            menuLayout.setVisibility(VISIBLE);
            shareButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            menuLayout.setVisibility(GONE);
            if (!selectedPictures.isEmpty()) {
                for (LocalPicture picture : selectedPictures) {
                    picture.setSelected(false);
                }
                selectedPictures.clear();
                adapter.notifyDataSetChanged();
            }
            String text = getResources().getString(R.string.isms_mediafile_menu_name);
            ((FilesManagerActivity)ISMSUtils.getActivity(this)).setTitle(text);
            shareFlag=false;
        }
        editMode = editable;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void setPresenter(FilesContract.FilesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_btn) {
            showDeleteDialog();
        } else if (view.getId() == R.id.share_btn) {
            shareSelectedPictures();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    private void showDeleteDialog() {
        // A single selection uses the single-item confirm text; larger selections use a formatted
        // message containing the count, such as 4.
        String message = selectedPictures.size() == 1 ? getResources().getString(R.string.isms_mediafile_confirm_delete)
                : MessageFormat.format(getResources().getString(R.string.isms_mediafile_delete_some_images_tip),selectedPictures.size());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.isms_mediafile_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The delete is requested before showLoading(false), because that call clears
                // selectedPictures. The activity's checkbox is then reset, since edit mode has
                // ended.
                presenter.deletePictures(selectedPictures);
                showLoading(false);
                ((FilesManagerActivity)ISMSUtils.getActivity(FilesManagerView.this)).resetSelectionState();
            }
        });
        builder.setNegativeButton(R.string.isms_mediafile_cancel, null);
        builder.show();
    }

    private void refreshAllPictures() {
        allPictures.clear();
        for (PictureGroup pictureGroup : groups) {
            allPictures.addAll(pictureGroup.getThumbnailList());
        }
    }

    /**
     * Sends the selected images through one ACTION_SEND_MULTIPLE chooser. If any selected item is
     * a video, a toast is shown and nothing is shared. Items without an image path are skipped,
     * and nothing happens when no URI was collected.
     */
    private void shareSelectedPictures() {
        Uri uri;
        if (selectedPictures.isEmpty()) {
            return;
        } else {
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (LocalPicture localPicture : selectedPictures) {
                if (localPicture != null && !TextUtils.isEmpty(localPicture.getImagePath())) {
                    if (localPicture.getType() == LocalPicture.ImageType.VIDEO) {
                        ToastUtils.showShort(R.string.isms_mediafile_share_no_video);
                        return;
                    }
                    File imageFile = new File(localPicture.getImagePath());
                    uri = getShareUri(imageFile);
                    if (uri != null) {
                        imageUris.add(uri);
                    }
                }
            }

            if (imageUris.isEmpty()) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(Intent.createChooser(intent, ISMSUtils.getString(R.string.isms_mediafile_choose_to_share)));
            // Records that a chooser was opened, so FilesManagerActivity.onResume leaves edit mode
            // when the user comes back.
            shareFlag=true;
        }
    }

    private Uri getShareUri(File imageFile) {
        // A content URI from the app's FileProvider, as in FileImageActivity; file URIs throw on
        // API 24+.
        return FileProvider.getUriForFile(getContext(), AppUtils.getAppPackageName(getContext()) + ".provider", imageFile);
    }

    public boolean isSharing(){
        return shareFlag;
    }

    /**
     * Sets shareFlag directly, without the selection reset that showLoading(false) performs.
     */
    public void setEnterShare(boolean enterShare){
        this.shareFlag = enterShare;
    }
}
