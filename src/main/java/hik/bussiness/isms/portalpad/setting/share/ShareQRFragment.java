/*
 * Shows a QR code for a fixed share address, built with the app launcher icon, and saves a copy of
 * it as a JPEG in the public DCIM folder when the save row is tapped. onCreateView inflates the
 * layout and then sets up the title bar and the QR image, in that order. Saving runs an RxJava
 * chain: encoding and writing happen on an io thread, a media-scan broadcast is sent for a written
 * file, and the outcome is shown as a toast on the main thread.
 */
package hik.bussiness.isms.portalpad.setting.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.common.isms.basic.base.BaseFragment;
import hik.common.isms.zxing.encode.QrCodeEncoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

public class ShareQRFragment extends BaseFragment {

    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView must be assigned before the two init calls below, since both look up their
        // views through it.
        rootView = inflater.inflate(R.layout.isms_portal_fragment_share_qr, container, false);
        initTitleBar();
        initQrView();
        return rootView;
    }

    private void initTitleBar() {
        ImageView backImage = rootView.findViewById(R.id.isms_portal_title_left_image);
        backImage.setImageResource(R.drawable.isms_portal_icon_title_back);
        // The back arrow is given an icon but then hidden, so this screen's title bar has no back
        // button.
        backImage.setVisibility(View.GONE);
        final TextView titleText = rootView.findViewById(R.id.isms_portal_title_text);
        titleText.setText(R.string.isms_portal_share);
    }

    private void initQrView() {
        ImageView qrImage = rootView.findViewById(R.id.share_image);
        // Side length in pixels for a 200dp square, so the code keeps the same physical size
        // across screen densities.
        int length = SizeUtils.dp2px(200.0f);
        Bitmap qrImageBitmap = QrCodeEncoder.createQrCode("https://apps.example/share", length, length, false, BitmapFactory.decodeResource(getResources(), R.drawable.isms_portal_launcher));
        qrImage.setImageBitmap(qrImageBitmap);
        // Each tap calls saveQrImage, which returns at once with a success toast when the target
        // file already exists.
        rootView.findViewById(R.id.save_image_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                saveQrImage();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void saveQrImage() {
        File imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!imageDir.exists()) {
            // The mkdirs result is only logged; if the folder still cannot be made, opening the
            // FileOutputStream later throws and the error consumer reports failure.
            GLog.i("ShareQRImageDialog", "mkdirs: " + imageDir.mkdirs());
        }
        // The file name comes from AppUtils.getAppName(); a one-element array is used so the background task can
        // clear the reference when compression fails.
        final File[] fileHolder = {new File(imageDir.getAbsolutePath() + "/" + AppUtils.getAppName() + ".jpg")};
        // A file left by any earlier save with the same name is treated as success, and nothing is
        // written again.
        boolean fileExists = fileHolder[0].exists();
        //如果已存在不再保存
        if (fileExists) {
            ToastUtils.showShort(R.string.isms_portal_share_save_success);
            return;
        }
        // Nothing runs until subscribe; subscribeOn(Schedulers.io()) below moves encoding and disk
        // writing off the main thread.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                int length = SizeUtils.dp2px(200.0f);
                // A fresh bitmap is encoded here with the fourth argument true, unlike the one on
                // screen, so the saved image is not simply the displayed bitmap.
                Bitmap qrImageBitmap = QrCodeEncoder.createQrCode("https://apps.example/share", length, length, true, BitmapFactory.decodeResource(getResources(), R.drawable.isms_portal_launcher));

                FileOutputStream fos = new FileOutputStream(fileHolder[0]);
                // Quality 100 is the highest JPEG setting; compress returns false when it cannot
                // write the image.
                boolean result = qrImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // flush and close run whether compress succeeded or not; an IOException from them
                // goes to the error consumer.
                fos.flush();
                fos.close();

                if (!result) {
                    fileHolder[0] = null;
                }
                // A single item is emitted; the map step checks it for null.
                emitter.onNext(fileHolder[0]);
            }
        }).map(new Function<File, Boolean>() {
            @Override
            public Boolean apply(final File file) throws Exception {
                if (file != null) {
                    Uri uri = Uri.fromFile(file);
                    // The media scanner broadcast asks the system to index the new file so it
                    // shows up in gallery apps.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
                // True only for a written file; this value picks the success or the failure toast.
                return file != null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean result) throws Exception {
                        if (result) {
                            ToastUtils.showShort(R.string.isms_portal_share_save_success);
                        } else {
                            ToastUtils.showShort(R.string.isms_portal_share_save_failed);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        // Any exception from upstream, such as a failed open of the output stream,
                        // ends here and is shown as a failure toast.
                        GLog.e("ShareQRImageDialog", "save image error:" + throwable.getMessage());
                        ToastUtils.showShort(R.string.isms_portal_share_save_failed);
                    }
                });
    }
}
