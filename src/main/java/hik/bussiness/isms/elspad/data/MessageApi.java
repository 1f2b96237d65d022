package hik.bussiness.isms.elspad.data;

import c.c.f;
import c.c.i;
import c.c.j;
import c.c.o;
import c.c.t;
import c.c.u;
import c.c.x;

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

/**
 * ELS API接口
 */

public interface MessageApi {

    // 获取事件级别列表
    @f(a = "api/v2/eventLevels")
    Single<ApiResponse<MessageLevelListBean>> getEventLevels(@i(a = "token") String token);

    // 获取事件规则概览
    @f(a = "api/v1/eventRules/breviary")
    Single<ApiResponse<MessageRulesBean>> getEventRulesBreviary(@i(a = "token") String token,
                                                                   @t(a = "userIndexCode") String userIndexCode);

    // 获取事件日志列表
    @f
    Single<ApiResponse<MessageChainList>> getMessageChainList(@i(a = "token") String token,
                                                              @x String version,
                                                              @u Map<String, Object> map);

    // 获取事件日志处理链
    @f
    Single<ApiResponse<MessageChainBean>> getMessageChain(@i(a = "token") String token,
                                                          @x String version,
                                                          @u Map<String, Object> map);

    // 处理或添加备注事件日志
    @o
    Single<ApiResponse<HandleEventBean>> handleEvent(@i(a = "token") String token,
                                                   @x String version,
                                                   @c.c.a_2 RequestBody body);

    // 获取图片地址
    @f(a = "api/v2/resource/imageUrl")
    Single<ApiResponse<String>> getImageUrl(@i(a = "token") String token,
                                                @u Map<String, Object> map);

    // 下载图片
    @o(a = "service/v1/face/picture/download")
    c.b_2<ResponseBody> downloadPicture(@j HashMap<String, Object> map, @c.c.a_2 RequestBody body);
}
