/*
 * Implements MessageDataSource for event logs held by the els service, and for search history kept
 * on the device. Each remote call resolves a base address, builds a Retrofit MessageApi for it,
 * and picks the path and parameters by the stored els version. It then answers on the Android main
 * thread through a DataCallback. Replies either pass straight to the callback through deliver, or
 * go through unwrap, which turns a failed ApiResponse into an ApiException that the error consumer
 * reports. Pictures come from the uis service instead. Search history is one comma-joined LitePal
 * row per platform address and user: saving and clearing run on the io scheduler, while loading
 * runs on the caller's thread.
 */
package hik.bussiness.isms.elspad.data;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import hik.bussiness.isms.elspad.data.bean.HandleEventBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageEventRulesAndLevels;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;
import hik.bussiness.isms.elspad.data.bean.MessageRulesBean;
import hik.bussiness.isms.elspad.data.bean.MessageSearchKey;
import hik.bussiness.isms.elspad.widgets.ErrorMessageUtil;
import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.ApiResponse;
import hik.common.isms.corewrapper.api.ServiceUrlProvider;
import hik.common.isms.corewrapper.net.ApiClient;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.corewrapper.util.TimeUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import org.litepal.LitePal;

public class MessageDataRepository extends ServiceUrlProvider implements MessageDataSource {

    /**
     * Every els call in this class starts by subscribing to this Single and then builds a
     * MessageApi for the address it emits.
     */
    private Single<String> getElsUrl() {
        return getWebUrl("els", "elsweb");
    }

    /**
     * When getScheme2 returns exactly "https", the uis address uses sslPort; any other value,
     * including null (TextUtils.equals accepts it), falls back to webPort.
     */
    private Single<String> getUisUrl() {
        boolean isHttps = TextUtils.equals("https", getScheme2());
        String portName = isHttps ? "sslPort" : "webPort";
        return getUrl("uis", "uis", portName);
    }

    /**
     * Called inside each flatMap or map step, so the service is bound to the base URL that was
     * just resolved for this request.
     */
    private MessageApi createApi(String webUrl) {
        return ApiClient.getInstance().getService(MessageApi.class, webUrl);
    }

    /**
     * Routes a reply by isSuccess: on success the data goes to onSuccess, otherwise the reply's
     * own code and message go to onError. It is used where the data needs no change before
     * delivery.
     */
    private <T> void deliver(DataCallback<T> callback, ApiResponse<T> response) {
        if (response.isSuccess()) {
            callback.onSuccess(response.getData());
        } else {
            callback.onError(response.getCodeValue(), response.getMessage());
        }
    }

    /**
     * Used inside map steps: a failed reply is thrown as an ApiException into the stream, and
     * RxJava routes it to the subscriber's error consumer, so downstream steps only ever see the
     * data of a successful reply.
     */
    private static <T> T unwrap(ApiResponse<T> response) {
        if (!response.isSuccess()) {
            throw new ApiException(response.getCodeValue(), response.getMessage());
        }
        return response.getData();
    }

