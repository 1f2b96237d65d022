/*
 * Builds one face-match list item showing a similarity percentage and the matched face picture,
 * which is loaded through the given data source. The similarity fraction becomes a whole percent.
 * A null bitmap or a load error puts a break icon on the error overlay, and a success hides that
 * overlay. Both constructors bind at once, and binding reads the bean.
 */
package hik.bussiness.isms.elspad.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.FaceMatchBean;

import java.text.MessageFormat;

public class MatchFaceItemView extends RelativeLayout {
    private MessageDataSource dataSource;
    private FaceMatchBean bean;
    private ImageView faceImage;
    private ImageView errorImage;

    public MatchFaceItemView(@NonNull Context context) {
        super(context);
        bindViews();
    }

    public MatchFaceItemView(@NonNull Context context,FaceMatchBean bean,MessageDataSource dataSource) {
        super(context);
        this.bean=bean;
        this.dataSource=dataSource;
        bindViews();
    }

    private  void bindViews(){
        inflate(getContext(), R.layout.isms_elspad_view_face_match_list_item, this);
        setBackgroundResource(R.drawable.isms_elspad_selector_face_match_item_bg);
        TextView similarityText = findViewById(R.id.face_match_similarity_text);
        errorImage = findViewById(R.id.face_match_image_error);
        faceImage = findViewById(R.id.face_match_image);
        // The cast truncates, so 0.876 gives 87 and 0.004 gives 0, which the next line shows as 1.
        int similarity = (int)(bean.getSimilarity()*100.0);
        // a zero similarity is shown as 1 percent
        similarity = similarity == 0? 1: similarity;
        // The string resource is used as a MessageFormat pattern, with the percent as its
        // argument.
        similarityText.setText(MessageFormat.format(getContext().getString(R.string.isms_elspad_similarity_percent), similarity));
        String facePicUrl = bean.getFacePicUrl();
        // With no URL, the break icon goes on the face image itself and the overlay is left as it
        // is.
        if(TextUtils.isEmpty(facePicUrl)) {
            faceImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
        } else {
            dataSource.loadPicture(facePicUrl, new DataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    if(data != null) {
                        errorImage.setVisibility(View.GONE);
                        faceImage.setImageBitmap(data);
                    } else {
                        // A null bitmap leaves the overlay visible and sets the break icon on it.
                        errorImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    errorImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                }
            });
        }
    }

    /**
     * Returns the bean this item was built from, so a caller can tell which match was chosen.
     */
    public FaceMatchBean getFaceMatchBean() {
        return bean;
    }
}
