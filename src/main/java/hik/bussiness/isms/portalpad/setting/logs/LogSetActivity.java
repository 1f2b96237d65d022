/*
 * Lets the user switch detailed logging on or off and send the app's logs, plus any new crash
 * report, to the configured upload URL. The switch state is stored in PortalPreferences and also
 * sets the GLog level, and the upload text is visible only while logging is on. A tap on that text
 * builds one RxJava chain: the log upload starts on an io thread, a crash upload follows only
 * after it reports, and one combined result is shown as a toast on the main thread. The disposable
 * field stops a second tap from starting another upload while one is running.
 */
package hik.bussiness.isms.portalpad.setting.logs;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;
import com.altelor.send.SendLogCallback;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.common.isms.basic.base.BaseActivity;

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
 * Description：日志开关设置与日志上报
 * </p >
 */

public class LogSetActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Holds the running upload chain; non-null and not disposed means an upload is still in
   * progress.
   */
  private Disposable disposable;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.isms_portal_activity_log_set);
    initTitleBar();
    initLogSwitch();
  }

  private void initTitleBar() {
    ImageView leftTitle = findViewById(R.id.isms_portal_title_left_image);
    leftTitle.setImageResource(R.drawable.isms_portal_icon_title_back);
    TextView titleText = findViewById(R.id.isms_portal_title_text);
    titleText.setText(R.string.isms_portal_logs_update);
    leftTitle.setOnClickListener(this);
  }

  private void initLogSwitch() {
    SwitchCompat logSwitch = findViewById(R.id.logs_open_switch);
    final TextView uploadText = findViewById(R.id.logs_upload_text);
    uploadText.setOnClickListener(this);
    boolean switcher = PortalPreferences.getInstance().isLogSwitcher();
    // The upload entry appears only when logging is on, both here at start and in the listener
    // below.
    int visibility = switcher ? View.VISIBLE : View.GONE;
    uploadText.setVisibility(visibility);
    // 设置开关的原始状态
    logSwitch.setChecked(switcher);
    logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        GLog.d("LogSetActivity","set LogSwitcher State："
            +(isChecked?"open":"closed"));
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
    if (id == R.id.isms_portal_title_left_image) {
      finish();
    }else if (id == R.id.logs_upload_text){
      uploadLogs();
    }
  }

  private void uploadLogs() {
    // The secret key is pushed to GLog on each tap, even when the tap is then ignored because an
    // upload is already running.
    GLog.getInstance().setSecretKey(PortalPreferences.getInstance().getAppSecretKey());
    if (disposable != null && !disposable.isDisposed()) {
      return;
    }
    disposable = createLogUploadObservable()
        .concatMap(new Function<Boolean, ObservableSource<Boolean>>() {
          @Override
          public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
            // concatMap subscribes to the crash upload only after the log upload emits, passing
            // its result along; e.g. a false log result ends as false whatever the crash upload
            // does.
            return uploadCrashLogsOrSkip(aBoolean);
          }

          public Observable<Boolean> uploadCrashLogsOrSkip(Boolean log) throws Exception{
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
            if (aBoolean){
              ToastUtils.showShort(R.string.isms_portal_logs_upload_success);
            }else {
              ToastUtils.showShort(R.string.isms_portal_logs_upload_failed);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Errors thrown in the chain are only logged; no toast is shown for them.
            showUploadError(throwable);
          }

          public void showUploadError(Throwable error) throws Exception {
            final String ERROR_MSG = " failed error : ";
            GLog.e("LogSetActivity",ERROR_MSG + error.getMessage());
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
                GLog.d("LogSetActivity","upload log success");
                emitter.onNext(true);
                emitter.onComplete();
              }

              @Override
              public void sendLogFail(int errorCode, String errorMessage, boolean mustSuccess) {
                final String ERROR_MSG = " upload log failed : ";
                GLog.e("LogSetActivity","[ "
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
              GLog.d("LogSetActivity","upload crash log success");
              emitter.onNext(fallback);
              emitter.onComplete();
            }

            @Override
            public void sendLogFail(int errorCode, String errorMessage, boolean mustSuccess) {
              final String ERROR_MSG = " upload crash log failed : ";
              GLog.e("LogSetActivity","[ "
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
