/*
 * Declares the map service's HTTP endpoints as annotated methods from which AndroidAnnotations
 * builds a Spring-based client. Paths are relative to the root URL set through RestClientRootUrl,
 * {name} placeholders are filled from the method parameters of the same name, and in POST methods
 * the one parameter not named in the path is sent as the body. Every request passes through
 * MdHeaderInterceptor, and a RestErrorHandler can be attached through RestClientErrorHandling.
 */
package com.branoro.rest;

import com.branoro.rest.request.CheckinsTagsRequest;
import com.branoro.rest.request.FavoriteRequest;
import com.branoro.rest.request.FeedbackRequest;
import com.branoro.rest.request.ForgetPasswordRequest;
import com.branoro.rest.request.LoginRequest;
import com.branoro.rest.request.MonitorRequest;
import com.branoro.rest.request.UpdatePwdRequest;
import com.branoro.rest.request.UpdateTokenRequest;
import com.branoro.rest.request.WidgetPostSettingRequest;
import com.branoro.rest.result.AppResult;
import com.branoro.rest.result.BaseResult;
import com.branoro.rest.result.HomeInfoResult;
import com.branoro.rest.result.LoginResult;
import com.branoro.rest.result.QuickFeedbackResult;
import com.branoro.rest.result.ServiceNoResult;
import com.branoro.rest.result.SnapshotResult;
import com.branoro.rest.result.TaskCountResult;
import com.branoro.rest.result.UpdateTokenResult;
import com.branoro.rest.result.UserDetailResult;
import com.branoro.rest.result.VersionResult;
import com.branoro.rest.result.WidgetMuteResult;
import com.branoro.rest.result.YzxClientResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * The converters cover form data, plain strings and JSON via Gson, which serializes request
 * objects and parses results such as LoginResult.
 */
@Rest(converters = {FormHttpMessageConverter.class, StringHttpMessageConverter.class, GsonHttpMessageConverter.class}, interceptors = {MdHeaderInterceptor.class})
public interface MdRestClient extends RestClientErrorHandling, RestClientHeaders, RestClientRootUrl, RestClientSupport {

    // getLogin and getLoginAnnto post to the same path and differ only in the generic content type
    // Gson fills: Content here, ContentMap in the next method.
    @Accept("application/json")
    @Post("/mapservice/user/login")
    LoginResult<LoginResult.Content> getLogin(LoginRequest request);

    @Accept("application/json")
    @Post("/mapservice/user/login")
    LoginResult<LoginResult.ContentMap> getLoginAnnto(LoginRequest request);

    // Takes the same request body as getLogin, sends it to the loginNew path and parses it into
    // the same result type.
    @Accept("application/json")
    @Post("/mapservice/user/loginNew")
    LoginResult<LoginResult.Content> getLoginNew(LoginRequest request);

    // Install and uninstall take identical parameters and differ only in the path; all four values
    // go in the query string.
    @Accept("application/json")
    @Get("/mapservice/app/widget/install?appKey={appKey}&widgetInd={widgetInd}&username={username}&sessionKey={sessionKey}")
    BaseResult getModuleInstall(String appKey, String widgetInd, String username, String sessionKey);

    @Accept("application/json")
    @Get("/mapservice/app/widget/uninstall?appKey={appKey}&widgetInd={widgetInd}&username={username}&sessionKey={sessionKey}")
    BaseResult getModuleUnstall(String appKey, String widgetInd, String username, String sessionKey);

    // Besides the session key, the task count request also carries the client version and a token
    // value.
    @Accept("application/json")
    @Get("/mapservice/app/widget/taskCount?username={username}&platform={platform}&appKey={appKey}&sessionKey={sessionKey}&version={version}&token={token}")
    TaskCountResult getTaskCountData(String username, String platform, String appKey, String sessionKey, String version, String token);

    // Overloaded with the next method: this form selects widgets by role name and needs no user or
    // session key.
    @Accept("application/json")
    @Get("/mapservice/app/widgetsByRoleName?appKey={appKey}&version={version}&platform={platform}&roleName={roleName}")
    AppResult getAllModule(String appKey, String version, String platform, String roleName);

    // This form selects widgets for a user and session; the two overloads share a name but call
    // different paths.
    @Accept("application/json")
    @Get("/mapservice/app/widgets?username={username}&appKey={appKey}&version={version}&platform={platform}&sessionKey={sessionKey}")
    AppResult getAllModule(String username, String appKey, String version, String platform, String sessionKey);

    @Accept("application/json")
    @Get("/mapservice/app/serviceNo?sessionKey={sessionKey}")
    ServiceNoResult getServiceNo(String sessionKey);

    // Takes no session key; the widget is identified by identifier, version and app key.
    @Accept("application/json")
    @Get("/mapservice/app/widget/snapshot?identifier={identifier}&version={version}&appKey={appKey}")
    SnapshotResult getSnapshot(String identifier, String version, String appKey);

