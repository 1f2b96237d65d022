/*
 * Hosts the thumbnail grid (FilesManagerView) under a title bar whose checkbox switches edit mode
 * on and off. A FilesPresenterImpl is built around the view and loads the pictures at once. A
 * local broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads the grid
 * when the viewer deletes a file or when an image is added. When the user returns from a share
 * chooser, onResume leaves edit mode.
 */
package hik.bussiness.isms.mediafilepad.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

import hik.bussiness.isms.mediafilepad.R;
import hik.common.isms.basic.base.BaseActivity;

public class FilesManagerActivity extends BaseActivity implements View.OnClickListener {

    private FilesManagerView managerView;

    private CheckBox selectAllCheckBox;

    private TextView titleText;

    private FilesContract.FilesPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_mediafile_activity_file_manager);
        initViews();
        managerView = (FilesManagerView) findViewById(R.id.file_manager_view);
        presenter = new FilesPresenterImpl(managerView);
        // The first load passes false; only the add-and-refresh broadcast passes true.
        presenter.loadPictures(false);
        //初始时，注册加载和删除成功广播
        IntentFilter filter=new IntentFilter();
        filter.addAction("isms_file_refresh_data_broadcast");
        filter.addAction("isms_file_add_and_refresh_data_broadcast");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,filter);
    }

    private void initViews() {
        View leftButton = findViewById(R.id.isms_file_title_left_image);
        leftButton.setOnClickListener(this);
        selectAllCheckBox = (CheckBox) findViewById(R.id.isms_portal_title_right_view);
        selectAllCheckBox.setOnClickListener(this);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.isms_file_title_text);
        titleText.setText(R.string.isms_mediafile_menu_name); //init title
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.isms_portal_title_right_view) {
            // A checked box means edit mode. The presenter is told the new state, and the label
            // reads cancel while editing and edit otherwise.
            presenter.onLoadingChanged(selectAllCheckBox.isChecked());
            selectAllCheckBox.setText(selectAllCheckBox.isChecked() ? R.string.isms_mediafile_cancel : R.string.isms_mediafile_edit);
        } else if (view.getId() == R.id.isms_file_title_left_image) {
            finish();
        }
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * Called after a delete so the checkbox shows the non-editing state again.
     */
    public void resetSelectionState() {
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setText(R.string.isms_mediafile_edit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sharing flag is set once the share chooser has opened. On return, showLoading(false)
        // clears the selection and the flag, and the checkbox is reset to match.
        if(managerView.isSharing()){
            managerView.showLoading(false);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setText(R.string.isms_mediafile_edit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory image cache when the grid goes away.
        Glide.get(this).clearMemory();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    private BroadcastReceiver refreshReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null || TextUtils.isEmpty(intent.getAction())){
                return;
            }
            // A plain refresh reloads with false; the add-and-refresh action reloads with true.
            if(TextUtils.equals("isms_file_refresh_data_broadcast",intent.getAction())){
                presenter.loadPictures(false);
            }else if(TextUtils.equals("isms_file_add_and_refresh_data_broadcast",intent.getAction())){
                presenter.loadPictures(true);
            }

        }
    };
}
