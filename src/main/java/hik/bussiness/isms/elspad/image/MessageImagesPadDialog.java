/*
 * Full-gallery dialog that pages through a message's images in a ViewPager and shows a
 * "current/total" counter. The content view is inflated in the constructor and installed in
 * onCreate. setupViews builds one ImageShowView per image, all sharing one MessageDataRepository,
 * so every image starts loading when the dialog is created. showResized shows the dialog and then
 * sizes its window to 80% of the screen.
 */
package hik.bussiness.isms.elspad.image;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.bean.MessageImage;
import hik.common.isms.basic.widget.HackyViewPager;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

public class MessageImagesPadDialog extends AlertDialog {
    /**
     * Zero-based index of the page on screen, set first from the constructor argument and then on
     * each page change.
     */
    private int currentIndex;
    private List<MessageImage> images;
    private TextView indicatorText;
    private View contentView;

    public MessageImagesPadDialog(Context context, List<MessageImage> images, int index) {
        super(context);
        this.images = images;
        this.currentIndex = index;

        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // window size is set later by showResized.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.isms_elspad_dialog_images, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(true);
        // Tapping outside does not close the dialog, but the back key and the cancel button still
        // do.
        setCanceledOnTouchOutside(false);

        setupViews();
    }

    private void setupViews() {
        HackyViewPager imagePager = findViewById(R.id.message_image_detail_viewpager);
        imagePager.setPageMargin(SizeUtils.dp2px(10.0F));
        indicatorText = contentView.findViewById(R.id.indicator_text);
        findViewById(R.id.message_image_detail_back_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With a null list, the pager gets no adapter and the counter keeps its layout text.
        if (images != null) {
            MessageDataRepository repository = new MessageDataRepository();
            LinkedList<View> views = new LinkedList<>();
            for (MessageImage image : images) {
                ImageShowView showView = new ImageShowView(getContext(), repository);
                showView.setData(image);
                views.add(showView);
            }
            imagePager.setAdapter(new MessageImageViewPagerAdapter(views));
            imagePager.setCurrentItem(currentIndex);
            // The counter is one-based, so index 0 of 3 images shows "1/3". MessageFormat formats
            // numbers with locale grouping, so a count of 1000 would show "1,000".
            indicatorText.setText(MessageFormat.format("{0}/{1}", (currentIndex + 1), images.size()));
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    currentIndex = i;
                    indicatorText.setText(MessageFormat.format("{0}/{1}", (currentIndex + 1), images.size()));
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Does nothing if the dialog is already visible or has no window. Otherwise the dialog is
     * shown first, which also triggers onCreate and the view setup, and is then resized.
     */
    public void showResized() {
        if (isShowing()) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        show();
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sizes the window to 80% of each screen dimension, for example 1920 x 1200 becomes 1536 x
        // 960. The result is truncated toward zero.
        layoutParams.width = (int) ((double) width * 0.8);
        layoutParams.height = (int) ((double) height * 0.8);
        window.setAttributes(layoutParams);
    }
}
