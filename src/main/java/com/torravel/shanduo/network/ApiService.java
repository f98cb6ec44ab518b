package com.torravel.shanduo.network;

import com.torravel.shanduo.data.BaseEntity;
import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.AnchorCheckResponse;
import com.torravel.shanduo.data.response.BlacklistResponse;
import com.torravel.shanduo.data.response.DateDetailResponse;
import com.torravel.shanduo.data.response.DateListResponse;
import com.torravel.shanduo.data.response.DateResponse;
import com.torravel.shanduo.data.response.DynamicBannerResponse;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.data.response.FollowResponse;
import com.torravel.shanduo.data.response.GiftListResponse;
import com.torravel.shanduo.data.response.HelloResponse;
import com.torravel.shanduo.data.response.HomeNearResponse;
import com.torravel.shanduo.data.response.HomeNewerResponse;
import com.torravel.shanduo.data.response.HomeRecommendResponse;
import com.torravel.shanduo.data.response.LoginResponse;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.data.response.RankingResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.RecordResponse;
import com.torravel.shanduo.data.response.ShareResponse;
import com.torravel.shanduo.data.response.TaskListResponse;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.data.response.VisitorResponse;
import com.torravel.shanduo.data.response.WechatResponse;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * API接口定义
 * 使用方式：通过 ApiClient.getApiService() 获取并调用
 */
public interface ApiService {

    // ===================== 登录模块 =====================

    /**
     * 注册
     */
    @POST("/users/register/")
    Observable<BaseEntity<LoginResponse>> register(@Body Map<String, String> params);

    /**
     * 登录
     */
    @POST("/users/login/info/")
    Observable<BaseEntity<LoginResponse>> login(@Body Map<String, String> params);

    /**
     * 同步登录
     * 返回 Retrofit Call，调用 .execute() 获取同步响应
     */
    @POST("/users/login/info/")
    Call<BaseEntity<LoginResponse>> loginCall(@Body Map<String, String> params);

    /**
     * 第三方登录
     */
    @POST("/users/openidlogin/info/")
    Observable<BaseEntity<LoginResponse>> openIdLogin(@Body Map<String, String> params);

    /**
     * 第三方登录（同步）
     */
    @POST("/users/openidlogin/info/")
    Call<BaseEntity<LoginResponse>> openIdLoginCall(@Body Map<String, String> params);

    // ===================== 注册扩展模块 =====================

    /**
     * 找回密码
     */
    @POST("/users/find/info/")
    Observable<BaseEntity<String>> findUser(@Body Map<String, String> params);

    // ===================== 红娘模块 =====================

    /**
     * 一键打招呼推荐（获取推荐用户列表）
     * 无参数，直接POST即可
     */
    @POST("/users/recommend/set/")
    Observable<BaseEntity<HelloResponse>> getHelloList();

    /**
     * 一键打招呼
     */
    @POST("/users/hello/set/")
    Observable<BaseEntity<String>> sayHello(@Body Map<String, String> params);

    // ===================== 用户详情模块 =====================

    /**
     * 获取用户信息（个人中心）
     */
    @POST("/users/get/set/")
    Observable<BaseEntity<UserInfoResponse>> getUserInfo(@Body Map<String, String> params);

    /**
     * 用户信息详情（带url参数）
     */
    @POST("/users/{url}/info/")
    Observable<BaseEntity<String>> getUserDetail(@Path("url") String url, @Body Map<String, String> params);

    /**
     * 用户能力列表
     */
    @POST("/users/ability/set/")
    Observable<BaseEntity<JsonElement>> getAbility();

    // ===================== 用户资料更新模块 =====================

    /**
     * 更新基本资料(文本字段,multipart/form-data格式)
     */
    @Multipart
    @POST("/users/update/set/")
    Observable<BaseEntity<String>> updateUserFields(@PartMap Map<String, RequestBody> params);

    /**
     * 更新基本资料
     * Content-Type: multipart/form-data
     */
    @Multipart
    @POST("/users/update/set/")
    Observable<BaseEntity<String>> updateUserData(@PartMap Map<String, RequestBody> params);

    /**
     * 更新基本资料
     * Content-Type: multipart/form-data
     */
    @Multipart
    @POST("/users/update/set/")
    Observable<BaseEntity<String>> updateUserProfile(@PartMap Map<String, RequestBody> params);

    /**
     * 更新基本资料（支持多文件，文本+多张照片上传）
     */
    @Multipart
    @POST("/users/update/set/")
    Observable<BaseEntity<String>> updateUserFiles(@PartMap Map<String, RequestBody> params,
                                                   @Part List<MultipartBody.Part> files);

    /**
     * 更新资料并上传单个文件（如头像）
     */
    @Multipart
    @POST("/users/update/set/")
    Observable<BaseEntity<String>> updateUserFile(@PartMap Map<String, RequestBody> params,
                                                  @Part MultipartBody.Part file);

    // ===================== 解码设置模块 =====================

