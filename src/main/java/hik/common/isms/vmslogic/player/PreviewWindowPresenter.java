/*
 * Runs one live-preview window: it takes the play options and a camera resource, picks one of four
 * ways to get a stream, fetches the needed parameters through RemoteDataSource, and starts the
 * ISMSPlayer. The four ways are straight from the device, through the EZ SDK, by platform relay
 * with a verify code, or by plain platform relay. Requests run as RxJava Singles held in one
 * CompositeDisposable, and blocking player calls run on the io scheduler. Results come back
 * through onPlayStatus and onResult, which publish to two LiveData streams. playerStatus and
 * fetchStreamType are shared by every method and decide which operations run and which player API
 * a call uses. Callers apply the play condition before the resource, and releaseWindow returns
 * every field to its default.
 */
package hik.common.isms.vmslogic.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.FileUtils;
import com.altelor.GLog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.BusinessLogUtil;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.player.ErrorCodeConverter;
import hik.common.isms.player.ISMSPlayer;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.ISMSPlayerInjection;
import hik.common.isms.player.ISMSPlayerLib;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.HC_DeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.util.PlayerUtils;
import hik.common.isms.security.DHUtils;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.RemoteVideoDataResource;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.DeviceInfo;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.StringDataType;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * Besides being the contract presenter, it is the player's play-status and operation callback, so
 * it passes itself into every player start and talk call.
 */
public final class PreviewWindowPresenter implements ISMSPlayerCallback.PlayStatusCallback, ISMSPlayerCallback.OperationCallback, PreviewWindowContract.Presenter {

    private final String TAG = "PreviewWindowPresenter";

    /**
     * Each async consumer checks view.isActive() before it changes state or reports, so replies
     * that arrive after the view goes away are dropped.
     */
    private final PreviewWindowContract.PreviewView view;
    /**
     * Holds the fetch, play and talk subscriptions; stopFetch clears it, which disposes any
     * request still in flight so its consumers never run.
     */
    @NonNull private final CompositeDisposable disposables;
    @NonNull private final RemoteDataSource remoteDataSource;
    @NonNull private final ISMSPlayer player;

	/**
	 * Set to 1 at construction and by releaseWindow, 2 while a stream is being prepared, 3 on a
	 * SUCCESS status, 4 on FAILED or EXCEPTION, and 5 by stopFetch; most operations run only at 3,
	 * and most stop or restart calls do nothing at 1.
	 */
	@PlayerStatus
	private int playerStatus = 1;
	/**
	 * Set only to 0 in this class and returned by getPlaceType.
	 */
	private int placeType = 0;
	/**
	 * 0 after a platform stream starts in playStream, 1 after playFromDevice, 2 after
	 * playFromEzviz; the stop, record, PTZ, traffic and talk calls branch on it.
	 */
	@FetchStreamType
	private int fetchStreamType = 0;
	/**
	 * Sent as streamType.stream in the preview-param requests and copied into the device or EZ
	 * info just before each start; switchStream replaces it, and releaseWindow restores this
	 * default.
	 */
	private StreamType streamType = StreamType.SUB_STREAM_STANDARD;
	/**
	 * The decodeTag default is the tag that the first, direct-device branch of prepareRealPlay
	 * requires.
	 */
	private String parentIndexCode, indexCode, cameraName, decodeTag = "hikvision";
	private String cameraRelateTalk;
	private int channelNo;
	/**
	 * An isCascade of 1 makes prepareRealPlay skip every device and EZ branch and use plain
	 * platform relay; both values are passed through to the remote requests.
	 */
	private int isCascade = 0, transType = 1;

    /**
     * When true, every play path needs a non-null privilege list that contains "preview", and the
     * full request variants are used so that the list comes back with the reply.
     */
    private boolean checkResourcePrivilege = false;
	private boolean directConnect = false, ezvizDirectPreview = false, hardDecode = false, smartDetect = false;
	/**
	 * Filled from whichever reply carried a privilege list; hasControlPrivilege reads it, and
	 * releaseWindow sets it to null.
	 */
	private String[] resourcePrivileges;
	private ISMSPlayerCallback.IVSDrawCallback ivsDrawCallback;
	/**
	 * A new UUID for each platform fetch; the same id goes into the request and into the stream
	 * URL, and getStringData type 5 returns it.
	 */
	private String traceId;
	private String streamUrl, lastSessionUrl;
	/**
	 * talkTraceId is created in checkTalkPrivilege and reused for the talk-param request and the
	 * talk URL; talkUrl is the last URL from the talk params, without the query that is added to
	 * it.
	 */
	private String talkTraceId, talkUrl;

	/**
	 * Kept after a successful device lookup, so a later prepareRealPlay on the direct-device
	 * branch plays at once with no new lookup; any failed lookup sets it back to null.
	 */
	private HC_DeviceInfo deviceInfo;
	private EZDeviceInfo ezvizDeviceInfo;
	/**
	 * Set in startRecord and returned by stopRecord; recordStartTime, set in the same call, gives
	 * the duration that stopRecord logs.
	 */
	private HiMediaFile lastRecordFile;
    private long recordStartTime;

	/**
	 * Holds the error code from the most recent failed remote request, read by an error consumer;
	 * FAILED play and talk states carry it.
	 */
	private int questErrorCode;
	/**
	 * Each is created on first use and then reused, so every post to its LiveData sends the same
	 * mutable object with new fields.
	 */
	private ISMSState playState, talkState;
	private MutableLiveData<ISMSState> playStateLiveData = new MutableLiveData<>();
    private MutableLiveData<ISMSState> talkStateLiveData = new MutableLiveData<>();
    private ThumbnailCallback thumbnailCallback;

	/**
	 * Registers itself with the view at once, so one presenter serves one view; the data source
	 * and player are created here and kept for the presenter's whole life.
	 */
	public PreviewWindowPresenter(PreviewWindowContract.PreviewView view) {
        this.view = view;
        view.setPresenter(this);
        remoteDataSource = new RemoteVideoDataResource();
        disposables = new CompositeDisposable();
        player = ISMSPlayerInjection.provideNetPlayerFactory();
	}

	/* -----------------------------------------------------------------------------------
	 *                                  publish api
	 *  -----------------------------------------------------------------------------------
	 */

