/*
 * Shows a dialog that pages through message images with a ViewPager, one MessagePreviewPadView per
 * image, and plays the chained live stream of the selected page. On a page change, the previous
 * page is stopped if its player status is 3. This dialog then becomes the new page's success and
 * error callback, and playback restarts on the sub stream. The capture and record buttons are
 * turned off on every new page and turned on again only when that page reports success. A live
 * error from a page fills an overlay with five details, with hosts in the stream URL masked.
 */
package hik.bussiness.isms.elspad.preview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.altelor.GLog;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.ChainLiveBean;
import hik.bussiness.isms.elspad.data.bean.MessageImage;
import hik.common.isms.basic.widget.HackyViewPager;
import hik.common.isms.player.bean.StreamType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息预览播放器dialog
 */
public class MessagePreviewPadDialog extends AlertDialog implements View.OnClickListener,
                                                                    ViewPager.OnPageChangeListener,
                                                                    MessagePreviewPadView.LiveErrorCallback,
                                                                    MessagePreviewPadView.SurfaceCallback {
    /**
     * Runs parallel to pageViews: entry i supplies the live bean for page i. An entry or its bean
     * may be null, in which case that page is shown but nothing plays.
     */
    private List<MessageImage>        images;
    /**
     * The page on screen and the target of capture and record clicks; null until setupViews runs
     * with non-null images.
     */
    private MessagePreviewPadView     currentView;
    private TextView                  cameraNameView;
    private View                      contentView;
    private List<MessagePreviewPadView> pageViews;
    /**
     * The page opened first; it must be a valid index into images, or setupViews throws when it
     * looks up the page.
     */
    private int                          initialPosition;
    private TextView                     indicatorView;
    private ImageButton                  captureButton;
    private ImageButton                  recordButton;
    /**
     * Dialog-level overlay with live error details, separate from each page's own error layout.
     */
    private LinearLayout                 errorLayout;

    public MessagePreviewPadDialog(@NonNull Context context, List<MessageImage> images, int image_position) {
        super(context);
        this.images = images;
        this.initialPosition = image_position;
        // Inflated with no parent so onCreate can pass it to setContentView; showErrorInfo also
        // searches it directly.
        contentView = LayoutInflater.from(context).inflate(R.layout.isms_elspad_dialog_preview, null);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        // The back key dismisses the dialog; taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.message_preview_detail_back_cancel).setOnClickListener(this);
        HackyViewPager hackyViewPager = findViewById(R.id.message_detail_preview_viewpager);
        errorLayout = findViewById(R.id.isms_live_error_detail_layout);
        // Setting a click listener makes the overlay clickable, so taps on it are consumed here
        // instead of reaching views beneath it; the only action is a log line.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GLog.d("MessagePreviewPadDialog", "show error layout");
            }
        });
        findViewById(R.id.back_live_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the overlay; the page's playback state is left untouched.
                errorLayout.setVisibility(View.GONE);
            }
        });
        captureButton = findViewById(R.id.message_detail_preview_capture_image);
        recordButton = findViewById(R.id.message_detail_preview_record_image);
        captureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        cameraNameView = findViewById(R.id.message_detail_preview_camrea_name);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still created and
        // attached.
        hackyViewPager.setOffscreenPageLimit(0);
        indicatorView = findViewById(R.id.message_detail_preview_indicator_text);
        hackyViewPager.addOnPageChangeListener(this);

        // With null images, no pages or listeners are set up and currentView stays null, so the
        // capture and record buttons are disabled here and stay off.
        setControlsEnabled(false);
        if (null != images) {
            pageViews = new ArrayList<>();
            // One view per image, so indexes in pageViews and images always match.
            for (int i = 0; i < images.size(); i++) {
                pageViews.add(new MessagePreviewPadView(getContext()));
            }
            MessagePreviewPadAdapter adapter = new MessagePreviewPadAdapter(pageViews);
            hackyViewPager.setAdapter(adapter);
            hackyViewPager.setCurrentItem(initialPosition);
            hackyViewPager.setPageMargin((int) getContext().getResources().getDimension(R.dimen.isms_size_15dp));

            setControlsEnabled(false);

            // The first page gets the same setup that onPageSelected gives later pages: sub stream
            // forced, playback started and callbacks bound.
            currentView = pageViews.get(initialPosition);
            MessageImage image = images.get(initialPosition);

            if ((image != null) && (image.getChainLiveBean() != null)) {
                ChainLiveBean liveBean = images.get(initialPosition).getChainLiveBean();

                // Starts on the sub stream; the page itself falls back to the main stream if this
                // fails.
                liveBean.setStreamType(StreamType.SUB_STREAM_STANDARD);
                currentView.playLive(liveBean);
                cameraNameView.setText(images.get(initialPosition).getChainLiveBean().getCameraName());
            }
            currentView.setSurfaceCallback(this);
            currentView.setLiveErrorCallback(this);
            // The indicator is one-based: initialPosition 0 with 4 images shows (1/4).
            indicatorView.setText(MessageFormat.format("({0}/{1})", initialPosition + 1, images.size()));
        }
    }

    /**
     * Dispatches by view id; a click from any view whose id matches none of the three does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.message_detail_preview_capture_image) {
            currentView.capturePicture();
        }
        else if (view.getId() == R.id.message_detail_preview_record_image) {
            // toggleRecording returns the new state, so the button's selected look follows the
            // real outcome; a failed start leaves it unselected.
            boolean stillRecording = currentView.toggleRecording();
            recordButton.setSelected(stillRecording);
        }
        else if (view.getId() == R.id.message_preview_detail_back_cancel) {
            dismiss();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Moves playback, callbacks and the indicator to the newly selected page, so only one page is
     * driven by this dialog at a time.
     */
    @Override
    public void onPageSelected(int position) {
        indicatorView.setText(MessageFormat.format("({0}/{1})", position + 1, images.size()));
        // A previous page is stopped only when its player status is 3; otherwise it is left as it
        // is.
        if ((currentView != null) && (currentView.getPlayerStatus() == 3)) {
            currentView.stopPlay();
        }

        currentView = pageViews.get(position);
        MessageImage image = images.get(position);
        // The controls stay off until the new page reports success through onPlaySuccess.
        setControlsEnabled(false);

        // The newly selected page starts without a recording, so the record button is reset to
        // unselected.
        recordButton.setSelected(false);
        currentView.setSurfaceCallback(this);
        currentView.setOnClickListener(this);
        currentView.setLiveErrorCallback(this);
        if ((image != null) && (image.getChainLiveBean() != null)) {
            ChainLiveBean liveBean = image.getChainLiveBean();

            // Forced back to the sub stream on every selection, even if an earlier visit had
            // fallen back to the main stream.
            liveBean.setStreamType(StreamType.SUB_STREAM_STANDARD);
            currentView.playLive(liveBean);
            cameraNameView.setText(liveBean.getCameraName());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called by whichever page has this dialog as its surface callback; turns on capture and
     * record.
     */
    @Override
    public void onPlaySuccess() {
        setControlsEnabled(true);
    }


    @Override
    public void onLiveError(ArrayList<String> errorInfo) {
        showErrorInfo(errorInfo);
    }

    /**
     * Expects the five-entry list built by the page, read by position: error code, camera name,
     * index code, stream URL and trace id. A shorter list throws. Each value goes into its
     * localized template through MessageFormat, and only the URL is masked.
     */
    private void showErrorInfo(ArrayList<String> errorInfo) {
        errorLayout.setVisibility(View.VISIBLE);

        TextView tv_error_code = findViewById(R.id.isms_live_stream_error_code);
        tv_error_code.setText(MessageFormat.format(getContext().getString(R.string.isms_elspad_error_note_view_error_code), errorInfo.get(0)));

        TextView tv_camera_name = findViewById(R.id.isms_live_camera_name);
        tv_camera_name.setText(MessageFormat.format(getContext().getString(R.string.isms_elspad_error_note_view_camera_name), errorInfo.get(1)));

        TextView tv_index_code = findViewById(R.id.isms_live_camera_index_code);
        tv_index_code.setText(MessageFormat.format(getContext().getString(R.string.isms_elspad_error_note_view_camera_indexCode), errorInfo.get(2)));

        TextView tv_steam_url = findViewById(R.id.isms_live_query_stream_url);
        tv_steam_url.setText(MessageFormat.format(getContext().getString(R.string.isms_elspad_error_note_view_query_stream_url), maskUrl(errorInfo.get(3))));

        TextView tv_trace_id = contentView.findViewById(R.id.isms_live_trace_id);
        tv_trace_id.setText(MessageFormat.format(getContext().getString(R.string.isms_elspad_error_note_view_trace_id), errorInfo.get(4)));
    }

    /**
     * Each IP-with-port match goes through maskIp; only when there is none are domain-with-port
     * matches tried through maskDomain. Both patterns require the ':' port part, so a host without
     * a port stays as it is. If nothing matches, appendTail copies the whole url unchanged.
     */
    private String maskUrl(String url) {
        String IP = "(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})(\\.(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})){3}(:\\d{0,5})";
        String domain = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)(:\\d{0,5})";
        Pattern pattern = Pattern.compile(IP);
        Matcher matcher = pattern.matcher(url);
        StringBuffer sb = new StringBuffer();
        boolean result = false;
        while (matcher.find()) {
            result = true;
            String ip = matcher.group();
            matcher.appendReplacement(sb, maskIp(ip));
        }
        if (!result) {
            pattern = Pattern.compile(domain);
            matcher = pattern.matcher(url);
            while (matcher.find()) {
                String s = matcher.group();
                matcher.appendReplacement(sb, maskDomain(s));
            }
        }
        // Uses whichever matcher ran last, so the text after its final match is kept.
        matcher.appendTail(sb);
        String finalUrl = sb.toString();
        return finalUrl;
    }

    /**
     * Keeps the host text and the first and last port digits, and stars the port digits between
     * them: a host followed by :554 ends in :5*4. Empty input returns a fixed run of stars.
     */
    private String maskDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "***********";
        }
        char[] chars = url.toCharArray();
        int index = 0;
        int length = chars.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char aChar = chars[i];
            if (aChar == ':') {
                sb.append(":");
                index = i;
                continue;
            }
            // After a ':' has been seen, every character from the second port digit up to, but not
            // including, the last one becomes '*'.
            if (index > 0 && (i > index + 1) && i < length - 1) {
                sb.append("*");
                continue;
            }
            sb.append(aChar);
        }

        return sb.toString();
    }

    /**
     * Keeps the first and last octet and replaces each digit of the two middle octets with '*'.
     * The port is masked as in maskDomain, so a port of 8080 ends up as 8**0. Empty input returns
     * a fixed run of stars.
     */
    private String maskIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "***********";
        }
        char[] chars = ip.toCharArray();
        int index = 0;
        int count = 0;
        int length = chars.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char aChar = chars[i];
            if (aChar == '.') {
                count++;
                sb.append(".");
                continue;
            }
            // count is the number of dots seen so far, so counts 1 and 2 cover the second and
            // third octets.
            if (count >= 1 && count < 3) {
                sb.append("*");
                continue;
            }
            if (aChar == ':') {
                sb.append(":");
                index = i;
                continue;
            }
            if (index > 0 && (i > index + 1) && i < length - 1) {
                sb.append("*");
                continue;
            }
            sb.append(aChar);
        }

        return sb.toString();
    }

    /**
     * Capture and record are always switched together.
     */
    private void setControlsEnabled(boolean isEnabled) {
        if (isEnabled) {
            captureButton.setEnabled(true);
            recordButton.setEnabled(true);
        }
        else {
            captureButton.setEnabled(false);
            recordButton.setEnabled(false);
        }
    }


    /**
     * Does nothing if the dialog is already showing, or if getWindow() returns null. The dialog is
     * shown first, then its window attributes are overwritten to 80% of screen width and 90% of
     * screen height: a 1000 by 2000 pixel screen gives 800 by 1800.
     */
    public void showSized() {
        if (isShowing()) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            show();
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams p = window.getAttributes();

            p.width = (int) (width * 0.8);
            p.height = (int) (height * 0.9);
            window.setAttributes(p);
        }
    }

}
