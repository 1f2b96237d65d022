/*
 * Shows one zoomable message image inside a page. setData asks the MessageDataSource for a
 * GlideUrl built from the image path and service index code, then loads it into a PhotoView
 * through Glide. An error image is shown on failure and hidden once the picture is ready. setData
 * relies on the data source given to the two-argument constructor, which is the one
 * MessageImagesPadDialog uses.
 */
package hik.bussiness.isms.elspad.image;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.MessageImage;

public class ImageShowView extends RelativeLayout {
    private PhotoView photoView;
    private MessageDataSource messageDataSource;
    private ImageView errorImage;

    public ImageShowView(@NonNull Context context) {
        super(context);
        // Both constructors inflate the same page layout into this view, so photoView and
        // errorImage are set before setData runs.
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


    public void setData(MessageImage image) {
        // dontAnimate skips Glide's fade-in, so a loaded picture appears at once in the zoomable
        // view.
        final RequestOptions requestOptions = new RequestOptions().dontAnimate();
        // The URL is resolved asynchronously through the data source, and Glide starts loading
        // only after the callback delivers it.
        messageDataSource.loadImageUrl(image.getImagePath(),
                image.getmServiceIndexCode(), new DataCallback<GlideUrl>() {
                    @Override
                    public void onSuccess(GlideUrl glideUrl) {
                        Glide.with(photoView.getContext())
                                .load(glideUrl)
                                .apply(requestOptions)
                                .listener(new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                        errorImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                                        // Returning false lets Glide still run its normal failure
                                        // handling on the target after the error image is set.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        // Hiding the error view on success uncovers the loaded
                                        // picture in the photo view.
                                        errorImage.setVisibility(GONE);
                                        return false;
                                    }
                                })
                                .into(photoView);
                    }

                    @Override
                    public void onError(int errorcode, String message) {
                        // A failure to resolve the URL shows the same broken-image icon as a
                        // failed Glide load, so both failures look the same.
                        errorImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                    }
                });
    }


}