    // 获取事件级别列表
    @Override
    @SuppressLint("CheckResult")
    public void loadEventLevels(final DataCallback<MessageLevelListBean> callback) {
        // Results are observed on the main thread and stamped with the stored els version before
        // onSuccess; a failure from any step, including an ApiException from unwrap, reaches the
        // error consumer instead.
        fetchLevels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageLevelListBean>() {
                    @Override
                    public void accept(MessageLevelListBean data) throws Exception {
                        data.setElsVersion(getStoredValue("els"));
                        callback.onSuccess(data);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // super.accept handles the throwable first; the callback then gets the
                        // code and message held in the inherited error field. Every error consumer
                        // in this class follows the same order.
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    // 获取事件级别
    private Single<MessageLevelListBean> fetchLevels() {
        // Shared by loadEventLevels and loadRulesAndLevels, so both apply the same version rule
        // for where the levels come from.
        return getElsUrl()
                .flatMap(new Function<String, SingleSource<ApiResponse<MessageLevelListBean>>>() {
                    @Override
                    public SingleSource<ApiResponse<MessageLevelListBean>> apply(String url) throws Exception {
                        String version = getStoredValue("els");
                        // Only a stored version that compareVersionsSafe ranks above 1.0.0
                        // triggers a request. For 1.0.0 or lower, the built-in list from
                        // ErrorMessageUtil is wrapped as a successful reply, so the unwrap that
                        // follows passes it through unchanged.
                        if (AppUtils2.compareVersionsSafe(version, "1.0.0") > 0) {
                            return createApi(url).getEventLevels(requestClientToken2());
                        } else {
                            // 老版本不支持获取级别，写死
                            return Single.just(ApiResponse.success(ErrorMessageUtil.getMessageLevels()));
                        }
                    }
                })
                .map(new Function<ApiResponse<MessageLevelListBean>, MessageLevelListBean>() {
                    @Override
                    public MessageLevelListBean apply(ApiResponse<MessageLevelListBean> response) throws Exception {
                        return unwrap(response);
                    }
                });
    }

    // 获取事件日志列表
    @Override
    @SuppressLint("CheckResult")
    public void queryMessageChains(final int pageSize, final int pageNo, final String ruleId, final String levels, final String resourceId, final String remark, final int handleStatus, final DataCallback<MessageChainList> callback) {
        getElsUrl()
                .flatMap(new Function<String, SingleSource<ApiResponse<MessageChainList>>>() {
                    @Override
                    public SingleSource<ApiResponse<MessageChainList>> apply(String url) throws Exception {
                        // The stored els version picks both the path (eventLogsPath) and the
                        // parameter set (buildQueryParams); resName is always sent as an empty
                        // string from this call.
                        return createApi(url).getMessageChainList(requestClientToken2(),
                                eventLogsPath(getStoredValue("els")),
                                buildQueryParams(getStoredValue("els"),
                                        getUserIndexCode2(),
                                        pageSize, pageNo, ruleId, levels, "", remark,
                                        handleStatus));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<MessageChainList>>() {
                    @Override
                    public void accept(ApiResponse<MessageChainList> response) throws Exception {
                        deliver(callback, response);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    // 获取事件日志处理链
    @Override
    @SuppressLint("CheckResult")
    public void loadMessageChain(final String eventId, final String startTime, final DataCallback<MessageChainBean> callback) {
        getElsUrl()
                .flatMap(new Function<String, SingleSource<ApiResponse<MessageChainBean>>>() {
                    @Override
                    public SingleSource<ApiResponse<MessageChainBean>> apply(String url) throws Exception {
                        // The detail path is the version's event-log path plus "/" plus eventId,
                        // for example api/v3/eventLogs/ followed by the id when the version is
                        // 1.2.0 or later; startTime is only added to the query for those versions.
                        return createApi(url).getMessageChain(requestClientToken2(),
                                eventLogsPath(getStoredValue("els")) + "/" + eventId,
                                buildChainParams(getStoredValue("els"), getUserIndexCode2(), startTime));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<MessageChainBean>>() {
                    @Override
                    public void accept(ApiResponse<MessageChainBean> response) throws Exception {
                        // On success the bean is stamped with the stored els version before
                        // delivery, which is why this consumer does its own success check instead
                        // of calling deliver.
                        if (response.isSuccess()) {
                            MessageChainBean messageChainBean = response.getData();
                            messageChainBean.setElsComponentVersion(getStoredValue("els"));
                            callback.onSuccess(messageChainBean);
                        } else {
                            callback.onError(response.getCodeValue(), response.getMessage());
                        }
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });

    }

    // 获取规则
    private Single<MessageRulesBean> fetchRules() {
        // Requests the rules overview for the current user's index code; unwrap turns a failed
        // reply into an error, so the zip in loadRulesAndLevels fails as a whole.
        return getElsUrl()
                .flatMap(new Function<String, SingleSource<ApiResponse<MessageRulesBean>>>() {
                    @Override
                    public SingleSource<ApiResponse<MessageRulesBean>> apply(String url) throws Exception {
                        return createApi(url).getEventRulesBreviary(requestClientToken2(), getUserIndexCode2());
                    }
                })
                .map(new Function<ApiResponse<MessageRulesBean>, MessageRulesBean>() {
                    @Override
                    public MessageRulesBean apply(ApiResponse<MessageRulesBean> response) throws Exception {
                        return unwrap(response);
                    }
                });
    }

    // 获取事件规则概览(2个接口组装数据)
    @Override
    @SuppressLint("CheckResult")
    public void loadRulesAndLevels(final DataCallback<MessageEventRulesAndLevels> callback) {
        // zip subscribes to both requests and combines them only when both succeed. The first
        // failure, whether a network error or an ApiException from unwrap, ends the whole Single
        // and goes to the error consumer, so the callback never receives half the data.
        Single.zip(fetchRules(), fetchLevels(), new BiFunction<MessageRulesBean, MessageLevelListBean, MessageEventRulesAndLevels>() {
            @Override
            public MessageEventRulesAndLevels apply(MessageRulesBean rulesBean, MessageLevelListBean levelListBean) throws Exception {
                // The combined bean also carries the stored els version read at the moment both
                // results are present.
                return new MessageEventRulesAndLevels(rulesBean, levelListBean, getStoredValue("els"));
            };
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageEventRulesAndLevels>() {
                    @Override
                    public void accept(MessageEventRulesAndLevels data) throws Exception {
                        callback.onSuccess(data);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    // 添加备注
    @Override
    @SuppressLint("CheckResult")
    public void addRemark(final String remark, final String eventId, final DataCallback<HandleEventBean> callback) {
        getElsUrl()
                .flatMap(new Function<String, SingleSource<ApiResponse<HandleEventBean>>>() {
                    @Override
                    public SingleSource<ApiResponse<HandleEventBean>> apply(String url) throws Exception {
                        // Sends remark and userIndexCode as a JSON body to the v1 remark path,
                        // whatever the stored els version is.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("remark", remark);
                        map.put("userIndexCode", getUserIndexCode2());
                        return createApi(url).handleEvent(requestClientToken2(), "api/v1/eventLogs/" + eventId + "/remark", ApiClient.toJsonBody(map));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<HandleEventBean>>() {
                    @Override
                    public void accept(ApiResponse<HandleEventBean> response) throws Exception {
                        deliver(callback, response);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    // 处理事件
    @Override
    @SuppressLint("CheckResult")
    public void handleMessage(final String remark, final int handleStatus, final String eventId, final String startTime, final DataCallback<HandleEventBean> callback) {
        getElsUrl()
                .flatMap(new Function<String, SingleSource<ApiResponse<HandleEventBean>>>() {
                    @Override
                    public SingleSource<ApiResponse<HandleEventBean>> apply(String url) throws Exception {
                        // Sends remark, handleStatus and startTime as JSON to the v3 handleMessage
                        // path, whatever the stored version; unlike addRemark, the body carries no
                        // userIndexCode.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("remark", remark);
                        map.put("handleStatus", handleStatus);
                        map.put("startTime", startTime);
                        return createApi(url).handleEvent(requestClientToken2(), "api/v3/eventLogs/" + eventId + "/handleMessage", ApiClient.toJsonBody(map));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<HandleEventBean>>() {
                    @Override
                    public void accept(ApiResponse<HandleEventBean> response) throws Exception {
                        deliver(callback, response);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadImageUrl(final String picUrl, final String serviceIndexCode,
                              final DataCallback<GlideUrl> callback) {
        getElsUrl()
                .flatMap(new Function<String, SingleSource<ApiResponse<String>>>() {
                    @Override
                    public SingleSource<ApiResponse<String>> apply(String url) throws Exception {
                        String version = getStoredValue("els");
                        // A server ranked above 1.0.0 returns a ready image address from
                        // getImageUrl. Otherwise the image resource address is built here and
                        // wrapped as a success, so both branches reach the same map step.
                        if (AppUtils2.compareVersionsSafe(version, "1.0.0") > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("userIndexCode", getUserIndexCode2());
                            map.put("picUrl", picUrl);
                            map.put("serviceIndexCode", serviceIndexCode);
                            return createApi(url).getImageUrl(requestClientToken2(), map);
                        } else {
                            // Each value is percent-encoded with Uri.encode and the path is
                            // appended straight after the resolved base URL text, with no
                            // separator inserted between {0} and api.
                            String result = MessageFormat.format(
                                    "{0}api/v1/resource/image?picUrl={1}&serviceIndexCode={2}&userIndexCode={3}",
                                    url, Uri.encode(picUrl), Uri.encode(serviceIndexCode), Uri.encode(getUserIndexCode2()));
                            return Single.just(ApiResponse.success(result));
                        }
                    }
                })
                .map(new Function<ApiResponse<String>, GlideUrl>() {
                    @Override
                    public GlideUrl apply(ApiResponse<String> response)
                            throws Exception {
                        String url = unwrap(response);
                        String version = getStoredValue("els");
                        // The version is checked a second time to match how the address was
                        // produced. A new-style address is used as it is. The locally built
                        // old-style address needs the client token, which LazyHeaders attaches as
                        // a Token header to every Glide fetch of this GlideUrl.
                        if (AppUtils2.compareVersionsSafe(version, "1.0.0") > 0) {
                            // 响应的是具体的url，可直接使用
                            return new GlideUrl(url);
                        } else {
                            // 老的返回图片的url，需要使用Token
                            return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Token", requestClientToken2()).build());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GlideUrl>() {
                    @Override
                    public void accept(GlideUrl glideUrl) throws Exception {
                        callback.onSuccess(glideUrl);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }


    @SuppressLint("CheckResult")
    @Override
    public void loadPicture(final String url, final DataCallback<Bitmap> callback) {
        // Picture bytes come from the uis service rather than els, so the base address is resolved
        // by getUisUrl.
        getUisUrl()
                .map(new Function<String, Response<ResponseBody>>() {
                    @Override
                    public Response<ResponseBody> apply(String base) throws Exception {
                        // The download carries the client token, a fixed tagId and domainId as an
                        // int. If getMultiRouteId2 returns text that Integer.parseInt cannot read,
                        // the NumberFormatException goes to the error consumer.
                        HashMap<String, Object> headers = new HashMap<>();
                        headers.put("token", requestClientToken2());
                        headers.put("tagId", "elspad");
                        headers.put("domainId", Integer.parseInt(getMultiRouteId2()));

                        Map<String, Object> body = new HashMap<>();
                        body.put("url", url);

                        // execute() performs the HTTP call synchronously, blocking whatever thread
                        // runs this map step until the response arrives; this chain sets no
                        // subscribeOn of its own.
                        return createApi(base)
                                .downloadPicture(headers, ApiClient.toJsonBody(body))
                                .execute();
                    }
                })
                .map(new Function<Response<ResponseBody>, Bitmap>() {
                    @Override
                    public Bitmap apply(Response<ResponseBody> apiCall) throws Exception {
                        // Starts as an empty array so a missing response body still leaves a byte
                        // array for the decoding below.
                        byte[] bytes = new byte[0];
                        ResponseBody body = apiCall.body();
                        if (body != null) {
                            bytes = body.bytes();
                        }
                        // The reply is first treated as JSON: if it parses into an ApiResponse,
                        // its data string is Base64-decoded into the image bytes. If parsing or
                        // decoding throws, the catch decodes the original bytes as a raw image
                        // instead.
                        try {
                            String json = new String(bytes);
                            ApiResponse<String> response = com.blankj.utilcode.util.GsonUtils.fromJson(json, ApiResponse.class);
                            if (response != null) {
                                bytes = Base64.decode(response.getData(), Base64.DEFAULT);
                            }
                            // BitmapFactory returns null when the bytes are not a decodable image,
                            // for example for an empty body; RxJava 2's map does not accept a null
                            // result, so that case ends in the error consumer rather than
                            // onSuccess.
                            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        callback.onSuccess(bitmap);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    @Override
    public void saveSearchKeys(final List<String> list) {
        // Runs on Schedulers.io with no observer, so the call returns at once and the write
        // finishes later; a loadSearchKeys made right after may still read the previous row.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Each item is followed by a comma, for example ["gate","door"] becomes
                // "gate,door,"; loadSearchKeys splits on commas and drops the empty pieces to get
                // the list back.
                StringBuilder builder = new StringBuilder();
                for (int i = 0, j = list.size(); i < j; ++i) {
                    builder.append(list.get(i));
                    builder.append(",");
                }
                // 清理旧的记录数据
                List<MessageSearchKey> oldRecord = LitePal
                        .where("serAddress = ? AND userName = ?", getPlatformAddress2(), getUserIndexCode2())
                        .find(MessageSearchKey.class);
                // Deleting every existing row for this platform address and user before saving
                // leaves at most one row per pair, which loadSearchKeys relies on by reading only
                // the first row.
                for (MessageSearchKey key : oldRecord) {
                    key.delete();
                }

                // 重新存储，只存一行
                MessageSearchKey key = new MessageSearchKey();
                // The row is keyed by platform address and user index code, the same pair that
                // every search-key query in this class filters on.
                key.setKey(builder.toString());
                key.setSerAddress(getPlatformAddress2());
                key.setUserName(getUserIndexCode2());
                key.save();
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void clearSearchKeys() {
        // Follows the same fire-and-forget io pattern as saveSearchKeys and removes every row for
        // the current platform address and user.
        Completable.create(new CompletableOnSubscribe(){
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                List<MessageSearchKey> list = LitePal
                        .where("serAddress = ? AND userName = ?", getPlatformAddress2(), getUserIndexCode2())
                        .find(MessageSearchKey.class);
                for (MessageSearchKey key : list) {
                    key.delete();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public List<String> loadSearchKeys() {
        // Unlike save and clear, this query runs on the calling thread.
        List<MessageSearchKey> list = LitePal
                .where("serAddress = ? AND userName = ?", getPlatformAddress2(), getUserIndexCode2())
                .find(MessageSearchKey.class);

        // No stored row gives null rather than an empty list, so callers must check for null.
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> result = new ArrayList<>();
        // Only the first row is read. split drops trailing empty strings and the loop skips empty
        // ones: "gate,door," gives [gate, door] and ",gate" gives [gate]. A key made only of
        // commas splits to a zero-length array and ends in the null return below.
        String[] keys = list.get(0).getKey().split(",");
        if (keys.length > 0) {
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                result.add(key);
            }
            return result;
        }
        return null;
    }

    /**
     * Checks run from the highest version down: at or above 1.2.0 gives v3, at or above 1.1.0
     * gives v2, and anything ranked lower gives v1, so a 1.2.0-or-later version never reaches the
     * 1.1.0 branch.
     */
    private String eventLogsPath(String version) {
        if (AppUtils2.compareVersionsSafe(version, "1.2.0") >= 0) {
            return "api/v3/eventLogs";
        } else if (AppUtils2.compareVersionsSafe(version, "1.1.0") >= 0) {
            return "api/v2/eventLogs";
        } else {
            return "api/v1/eventLogs";
        }
    }

    private HashMap<String, Object> buildQueryParams(String version,
                                                     String userIndexCode, int pageSize, int pageNo,
                                                     String eventRuleId, String eventLevels,
                                                     String resName, String remark, int handleStatus) {
        // userIndexCode, pageNo, pageSize, eventRuleId, eventLevels and resName are always sent;
        // remark is only sent when it is non-empty.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userIndexCode", userIndexCode);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("eventRuleId", eventRuleId);
        map.put("eventLevels", eventLevels);
        map.put("resName", resName);
        if (!TextUtils.isEmpty(remark)) {
            map.put("remark", remark);
        }

        if (AppUtils2.compareVersionsSafe(version, "1.2.0") >= 0) {
            // A handleStatus of -1 leaves the filter out of the query, and older versions never
            // send it.
            if (handleStatus != -1) {
                map.put("handleStatus", handleStatus);
            }
            // 开始时间为固定的最早时间，结束时间为当前时间
            Calendar calendar = Calendar.getInstance();
            Date date = TimeUtils.parseDateTime("2018-01-10 23:59:59");
            calendar.setTime(date);
            map.put("startTime", TimeUtils.formatCalendarWithOffset(calendar));
            calendar.setTimeInMillis(System.currentTimeMillis());
            map.put("endTime", TimeUtils.formatCalendarWithOffset(calendar));
        } else {
            // 注意，不是每页的时间，而是事件的全程时间
            map.put("startTime", "2018-01-10 23:59:59");
            map.put("endTime", TimeUtils.getCurrentDateTime());
        }
        return map;
    }

    /**
     * userIndexCode is always sent, but startTime only from version 1.2.0 on, so for older servers
     * the caller's startTime is ignored.
     */
    private HashMap<String, Object> buildChainParams(String version,
                                                     String userIndexCode,
                                                     String startTime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userIndexCode", userIndexCode);
        if (AppUtils2.compareVersionsSafe(version, "1.2.0") >= 0) {
            map.put("startTime", startTime);
        }
        return map;
    }
}
