/*
 * Shows one capture image in a zoomable PhotoView inside a dialog. The layout is inflated in the
 * constructor and wired in onCreate, which runs on the first show. When the URL is non-empty, the
 * bitmap is fetched through the data source passed in. showScaled opens the dialog and sizes its
 * window to 80% of the screen in each direction. The back key cancels the dialog, but a touch
 * outside it does not.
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

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.github.chrisbanes.photoview.PhotoView;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataSource;

public class HighCaptureShowDialog extends AlertDialog {
    private View contentView;
    private PhotoView photoView;
    private ImageView errorImage;
    private String imageUrl;
    private MessageDataSource dataSource;

    public HighCaptureShowDialog(Context context,String imageUrl,MessageDataSource dataSource) {
        super(context);
        this.imageUrl = imageUrl;
        this.dataSource=dataSource;
        // The layout is inflated with a null parent and handed to setContentView later, in
        // onCreate.
        contentView = LayoutInflater.from(context).inflate(R.layout.isms_elspad_dialog_high_capture_image, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        errorImage = contentView.findViewById(R.id.high_capture_error_image);
        photoView = contentView.findViewById(R.id.high_capture_photo_view);
        contentView.findViewById(R.id.high_capture_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no URL, no request is made, and the break icon goes on the photo view itself rather
        // than on the error image.
        if (TextUtils.isEmpty(imageUrl)) {
            photoView.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
        } else {
            dataSource.loadPicture(imageUrl, new DataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    // A success hides the error overlay before drawing the bitmap.
                    errorImage.setVisibility(View.GONE);
                    photoView.setImageBitmap(data);
                }

                @Override
                public void onError(int code, String message) {
                    // A failure only swaps in the break icon; the overlay's visibility is not
                    // changed.
                    errorImage.setImageResource(R.drawable.isms_elspad_icon_load_break_white);
                }
            });
        }
    }

    public void showScaled() {
        // An open dialog is neither shown again nor resized.
        if (isShowing()) return;
        Window window = getWindow();
        if (window != null) {
            // show() runs first, so onCreate and its layout are done before the size below is
            // applied; without a window, nothing is shown.
            show();
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams params = window.getAttributes();
            // On a 1920 by 1080 screen the window becomes 1536 by 864, with fractions truncated by
            // the int cast.
            params.width = (int) ((double) width * 0.8);
            params.height = (int) ((double) height * 0.8);
            window.setAttributes(params);
        }

    }
}
