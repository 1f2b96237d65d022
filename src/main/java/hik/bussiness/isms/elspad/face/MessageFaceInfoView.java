/*
 * Shows one snapshot's face picture beside the picture and similarity of its first match, or a
 * not-found state when there is no match. The three-argument constructor inflates the layout,
 * stores the snapshot and the image loader, then calls bindData. bindData requests both pictures
 * through the loader's callbacks and falls back to a broken-image icon when a url is empty, the
 * bitmap is null or loading fails. The one-argument constructor does none of this.
 */
package hik.bussiness.isms.elspad.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.FaceMatchBean;
import hik.bussiness.isms.elspad.data.bean.FaceSnapBean;

import java.text.MessageFormat;
import java.util.List;

/**
 * <p>描述: 消息详情抓拍／匹配View</p>
 */
public class MessageFaceInfoView extends RelativeLayout {

    /**
     * Set only by the three-argument constructor and exposed through getSnapFaceInfo.
     */
    private FaceSnapBean snapFaceInfo;
    /**
     * Supplies both the snapshot picture and the match picture.
     */
    private MessageDataSource imageLoader;
    private ImageView snapImage, matchImage;
    private TextView noFoundText, similarityText;

    public MessageFaceInfoView(Context context) {
        super(context);
    }

    public MessageFaceInfoView(Context context, FaceSnapBean snapInfo,
                               MessageDataSource imageLoader) {
        super(context);

        // Views are looked up before bindData runs, since bindData writes to all of them; the data
        // fields are assigned in between.
        initViews();

        this.snapFaceInfo = snapInfo;
        this.imageLoader = imageLoader;

        bindData();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout as this view's children, so
        // findViewById below finds them.
        inflate(getContext(), R.layout.isms_elspad_view_face_viewpager_item, this);
        noFoundText = findViewById(R.id.message_detail_face_no_found_text);
        snapImage = findViewById(R.id.message_detail_face_snap);
        similarityText = findViewById(R.id.message_detail_face_similarity_text);
        matchImage = findViewById(R.id.message_detail_face_match);
    }

    public FaceSnapBean getSnapFaceInfo() {
        return snapFaceInfo;
    }

    /**
     * Public and repeatable, because each call resets both images and the match texts from
     * snapFaceInfo. It requires snapFaceInfo and imageLoader to be set.
     */
    public void bindData() {
        String facePicUrl = snapFaceInfo.getFaceUrl();
        if (!TextUtils.isEmpty(facePicUrl)) {
            imageLoader.loadPicture(facePicUrl, new DataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        snapImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        snapImage.setImageBitmap(bitmap);
                    } else {
                        snapImage.setScaleType(ImageView.ScaleType.CENTER);
                        snapImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    snapImage.setScaleType(ImageView.ScaleType.CENTER);
                    snapImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                }
            });
        } else {
            snapImage.setScaleType(ImageView.ScaleType.CENTER);
            snapImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
        }

        List<FaceMatchBean> matchList = snapFaceInfo.getFaceMatch();
        if (matchList != null && !matchList.isEmpty()) {
            noFoundText.setVisibility(View.GONE);
            similarityText.setVisibility(View.VISIBLE);
            // Only the first match is shown, even when the list holds several.
            FaceMatchBean bean = matchList.get(0);
            // Truncated to a whole percentage, so 0.5 gives 50, and a value under 0.01 is shown as
            // 1 rather than 0.
            int similarity = (int) (bean.getSimilarity() * 100);
            similarity = similarity == 0 ? 1 : similarity;
            similarityText.setText(MessageFormat.format(
                    getContext().getString(R.string.isms_elspad_similarity_percent),
                    similarity));
            String faceUrl = bean.getFacePicUrl();
            // An empty match url gets the centred broken-image icon without calling the loader.
            if (TextUtils.isEmpty(faceUrl)) {
                matchImage.setScaleType(ImageView.ScaleType.CENTER);
                matchImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
            } else {
                imageLoader.loadPicture(faceUrl, new DataCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            matchImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            matchImage.setImageBitmap(bitmap);
                        } else {
                            matchImage.setScaleType(ImageView.ScaleType.CENTER);
                            matchImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        matchImage.setScaleType(ImageView.ScaleType.CENTER);
                        matchImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                    }
                });
            }
        } else {
            // A null or empty match list shows the not-found text and the unknown-person image
            // stretched to fill the view.
            noFoundText.setVisibility(View.VISIBLE);
            similarityText.setVisibility(View.GONE);
            matchImage.setScaleType(ImageView.ScaleType.FIT_XY);
            matchImage.setImageResource(R.drawable.isms_elspad_icon_msg_detailface_unknown);
        }
    }
}
