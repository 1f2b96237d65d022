/*
 * Hosts full-screen playback of one local video. It reads the picture, its position in the file
 * list and the list size from the launching intent. It shows a VideoPlayView titled with those
 * numbers and attaches a PlayPresenterImpl to it. Back, finish and destroy each apply the same
 * zoom transition.
 */
package hik.bussiness.isms.mediafilepad.video;

import android.os.Bundle;
import android.view.WindowManager;

import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.common.isms.basic.base.BaseActivity;

public class VideoPlayActivity extends BaseActivity {
    private LocalPicture picture;
    private int index;
    private int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent() != null) {
            picture = getIntent().getParcelableExtra("isms_file_argument_local_image");
            // Both counters default to 0 when the extras are absent.
            index = getIntent().getIntExtra("isms_file_local_video_index_title",0);
            totalSize = getIntent().getIntExtra("isms_file_local_file_total_size",0);
        }
        VideoPlayView view = new VideoPlayView(this);
        setContentView(view);
        view.updateTitle(index,totalSize);
        // The presenter is not kept here; it registers itself on the view, which holds it. A
        // missing picture extra leaves picture null, and playback then shows the not-exist error.
        new PlayPresenterImpl(view, picture);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.isms_mediafile_anim_zoom_in, R.anim.isms_mediafile_anim_zoom_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        overridePendingTransition(R.anim.isms_mediafile_anim_zoom_in, R.anim.isms_mediafile_anim_zoom_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.isms_mediafile_anim_zoom_in, R.anim.isms_mediafile_anim_zoom_out);
    }
}
