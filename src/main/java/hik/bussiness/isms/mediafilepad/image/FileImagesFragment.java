/*
 * Provides one pager page, which shows a local picture in a zoomable PhotoView. For video entries
 * it adds an overlay that opens VideoPlayActivity. The picture, its index and the list size are
 * packed into arguments by newInstance and read back in onCreate, so a recreated fragment gets
 * them again from its saved arguments.
 */
package hik.bussiness.isms.mediafilepad.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.video.VideoPlayActivity;

public class FileImagesFragment extends Fragment {
    private LocalPicture picture;

    private PhotoView photoView;

    private View rootView;

    private int index;

    private int totalSize;

    /**
     * The values go into the arguments Bundle rather than fields so they survive the
     * FragmentManager recreating the fragment.
     */
    public static FileImagesFragment newInstance(LocalPicture picture, int index, int totalSize) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("isms_file_argument_image_direct", picture);
        bundle.putInt("isms_file_argument_image_index", index);
        bundle.putInt("isms_file_argument_image_total_size", totalSize);
        FileImagesFragment fragment = new FileImagesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            picture = getArguments().getParcelable("isms_file_argument_image_direct");
            index = getArguments().getInt("isms_file_argument_image_index", 0);
            totalSize = getArguments().getInt("isms_file_argument_image_total_size", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If this fragment already built its view, the view is reused. It is first removed from
        // its old parent, because adding a View that already has a parent throws.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.isms_mediafile_fragment_files_image, container, false);
        photoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        // RESOURCE caches the decoded, transformed result on disk, and the loading placeholder
        // shows until Glide finishes.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.isms_mediafile_icon_files_image_loading);

        Glide.with(photoView.getContext()).load(picture.getImagePath())
                .transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(photoView);

        final View videoView = rootView.findViewById(R.id.img_video_view);
        if (picture.getType() == LocalPicture.ImageType.PICTURE) {
            videoView.setVisibility(View.INVISIBLE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            // Zoom is turned off on video covers so touches reach the play overlay instead of
            // pinch-zooming the still image.
            photoView.setZoomable(false);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("isms_file_argument_local_image", picture);
                    // The player receives a 1-based position: the fragment at index 0 of 4 passes
                    // 1 and 4.
                    intent.putExtra("isms_file_local_video_index_title", index + 1);
                    intent.putExtra("isms_file_local_file_total_size", totalSize);
                    // The player scales up from the centre of the overlay, starting at zero size.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(videoView,
                            videoView.getWidth() / 2, videoView.getHeight() / 2, 0, 0);
                    startActivity(intent, options.toBundle());
                }
            });
        }
        return rootView;
    }
}
