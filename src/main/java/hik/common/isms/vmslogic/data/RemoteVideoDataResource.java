/*
 * Resolves which concrete video backend to use, once per instance, and forwards video-platform
 * requests to it. Each delegating method first asks getRemoteResource for the backend. That method
 * reads the VMS version through getVmsServiceVersion, and on the first successful read builds
 * either VmsRemoteVideoDataResource (versions below 1.4.0) or CameraResourceRepository. It stores
 * the result in a volatile field under double-checked locking. Methods that return a Single chain
 * the backend's Single with flatMap, so a failed version lookup reaches the subscriber as an
 * error. Callback methods subscribe at once, pass the caller's callback to the backend, and report
 * a failed lookup through callback.onError, while PTZ commands only log it.
 */
package hik.common.isms.vmslogic.data;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.altelor.GLog;

import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.ServiceUrlProvider;
import hik.common.isms.corewrapper.util.AppUtils2;

import hik.common.isms.vmslogic.data.bean.CameraOnlineListBean;
import hik.common.isms.vmslogic.data.bean.CapturePictureList;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.MonthRecordBean;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Calendar;

/**
 * A version-switching proxy: it implements RemoteDataSource, but apart from reading the VMS
 * version it routes each call to the RemoteDataSource chosen in getRemoteResource, and it inherits
 * URL and stored-value lookups from ServiceUrlProvider.
 */
public class RemoteVideoDataResource extends ServiceUrlProvider implements RemoteDataSource {

    /**
     * Backend chosen from the VMS version; null until the first successful lookup. volatile so
     * that a thread seeing it non-null outside the lock also sees a fully constructed object. Only
     * getRemoteResource assigns it and nothing resets it, so the first version seen decides the
     * backend for this instance's lifetime.
     */
    private volatile RemoteDataSource remoteResource;

    /**
     * Zero-length array used only as the monitor for creating remoteResource; being private and
     * final, no code outside this class can lock on it.
     */
    private final byte[] lock = new byte[0];

    /**
     * The version chain is rebuilt by getVmsServiceVersion on every call and runs again on each
     * subscription, even once a backend is cached; only the backend object itself is reused. If
     * the version lookup fails, the map step never runs and the error goes to whoever subscribes.
     */
    private Single<RemoteDataSource> getRemoteResource() {
        //并发方案,新增双重校验逻辑
        @SuppressLint("CheckResult") Single<RemoteDataSource> source = getVmsServiceVersion().map(
                new Function<String, RemoteDataSource>() {
                    @Override
                    public RemoteDataSource apply(String vmsVersion) {
                        GLog.d("RemoteVideoDataResource", "current vms version is------》" + vmsVersion);
                        // Fast path: once the backend exists, return it without taking the lock;
                        // the volatile read guarantees the object is fully built.
                        if (remoteResource != null) {
                            GLog.d("RemoteVideoDataResource", "mRemoteResource is reuse");
                            return remoteResource;
                        }
                        // Slow path, reached only by threads that saw null. The second check
                        // inside the block stops a thread that waited on the lock from building
                        // another backend after one was already stored; without it, two concurrent
                        // first requests could each create and publish their own instance.
                        synchronized (lock) {
                            if (remoteResource != null) {
                                GLog.d("RemoteVideoDataResource", "mRemoteResource is created,reuse");
                                return remoteResource;
                            }
                            // The reported version is compared with 1.4.0 by sign: a negative
                            // result, for example for 1.3.0, gives VmsRemoteVideoDataResource;
                            // zero or positive, as for 1.4.0 or 1.5.1, gives
                            // CameraResourceRepository.
                            if (AppUtils2.compareVersionsSafe(vmsVersion, "1.4.0") < 0) {
                                GLog.d("RemoteVideoDataResource", "VMSRemoteVideoDataResource()  is created");
                                remoteResource = new VmsRemoteVideoDataResource();
                            } else {
                                GLog.d("RemoteVideoDataResource",
                                        "VMSRemoteVideoDataResourceV1_4_0()  is created");
                                remoteResource = new CameraResourceRepository();
                            }
                        }
                        // Read after the synchronized block; by then the field is non-null on
                        // either branch, because this thread or another has assigned it under the
                        // lock.
                        return remoteResource;
                    }
                }
        );
        return source;
    }

