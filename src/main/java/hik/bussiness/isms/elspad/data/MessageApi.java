package hik.bussiness.isms.elspad.data;

import hik.bussiness.isms.elspad.data.bean.HandleEventBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;
import hik.bussiness.isms.elspad.data.bean.MessageRulesBean;
import hik.common.isms.corewrapper.api.ApiResponse;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * ELS API接口
 */

public interface MessageApi {

    // 获取事件级别列表
    @GET("api/v2/eventLevels")
    Single<ApiResponse<MessageLevelListBean>> getEventLevels(@Header("token") String token);

    // 获取事件规则概览
    @GET("api/v1/eventRules/breviary")
    Single<ApiResponse<MessageRulesBean>> getEventRulesBreviary(@Header("token") String token,
                                                                   @Query("userIndexCode") String userIndexCode);

    // 获取事件日志列表
    @GET
    Single<ApiResponse<MessageChainList>> getMessageChainList(@Header("token") String token,
                                                              @Url String version,
                                                              @QueryMap Map<String, Object> map);

    // 获取事件日志处理链
    @GET
    Single<ApiResponse<MessageChainBean>> getMessageChain(@Header("token") String token,
                                                          @Url String version,
                                                          @QueryMap Map<String, Object> map);

    // 处理或添加备注事件日志
    @POST
    Single<ApiResponse<HandleEventBean>> handleEvent(@Header("token") String token,
                                                   @Url String version,
                                                   @Body RequestBody body);

    // 获取图片地址
    @GET("api/v2/resource/imageUrl")
    Single<ApiResponse<String>> getImageUrl(@Header("token") String token,
                                                @QueryMap Map<String, Object> map);

    // 下载图片
    @POST("service/v1/face/picture/download")
    Call<ResponseBody> downloadPicture(@HeaderMap HashMap<String, Object> map, @Body RequestBody body);
}