    // Returns the response body as a raw String rather than a parsed result, so the caller must
    // interpret it.
    @Accept("application/json")
    @Post("/mapservice/push/checkins/tags")
    String checkinsTags(CheckinsTagsRequest request);

    // Two overloads: this one checks by platform, app key and identifier without a user, the next
    // by user name and session key on the checkUpdate path.
    @Accept("application/json")
    @Get("/mapservice/app/update?platform={platform}&appKey={appKey}&identifier={identifier}")
    VersionResult getVersionUpdate(String platform, String appKey, String identifier);

    @Accept("application/json")
    @Get("/mapservice/app/checkUpdate?username={username}&platform={platform}&sessionKey={sessionKey}&appKey={appKey}")
    VersionResult getVersionUpdate(String username, String platform, String sessionKey, String appKey);

    /**
     * 首页广告接口
     *
     * @param platform 平台 如： android
     * @param appKey   appKey
     */
    @Accept("application/json")
    @Get("/mapservice/ad/home?platform={platform}&appKey={appKey}")
    HomeInfoResult getHomeInfo(String platform, String appKey);

    /**
     * 快速反馈建议
     */
    @Accept("application/json")
    @Get("/mapservice/comment/quickFeedback?sessionKey={sessionKey}")
    QuickFeedbackResult getQuickFeedbackList(String sessionKey);

    /**
     * 用户快速反馈建议
     *
     * @param request    请求参数
     */
    @Accept("application/json")
    @Post("/mapservice/comment/add?sessionKey={sessionKey}")
    BaseResult sendComment(FeedbackRequest request, String sessionKey);

    /**
     * 对widget的静音设置列表，在列表中的均需要静音
     *
     * @param username   jid
     * @param appKey     appKey
     */
    @Accept("application/json")
    @Get("/mapservice/custom/widgetMsg/query?username={username}&appKey={appKey}&sessionKey={sessionKey}")
    WidgetMuteResult getWidgetMute(String username, String appKey, String sessionKey);

    /**
     * 保存静音widget的设置
     *
     * @param request    请求
     */
    @Accept("application/json")
    @Post("/mapservice/custom/widgetMsg/updateList?sessionKey={sessionKey}")
    BaseResult updateWidgetMuteList(WidgetPostSettingRequest request, String sessionKey);

    // Posts a MonitorRequest body to the H5 monitor endpoint, with the session key in the query
    // string.
    @Accept("application/json")
    @Post("/mapservice/monitor/H5/add?sessionKey={sessionKey}")
    BaseResult monitorWidget(MonitorRequest request, String sessionKey);

    // Logout sends the session key, cookie and SSO token as query parameters on a GET request.
    @Accept("application/json")
    @Get("/mapservice/user/logout?sessionKey={sessionKey}&cookie={cookie}&ssoToken={ssoToken}")
    BaseResult getLogout(String sessionKey, String cookie, String ssoToken);

    /**
     * Desc: 保存收藏夹
     */
    @Accept("application/json")
    @Post("/mapservice/custom/favorite/update?sessionKey={sessionKey}")
    BaseResult sortFavorite(FavoriteRequest request, String sessionKey);

    /**
     * Desc: 添加收藏夹
     */
    @Accept("application/json")
    @Post("/mapservice/custom/favorite/add?sessionKey={sessionKey}")
    BaseResult addFavorite(FavoriteRequest request, String sessionKey);

    /**
     * Desc: 删除收藏夹
     */
    @Accept("application/json")
    @Post("/mapservice/custom/favorite/del?sessionKey={sessionKey}")
    BaseResult delFavorite(FavoriteRequest request, String sessionKey);

    /**
     * 更新token
     */
    @Accept("application/json")
    @Post("/mapservice/user/updateToken?sessionKey={sessionKey}")
    UpdateTokenResult updateToken(UpdateTokenRequest request, String sessionKey);

    /**
     * 忘记密码
     */
    @Accept("application/json")
    @Post("/mapservice/user/forgetPwd")
    BaseResult commitForgetPwd(ForgetPasswordRequest request);

    /**
     * 修改个人密码
     */
    @Accept("application/json")
    @Post("/mapservice/user/updatePwd?sessionKey={sessionKey}")
    BaseResult updatePwd(UpdatePwdRequest request, String sessionKey);

    /**
     * 获取用户详细信息
     */
    @Accept("application/json")
    @Get("/mapservice/user/detail?uid={uid}&ssoToken={ssoToken}")
    UserDetailResult getUserDetail(String uid, String ssoToken);

    /**
     * 获取云之讯
     */
    @Accept("application/json")
    @Get("/mapservice/ucpaas/query?id={jid}&sessionKey={sessionKey}")
    YzxClientResult getYzxClient(String jid, String sessionKey);

}