    /**
     * 设置解码状态
     */
    @POST("/users/decode/set/")
    Observable<BaseEntity<String>> setDecodeSetting(@Body Map<String, String> params);

    /**
     * 设置解码状态
     */
    @POST("/users/decode/set/")
    Observable<BaseEntity<String>> updateDecodeSetting(@Body Map<String, String> params);

    // ===================== 任务模块 =====================

    /**
     * 获取任务列表
     */
    @POST("/users/tasklist/set/")
    Observable<BaseEntity<TaskListResponse>> getTaskList();

    // ===================== 主播模块 =====================

    /**
     * 成为主播的完成情况（资料、认证、相册、动态）
     */
    @POST("/users/anchorcheck/set/")
    Observable<BaseEntity<AnchorCheckResponse>> checkAnchor(@Body Map<String, String> params);

    /**
     * 申请成为主播
     */
    @POST("/users/anchor/set/")
    Observable<BaseEntity<String>> applyAnchor(@Body Map<String, String> params);

    // ===================== 推荐用户模块 =====================

    /**
     * 换一换（获取推荐用户）
     */
    @POST("/users/exchange/set/")
    Observable<BaseEntity<String>> exchangeUsers(@Body Map<String, String> params);

    // ===================== 动态模块 =====================

    /**
     * 动态列表
     */
    @POST("/news/list/")
    Observable<BaseEntity<DynamicBeanResponse>> getNewsList(@Body Map<String, String> params);

    /**
     * 发布动态(含文件)
     * Content-Type: multipart/form-data
     */
    @Multipart
    @POST("/news/send/info/")
    Observable<BaseEntity<String>> sendNewsWithFiles(@PartMap Map<String, RequestBody> params,
                                                     @Part List<MultipartBody.Part> files);

    /**
     * 点赞动态
     */
    @POST("/news/like/info/")
    Observable<BaseEntity<String>> likeNews(@Body Map<String, String> params);

    /**
     * 删除动态
     */
    @POST("/news/del/info/")
    Observable<BaseEntity<String>> deleteNews(@Body Map<String, String> params);

    /**
     * 分享动态
     */
    @POST("/news/share/info/")
    Observable<BaseEntity<String>> shareNews(@Body Map<String, String> params);

    // ===================== 约会模块 =====================

    /**
     * 发起约会
     */
    @POST("/dates/send/info/")
    Observable<BaseEntity<String>> sendDate(@Body Map<String, String> params);

    /**
     * 约会详情
     */
    @POST("/dates/show/info/")
    Observable<BaseEntity<DateResponse>> getDateDetail(@Body Map<String, String> params);

    /**
     * 应邀约会
     */
    @POST("/dates/apply/info/")
    Observable<BaseEntity<String>> applyDate(@Body Map<String, String> params);

    /**
     * 邀约详情
     */
    @POST("/dates/show/info/")
    Observable<BaseEntity<String>> showDateInfo(@Body Map<String, String> params);

    /**
     * 约会列表
     * If-Modified-Since: 缓存时间戳
     */
    @POST("/dates/list/")
    Observable<BaseEntity<DateListResponse>> getDateList(@Header("If-Modified-Since") String ifModifiedSince,
                                                         @Body Map<String, String> params);

    /**
     * 约会详情申请列表
     * If-Modified-Since: 缓存时间戳
     */
    @POST("/dates/apply/")
    Observable<BaseEntity<DateDetailResponse>> getDateApplyDetail(
            @Header("If-Modified-Since") String ifModifiedSince,
            @Body Map<String, String> params);

    // ===================== "我诱惑的"模块 =====================

    /**
     * 排行榜
     */
    @POST("/users/top/")
    Observable<BaseEntity<RankingResponse>> getRanking(@Body Map<String, String> params);

    /**
     * 点赞用户
     */
    @POST("/users/praise/set/")
    Observable<BaseEntity<String>> praiseUser(@Body Map<String, String> params);

    /**
     * 收藏用户
     */
    @POST("/users/collect/set/")
    Observable<BaseEntity<String>> collectUser(@Body Map<String, String> params);

    /**
     * 余额消费记录
     */
    @POST("/users/income/")
    Observable<BaseEntity<RecordResponse>> getIncomeRecords(@Body Map<String, String> params);

    // ===================== 用户操作模块 =====================

    /**
     * 我的足迹
     * Headers: If-Modified-Since (缓存时间戳)
     */
    @POST("/users/footprint/")
    Observable<BaseEntity<VisitorResponse>> getFootprints(@Header("If-Modified-Since") String ifModifiedSince,
                                                          @Body Map<String, String> params);

    /**
     * 清空足迹
     */
    @POST("/users/clearfoot/set/")
    Observable<BaseEntity<String>> clearFootprint();

    /**
     * 我的好友(关注列表)
     * Headers: If-Modified-Since (缓存时间戳)
     */
    @POST("/users/friend/")
    Observable<BaseEntity<FollowResponse>> getFriends(@Header("If-Modified-Since") String ifModifiedSince,
                                                      @Body Map<String, String> params);