    @Override
	public void applyPlayCondition(@NonNull CameraPlayCondition condition) {
		// applyPlayCondition must come before applyResourceBean, because applyResourceBean starts
		// prepareRealPlay at once using these flags.
		AppUtils2.checkNotNull(condition, "CameraPlayCondition is empty!");
		this.smartDetect = condition.showSmartDetect;
		this.hardDecode = condition.openHardDecode;
		this.checkResourcePrivilege = condition.checkResourcePrivilege;
		this.directConnect = condition.deviceDirectlyConnect;
		this.ezvizDirectPreview = condition.ezvizDirectPreview;
		this.streamType = condition.streamType;
		this.ivsDrawCallback = condition.ivsDrawCallback;
	}

	@Override
	public void applyResourceBean(@NonNull ResourceBean data) {
		AppUtils2.checkNotNull(data, "ResourceBean is empty!");
		this.indexCode = data.getIndexCode();
		this.cameraName = data.getName();
		this.cameraRelateTalk = data.getCameraRelateTalk();
		this.decodeTag = data.getDecodeTag();
		this.isCascade = data.getIsCascade();
		this.transType = data.getTransType();
		this.parentIndexCode = data.getParentIndexCode();
		this.channelNo = data.getChannelNo();

		// Copying the resource fields ends by starting a fresh fetch; fetchResourceByIndexCode
		// also calls back into here to restart with a looked-up resource.
		prepareRealPlay(false);
	}

	/**
     * preparation work before real play
     */
    private void prepareRealPlay(boolean keepWindowConfig) {
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "Preparation work before real play");

