/*
 * Fills a card for one high-frequency capture with a face image, a snap location, a time and an
 * occurrence count from a HighCaptureBean. Only the three-argument constructor inflates and fills
 * the card. With a null bean the texts are empty, the count is 0 and the face shows the break
 * placeholder. The face is loaded as a bitmap through the given data source: a loaded bitmap is
 * stretched with FIT_XY, while a placeholder is centred.
 */
package hik.bussiness.isms.elspad.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.HighCaptureBean;
import hik.common.isms.corewrapper.util.TimeUtils;

import java.text.MessageFormat;
import java.util.Date;

public class HighCaptureView extends RelativeLayout {
    private HighCaptureBean bean;
    private MessageDataSource dataSource;

    /**
     * This constructor inflates nothing, so the card has no children.
     */
    public HighCaptureView(Context context) {
        super(context);
    }

    public HighCaptureView(Context context, HighCaptureBean bean,MessageDataSource dataSource) {
        super(context);
        this.bean = bean;
        this.dataSource=dataSource;
        bindViews();
    }

    private void bindViews() {
        inflate(getContext(), R.layout.isms_elspad_view_face_high_capture, this);
        TextView locationText = findViewById(R.id.high_capture_location);
        TextView timeText = findViewById(R.id.high_capture_time);
        TextView occurrencesText = findViewById(R.id.high_capture_occurrences);
        ImageView faceImage = findViewById(R.id.high_capture_image);
        if (bean != null) {
            loadFace(bean.getFaceUrl(),faceImage);
            locationText.setText(bean.getSnapLocation());
            timeText.setText(formatTime(bean.getFaceTime()));
            // The string resource is used as a MessageFormat pattern, with the occurrence count as
            // its argument.
            occurrencesText.setText(MessageFormat.format(getResources().getString(R.string.isms_elspad_high_capture_occurrences), bean.getOccurrences()));
        } else{
            // An empty URL never reaches the data source, so this path works even when dataSource
            // is null.
            loadFace("",faceImage);
            locationText.setText("");
            timeText.setText("");
            occurrencesText.setText(MessageFormat.format(getResources().getString(R.string.isms_elspad_high_capture_occurrences), 0));
        }
    }
    private void loadFace(String facePicUrl, ImageView imageView){
        if(!TextUtils.isEmpty(facePicUrl)){
            dataSource.loadPicture(facePicUrl, new DataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    // A null bitmap counts as a failure and gets the same placeholder.
                    if(data!=null) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(data);
                    }
                    else setPlaceholder(imageView, R.drawable.isms_elspad_icon_load_break_white);
                }

                @Override
                public void onError(int code, String message) {
                    setPlaceholder(imageView, R.drawable.isms_elspad_icon_load_break_white);
                }
            });
        }else {
            setPlaceholder(imageView, R.drawable.isms_elspad_icon_load_break_white);
        }
    }

    private void setPlaceholder(ImageView imageView, int placeHolder) {
        // CENTER keeps the placeholder icon at its own size instead of stretching it as the FIT_XY
        // used for photos would.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(placeHolder);
    }

    /**
     * Tries a date-time parse first; if that gives null, reads the string as milliseconds and
     * formats those instead.
     */
    private String formatTime(String faceTimeStr) {
        if(!TextUtils.isEmpty(faceTimeStr)) {
            Date faceTime = TimeUtils.parseDateTime(faceTimeStr);
            if(faceTime != null) {
                return TimeUtils.formatDateTime(faceTime);
            } else {
                return TimeUtils.formatMillis(TimeUtils.parseToMillis(faceTimeStr));
            }
        }
        // A null or empty time is returned unchanged, so the time text is cleared.
        return faceTimeStr;
    }

    /**
     * Returns the bean given at construction, which may be null.
     */
    public HighCaptureBean getHighCaptureBean() {
        return bean;
    }

}