    /**
     * 关注用户
     */
    @POST("/users/follow/set/")
    Observable<BaseEntity<String>> followUser(@Body Map<String, String> params);

    /**
     * 取消关注
     */
    @POST("/users/unfollow/set/")
    Observable<BaseEntity<String>> unfollowUser(@Body Map<String, String> params);

    /**
     * 黑名单
     */
    @POST("/users/black/")
    Observable<BaseEntity<BlacklistResponse>> getBlacklist(@Body Map<String, String> params);

    /**
     * 取消拉黑
     */
    @POST("/users/delblack/set/")
    Observable<BaseEntity<String>> removeFromBlacklist(@Body Map<String, String> params);

    /**
     * 拉黑用户
     */
    @POST("/users/black/set/")
    Observable<BaseEntity<String>> addToBlacklist(@Body Map<String, String> params);

    /**
     * 举报用户
     */
    @POST("/users/report/set/")
    Observable<BaseEntity<String>> reportUser(@Body Map<String, String> params);

    /**
     * 分享用户
     */
    @POST("/users/share/set/")
    Observable<BaseEntity<String>> shareUser(@Body Map<String, String> params);

    /**
     * 分享用户（获取分享信息）
     */
    @POST("/users/share/set/")
    Observable<BaseEntity<ShareResponse>> getShareInfo(@Body Map<String, String> params);

    // ===================== 礼物模块 =====================

    /**
     * 获取礼物列表（带缓存）
     * Headers: If-Modified-Since (弱缓存)
     */
    @POST("/gift/list/info/")
    Observable<BaseEntity<GiftListResponse>> getGiftList(@Header("If-Modified-Since") String ifModifiedSince);

    /**
     * 送出礼物
     */
    @POST("/gift/send/info/")
    Observable<BaseEntity<String>> sendGift(@Body Map<String, String> params);

    // ===================== 图集模块 =====================

    /**
     * 获取图集(我的/他人)
     */
    @POST("/photo/list/info/")
    Observable<BaseEntity<PhotoResponse>> getPhotoList(@Body Map<String, String> params);

    /**
     * 上传图片
     * Content-Type: multipart/form-data
     */
    @Multipart
    @POST("/photo/upload/info/")
    Observable<BaseEntity<PhotoResponse>> uploadPhotos(@PartMap Map<String, RequestBody> params,
                                                       @Part List<MultipartBody.Part> files);

    /**
     * 绑定账号
     * Content-Type: multipart/form-data
     */
    @Multipart
    @POST("/users/binding/set/")
    Observable<BaseEntity<String>> bindAccount(@PartMap Map<String, RequestBody> params,
                                               @Part MultipartBody.Part file);

    /**
     * 点赞图片
     */
    @POST("/photo/like/info/")
    Observable<BaseEntity<String>> likePhoto(@Body Map<String, String> params);

    /**
     * 私密(隐藏/显示)
     */
    @POST("/photo/private/info/")
    Observable<BaseEntity<String>> setPhotoPrivate(@Body Map<String, String> params);

    /**
     * 删除照片
     */
    @POST("/photo/del/info/")
    Observable<BaseEntity<String>> deletePhoto(@Body Map<String, String> params);

    /**
     * 动态顶部轮播图
     * 无参数
     */
    @POST("/users/carousel/set/")
    Observable<BaseEntity<DynamicBannerResponse>> getCarousel();

    // ===================== 首页模块 =====================

    /**
     * 首页推荐
     */
    @POST("/users/recommend/")
    Observable<BaseEntity<HomeRecommendResponse>> getHomeRecommend(@Body Map<String, String> params);

    /**
     * 首页附近
     */
    @POST("/users/nearby/")
    Observable<BaseEntity<HomeNearResponse>> getHomeNearby(@Body Map<String, String> params);

    /**
     * 首页最新
     */
    @POST("/users/new/")
    Observable<BaseEntity<HomeNewerResponse>> getHomeNewer(@Body Map<String, String> params);

    // ===================== 支付模块 =====================

    /**
     * 支付宝支付
     * @param params 请求参数
     * @return 支付宝支付响应
     */
    @POST("/pay/alipay/")
    Observable<BaseEntity<AliResponse>> payWithAlipay(@Body Map<String, String> params);

    /**
     * 微信支付
     * @param params 请求参数
     * @return 微信支付参数
     */
    @POST("/pay/weixinpay/")
    Observable<BaseEntity<WechatResponse>> payWithWechat(@Body Map<String, String> params);

    // ===================== 充值模块 =====================

    /**
     * 充值列表
     * Headers: If-Modified-Since (弱缓存)
     */
    @POST("/products/list/")
    Observable<BaseEntity<RechargeListResponse>> getRechargeList(@Header("If-Modified-Since") String ifModifiedSince,
                                                                 @Body Map<String, String> params);
}