    /**
     * Resolves the VMS version in two steps: it waits for the vmsweb lookup to succeed and
     * discards the string it emits, then reads the stored value under the key vms. The first step
     * is thus a precondition, and if it fails the stored version is never read and
     * getRemoteResource cannot choose a backend.
     */
    @Override
    public Single<String> getVmsServiceVersion() {
        return getVmsWebVersion().flatMap(new Function<String, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(String s) throws Exception {
                // Single.just rejects null, so a null from getStoredValue fails this Single
                // instead of passing a null version to the comparison.
                return Single.just(getStoredValue("vms"));
            }
        });
    }

    private Single<String> getVmsWebVersion() {
        // Both keys go to the inherited getWebUrl; getVmsServiceVersion uses only the fact that
        // this Single succeeds, not the value it emits.
        return getWebUrl("vms","vmsweb");
    }

    /**
     * Unlike getVmsServiceVersion, this version comes from the selected backend, so it first needs
     * the VMS version to pick one.
     */
    @Override
    public Single<String> getMGCServiceVersion() {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getMGCServiceVersion();
            }
        });
    }

    /**
     * Subscribing starts the backend resolution at once, and the Disposable is dropped, so the
     * request cannot be cancelled from here. On success the backend gets the caller's callback
     * unchanged and reports the result itself; this method returns before any result arrives.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getPlaybackMonthRecord(final int monitorType, final String monitorCode, final String day,
            final int multiple, final int token, final Callback<MonthRecordBean> callback) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.getPlaybackMonthRecord(monitorType, monitorCode, day, multiple, token, callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The base consumer handles the throwable first; the code and message of its
                // inherited error field are then passed on, so a failed version lookup still ends
                // in callback.onError rather than leaving the callback uncalled.
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });

    }

    /**
     * A resolution failure goes to callback.onError and never reaches the backend; token is passed
     * through untouched.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getRootRegions(final String token, final Callback<RegionList> callback) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.getRootRegions(token, callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * pageNo and token reach the backend exactly as given; this layer applies no paging rule or
     * range check.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getRegionsByParent(final String indexCode, final int pageNo, final String token,
            final Callback<RegionList> callback) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.getRegionsByParent(indexCode, pageNo, token, callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * The callback is the only channel for both the online counts and any failure, since nothing
     * is returned.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getRegionCameraOnlineInfo(final Callback<CameraOnlineListBean> callback) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.getRegionCameraOnlineInfo(callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * The V140 suffix does not gate the call here: it goes to whichever backend getRemoteResource
     * chose, including one picked for a version below 1.4.0.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getRegionsByParentV140(final CascadeType cascadeType, final String type, final int pageNo,
            final String token, final Callback<RegionList> callback) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.getRegionsByParentV140(cascadeType, type, pageNo, token, callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * The returned Single emits whatever the backend's Single emits; an error from either the
     * version lookup or the backend call reaches the subscriber's onError. The indexes array is
     * captured by reference, so changes made to it before the backend runs are seen by the
     * backend.
     */
    @Override
    public Single<ResourceList> getResListByIndexCodes(final String[] indexes, final String resType) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourceList>>() {
                    @Override
                    public SingleSource<? extends ResourceList> apply(RemoteDataSource remoteDataSource) {
                        return remoteDataSource.getResListByIndexCodes(indexes, resType);
                    }
                }
        );
    }

    @Override
    public Single<ResourceList> getPlaybackCamsByCodes(String[] indexes, String resType) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourceList>>() {
                    @Override
                    public SingleSource<? extends ResourceList> apply(RemoteDataSource source) {
                        return remoteResource.getPlaybackCamsByCodes(indexes, resType);
                    }
                }
        );
    }

    /**
     * The token is dropped and the call goes to the two-argument getPreviewResources, so both
     * overloads reach the backend by the same path.
     */
    @Override
    public Single<ResourceList> getPreviewResources(String type, int pageNo, String token) {
        return getPreviewResources(type, pageNo);
    }

    /**
     * As with the preview overload, the token is ignored and the two-argument form does the work.
     */
    @Override
    public Single<ResourceList> getPlaybackResources(String type, int pageNo, String token) {
        return getPlaybackResources(type, pageNo);
    }

    @Override
    public Single<ResourceList> getPreviewResources(final String type, final int pageNo) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourceList>>() {
                    @Override
                    public SingleSource<? extends ResourceList> apply(RemoteDataSource remoteDataSource) {
                        return remoteDataSource.getPreviewResources(type, pageNo);
                    }
                }
        );
    }

    @Override
    public Single<ResourceList> getPlaybackResources(final String type, final int pageNo) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourceList>>() {
                    @Override
                    public SingleSource<? extends ResourceList> apply(RemoteDataSource remoteDataSource) {
                        return remoteDataSource.getPlaybackResources(type, pageNo);
                    }
                }
        );
    }

    /**
     * The non-final parameters can be captured by the anonymous consumer because none of them is
     * reassigned in the method.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getResourceList(String regionId, int pageNo, String token, Callback<ResourceList> callback) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.getResourceList(regionId, pageNo, token, callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * resName and token are forwarded unchanged; this layer applies no check to an empty or null
     * name.
     */
    @Override
    public Single<ResourceList> searchPreviewResources(final int pageNo, final String resName, final String token) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourceList>>() {
                    @Override
                    public SingleSource<? extends ResourceList> apply(RemoteDataSource remoteDataSource) {
                        return remoteDataSource.searchPreviewResources(pageNo, resName, token);
                    }
                }
        );
    }

    @Override
    public Single<ResourceList> searchPlaybackResources(final int pageNo, final String resName, final String token) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourceList>>() {
                    @Override
                    public SingleSource<? extends ResourceList> apply(RemoteDataSource remoteDataSource) {
                        return remoteDataSource.searchPlaybackResources(pageNo, resName, token);
                    }
                }
        );
    }

    /**
     * Callback counterpart of the search Singles: results and backend errors arrive through
     * callback, and so do version lookup failures through the error consumer.
     */
    @SuppressLint("CheckResult")
    @Override
    public void searchResources(final int pageNo, final String resName, final String token,
            final Callback<ResourceList> callback) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.searchResources(pageNo, resName, token, callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * Nothing but the backend object is cached at this layer, so each subscription repeats both
     * the version lookup and the backend call.
     */
    @Override
    public Single<EzvizConfig> getEzvizConfig() {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends EzvizConfig>>() {
            @Override
            public SingleSource<? extends EzvizConfig> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getEzvizConfig();
            }
        });
    }

    @Override
    public Single<String> getEzvizValidateCode(@NonNull final String deviceIndexCode) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getEzvizValidateCode(deviceIndexCode);
            }
        });
    }

    @Override
    public Single<DeviceInfoList> getDeviceDetails(@NonNull final String type) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends DeviceInfoList>>() {
            @Override
            public SingleSource<? extends DeviceInfoList> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getDeviceDetails(type);
            }
        });
    }

    @Override
    public Single<DeviceInfoList> getFullDeviceDetails(@NonNull final String type, @NonNull final String mode) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends DeviceInfoList>>() {
            @Override
            public SingleSource<? extends DeviceInfoList> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getFullDeviceDetails(type, mode);
            }
        });
    }

    /**
     * The ch flag and both strings are forwarded unchanged and in order.
     */
    @Override
    public Single<DeviceInfoList> getEzvizDeviceDetails(@NonNull final String type, @NonNull final String mode,
            final boolean ch) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends DeviceInfoList>>() {
            @Override
            public SingleSource<? extends DeviceInfoList> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getEzvizDeviceDetails(type, mode, ch);
            }
        });
    }

    @Override
    public Single<TalkParam> getTalkParams(@NonNull final String type, @NonNull final String mode, final int id,
            final String protocolType, final String streamMode) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends TalkParam>>() {
            @Override
            public SingleSource<? extends TalkParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getTalkParams(type, mode, id, protocolType, streamMode);
            }
        });
    }

    @Override
    public Single<ResourcePrivilege> getResourcePrivilege(final String regionId, final String monType,
            final String resourceId) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourcePrivilege>>() {
                    @Override
                    public SingleSource<? extends ResourcePrivilege> apply(RemoteDataSource remoteDataSource) {
                        return remoteDataSource.getResourcePrivilege(regionId, monType, resourceId);
                    }
                }
        );
    }

    @Override
    public Single<ResourcePrivilege> getDevicePrivilege(final String regionId, final String monType,
            final String resourceId) {
        return getRemoteResource().flatMap(
                new Function<RemoteDataSource, SingleSource<? extends ResourcePrivilege>>() {
                    @Override
                    public SingleSource<? extends ResourcePrivilege> apply(RemoteDataSource remoteDataSource) {
                        return remoteDataSource.getDevicePrivilege(regionId, monType, resourceId);
                    }
                }
        );
    }

    /**
     * All six arguments reach the backend in the same order; the Single succeeds only after the
     * version lookup and then the backend request have both succeeded.
     */
    @Override
    public Single<PreviewParam> getPreviewParam(final String monCd, final int stmType, final int stmNum,
            final String monType, final String token, final String streamType) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends PreviewParam>>() {
            @Override
            public SingleSource<? extends PreviewParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getPreviewParam(monCd, stmType, stmNum, monType, token, streamType);
            }
        });
    }

    /**
     * streamMode (an int) and streamMode0 (a String) are separate arguments, and each keeps its
     * position when forwarded, so swapping them would pass the wrong types to the backend.
     */
    @Override
    public Single<PreviewParam> getFullPreviewParam(final String domainId, final int streamMode,
            final int streamType, final String ncgToken, final String token, final String streamMode0) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends PreviewParam>>() {
            @Override
            public SingleSource<? extends PreviewParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getFullPreviewParam(domainId, streamMode, streamType, ncgToken, token,
                        streamMode0);
            }
        });
    }

    /**
     * returnEzvizValidateCode is forwarded as is; this layer does not act on it.
     */
    @Override
    public Single<PreviewParam> getPreviewParamAndVerifyCode(final String monCd, final int stmType,
            final int stmRelyProxy, final String monType, final String token, final String streamType,
            final boolean returnEzvizValidateCode) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends PreviewParam>>() {
            @Override
            public SingleSource<? extends PreviewParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getPreviewParamAndVerifyCode(monCd, stmType, stmRelyProxy, monType, token,
                        streamType, returnEzvizValidateCode);
            }
        });
    }

    /**
     * The begin and end times travel as strings in whatever format the caller chose; nothing is
     * parsed or range-checked here, so an end before the begin reaches the backend unchanged.
     */
    @Override
    public Single<RecordParam> getRecordParam(final String monCd, final int stmType, final int stmNum,
            final String monType, final String token, final String resultBenginTime, final String resultEndTime,
            final String resultType) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends RecordParam>>() {
            @Override
            public SingleSource<? extends RecordParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getRecordParam(monCd, stmType, stmNum, monType, token, resultBenginTime,
                        resultEndTime, resultType);
            }
        });
    }

    /**
     * The Calendar arguments are mutable and captured by reference; if the caller changes them
     * before the backend runs, the backend sees the changed times.
     */
    @Override
    public Single<RecordParam> getEZRecordParam(final int devBrand, final String deviceSerial, final int channelNo,
            final Calendar beginTime, final Calendar endTime) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends RecordParam>>() {
            @Override
            public SingleSource<? extends RecordParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getEZRecordParam(devBrand, deviceSerial, channelNo, beginTime, endTime);
            }
        });
    }

    /**
     * configBeginTime is a String while configEndTime is an int; both are passed in order with no
     * conversion.
     */
    @Override
    public Single<RecordParam> getFullRecordParam(final String configBeginTime, final int configEndTime,
            final int recordLocation, final String protocolType, final String recordType, final String beginIndex,
            final String endIndex, final String memo) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends RecordParam>>() {
            @Override
            public SingleSource<? extends RecordParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getFullRecordParam(configBeginTime, configEndTime, recordLocation,
                        protocolType, recordType, beginIndex, endIndex, memo);
            }
        });
    }

    @Override
    public Single<RecordParam> getRecordParamAndVerifyCode(final String monCd, final int stmType,
            final int stmRelyProxy, final String monType, final String token, final String resultBenginTime,
            final String resultEndTime, final String resultType, final boolean returnEzvizValidateCode) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends RecordParam>>() {
            @Override
            public SingleSource<? extends RecordParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getRecordParamAndVerifyCode(monCd, stmType, stmRelyProxy, monType, token,
                        resultBenginTime, resultEndTime, resultType, returnEzvizValidateCode);
            }
        });
    }

    /**
     * sysCode sits between devBrand and deviceSerial, unlike in getEZRecordParam; that order is
     * kept when forwarding.
     */
    @Override
    public Single<RecordParam> getFullEZRecordParam(final int devBrand, final String sysCode, final String deviceSerial,
            final int channelNo, final Calendar beginTime, final Calendar endTime) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends RecordParam>>() {
            @Override
            public SingleSource<? extends RecordParam> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getFullEZRecordParam(devBrand, sysCode, deviceSerial, channelNo, beginTime,
                        endTime);
            }
        });
    }

    /**
     * Address lookups also go through the backend, so on each subscription they wait for the
     * version lookup first.
     */
    @Override
    public Single<String> getDASAddress(final String domainId) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getDASAddress(domainId);
            }
        });
    }

    @Override
    public Single<String> getNCGSubServiceAddress(final String serviceDomain) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getNCGSubServiceAddress(serviceDomain);
            }
        });
    }

    /**
     * Dropping the Disposable means the command cannot be cancelled once issued, not even before
     * the backend is resolved.
     */
    @SuppressLint("CheckResult")
    @Override
    public void sendPtzControl(final String monCd, final int tilt, final int speed, final int monType, final int stmNum,
            final String token) {
        // There is no callback to report to: a failed backend resolution is only logged.
        // Fire-and-forget PTZ commands give the caller no sign that backend resolution failed.
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                // stmNum == 1 turns the int into the backend's boolean flag: 1 gives true, while
                // 0, 2 or any other value gives false.
                remoteDataSource.sendPtzControl(monCd, tilt, speed, monType, stmNum == 1, token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                GLog.d("RemoteVideoDataResource", "sendPtzControl failed: " + throwable.getMessage());
            }
        });
    }

    /**
     * flag is forwarded unchanged. The int overload above calls the backend directly rather than
     * through this method, so a change to one path does not carry over to the other.
     */
    @SuppressLint("CheckResult")
    @Override
    public void sendPtzControl(final String monCd, final int tilt, final int speed, final int monType,
            final boolean flag, final String token) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.sendPtzControl(monCd, tilt, speed, monType, flag, token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                GLog.d("RemoteVideoDataResource", "sendPtzControl failed: " + throwable.getMessage());
            }
        });
    }

    /**
     * Unlike sendPtzControl, this int overload delegates to the boolean overload in this class:
     * flag == 1 gives true, and 0 or any other value gives false.
     */
    @Override
    @SuppressLint("CheckResult")
    public void sendPtzPreset(String monCd, int tilt, int type, int flag) {
        sendPtzPreset(monCd, tilt, type, flag == 1);
    }

    /**
     * Fire-and-forget like sendPtzControl. The returned Disposable is dropped and errors are
     * only logged.
     */
    @Override
    @SuppressLint("CheckResult")
    public void sendPtzPreset(String monCd, int tilt, int type, boolean flag) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.sendPtzPreset(monCd, tilt, type, flag);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                GLog.d("RemoteVideoDataResource", "sendPtzPreset failed: " + throwable.getMessage());
            }
        });
    }

    /**
     * flag == 1 maps to true; the coordinates pass through unchanged, with no check that start and
     * end form a non-empty rectangle.
     */
    @Override
    @SuppressLint("CheckResult")
    public void sendPtzSelZoom(String monCd, int startX, int startY, int endX, int endY, int flag) {
        sendPtzSelZoom(monCd, startX, startY, endX, endY, flag == 1);
    }

    /**
     * The zoom box coordinates reach the backend exactly as given, and a failed backend resolution
     * is only logged.
     */
    @Override
    @SuppressLint("CheckResult")
    public void sendPtzSelZoom(String monCd, int startX, int startY, int endX, int endY, boolean flag) {
        getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) {
                remoteDataSource.sendPtzSelZoom(monCd, startX, startY, endX, endY, flag);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                GLog.d("RemoteVideoDataResource", "sendPtzSelZoom failed: " + throwable.getMessage());
            }
        });
    }

    /**
     * The mode string is passed as is; the presets list comes entirely from the backend.
     */
    @Override
    public Single<PtzPresets> getPresetPoints(final String mode) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends PtzPresets>>() {
            @Override
            public SingleSource<? extends PtzPresets> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.getPresetPoints(mode);
            }
        });
    }

    /**
     * The Boolean is whatever the backend emits; this layer does not turn false into an error.
     */
    @Override
    public Single<Boolean> updatePresetPoint(final String cameraCode, final String cameraName, final int presetIndex) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.updatePresetPoint(cameraCode, cameraName, presetIndex);
            }
        });
    }

    /**
     * As with updatePresetPoint, a false result passes through as a value, not as an error.
     */
    @Override
    public Single<Boolean> deletePresetPoint(final String type, final int id) {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(RemoteDataSource remoteDataSource) {
                return remoteDataSource.deletePresetPoint(type, id);
            }
        });
    }

    /**
     * The returned Disposable covers only the backend resolution. Disposing it before the version
     * lookup finishes prevents the backend call and the error callback. The Disposable the backend
     * returns is discarded inside accept, so disposing this one later does not reach the backend's
     * own request.
     */
    @Override
    public Disposable getCaptureResource(final String regionId, final int imageServerId,
            final Callback<CaptureResourceList> callback) {
        return getRemoteResource().subscribe(
                new Consumer<RemoteDataSource>() {
                    @Override
                    public void accept(RemoteDataSource remoteDataSource) throws Exception {
                        remoteDataSource.getCaptureResource(regionId, imageServerId, callback);
                    }
                },
                new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                }
        );
    }

    /**
     * cutNum and type are forwarded unchanged, and cancellation reaches only as far as in
     * getCaptureResource.
     */
    @Override
    public Disposable searchCaptureResource(final String type, final int cutNum,
            final Callback<CaptureResourceList> callback) {
        return getRemoteResource().subscribe(
                new Consumer<RemoteDataSource>() {
                    @Override
                    public void accept(RemoteDataSource remoteDataSource) throws Exception {
                        remoteDataSource.searchCaptureResource(type, cutNum, callback);
                    }
                },
                new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                }
        );
    }

    /**
     * Callback overload of getCurrentPlatformTime: a failed lookup ends in callback.onError,
     * whereas the Single overload below reports it through the subscriber's onError.
     */
    @Override
    public Disposable getCurrentPlatformTime(final Callback<CurrentPlatformTime> callback) {
        return getRemoteResource().subscribe(
                new Consumer<RemoteDataSource>() {
                    @Override
                    public void accept(RemoteDataSource remoteDataSource) throws Exception {
                        remoteDataSource.getCurrentPlatformTime(callback);
                    }
                },
                new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                }
        );
    }

    /**
     * Each subscription fetches the platform time again, because only the backend object is cached
     * here.
     */
    @Override
    public Single<CurrentPlatformTime> getCurrentPlatformTime() {
        return getRemoteResource().flatMap(new Function<RemoteDataSource, SingleSource<? extends CurrentPlatformTime>>() {
            @Override
            public SingleSource<? extends CurrentPlatformTime> apply(RemoteDataSource remoteDataSource) throws Exception {
                return remoteDataSource.getCurrentPlatformTime();
            }
        });
    }

    /**
     * pagination and pageSize keep their positions and types, a String and a String array, when
     * forwarded; as in getCaptureResource, the returned Disposable covers only the backend
     * resolution.
     */
    @Override
    public Disposable getCapturePicture(final String beginTime, final String pagination, final String[] pageSize,
            final int queryType, final int recordType, final Callback<CapturePictureList> callback) {
        return getRemoteResource().subscribe(new Consumer<RemoteDataSource>() {
            @Override
            public void accept(RemoteDataSource remoteDataSource) throws Exception {
                remoteDataSource.getCapturePicture(beginTime, pagination, pageSize, queryType, recordType, callback);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }
}