        // Sets status 2 before any branch runs, so even a fetch that fails at once moves through 2
        // before reaching 4.
        playerStatus = 2;
        // The branches are checked in order, and isCascade 1 always reaches the last one; for
        // example, decodeTag ezviz_net with ezvizDirectPreview false and isCascade 0 skips the
        // first two branches and takes the verify-code relay.
        if (directConnect && TextUtils.equals(decodeTag, "hikvision") && isCascade != 1) {
            /*
             * 直连设备，取流方式为直连设备
             */
            if (deviceInfo != null) playFromDevice();
            else fetchDeviceDetails(parentIndexCode);

        } else if (ezvizDirectPreview && TextUtils.equals(decodeTag, "ezviz_net") && isCascade != 1) {
            /*
             * 萤石直连设备，取流方式为萤石直连
             */
            if (isEzvizUninitialized())  initEzvizConfig();
            else if (ezvizDeviceInfo == null) fetchEzvizDevice(parentIndexCode);
            else playFromEzviz();

        } else if (TextUtils.equals(decodeTag, "ezviz_net") && isCascade != 1) {
            /*
             * 萤石设备，取流方式为平台转发（带验证码）
             */
            fetchPreviewWithVerifyCode(keepWindowConfig);

        } else {
            /*
             * 取流方式为平台转发
             */
            fetchPlatformPreview(keepWindowConfig);
        }
    }

	/**
     * get PreviewParam
     */
	private void fetchPlatformPreview(boolean keepWindowConfig) {
        // traceId is stored on the field rather than kept local, because playStream later appends
        // it to the stream URL.
        this.traceId = AppUtils2.generateUuid();
        String spanId = AppUtils2.generateUuid();

        Single<PreviewParam> previewParamSingle;
        // With the privilege check on, the full request is used so that the reply also carries the
        // privilege list that playStream checks.
        if (checkResourcePrivilege) {
            previewParamSingle = remoteDataSource.getFullPreviewParam(indexCode, streamType.stream, transType, transcodeParam(), traceId, spanId);
        } else {
            previewParamSingle = remoteDataSource.getPreviewParam(indexCode, streamType.stream, transType, transcodeParam(), traceId, spanId);
        }

        disposables.add(previewParamSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PreviewParam>() {
                    @Override
                    public void accept(PreviewParam previewParam) throws Exception {
                        if (!view.isActive()) return;

                        // A null privilege list in the reply leaves the earlier list in place.
                        if (previewParam.getResourcePrivilege() != null)  resourcePrivileges = previewParam.getResourcePrivilege().getList();
                        playStream(previewParam.getUrl(), previewParam.getToken(), previewParam.getValidateCode(), keepWindowConfig);
                    }
                }, new ISMSErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// super.accept runs first; the error code is then read from the base
						// consumer's error field.
						super.accept(throwable);
						if (view.isActive()){
							questErrorCode = error.getErrorCode();

							// Clears streamUrl so that getStringData type 4 does not return the
							// URL of an earlier stream after a failed fetch.
							streamUrl = null;
							onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963143);
						}
					}
				}));
	}

	/**
     * get PreviewParam and verify code
     */
	private void fetchPreviewWithVerifyCode(boolean keepWindowConfig) {
		this.traceId = AppUtils2.generateUuid();
		String spanId = AppUtils2.generateUuid();

		// This single request returns both the stream parameters and the validate code; playStream
		// sets the code as the player's secret key when it is not empty.
		Single<PreviewParam> getPreviewParamAndVerifyCode = remoteDataSource.getPreviewParamAndVerifyCode
				(indexCode, streamType.stream, transType, transcodeParam(), traceId, spanId, checkResourcePrivilege);

		disposables.add(getPreviewParamAndVerifyCode.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<PreviewParam>() {
					@Override
					public void accept(PreviewParam previewParam) throws Exception {
						if (!view.isActive()) return;

						if (previewParam.getResourcePrivilege() != null)  resourcePrivileges = previewParam.getResourcePrivilege().getList();
						playStream(previewParam.getUrl(), previewParam.getToken(), previewParam.getValidateCode(), keepWindowConfig);
					}
				}, new ISMSErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
						if (!view.isActive()) return;
						questErrorCode = error.getErrorCode();

						streamUrl = null;
						onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963143);
					}
				}));
	}

	/**
	 * get DeviceInfo
	 */
	private void fetchDeviceDetails(String parentIndexCode) {
        Single<DeviceInfoList> deviceInfoListSingle;
        // Without the privilege check, the lookup needs only the device code; the full variant
        // also sends the camera indexCode.
        if (checkResourcePrivilege) {
            deviceInfoListSingle = remoteDataSource.getFullDeviceDetails(indexCode, parentIndexCode);
        } else {
            deviceInfoListSingle = remoteDataSource.getDeviceDetails(parentIndexCode);
        }

        disposables.add(deviceInfoListSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DeviceInfoList>() {
            @Override
            public void accept(DeviceInfoList deviceInfoList) throws Exception {
                if (!view.isActive()) return;

                // A null reply ends here without a status, so the window stays at status 2.
                if (deviceInfoList == null) return;

                if (deviceInfoList.getResourcePrivilege() != null) resourcePrivileges = deviceInfoList.getResourcePrivilege().getList();

                // With no device found, the code falls back to platform relay; deviceInfo is
                // cleared so the next prepareRealPlay looks the device up again instead of
                // playing.
                if (deviceInfoList.getTotal() == 0 || deviceInfoList.getList().isEmpty()) {
                    GLog.e(TAG, cameraName + "[" + indexCode + "]-->>No query of the device of the camera!");
                    fetchPlatformPreview(false);
                    deviceInfo = null;
                    return;
                }

                DeviceInfo deviceInfoBean = deviceInfoList.getList().get(0);
                // Direct play needs a user name, password and IP; if any is empty, the code falls
                // back to platform relay just as with no device.
                if (deviceInfoBean == null || TextUtils.isEmpty(deviceInfoBean.getUserName())
                        || TextUtils.isEmpty(deviceInfoBean.getPassword()) || TextUtils.isEmpty(deviceInfoBean.getIp())) {
                    GLog.e(TAG, cameraName + "[" + indexCode + "]-->>The device password or ip is empty!");
                    fetchPlatformPreview(false);
                    deviceInfo = null;
                    return;
                }

                String name = deviceInfoBean.getUserName();
                // The password arrives encrypted, and the key material in the same reply is used
                // to decrypt it with DHUtils before it goes into the device info.
                String pwd = DHUtils.decrypt(deviceInfoBean.getPassword(), deviceInfoList.publicKey, deviceInfoList.p, deviceInfoList.g, deviceInfoList.privateKey);

                HC_DeviceInfo corDeviceInfo = new HC_DeviceInfo();
                // Only the first device in the list is used, and the channel number comes from the
                // applied resource, not from the device reply.
                corDeviceInfo.channelNum = channelNo;
                corDeviceInfo.deviceIp = deviceInfoBean.getIp();
                corDeviceInfo.devicePort = deviceInfoBean.getPort();
                corDeviceInfo.deviceUsername = name;
                corDeviceInfo.devicePassword = pwd;
                deviceInfo = corDeviceInfo;

                playFromDevice();
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                if (!view.isActive()) return;

                questErrorCode = error.getErrorCode();

                // A failed lookup reports failure directly, with no fallback to platform relay,
                // unlike the two empty-result cases above.
                onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963142);
                deviceInfo = null;
            }
        }));
	}

	/**
	 * get EzvizDeviceInfo  ( with the resourcePrivileges in the same answer when they are checked)
	 */
	private void fetchEzvizDevice(String parentIndexCode) {
		// With no parent device code, the camera resource is looked up first; a successful lookup
		// calls applyResourceBean, which runs prepareRealPlay again with the new parentIndexCode.
		if (TextUtils.isEmpty(parentIndexCode)) {
			fetchResourceByIndexCode(indexCode);
			return;
		}

		disposables.add(remoteDataSource.getEzvizDeviceDetails(parentIndexCode, indexCode, checkResourcePrivilege).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<DeviceInfoList>() {
            @Override
            public void accept(DeviceInfoList deviceInfoList) throws Exception {
                if (!view.isActive()) return;

                if (deviceInfoList.getResourcePrivilege() != null)  resourcePrivileges = deviceInfoList.getResourcePrivilege().getList();
                // An EZ lookup that finds no device, or a device without a serial number, falls
                // back to the verify-code platform relay rather than to plain platform relay.
                if (deviceInfoList.getTotal() == 0 || deviceInfoList.getList().isEmpty()) {
                    GLog.e(TAG, cameraName + "[" + indexCode + "]-->>No query of the device of the camera!");
                    fetchPreviewWithVerifyCode(false);
                    ezvizDeviceInfo = null;
                    return;
                }

                DeviceInfo deviceInfo = deviceInfoList.getList().get(0);
                if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDevSerialNum())) {
                    GLog.e(TAG, cameraName + "[" + indexCode + "]-->>The device DevSerialNum  is empty!");
                    fetchPreviewWithVerifyCode(false);
                    ezvizDeviceInfo = null;
                    return;
                }
                String devSerialNum = deviceInfo.getDevSerialNum();

                EZDeviceInfo ezDeviceInfoBean = new EZDeviceInfo();
                ezDeviceInfoBean.deviceSerial = devSerialNum;
                ezDeviceInfoBean.channelNum = channelNo;
                // The verify code comes from the list-level reply, not from the device entry.
                ezDeviceInfoBean.verifyCode = deviceInfoList.getValidateCode();
                ezDeviceInfoBean.streamType = streamType;

                // Cached so that a later prepareRealPlay on the EZ branch skips the lookup while
                // the SDK stays initialized.
                ezvizDeviceInfo = ezDeviceInfoBean;
                playFromEzviz();
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                if (!view.isActive()) return;

                questErrorCode = error.getErrorCode();

                onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963142);
                ezvizDeviceInfo = null;
            }
        }));
	}

	/**
	 * get resourceBean by camera indexCode
	 */
	@SuppressLint("CheckResult")
	private void fetchResourceByIndexCode(String itemIndexCode) {
        String[] indexCodes = {itemIndexCode};

        // Asks for the single camera with the "preview" scope; its reply is checked for an empty
        // list and an empty parent code before anything is reapplied.
        remoteDataSource.getResListByIndexCodes(indexCodes, "preview").subscribe(new Consumer<ResourceList>() {
            @Override
            public void accept(ResourceList resourceListBean) throws Exception {
                if (!view.isActive()) return;

                if (resourceListBean.getTotal() == 0 || resourceListBean.getList().isEmpty()) {
                    GLog.e(TAG, cameraName + "[" + itemIndexCode + "]-->>No query of the the camera!");
                    onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963151);
                } else {
                    // Only the first resource is used; one with an empty parentIndexCode fails
                    // here, because reapplying it would send fetchEzvizDevice straight back to
                    // this lookup.
                    ResourceBean resourceBean = resourceListBean.getList().get(0);
                    // Illegal Resource param
                    if (TextUtils.isEmpty(resourceBean.getParentIndexCode())) {
                        GLog.e(TAG, cameraName + "[" + itemIndexCode + "]-->>DeviceIndexCode is empty!");
                        onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963152);
                    } else applyResourceBean(resourceBean);
                }
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                if (!view.isActive()) return;

                questErrorCode = error.getErrorCode();

                onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963141);
            }
        });
	}

	/**
	 * play stream
	 */
	private void playStream(final String url, final String token, String validateCode, final boolean keepWindowConfig) {
		GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay fetching stream from platform");

		// With the privilege check on, a missing list fails the same way as a list without
		// "preview".
		if (checkResourcePrivilege && (resourcePrivileges == null || !hasControlPrivilege("preview"))) {
			onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963161);
			return;
		}

		if (TextUtils.isEmpty(url)) {
			onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963143);
			streamUrl = null;
			return;
		}

		// Recorded before the start is attempted, so stopFetch and the other calls branch to the
		// platform APIs even if the start later fails.
		this.streamUrl = url;
		this.fetchStreamType = 0;

		// The player settings are pushed on every start, because one player serves each fetch of
		// this presenter.
		if (!TextUtils.isEmpty(validateCode)) player.setSecretKey(validateCode);
		player.setSmartDetect(this.smartDetect);
		player.setIVSDrawCallback(this.ivsDrawCallback);
		player.setHardDecodePlay(this.hardDecode);
		player.setSurfaceTexture(view.getSurfaceTexture());

		disposables.add(Single.create(new SingleOnSubscribe<Boolean>() {
					@Override
					public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        // The trace ids are appended as a query; for example, url u with traceId T
                        // and a new span S gives u?traceId=T&spanId=S, so the URL is assumed to
                        // have no query of its own.
                        String retUrl = url + "?traceId=" + traceId + "&spanId=" + AppUtils2.generateUuid();
						// changeStream keeps the current window set-up and is used only when
						// switchStream asked for it; every other start uses startRealPlay.
						if (keepWindowConfig) emitter.onSuccess(player.changeStream(retUrl, token, PreviewWindowPresenter.this));
						else emitter.onSuccess(player.startRealPlay(retUrl, token, PreviewWindowPresenter.this));
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Boolean>() {
					@Override
					public void accept(Boolean result) throws Exception {
						// Only a false return is handled here; a true return leaves the status
						// changes to the callbacks given to the player.
						if (!result) onPlayStatus(ISMSPlayerCallback.Status.FAILED, player.getLastError());
					}
				}));
    }

	/**
	 * play with Device
	 */
	private void playFromDevice() {
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay fetching stream from device");

        if (checkResourcePrivilege && (resourcePrivileges == null || !hasControlPrivilege("preview"))) {
            onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963161);
            return;
        }

		// Device play sets no IVS draw callback and no secret key, unlike playStream.
		this.fetchStreamType = 1;
        player.setSmartDetect(this.smartDetect);
        player.setHardDecodePlay(this.hardDecode);
        player.setSurfaceTexture(view.getSurfaceTexture());
		disposables.add(Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        // The current streamType is copied into the cached device info on each
                        // start, so a switchStream takes effect.
                        deviceInfo.streamType = streamType;
                        emitter.onSuccess(player.startRealPlayDE(deviceInfo, PreviewWindowPresenter.this, PreviewWindowPresenter.this));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Boolean>() {
					@Override
					public void accept(Boolean result) throws Exception {
						if (!result) onPlayStatus(ISMSPlayerCallback.Status.FAILED, player.getLastError());
					}
				}));
	}

	/**
	 * play with Ezviz
	 */
	private void playFromEzviz() {
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay fetching stream from ezviz");

		if (checkResourcePrivilege && (resourcePrivileges == null || !hasControlPrivilege("preview"))) {
			onPlayStatus(ISMSPlayerCallback.Status.FAILED, 63963161);
			return;
		}

		// Only the surface is set for EZ play; the smart-detect and hard-decode flags are not
		// pushed to the player on this path.
		this.fetchStreamType = 2;

		player.setSurfaceTexture(view.getSurfaceTexture());

		ezvizDeviceInfo.streamType = streamType;

		disposables.add(Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        // changeStreamEZ sets the stream level first, then startRealPlayEZ runs in
                        // the success consumer whatever the returned boolean; with no observeOn,
                        // both calls stay on the io thread.
                        emitter.onSuccess(player.changeStreamEZ(ezvizDeviceInfo));
                    }
                }).subscribeOn(Schedulers.io()).subscribe(
                new Consumer<Boolean>() {
					@Override
					public void accept(Boolean result) throws Exception {
						player.startRealPlayEZ(ezvizDeviceInfo, PreviewWindowPresenter.this, PreviewWindowPresenter.this);
					}
				}, new ISMSErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
                        // An SDK BaseException becomes a FAILED status with its code normalized by
                        // ErrorCodeConverter; any other throwable only goes to the base consumer
                        // and sets no status.
                        if (throwable instanceof BaseException) {
                            BaseException error = (BaseException) throwable;
                            ErrorInfo errorInfo = error.getErrorInfo();
                            GLog.e(TAG, "setEZVideoLevel failed. error " + errorInfo.toString());
                            onPlayStatus(ISMSPlayerCallback.Status.FAILED, ErrorCodeConverter.normalizeErrorCode(errorInfo.errorCode));
                        } else {
                            super.accept(throwable);
                        }
					}
				}));
	}

    /**
     * whether EZOpenSDK is missing or has no access token yet
     */
    private boolean isEzvizUninitialized() {
		// True if the player has no EZ SDK instance, or has one without an access token.
		return player.getEZOpenSDK() == null || player.getEZOpenSDK().getEZAccessToken() == null;
	}

	/**
	 * Gets the SDK app key and token from the platform; any failure here falls back to plain
	 * platform relay, not to the verify-code relay.
	 */
	private void initEzvizConfig() {
		GLog.i(TAG, "start to get ezvizConfig");
		disposables.add(remoteDataSource.getEzvizConfig().observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<EzvizConfig>() {
            @Override
            public void accept(EzvizConfig ezvizConfig) throws Exception {
                if (!view.isActive()) return;

                if (ezvizConfig == null) {
                    GLog.e(TAG, "get ezvizConfig failed! EzvizAppKey or EzvizToken is null ");
                    fetchPlatformPreview(false);
                    return;
                }

                String appKey = ezvizConfig.getEzvizAppKey();
                String token = ezvizConfig.getEzvizToken();
                // Empty credentials are still acceptable if the SDK was set up earlier, in which
                // case the code goes on to the device lookup.
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
                    if (isEzvizUninitialized()) {
                        GLog.e(TAG, "get ezvizConfig failed! StreamType change to Platform");
                        fetchPlatformPreview(false);
                    } else {
                        GLog.e(TAG, "get ezvizConfig failed but EzSDK has init! go to getEzvizDeviceDetails");
                        fetchEzvizDevice(parentIndexCode);
                    }
                    return;
                }

                // The SDK is set up only once; later configs with new values do not replace the
                // app key or token.
                if (isEzvizUninitialized()) {
                    Log.i(TAG, "EZOpenSDK init");
                    ISMSPlayerLib.initEZ(HiFrameworkApplication.getInstance(), appKey);
                    player.setEZAccessToken(token);
                    ISMSPlayerLib.setPrintEZ(true);
                }

                fetchEzvizDevice(parentIndexCode);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                GLog.e(TAG, "get ezvizConfig failed! StreamType change to Platform");
                fetchPlatformPreview(false);
            }
        }));
	}

	/**
     * stop and fetch again
     */
    @Override
    public void restartFetch() {
        // Does nothing on a released window; in any other state it goes back through the full
        // branch choice, reusing cached device info where present.
        if (playerStatus == 1) {
            return;
        }

        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay again fetch stream");

        playerStatus = 2;
        prepareRealPlay(false);
    }

    /*
     *  stop fetch stream but keep Window (clear)
     */
    @Override
    public void stopFetch() {
        if (playerStatus == 1) {
            return;
        }

        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay stop fetch stream");

        // Status 5 is set before the stop runs; onPlayStatus sets it to 4 right after calling this
        // on failure.
        playerStatus = 5;

        // Clearing disposes every pending fetch, play and talk subscription, so no late reply can
        // start a stream after the stop.
        disposables.clear();
        final int stopStreamType = fetchStreamType;
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // The stop call must match the way the stream was fetched, so fetchStreamType is
                // read when the stop is requested; releaseWindow resets it to 0 only after stopping.
                switch (stopStreamType) {
                    case 0:
                        emitter.onSuccess(player.stopPlay());
                        break;
                    case 1:
                        emitter.onSuccess(player.stopPlayDE());
                        break;
                    case 2:
                        emitter.onSuccess(player.stopRealPlayEZ());
                        break;
                    default:
                        break;
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /*             stop preview and release current window        */
	@Override
	public void releaseWindow(){
        if (playerStatus == 1) {
            return;
        }

        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay release current window");

        // stopFetch must run before status becomes 1, because it returns early at 1 and would skip
        // the player stop.
        stopFetch();
        playerStatus = 1;

        // Reset after stopFetch has taken its own copy, so the stop still uses the fetch type of
        // the stream that was playing.
        fetchStreamType = 0;
        placeType = 0;

        streamType = StreamType.SUB_STREAM_STANDARD;
        isCascade = 0;
        decodeTag = "hikvision";
        transType = 1;
        parentIndexCode = null;
        channelNo = 0;
        indexCode = null;
        cameraRelateTalk = null;

        resourcePrivileges = null;
        deviceInfo = null;
        ezvizDeviceInfo = null;
        lastSessionUrl = null;
        streamUrl = null;
        lastRecordFile = null;

        // Clearing these flags means the next window must call applyPlayCondition again, or it
        // plays by plain platform relay with no privilege check.
        checkResourcePrivilege = false;
        hardDecode = false;
        smartDetect = false;
        directConnect = false;
        ezvizDirectPreview = false;
        traceId = "";
	}

    /*
     *  switch another stream but keep Window
     */
	@Override
	public void switchStream(@NonNull StreamType streamType) {
		if (playerStatus == 1) {
			return;
		}
		boolean keepWindowConfig = true;
		// After a failure (status 4), the stream is started fresh rather than changed, since no
		// live window set-up is left to keep.
		if (playerStatus == 4) {
			keepWindowConfig = false;
		}

		GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay switch stream of " + streamType.toString());

		playerStatus = 2;
		this.streamType = streamType;

		// An EZ stream is stopped first; prepareRealPlay then plays it again with changeStreamEZ
		// at the new level.
		if (fetchStreamType == 2) {
			player.stopRealPlayEZ();
		}
		prepareRealPlay(keepWindowConfig);
	}

	/* -----------------------------------------------------------------------------------
	 *                                  expend api
	 *  -----------------------------------------------------------------------------------
	 */

	/*
     *  capture Picture and stream
     */
	@Nullable
	@Override
	public HiMediaFile capturePicture(Context context) {
		// Works only while playing (status 3); a null result means either the media file or the
		// capture failed.
		if (playerStatus != 3) return null;

		HiMediaFile mediaFile = HiMediaManager.getInstance().generatePictureFile();
		if (mediaFile == null) {
			GLog.e(TAG, "HiMediaManager generatePictureFile failed !");
			return null;
		}

		if (!player.captureBitmap(mediaFile.getMediaFilePath(), mediaFile.getThumbnailFilePath())) {
			GLog.e(TAG, "captureBitmap failed !");
			return null;
		}

		// The business log records the file path and the file name with a .jpg suffix only after
		// the capture has succeeded.
		BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.preview.displayName", "log.objectType.camera.displayName", cameraName, indexCode,
				"log.action.localCapturePicture.displayName", mediaFile.getMediaFilePath() + "," + mediaFile.getFileName() + ".jpg",
				"log.actionMessageId.vms_preview_local_capture_pic_detail.message", true, "");
		return mediaFile;
	}

    @Override
	public boolean startRecord(Context context) {
		if (playerStatus != 3) return false;

        // Cleared first, so a failed start makes stopRecord return null rather than an older file.
        lastRecordFile = null;
		// A JPEG of the current frame is taken and handed to generateVideoFile as HiPictureData;
		// without it, no record file is made.
		JPEGData jpegData = player.getJPEGData();
		if (jpegData == null){
			GLog.e(TAG, "Player getJPEGData failed !");
			return false;
		}
        HiPictureData data = new HiPictureData(jpegData.mJpegBuffer, jpegData.mJpegSize, jpegData.mOriginalWidth, jpegData.mOriginalHeight);
		HiMediaFile mediaFile = HiMediaManager.getInstance().generateVideoFile(data);
		if (mediaFile == null){
			GLog.e(TAG, "HiMediaManager generate VideoFile failed !");
			return false;
		}

        lastRecordFile = mediaFile;
        recordStartTime = System.currentTimeMillis();

		// EZ streams record through the EZ API and all other fetch types through the common one.
		if (fetchStreamType == 2) {
			return player.startRecordEZ(mediaFile.getMediaFilePath());
		} else {
			return player.startRecord(mediaFile.getMediaFilePath());
		}
	}

    @Nullable
	@Override
	public HiMediaFile stopRecord() {
		if (playerStatus != 3) return null;

		// The recorder is stopped even if lastRecordFile is null.
		if (fetchStreamType == 2) {
			player.stopRecordEZ();
		} else {
			player.stopRecord();
		}
		long curTime = System.currentTimeMillis();
        if (lastRecordFile != null) {
            // Integer division truncates to whole seconds; for example, a 12,345 ms recording logs
            // a duration of 12.
            long duration = (curTime - recordStartTime) / 1000;
            BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.preview.displayName", "log.objectType.camera.displayName", cameraName, indexCode,
                    "log.action.stopLocalRecord.displayName", duration + "," + lastRecordFile.getMediaFilePath() + "," + lastRecordFile.getFileName() + ".mp4",
                    "log.actionMessageId.vms_preview_stop_local_record_detail.message", true, "");
        }
        return lastRecordFile;
	}

	/*
     *  PTZ control
     *
     *  platform speed is speedValue * 100 / 7
     */
	@Override
	public void ptzControl(@PTZCmd.Action int action, @PTZCmd.Control int control, int speedValue) {
		if (playerStatus != 3) return;

		switch (fetchStreamType) {
			case 0:
                // Platform PTZ takes a speed scaled by 100/7 with integer division; a speedValue
                // of 7 gives 100, and 4 gives 400/7 = 57.
                int curSpeed = speedValue * 100 / 7;
				remoteDataSource.sendPtzControl(indexCode, action, control, curSpeed, isCascade == 1, cameraName);
				break;
			case 1:
				// Device PTZ takes the raw speed; both this branch and the EZ branch write the
				// business log, while the platform branch leaves logging to the data source call.
				player.ptzControlDE(action, control, speedValue);
				logPtzControl(action, control, speedValue);
				break;
			case 2:
			    // EZ PTZ ignores the speed and runs on the io thread; its result is only logged
			    // and is not held in disposables.
			    Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        emitter.onSuccess(player.ptzControlEZ(ezvizDeviceInfo, action, control));
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        GLog.i(TAG, "ezviz ptzControl commond is " + control + ",result is :" + result);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof BaseException) {
                            BaseException error = (BaseException) throwable;
                            GLog.e(TAG, "ezviz ptzControl failed. error " + error.getErrorInfo().toString());
                        } else {
                            super.accept(throwable);
                        }
                    }
                });
				logPtzControl(action, control, speedValue);
				break;
			default:
				break;
		}
	}

	@Override
    public void ptzPreset(@PTZCmd.Preset int presetCommand, int presetNum) {
        if (playerStatus != 3) return;

        // Presets are sent only for platform and device streams; for an EZ stream the call does
        // nothing.
        switch (fetchStreamType) {
            case 0:
                remoteDataSource.sendPtzPreset(indexCode, presetCommand, presetNum, isCascade == 1);
                break;
            case 1:
                player.ptzPresetDE(presetCommand, presetNum);
                break;
            default:
                break;
        }
    }

    @Override
    public void getPresetPoints(Callback<PtzPresets> callback) {
        // Preset points exist only for platform streams; for any other fetch type the callback is
        // never called.
        switch (fetchStreamType) {
            case 0:
                disposables.add(remoteDataSource.getPresetPoints(indexCode)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(callback::onSuccess, new ISMSErrorConsumer() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        super.accept(throwable);
                                        callback.onError(error.getErrorCode(), error.getMessage());
                                    }
                                }));
                break;
            default:
                break;
        }
    }

    @Override
    public void updatePresetPoint(String name, int presetIndex, Callback<Boolean> callback) {
        // As with getPresetPoints, only platform streams are handled, and other fetch types leave
        // the callback uncalled.
        switch (fetchStreamType) {
            case 0:
                disposables.add(remoteDataSource.updatePresetPoint(indexCode, name, presetIndex)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::onSuccess, new ISMSErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                callback.onError(error.getErrorCode(), error.getMessage());
                            }
                        }));
                break;
            default:
                break;
        }
    }

	@Override
	public void deletePresetPoint(int index, Callback<Boolean> callback) {
        // Only platform streams are handled; other fetch types return without calling the
        // callback.
        switch (fetchStreamType) {
            case 0:
                disposables.add(remoteDataSource.deletePresetPoint(indexCode, index)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::onSuccess, new ISMSErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                callback.onError(error.getErrorCode(), error.getMessage());
                            }
                        }));
                break;
            default:
                break;
        }
    }

	/*
     *  enableAudio
     *
     *  @param  enable : Opens or closes to enable audio
     */
	@Override
	public boolean enableAudio(boolean enable) {
		if (playerStatus != 3) return false;

		return player.enableAudio(enable);
	}

	/*
     *  Digital zoom
     */
    @Override
    public boolean openDigitalZoom(CustomRect zoomRect, CustomRect displayRect) {
        if (playerStatus != 3) return false;

        return player.openDigitalZoom(zoomRect, displayRect);
    }

    @Override
    public boolean closeDigitalZoom() {
        if (playerStatus != 3) return false;

        return player.closeDigitalZoom();
    }

	/*              Fisheye mode control              */
    @Override
    public boolean openFishEyeMode(@CorrectType int correctType) {
        if (playerStatus != 3) return false;

        // The second argument, 3, is passed as a fixed value with every correction type.
        return player.openFishEyeMode(correctType, 3);
    }

    @Override
    public boolean closeFishEyeMode() {
        if (playerStatus != 3) return false;

        return player.closeFishEyeMode();
    }

    @Override
    public void setOriginalFECParam(float a1, float b1, int width, int height) {
        if (playerStatus != 3) return;

        player.setOriginalFECParam(a1, b1, width, height);
    }

    @Override
    public boolean handleFishEyeCorrect(boolean isUp, float xViewMovePos, float yViewMovePos, float xViewStretchPos, float yViewStretchPos) {
        if (playerStatus != 3) return false;

        return player.handleFishEyeCorrect(isUp, xViewMovePos, yViewMovePos, xViewStretchPos, yViewStretchPos);
    }

	/*
	 *  get TotalTraffic
	 */
	@Override
	public long getTotalTraffic() {
		// Returns 0 unless playing; EZ streams report traffic through the EZ API.
		if (playerStatus != 3) return 0;

		if (fetchStreamType == 2) {
			return player.getTotalTrafficEZ();
		} else {
			return player.getTotalTraffic();
		}
	}

    /*
     *  talk
     */
	@Override
	public void checkTalkPrivilege() {
		// Talk can start only while the preview is playing; the device privilege list is fetched
		// again each time rather than read from resourcePrivileges.
		if (playerStatus != 3) return;

		// A new talk trace id is made here and shared by the talk-param request and the talk URL.
		talkTraceId = AppUtils2.generateUuid();
        String spanId = AppUtils2.generateUuid();
		disposables.add(remoteDataSource.getDevicePrivilege(parentIndexCode, talkTraceId, spanId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResourcePrivilege>() {
                    @Override
                    public void accept(ResourcePrivilege resourcePrivilege) throws Exception {
                        // This local list shadows the field, so the intercom check leaves the
                        // preview privileges unchanged.
                        String[] resourcePrivileges = resourcePrivilege.getList();
                        // A missing "intercom" privilege posts a FAILED talk state directly,
                        // without going through onResult, so no stopVoiceTalk is issued.
                        if (hasPrivilege("intercom", resourcePrivileges)) {
                            startTalk();
                        } else  {
                            ISMSState state = new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963163);
                            talkStateLiveData.postValue(state);
                        }
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        if (!view.isActive()) return;

						questErrorCode = error.getErrorCode();

                        ISMSState state = new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963145);
                        state.setQuestErrorCode(questErrorCode);
                        talkStateLiveData.postValue(state);
                    }
                }));
	}

	private void startTalk() {
		// EZ streams talk through the SDK with no talk parameters; the others need a related talk
		// resource.
		if (fetchStreamType == 2) {
			startEzvizTalk();
		} else {
			// Without cameraRelateTalk no talk-param request can be built, so the failure is
			// posted at once.
			if (TextUtils.isEmpty(cameraRelateTalk)){
				ISMSState state = new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963156);
				talkStateLiveData.postValue(state);
				return;
			}

			String spanId = AppUtils2.generateUuid();
			disposables.add(remoteDataSource.getTalkParams(indexCode, cameraRelateTalk, transType, talkTraceId, spanId)
									.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TalkParam>() {
                                        @Override
                                        public void accept(TalkParam talkParam) throws Exception {
                                            // Talk parameters are fetched even for device streams,
                                            // although the device branch of startTalkStream uses
                                            // only the cached channel number.
                                            if (view.isActive()) startTalkStream(talkParam);
                                        }
                                    }, new ISMSErrorConsumer() {
										@Override
										public void accept(Throwable throwable) throws Exception {
                                            super.accept(throwable);
											if (view.isActive()) {
												questErrorCode = error.getErrorCode();

                                                ISMSState state = new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963145);
												state.setQuestErrorCode(questErrorCode);
												talkStateLiveData.postValue(state);
											}
										}
									}));
		}
	}

    // start ezviz talk
    private void startEzvizTalk() {
        disposables.add(Single.create(new SingleOnSubscribe<Void>() {
            @Override
            public void subscribe(SingleEmitter<Void> emitter) throws Exception {

                // The EZ talk start reports nothing back here; this Single never emits.
                player.startVoiceTalkEZ();
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    private void startTalkStream(final TalkParam talkParam) {
        disposables.add(Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        switch (fetchStreamType) {
                            case 0:
                                // This branch returns without emitting, so no result reaches
                                // onResult; the failure goes out only through the posted
                                // state.
                                if (talkParam == null || TextUtils.isEmpty(talkParam.getUrl())) {
									talkStateLiveData.postValue(new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963156));
                                    return;
                                }
                                // talkUrl keeps the bare URL for getStringData type 7; the trace
                                // ids are added only to the copy passed to the player.
                                talkUrl = talkParam.getUrl();
                                String streamUrl = talkUrl + "?traceId=" + talkTraceId + "&spanId=" + AppUtils2.generateUuid();
                                emitter.onSuccess(player.startVoiceTalk(streamUrl, talkParam.getToken(), PreviewWindowPresenter.this));
                                break;
                            case 1:
                                // Device talk uses the channel from the cached device info, so
                                // this needs a successful device lookup to have run.
                                emitter.onSuccess(player.startVoiceTalkDE(deviceInfo.channelNum));
                                break;
                            default:
                                break;
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // A true result is reported with error code -1 through onResult, the same
                        // path as the player's own talk callbacks.
                        if (result) onResult(ISMSPlayerCallback.Status.SUCCESS, -1);
                        else onResult(ISMSPlayerCallback.Status.FAILED, player.getLastError());
                    }
                }));
    }

    @Override
    public void stopVoiceTalk() {
        // The fetch type is taken when the call is made, so a later releaseWindow reset does not
        // send the stop to the wrong API.
        final int talkStreamType = fetchStreamType;
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                switch (talkStreamType) {
                    case 0:
                        player.stopVoiceTalk();
                        break;
                    case 1:
                        player.stopVoiceTalkDE();
                        break;
                    case 2:
                        player.stopVoiceTalkEZ();
                        break;
                    default:
                        break;
                }
                // Always reports true, whatever the stop call returned.
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

	/* -----------------------------------------------------------------------------------
	 *                                  gets api
	 *  -----------------------------------------------------------------------------------
	 */

    @Override
    public @PlayerStatus int getPlayerStatus() {
        return this.playerStatus;
    }

    @Override
    public
    @FetchStreamType
    int getFetchStreamType() {
        return fetchStreamType;
    }

    @Override
    public @PlaceType
    int getPlaceType() {
        return placeType;
    }

    @Override
    public StreamType getStreamType() {
        return streamType;
    }

    // checks the stored resourcePrivileges for the given control type
    @Override
    public boolean hasControlPrivilege(@ControlType String controlTye) {
        // An exact, case-sensitive match; for example, a list of {"preview","intercom"} gives true
        // for "preview" and false for "Preview", and a null or empty list gives false.
        if (TextUtils.isEmpty(controlTye) || this.resourcePrivileges == null || this.resourcePrivileges.length == 0)
            return false;

        for (String resource : this.resourcePrivileges) {
            if (TextUtils.equals(resource, controlTye)) return true;
        }
        return false;
    }

	/**
	 * checks the given privilege list for the control type
	 * @param controlTye        control type, e.g. "preview" or "intercom"
	 * @param resourcePrivilege privilege list
	 */
	private boolean hasPrivilege(@ControlType String controlTye, String[] resourcePrivilege) {
		// The same match as hasControlPrivilege, but over a list the caller passes in rather than
		// the stored one.
		if (TextUtils.isEmpty(controlTye) || resourcePrivilege == null || resourcePrivilege.length == 0)
			return false;

		for (String resource : resourcePrivilege) {
			if (TextUtils.equals(resource, controlTye)) return true;
		}
		return false;
	}

    @Override
    public String getStringData(@StringDataType int dataType) {
        String stringData = "";
        // Any type not listed returns the initial empty string, and a listed field that is null
        // returns null.
        switch (dataType) {
            case 1:
                stringData = this.indexCode;
                break;
            case 3:
                stringData = this.decodeTag;
                break;
            case 4:
                stringData = this.streamUrl;
                break;
            case 5:
                stringData = this.traceId;
                break;
            case 6:
                stringData = this.talkTraceId;
                break;
            case 7:
                stringData = this.talkUrl;
                break;
            default:
                break;
        }
        return stringData;
    }

    @Override
    public void setThumbnailCallback(ThumbnailCallback callback) {
        this.thumbnailCallback = callback;
    }

    @Override
    public LiveData<ISMSState> getPlayStateLiveData() {
        return playStateLiveData;
    }

    @Override
    public LiveData<ISMSState> getTalkStateLiveData() {
        return talkStateLiveData;
    }

    /* -----------------------------------------------------------------------------------
	 *                                  callback
	 *  -----------------------------------------------------------------------------------
	 */

    @Override
    public void onPlayStatus(@NonNull ISMSPlayerCallback.Status status, int errorCode) {
        // Status reports for an inactive view are dropped, so playerStatus keeps its last value.
        if (!view.isActive()) {
            return;
        }

        if (this.playState == null) {
            this.playState = new ISMSState();
        }
        switch (status) {
            case SUCCESS:
                GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "RealPlay window is playing");
                // Status 3 opens up capture, record, PTZ, zoom, fisheye, audio and talk.
                playerStatus = 3;
                playState.setStatus(ISMSPlayerCallback.Status.SUCCESS);
                playStateLiveData.postValue(playState);

                captureRecentThumbnail();
                break;
            case FAILED:
                // stopFetch runs before status 4 is set, because it would otherwise leave the
                // window at 5; it also clears any pending requests.
                stopFetch();
                playerStatus = 4;
                playState.setStatus(ISMSPlayerCallback.Status.FAILED);
                playState.setErrorCode(errorCode);
                // FAILED carries the last request error code along with the player code; EXCEPTION
                // below does not set it, so it keeps any earlier value.
                playState.setQuestErrorCode(questErrorCode);
                playStateLiveData.postValue(playState);
                break;
            case EXCEPTION:
                GLog.i(TAG, cameraName + "[" + indexCode + "]-->>" + "an exception occurs from RealPlay playing ");

                stopFetch();
                playerStatus = 4;
                playState.setStatus(ISMSPlayerCallback.Status.EXCEPTION);
                playState.setErrorCode(errorCode);
                playStateLiveData.postValue(playState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(@NonNull ISMSPlayerCallback.Status status, int errorCode) {
        // Talk reports for an inactive view are dropped in the same way as play reports.
        if (!view.isActive()) {
            return;
        }

        if (this.talkState == null) {
            this.talkState = new ISMSState();
        }
        switch (status) {
            case SUCCESS:
                talkState.setStatus(ISMSPlayerCallback.Status.SUCCESS);
                talkStateLiveData.postValue(talkState);
                break;
            case FAILED:
                // A failed or broken talk is stopped before it is reported, using the fetch type
                // current at that moment.
                stopVoiceTalk();
                talkState.setStatus(ISMSPlayerCallback.Status.FAILED);
                talkState.setErrorCode(errorCode);
                talkState.setQuestErrorCode(questErrorCode);
                talkStateLiveData.postValue(talkState);
                break;
            case EXCEPTION:
                stopVoiceTalk();
                talkState.setStatus(ISMSPlayerCallback.Status.EXCEPTION);
                talkState.setErrorCode(errorCode);
                talkStateLiveData.postValue(talkState);
                break;
            default:
                break;
        }
    }

	/**
	 * get recent thumbnail when realPlay is SUCCESS
	 */
	private void captureRecentThumbnail() {
		// No capture runs unless a callback is set, and the callback is checked again on the main
		// thread in case it was cleared meanwhile.
		if (thumbnailCallback == null) return;

		Single.create(new SingleOnSubscribe<HashMap<String, String>>() {
            @Override
            public void subscribe(SingleEmitter<HashMap<String, String>> emitter) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                Context context = HiFrameworkApplication.getInstance().getApplicationContext();
                // The thumbnail goes under the module's external private directory, in
                // recent.thumbnail/preview, named after the indexCode stem, so each camera keeps
                // one file that each new capture replaces.
                String path = HiModuleManager.getInstance().getCurrentModuleExternalPrivateDirectory(context) + "recent.thumbnail" + File.separator + "preview";
                String fileName = PlayerUtils.toFileStem(indexCode) + ".jpg";
                // If the folder cannot be made or the capture fails, nothing is emitted and the
                // callback is not called.
                if (!FileUtils.createOrExistsDir(path)) return;

                path = path + File.separator + fileName;
                if (player.captureThumb(path)){
                    GLog.i(TAG, "captureThumb recent thumbnail success ," + path);
                    // The map holds one entry, from camera indexCode to thumbnail path.
                    map.put(indexCode, path);
                    emitter.onSuccess(map);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HashMap<String,String>>() {
            @Override
            public void accept(HashMap<String, String> map) throws Exception {
                if (thumbnailCallback != null) thumbnailCallback.onCaptured(map);
            }
        });
	}

	/* -----------------------------------------------------------------------------------
	 *                                  private
	 *  -----------------------------------------------------------------------------------
	 */

    /**
     * dahua decode tag needs transcode params
     */
	private String transcodeParam() {
		// Only the dahua decode tag adds transcode settings to the preview-param requests; every
		// other tag passes an empty string.
		return TextUtils.equals(decodeTag, "dahua") ? "&transcode=1&videotype=h264" : "";
	}

	private void logPtzControl(@PTZCmd.Action int action, @PTZCmd.Control int direction, int speedValue) {
        String ptzName = ptzDirectionName(direction);
        // Only the eight direction codes from 21 to 28 are logged; any other control code, such as
        // zoom or focus, writes no log.
        if (TextUtils.isEmpty(ptzName)) return;

        // Only action 0 is logged, so each move writes one log entry rather than one per action.
        if (action == 0) {
            BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.preview.displayName", "log.objectType.camera.displayName", cameraName, indexCode,
                    "log.action.controlPtz.displayName", ptzName + "," + speedValue,
                    "log.actionMessageId.vms_preview_control_ptz_detail.message", true, "");
        }
    }

    /**
     * Maps direction codes 21 to 28 to display names for the business log; any other code returns
     * an empty name.
     */
    private String ptzDirectionName(int command) {
        String name = "";
        switch (command) {
            case 21:
                name = "Up";
                break;
            case 22:
                name = "Down";
                break;
            case 23:
                name = "Left";
                break;
            case 24:
                name = "Right";
                break;
            case 25:
                name = "Up Left";
                break;
            case 26:
                name = "Up Right";
                break;
            case 27:
                name = "Down Left";
                break;
            case 28:
                name = "Down Right";
                break;
            default:
                break;
        }
        return name;
    }
}
