/*
 * Fragment form of the log settings screen: it inflates the same layout, hides the title's back
 * arrow and offers the same log switch and upload action. Each switch change stores the state in
 * PortalPreferences, toggles the upload text and sets the GLog level. An upload sends the log
 * files first and then any new crash report through an RxJava chain on io threads, with a progress
 * dialog shown from the tap until the combined result toast on the main thread. onDestroy disposes
 * an unfinished chain and closes the dialog itself.
 */
package hik.bussiness.isms.portalpad.setting.logs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;
import com.altelor.send.SendLogCallback;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.common.isms.basic.base.BaseFragment;
import hik.common.isms.basic.utils.ProgressDialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * Description：
 * 日志开关设置，上报日志和崩溃日志
 * </p >
 */

public class LogSetFragment extends BaseFragment implements View.OnClickListener {

  private Disposable disposable;
  /**
   * Set in onCreateView before the init methods run, since they look up views through it.
   */
  private View rootView;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated without attaching to the container; the returned view is attached by the fragment
    // framework.
    rootView = inflater.inflate(R.layout.isms_portal_activity_log_set, container, false);
    initTitleBar();
    initLogSwitch();
    return rootView;
  }

  private void initTitleBar() {
    ImageView leftTitle = rootView.findViewById(R.id.isms_portal_title_left_image);
    leftTitle.setImageResource(R.drawable.isms_portal_icon_title_back);
    TextView titleText = rootView.findViewById(R.id.isms_portal_title_text);
    titleText.setText(R.string.isms_portal_logs_update);
    // The back arrow is hidden, and onClick has no branch for it, so only the upload text reacts
    // to taps.
    leftTitle.setVisibility(View.GONE);
  }

  private void initLogSwitch() {
    SwitchCompat logSwitch = rootView.findViewById(R.id.logs_open_switch);
    final TextView uploadText = rootView.findViewById(R.id.logs_upload_text);
    uploadText.setOnClickListener(this);
    boolean switcher = PortalPreferences.getInstance().isLogSwitcher();
    int visibility = switcher ? View.VISIBLE : View.GONE;
    uploadText.setVisibility(visibility);
    // 设置开关的原始状态
    logSwitch.setChecked(switcher);
    logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        GLog.d("LogSetFragment","set LogSwitcher State："
            + (isChecked ? "open" : "closed"));
        PortalPreferences.getInstance().setLogSwitcher(isChecked);
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        uploadText.setVisibility(visibility);
        // 开关打开时日志等级设为0，关闭时设为3
        if (isChecked){
          GLog.getInstance().setLogLevel(0);
        }else {
          GLog.getInstance().setLogLevel(3);
        }
      }
    });
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.logs_upload_text) {
      uploadLogs();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Disposing drops the pending result, so a progress dialog that is still showing is
    // dismissed here instead of by this chain.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
      ProgressDialogUtils.dismissProgressDialog();
    }
  }

  private void uploadLogs() {
    // The secret key is set on every tap, before the running-upload check.
    GLog.getInstance().setSecretKey(PortalPreferences.getInstance().getAppSecretKey());
    // A tap during a running upload only shows the progress dialog again and returns, so at most
    // one upload chain exists at a time.
    if (disposable != null && !disposable.isDisposed()) {
      ProgressDialogUtils
          .showProgressDialogWithTip(getActivity(), R.string.isms_portal_uploading);
      return;
    }
    ProgressDialogUtils
        .showProgressDialogWithTip(getActivity(), R.string.isms_portal_uploading);
    disposable = createLogUploadObservable()
        .concatMap(new Function<Boolean, ObservableSource<Boolean>>() {
          @Override
          public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
            return uploadCrashLogsOrSkip(aBoolean);
          }

          public Observable<Boolean> uploadCrashLogsOrSkip(Boolean log) throws Exception{
            // concatMap subscribes to the crash upload only after the log upload emits, passing
            // its result along; e.g. a false log result ends as false whatever the crash upload
            // does.
            return uploadCrashLogs(log);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean aBoolean) throws Exception {
            showUploadResult(aBoolean);
          }

          private void showUploadResult(Boolean aBoolean) throws Exception {
            // The dialog is dismissed before the toast, and the error path dismisses it too, so it
            // does not outlive a finished chain.
            ProgressDialogUtils.dismissProgressDialog();
            if (aBoolean){
              ToastUtils.showShort(R.string.isms_portal_logs_upload_success);
            }else {
              ToastUtils.showShort(R.string.isms_portal_logs_upload_failed);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            showUploadError(throwable);
          }

          public void showUploadError(Throwable error) throws Exception {
            ProgressDialogUtils.dismissProgressDialog();
            final String ERROR_MSG = " failed error : ";
            // Errors are only logged; the user sees the dialog close with no toast.
            GLog.e("LogSetFragment",ERROR_MSG + error.getMessage());
          }
        });
  }

  private Observable<Boolean> createLogUploadObservable() {
    return Observable
        .create(new ObservableOnSubscribe<Boolean>() {

          @Override
          public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
            // 上传指定的日志文件
            String url = PortalPreferences.getInstance().getLogUploadUrl();
            GLog.getInstance().uploadLogFiles(url, new SendLogCallback() {
              @Override
              public void sendLogSuccess(boolean mustSuccess) {
                GLog.d("LogSetFragment","upload log success");
                emitter.onNext(true);
                emitter.onComplete();
              }

              @Override
              public void sendLogFail(int errorCode, String errorMessage, boolean mustSuccess) {
                final String ERROR_MSG = " upload log failed : ";
                GLog.e("LogSetFragment","[ "
                    + errorCode + " ]" + ERROR_MSG + errorMessage);
                emitter.onNext(false);
                emitter.onComplete();
              }
            });
          }
        }).subscribeOn(Schedulers.io());
  }

  /**
   * Emits the log upload result when no new crash exists or the crash report is sent, and false
   * when sending it fails, so the toast says success only if the log upload succeeded and any
   * pending crash report went through.
   */
  private Observable<Boolean> uploadCrashLogs(final boolean fallback) {

    return Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override
      public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
        if (GLog.getInstance().isAppExistNewCrash()){
          // 新的崩溃日志需要上传
          String url = PortalPreferences.getInstance().getLogUploadUrl();
          GLog.getInstance().upLoadCrashReport(url, new SendLogCallback() {
            @Override
            public void sendLogSuccess(boolean mustSuccess) {
              GLog.d("LogSetFragment","upload crash log success");
              emitter.onNext(fallback);
              emitter.onComplete();
            }

            @Override
            public void sendLogFail(int errorCode, String errorMessage, boolean mustSuccess) {
              final String ERROR_MSG = " upload crash log failed : ";
              GLog.e("LogSetFragment","[ "
                  + errorCode + " ]" + ERROR_MSG + errorMessage);
              emitter.onNext(false);
              emitter.onComplete();
            }
          });
        }else {
          emitter.onNext(fallback);
          emitter.onComplete();
        }
      }
    }).subscribeOn(Schedulers.io());
  }
}
