/*
 * Shows a face snapshot's picture, location and time next to the faces it was matched against, in
 * a dialog. The constructor copies the snapshot's match list and inflates the layout. onCreate
 * installs that layout and calls bindViews, which fills the snapshot half. It then shows either an
 * unknown-person placeholder or the first match's details plus a row of at most five clickable
 * thumbnails. Clicking a thumbnail moves the selection to it and rebinds the details through
 * bindMatch. Pictures come from MessageDataRepository.loadPicture callbacks, with a broken-image
 * icon on any failure, and showFitScreen opens the dialog sized to the screen.
 */
package hik.bussiness.isms.elspad.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.bean.FaceMatchBean;
import hik.bussiness.isms.elspad.data.bean.FaceSnapBean;
import hik.common.isms.corewrapper.util.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 人脸信息弹窗
 */
public class MessageFaceInfoDialog extends AlertDialog
        implements View.OnClickListener {

    /**
     * Inflated once in the constructor. bindViews finds every child view through this field rather
     * than through the dialog.
     */
    private View contentView;
    private FaceSnapBean snapInfo;
    /**
     * Never null after construction; it is empty when the snapshot has no matches, which selects
     * the placeholder branch in bindViews.
     */
    private List<FaceMatchBean> faceMatches;
    private ImageView matchImage;
    private LinearLayout matchListLayout;
    private LinearLayout matchInfoLayout;
    private TextView noMatchHintText;
    private RelativeLayout similarityLayout;
    private TextView matchIdText, matchSexText, matchNameText, matchGroupText;
    private TextView similarityText;

    public MessageFaceInfoDialog(Context context, FaceSnapBean snapInfo) {
        super(context);
        this.snapInfo = snapInfo;
        this.faceMatches = new ArrayList<>();

        // snapInfo must be non-null here. A null or empty match list from it leaves faceMatches
        // empty.
        List<FaceMatchBean> list = this.snapInfo.getFaceMatch();
        if (list != null && !list.isEmpty()) {
            faceMatches.addAll(list);
        }

        // Inflated without a parent so the same view can be handed to setContentView in onCreate.
        contentView = LayoutInflater.from(context).inflate(R.layout.isms_elspad_dialog_face, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        setCancelable(true);
        // The back key closes the dialog but a tap outside it does not; the close button handled
        // in bindViews dismisses it explicitly.
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    private void bindViews() {

        // 抓图图片
        ImageView snapImage = contentView.findViewById(R.id.face_detail_snap_image);
        TextView snapLocationText = contentView.findViewById(R.id.face_detail_snap_location);
        TextView snapTimeText = contentView.findViewById(R.id.face_detail_snap_time);

        loadImage(snapInfo.getFaceUrl(), snapImage);
        snapLocationText.setText(snapInfo.getSnapLocation());
        snapTimeText.setText(formatTime((snapInfo.getFaceTime())));

        // 匹配图片
        matchImage = contentView.findViewById(R.id.face_detail_match_image);
        matchInfoLayout = contentView.findViewById(R.id.face_match_info_layout);
        matchIdText = contentView.findViewById(R.id.face_detail_match_ID);
        matchSexText = contentView.findViewById(R.id.face_detail_match_sex);
        matchNameText = contentView.findViewById(R.id.face_detail_match_name);
        matchGroupText = contentView.findViewById(R.id.face_detail_match_group);
        noMatchHintText = contentView.findViewById(R.id.face_no_match_info_hint);
        similarityText = contentView.findViewById(R.id.face_match_similarity_text);
        similarityLayout = contentView.findViewById(R.id.face_match_similarity_layout);
        matchListLayout = contentView.findViewById(R.id.face_match_list_view);

        // With no matches the detail block and thumbnail row are hidden, and only the unknown
        // image and the hint text remain.
        if (faceMatches.isEmpty()) {
            matchImage.setScaleType(ImageView.ScaleType.FIT_XY);
            matchImage.setImageResource(R.drawable.isms_elspad_icon_msg_detailface_unknown);
            similarityText.setVisibility(View.GONE);
            similarityLayout.setBackgroundResource(R.drawable.isms_elspad_icon_face_similarity_unknown);

            noMatchHintText.setVisibility(View.VISIBLE);
            matchInfoLayout.setVisibility(View.GONE);
            matchListLayout.setVisibility(View.GONE);
        } else {
            // 绑定第一个匹配
            bindMatch(faceMatches.get(0));

            matchListLayout.setVisibility(View.VISIBLE);

            // One repository instance is shared by every thumbnail item built below.
            MessageDataRepository dataSource = new MessageDataRepository();
            // Width left for the thumbnail row: 96% of ScreenUtils.getScreenHeight(), minus BarUtils.getStatusBarHeight() and 100dp of fixed
            // space.
            double parentWidth = (ScreenUtils.getScreenHeight() * 0.96)
                    - BarUtils.getStatusBarHeight() - SizeUtils.dp2px(100.0F);
            // The space left after five 12dp gaps is split across five items. For example, with a
            // 1000px base and 12dp = 24px, the height is (1000 - 120) / 5 = 176 and the width is
            // (int)(176 * 0.76) = 133.
            int messageFaceItemLayoutHeight = (int) ((parentWidth - SizeUtils.dp2px(12.0F) * 5) / 5);
            int messageFaceItemLayoutWidth = (int) (messageFaceItemLayoutHeight * 0.76);
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                    messageFaceItemLayoutWidth, messageFaceItemLayoutHeight);
            // Each item's bottom margin is one of the five 12dp gaps reserved in the height
            // calculation.
            childParams.bottomMargin = SizeUtils.dp2px(12.0F);

            for (int i = 0; i < faceMatches.size(); i++) {
                // At most five thumbnails are added, matching the five children onClick clears.
                // Matches past the fifth are never shown.
                if (i == 5) {
                    break;
                }
                FaceMatchBean bean = faceMatches.get(i);
                MatchFaceItemView itemView = new MatchFaceItemView(getContext(),
                        bean, dataSource);
                if (i == 0) {
                    itemView.setSelected(true);
                }
                itemView.setOnClickListener(this);
                // Inserting at index i keeps the thumbnails in list order.
                matchListLayout.addView(itemView, i, childParams);
            }
        }

        contentView.findViewById(R.id.message_face_info_back_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * A null bean returns early and leaves whatever match was shown before.
     */
    private void bindMatch(FaceMatchBean bean) {
        if (bean == null) {
            return;
        }

        loadImage(bean.getFacePicUrl(), matchImage);

        similarityText.setVisibility(View.VISIBLE);
        // The fraction is scaled to a percentage and truncated, so 0.873 gives 87. Anything below
        // 0.01 truncates to 0 and is shown as 1.
        int similarity = (int) (bean.getSimilarity() * 100);
        similarity = similarity == 0 ? 1 : similarity;
        similarityText.setText(MessageFormat.format(
                getContext().getString(R.string.isms_elspad_similarity_percent),
                similarity));
        similarityLayout.setBackgroundResource(R.drawable.isms_elspad_icon_face_similarity_known);

        noMatchHintText.setVisibility(View.GONE);

        matchInfoLayout.setVisibility(View.VISIBLE);
        matchNameText.setText(bean.getFaceInfoName());
        matchGroupText.setText(bean.getFaceGroupName());
        String certificate = maskCertificate(bean.getCertificate());
        matchIdText.setText(certificate);

        String sex = translateSex(bean.getFaceInfoSex());
        matchSexText.setText(sex);
    }

    /**
     * Sets the fallback icon, centred and unscaled, for an empty url, a null bitmap or a load
     * error. Only a real bitmap is stretched to fill the view.
     */
    private void loadImage(String url, final ImageView image) {
        if (!TextUtils.isEmpty(url)) {
            new MessageDataRepository().loadPicture(url, new DataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setImageBitmap(bitmap);
                    } else {
                        image.setScaleType(ImageView.ScaleType.CENTER);
                        image.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    image.setScaleType(ImageView.ScaleType.CENTER);
                    image.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                }
            });
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
        }
    }

    /**
     * Tries a date-time parse first and falls back to reading the string as milliseconds. A null
     * or empty input is returned unchanged.
     */
    private String formatTime(String faceTime) {
        if (!TextUtils.isEmpty(faceTime)) {
            Date date = TimeUtils.parseDateTime(faceTime);
            String snapTime = "";
            if (date != null) {
                snapTime = TimeUtils.formatDateTime(date);
            } else {
                long currentTimeMillis = TimeUtils.parseToMillis(faceTime);
                snapTime = TimeUtils.formatMillis(currentTimeMillis);
            }
            return snapTime;
        }
        return faceTime;
    }

    /**
     * Strings of 18 or more characters keep the first six and characters 14 to 17 with eight stars
     * between. For example, "ABCDEF12345678WXYZ" becomes "ABCDEF********WXYZ", and anything past
     * the eighteenth character is dropped. Shorter strings are returned unmasked.
     */
    private String maskCertificate(String certificate) {
        if (TextUtils.isEmpty(certificate)) {
            return "";
        }

        if (certificate.length() < 18) {
            return certificate;
        }

        return certificate.substring(0, 6) + "********"
                + certificate.substring(14, 18);
    }

    private String translateSex(String sex) {
        // Any value other than female or male, a missing one too, maps to unknown.
        switch (String.valueOf(sex)) {
            case "female":
                return getContext().getString(R.string.isms_elspad_face_match_sex_female);
            case "male":
                return getContext().getString(R.string.isms_elspad_face_match_sex_male);
            case "unknown":
                return getContext().getString(R.string.isms_elspad_face_match_sex_unknown);
            default:
                return getContext().getString(R.string.isms_elspad_face_match_sex_unknown);
        }
    }

    /**
     * Does nothing if the dialog is already showing or has no window. The size is applied to the
     * window attributes after show().
     */
    public void showFitScreen() {
        if (isShowing()) {
            return;
        }

        Window window = getWindow();
        if (window != null) {
            show();
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams params = window.getAttributes();
            // Sized to 95% of ScreenUtils.getScreenWidth() by 96% of ScreenUtils.getScreenHeight(); ScreenUtils.getScreenHeight() is also the base for the thumbnail row
            // width above.
            params.width = (int) (screenWidth * 0.95);
            params.height = (int) (screenHeight * 0.96);
            window.setAttributes(params);
        }
    }

    /**
     * Only thumbnail items register this listener, which is why the cast to MatchFaceItemView
     * holds.
     */
    @Override
    public void onClick(View v) {
        // Clears the selection on the first five children, the most the row can hold, before
        // selecting the clicked one.
        for (int i = 0; i < 5; i ++) {
            View item = matchListLayout.getChildAt(i);
            if (item != null) {
                item.setSelected(false);
            }
        }

        MatchFaceItemView itemView = (MatchFaceItemView) v;
        itemView.setSelected(true);
        FaceMatchBean matchBean = itemView.getFaceMatchBean();
        bindMatch(matchBean);
    }
}
