package hik.bussiness.isms.elspad.image;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.e.a.h;
import com.bumptech.glide.e.e;
import com.bumptech.glide.e.f;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.q;
import com.bumptech.glide.load.c.g;
import com.github.chrisbanes.photoview.PhotoView;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.MessageImage;

/**
 * One pager page, holding a zoomable photo with an error indicator on top.
 */
public class ImageShowView extends RelativeLayout {
    private PhotoView photoView;
    private MessageDataSource messageDataSource;
    private ImageView errorImage;

    /**
     * This constructor leaves the data source unset.
     */
    public ImageShowView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ImageShowView(@NonNull Context context, MessageDataSource dataSource) {
        super(context);
        this.messageDataSource = dataSource;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.isms_elspad_layout_pager_image, this);
        errorImage = findViewById(R.id.thumbnail_error_image);
        photoView = findViewById(R.id.photo_view);
    }


    /**
     * Loads asynchronously. The URL is resolved first through the data source, using the image
     * path and service index code.
     */
    public void setData(MessageImage image) {
        final f requestOptions = new f().j();
        messageDataSource.loadImageUrl(image.getImagePath(),
                image.getmServiceIndexCode(), new DataCallback<g>() {
                    @Override
                    public void onSuccess(g glideUrl) {
                        e_2.b(photoView.getContext())
                                .a(glideUrl)
                                .a(requestOptions)
                                .a(new e() {
                                    // Load failure: shows the broken-image icon. Returning false
                                    // leaves further handling to the request.
                                    @Override
                                    public boolean a(@Nullable q e, Object model, h target, boolean isFirstResource) {
                                        errorImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                                        return false;
                                    }

                                    // Load success: hides the error indicator so the photo shows.
                                    @Override
                                    public boolean a(Object resource, Object model, h target, a_2 dataSource, boolean isFirstResource) {
                                        errorImage.setVisibility(GONE);
                                        return false;
                                    }
                                })
                                .a(photoView);
                    }

                    // URL resolution failed, so no image request is made.
                    @Override
                    public void onError(int errorcode, String message) {
                        errorImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                    }
                });
    }


}
