/*
 * Declares the UPM service's REST endpoints for Retrofit: encryption parameters, user type,
 * password, SMS and automatic login, verify-code image, SMS code, password change and menu
 * privileges. Each method returns an unexecuted Call wrapping an ApiResponse, so the caller
 * decides whether to execute it synchronously or enqueue it. Paths have no leading slash, so they
 * resolve relative to the base URL of the Retrofit instance that creates the service.
 */
package hik.common.isms.upmservice;

import hik.common.isms.corewrapper.api.ApiResponse;
import hik.common.isms.upmservice.bean.EncryptParam;
import hik.common.isms.upmservice.bean.LoginInfo;
import hik.common.isms.upmservice.bean.PlatformMenusList;
import hik.common.isms.upmservice.bean.UPMVerifyCode;
import hik.common.isms.upmservice.bean.UserAttr;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UPMApiService {

    /**
     * 获取加密公钥
     */
    @GET("api/userService/v1/encryptParam")
    Call<ApiResponse<EncryptParam>> getEncryptParam(@Query("userName") String userName);


    //================================
    // 密码登陆
    //================================
    @POST("api/authService/v1/clientLogin")
    Call<ApiResponse<LoginInfo>> clientLogin(@Body RequestBody params);

    //================================
    // 查询用户类型
    //================================
    @GET("api/userService/v1/userType")
    Call<ApiResponse<UserAttr>> getUserType(@Query("userName") String userName);

    //================================
    // 短信登录
    //================================
    @POST("api/authService/v1/smsVerifyCodeLogin")
    Call<ApiResponse<LoginInfo>> smsVerifyCodeLogin(@Body RequestBody body);


    //================================
    // 自动登陆
    //================================
    @POST("api/authService/v1/autoLogin")
    Call<ApiResponse<LoginInfo>> autoLogin(@Body RequestBody params);

    //================================
    // 获取验证码
    //================================
    @GET("api/authService/v1/verifyCodeImage")
    Call<ApiResponse<UPMVerifyCode>> getVerifyCodeImage(@QueryMap Map<String, Object> params);

    //================================
    // 请求手机验证码
    //================================
    @GET("api/userService/v1/smsVerifyCode")
    Call<ApiResponse<String>> requestSmsVerifyCode(@Query("phoneNo") String phoneNo);

    // 自动登陆
    @POST("api/authService/v2/autoLogin")
    Call<ApiResponse<LoginInfo>> autoLoginV2(@Body RequestBody params);

    //================================
    // 修改密码
    //================================
    @POST("api/userService/v1/modifyPassword")
    Call<ApiResponse<String>> modifyPassword(@Header("token") String token, @Body RequestBody body);

    //================================
    // 菜单权限
    //================================
    @GET("api/privilegeService/v1/menus/list")
    Call<ApiResponse<PlatformMenusList>> getMenusList(@Header("token") String token, @QueryMap Map<String, Object> params);
}
