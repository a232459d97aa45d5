/*
 * Wraps a Spring RestTemplate to call a family of /mapservice HTTP endpoints, turning each
 * interface method into one GET or POST whose reply body is decoded into a result object. The
 * constructor fixes the template's message converters and adds a header interceptor built from the
 * Android Context. Each request method then runs the same sequence: build an entity with an
 * Accept: application/json header, join the shared rootUrl with a fixed path, fill any {name}
 * placeholders from a map of the method's arguments, exchange, and take the body. On a Spring
 * NestedRuntimeException a method either passes it to the installed RestErrorHandler and returns
 * null, or rethrows it when no handler is set. The root starts empty, so until setRootUrl runs
 * every built URL is only a path and query with no scheme or host.
 */
package com.branoro.rest;

import android.content.Context;

import com.branoro.rest.com.midea.rest.result.LoginResult_Content;
import com.branoro.rest.com.midea.rest.result.LoginResult_ContentMap;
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

import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * All methods of one instance share the fields below, so a setter call changes the behaviour of
 * every later request made through that instance.
 */
public final class MdRestClient_
        implements MdRestClient {

    /**
     * Sends every request; it is configured in the constructor with three converters and one
     * interceptor, and can be swapped through setRestTemplate.
     */
    private org.springframework.web.client.RestTemplate restTemplate;
    /**
     * Prefix joined in front of each endpoint path with String.concat and no slash handling: a
     * root ending in a slash gives a double slash before mapservice, and a null root makes concat
     * throw NullPointerException, which the NestedRuntimeException catches in the request methods
     * do not intercept.
     */
    private String rootUrl;
    /**
     * Holds the last credential given to any of the three authentication setters; each setter
     * replaces the previous value rather than adding a second one.
     */
    private HttpAuthentication authentication;
    /**
     * Cookie values by name; a repeated name overwrites the old value, and a name never set reads
     * back as null.
     */
    private HashMap<String, String> availableCookies;
    /**
     * Header values by name, with the same overwrite-on-duplicate and null-when-absent behaviour
     * as the cookie map.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Optional receiver for request failures: while null, each request method rethrows the
     * exception; once set, the method reports to it and returns null instead.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * The context parameter builds the header interceptor. Each instance gets its own template
     * and its own cookie and header maps.
     */
    public MdRestClient_(Context context) {
        restTemplate = new org.springframework.web.client.RestTemplate();
        availableCookies = new HashMap<String, String>();
        availableHeaders = new HashMap<String, String>();
        // Empty rather than null, so concat works from the start; the real server root has to be
        // supplied later through setRootUrl.
        rootUrl = "";
        // Clearing first drops the template's default converters, leaving exactly the three added
        // below in this order; when reading a body, RestTemplate uses the first converter in the
        // list that accepts the target class and the response content type.
        restTemplate.getMessageConverters().clear();
        // Handles MultiValueMap form data in both directions.
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.FormHttpMessageConverter());
        // Because it comes ahead of Gson and reads any content type into a String, this converter
        // is the one that serves checkinsTags, whose result type is String, returning the raw
        // response text.
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
        // Decodes JSON replies into the typed result classes and can write arbitrary request
        // objects as JSON bodies for the POST methods.
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.json.GsonHttpMessageConverter());
        // A new mutable list is installed so that the add on the next line works whatever list the
        // template held before.
        restTemplate.setInterceptors(new java.util.ArrayList<org.springframework.http.client.ClientHttpRequestInterceptor>());
        // The interceptor from MdHeaderInterceptor_.getInstance_ runs on every request this
        // template sends, after the per-call headers are already on the request; the Context is
        // used only here.
        restTemplate.getInterceptors().add(MdHeaderInterceptor_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        // Returns the live template, not a copy, so converters or interceptors the caller changes
        // on it apply to all later requests of this client.
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // Replaces the template wholesale: the new one carries none of the converters or the
        // header interceptor set up in the constructor unless the caller configured them itself.
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        // No validation or trimming; the value is used verbatim as the prefix of every later
        // request URL.
        this.rootUrl = rootUrl;
    }

    @Override
    public void setHttpBasicAuth(String username, String password) {
        // Replaces any bearer or custom authentication set earlier with a basic one built from the
        // two strings.
        this.authentication = new HttpBasicAuthentication(username, password);
    }

    @Override
    public void setBearerAuth(final String token) {
        // Anonymous HttpAuthentication that captures the token; for a token abc the header value
        // is Bearer abc, and a null token yields Bearer null through string concatenation.
        this.authentication = new HttpAuthentication() {
            @Override
            public String getHeaderValue() {
                return "Bearer " + token;
            }
        };
    }

    @Override
    public void setAuthentication(HttpAuthentication authentication) {
        // Stored as given, including null, which clears whatever credential was set before.
        this.authentication = authentication;
    }

    @Override
    public String getCookie(String cookieName) {
        // Plain HashMap lookup, so null means either that the name was never set or that null was
        // stored under it.
        return availableCookies.get(cookieName);
    }

    @Override
    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    @Override
    public void setCookie(String cookieName, String value) {
        // put replaces the value of an existing name, so the map keeps one value per cookie name.
        availableCookies.put(cookieName, value);
    }

    @Override
    public void setHeader(String headerName, String value) {
        // Same one-value-per-name rule as setCookie, applied to the header map.
        availableHeaders.put(headerName, value);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        // Passing null restores the rethrow behaviour in every request method.
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * /mapservice/app/widgets 模块展示集合 参数列表 String username, String
     * appKey, String version, String platform, String sessionKey
     */
    @Override
    public AppResult getAllModule(String username, String appKey, String version, String platform,
            String sessionKey) {
        // Stays null unless the exchange completes; it is also what the method returns when the
        // handler absorbs a failure, so callers that install a handler must expect a null result.
        AppResult result = null;
        try {
            // Fresh headers per call holding only the Accept value; nothing from an earlier call
            // carries over.
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            // A GET sends no body, so the entity wraps only the headers.
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            // Keys must match the {name} placeholders in the template exactly; the order of the
            // put calls does not matter because expansion looks each placeholder up by name, and
            // the template URL-encodes each value, so a username a b is sent as a%20b.
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("platform", platform);
            urlVariables.put("username", username);
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("version", version);
            urlVariables.put("appKey", appKey);
            // With a root R the request goes to R/mapservice/app/widgets with five query values,
            // and the reply body is decoded into AppResult.
            org.springframework.http.ResponseEntity<AppResult> responseEntity = restTemplate
                    .exchange(rootUrl.concat(
                            "/mapservice/app/widgets?username={username}&appKey={appKey}&version={version}&platform={platform}&sessionKey={sessionKey}"),
                            HttpMethod.GET, requestEntity, AppResult.class, urlVariables);
            // The body can also be null when the server returns no content, separately from the
            // error path.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            // Only the NestedRuntimeException family is caught; RestClientException and its
            // subclasses, thrown for I/O failures and, by a default RestTemplate, for 4xx and 5xx
            // statuses, belong to it, while other runtime exceptions propagate unchanged.
            if (restErrorHandler != null) {
                // After the handler returns, control falls through to return the still-null
                // result.
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Rethrows the original exception unchanged, keeping its concrete type for the
                // caller.
                throw e;
            }
        }
        // Either the decoded body, null from an empty reply, or null after the handler took an
        // error.
        return result;
    }

    /**
     * /mapservice/app/widget/snapshot 米景片文件下载 参数列表 String identifier,
     * String version, String appKey
     * 
     * @param identifier
     *            米景片的标识 长度：[0,~] 正则:[0,~]
     * @param version
     *            版本号 长度：[0,~] 正则:[0,~]
     * @param appKey
     *            手机唯一标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public SnapshotResult getSnapshot(String identifier, String version, String appKey) {
        // Same GET sequence as the module list call, with three query values and a SnapshotResult
        // reply.
        SnapshotResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            // identifier, appKey and version fill the three placeholders; their put order differs
            // from the query order, which is harmless because expansion is by name.
            urlVariables.put("identifier", identifier);
            urlVariables.put("appKey", appKey);
            urlVariables.put("version", version);
            org.springframework.http.ResponseEntity<SnapshotResult> responseEntity = restTemplate
                    .exchange(rootUrl.concat(
                            "/mapservice/app/widget/snapshot?identifier={identifier}&version={version}&appKey={appKey}"),
                            HttpMethod.GET, requestEntity, SnapshotResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Because the exception is rethrown as is, a caller can still tell an
                // HttpClientErrorException from an I/O failure.
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/app/checkUpdate 检测米景片更新 参数列表 String username, String
     * platform, String sessionKey, String appKey
     * 
     * @param platform
     *            平台
     * @param appKey
     *            应用唯一标示
     */
    @Override
    public VersionResult getVersionUpdate(String username, String platform, String sessionKey, String appKey) {
        // Four-argument overload aimed at checkUpdate; the three-argument getVersionUpdate further
        // down calls /mapservice/app/update instead, and since every parameter is a String the
        // compiler picks the overload by count alone and cannot catch arguments passed in the
        // wrong order.
        VersionResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("platform", platform);
            urlVariables.put("username", username);
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("appKey", appKey);
            // A value containing an ampersand or equals sign is encoded during template expansion,
            // so it cannot split the query into extra parameters.
            org.springframework.http.ResponseEntity<VersionResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat(
                            "/mapservice/app/checkUpdate?username={username}&platform={platform}&sessionKey={sessionKey}&appKey={appKey}"),
                    HttpMethod.GET, requestEntity, VersionResult.class, urlVariables);
            // getBody returns whatever the converter built; no status check happens here beyond
            // the template's own error handling.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/logout 用户登出 参数列表 String sessionKey, String cookie,
     * String ssoToken
     */
    @Override
    public BaseResult getLogout(String sessionKey, String cookie, String ssoToken) {
        // Logout is a GET whose session values all travel in the query string, none in a body or
        // header.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            // The cookie argument becomes a query value named cookie; it is not placed in a Cookie
            // header.
            urlVariables.put("cookie", cookie);
            urlVariables.put("ssoToken", ssoToken);
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/user/logout?sessionKey={sessionKey}&cookie={cookie}&ssoToken={ssoToken}"),
                    HttpMethod.GET, requestEntity, BaseResult.class, urlVariables);
            // The decoded BaseResult is returned as is; whether logout succeeded is for the caller
            // to read from it.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/comment/quickFeedback 快捷反馈原因列表 参数列表 String sessionKey
     * 
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public QuickFeedbackResult getQuickFeedbackList(String sessionKey) {
        // Single-placeholder GET: only sessionKey is expanded into the URL.
        QuickFeedbackResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<QuickFeedbackResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/comment/quickFeedback?sessionKey={sessionKey}"), HttpMethod.GET,
                    requestEntity, QuickFeedbackResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                // Whatever the handler does, this method then returns null, leaving the caller to
                // tell a failure apart from an empty reply.
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/ad/home 获取首页广告位信息 参数列表 String platform, String appKey
     * @return HomeInfoResult
     */
    @Override
    public HomeInfoResult getHomeInfo(String platform, String appKey) {
        // Unlike most GETs here, no session or user value is placed in the URL; only platform and
        // appKey are sent.
        HomeInfoResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("platform", platform);
            urlVariables.put("appKey", appKey);
            // The two placeholders appear in the order platform then appKey, matching the two map
            // entries above.
            org.springframework.http.ResponseEntity<HomeInfoResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/ad/home?platform={platform}&appKey={appKey}"), HttpMethod.GET,
                    requestEntity, HomeInfoResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/detail 获取用户详细信息 参数列表 String uid, String ssoToken
     * @return UserDetailResult
     * @param uid
     *            要查看的帐号 长度：[0,~] 正则:[0,~]
     */
    @Override
    public UserDetailResult getUserDetail(String uid, String ssoToken) {
        // The caller is identified by ssoToken rather than sessionKey, while uid names the account
        // to look up.
        UserDetailResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("uid", uid);
            urlVariables.put("ssoToken", ssoToken);
            org.springframework.http.ResponseEntity<UserDetailResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/user/detail?uid={uid}&ssoToken={ssoToken}"), HttpMethod.GET,
                    requestEntity, UserDetailResult.class, urlVariables);
            // The reply is decoded into UserDetailResult.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/app/widgetsByRoleName 根据角色展示模块 参数列表 String appKey,
     * String version, String platform, String roleName
     * @return AppResult
     * @param appKey
     *            应用的唯一标识
     * @param version
     *            应用的版本号 长度：[0,~] 正则:[0,~]
     * @param platform
     *            平台
     * @param roleName
     *            角色
     */
    @Override
    public AppResult getAllModule(String appKey, String version, String platform, String roleName) {
        // Overload of getAllModule keyed by roleName instead of username and sessionKey, aimed at
        // widgetsByRoleName; with all-String parameters, choosing the four- or five-argument form
        // decides which endpoint is called.
        AppResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("platform", platform);
            urlVariables.put("roleName", roleName);
            urlVariables.put("version", version);
            urlVariables.put("appKey", appKey);
            // Query order is appKey, version, platform, roleName, matching the parameter order of
            // this overload rather than the order of the puts.
            org.springframework.http.ResponseEntity<AppResult> responseEntity = restTemplate.exchange(rootUrl
                    .concat("/mapservice/app/widgetsByRoleName?appKey={appKey}&version={version}&platform={platform}&roleName={roleName}"),
                    HttpMethod.GET, requestEntity, AppResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/app/widget/install 角标安装 参数列表 String appKey, String
     * widgetInd, String username, String sessionKey
     * @return BaseResult
     * @param appKey
     *            应用唯一标识 长度：[0,~] 正则:[0,~]
     * @param widgetInd
     *            角标唯一标识 长度：[0,~] 正则:[0,~]
     * @param username
     *            用户名 长度：[0,~] 正则:[0,~]
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public BaseResult getModuleInstall(String appKey, String widgetInd, String username, String sessionKey) {
        // Builds the same four-value query as getModuleUnstall; only the final path segment,
        // install versus uninstall, differs.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("username", username);
            // widgetInd is expanded into the placeholder of the same name exactly as given.
            urlVariables.put("widgetInd", widgetInd);
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("appKey", appKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(rootUrl.concat(
                    "/mapservice/app/widget/install?appKey={appKey}&widgetInd={widgetInd}&username={username}&sessionKey={sessionKey}"),
                    HttpMethod.GET, requestEntity, BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/app/widget/taskCount 获取待办的事务数. 参数列表 String username, String
     * platform, String appKey, String sessionKey, String version, String token
     * @return TaskCountResult
     * @param username
     *            用户名 正则:[0,~]
     * @param platform
     *            平台
     * @param token
     *            单点登录
     */
    @Override
    public TaskCountResult getTaskCountData(String username, String platform, String appKey, String sessionKey,
            String version, String token) {
        // Widest GET in the class: six query values, each taken from the parameter of the same
        // name.
        TaskCountResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("platform", platform);
            urlVariables.put("username", username);
            // token is the last parameter and the last query value; since all six are Strings,
            // passing them in another order compiles and silently sends, for example, the version
            // as the token.
            urlVariables.put("token", token);
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("version", version);
            urlVariables.put("appKey", appKey);
            org.springframework.http.ResponseEntity<TaskCountResult> responseEntity = restTemplate.exchange(rootUrl
                    .concat("/mapservice/app/widget/taskCount?username={username}&platform={platform}&appKey={appKey}&sessionKey={sessionKey}&version={version}&token={token}"),
                    HttpMethod.GET, requestEntity, TaskCountResult.class, urlVariables);
            // The reply is decoded into TaskCountResult.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/custom/widgetMsg/query 获取推送设置 参数列表 String username, String appKey,
     * String sessionKey
     * @return WidgetMuteResult
     * @param username
     *            用户名 长度：[0,~] 正则:[0,~]
     * @param appKey
     *            应用唯一标识 长度：[0,~] 正则:[0,~]
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public WidgetMuteResult getWidgetMute(String username, String appKey, String sessionKey) {
        // Pairs with updateWidgetMuteList, which posts to the updateList path under the same
        // /mapservice/custom/widgetMsg prefix; this call reads with a GET.
        WidgetMuteResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("username", username);
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("appKey", appKey);
            org.springframework.http.ResponseEntity<WidgetMuteResult> responseEntity = restTemplate.exchange(rootUrl.concat(
                    "/mapservice/custom/widgetMsg/query?username={username}&appKey={appKey}&sessionKey={sessionKey}"),
                    HttpMethod.GET, requestEntity, WidgetMuteResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/app/serviceNo 获取服务号 参数列表 String sessionKey
     * @return ServiceNoResult
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public ServiceNoResult getServiceNo(String sessionKey) {
        // As with getQuickFeedbackList, the single map entry supplies the only placeholder,
        // sessionKey.
        ServiceNoResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<ServiceNoResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/app/serviceNo?sessionKey={sessionKey}"), HttpMethod.GET, requestEntity,
                    ServiceNoResult.class, urlVariables);
            // The reply is decoded into ServiceNoResult.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/app/widget/uninstall 角标卸载 参数列表 String appKey, String
     * widgetInd, String username, String sessionKey
     * @return BaseResult
     * @param appKey
     *            应用唯一标识 长度：[0,~] 正则:[0,~]
     * @param widgetInd
     *            角标唯一标识 长度：[0,~] 正则:[0,~]
     * @param username
     *            用户名 长度：[0,~] 正则:[0,~]
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public BaseResult getModuleUnstall(String appKey, String widgetInd, String username, String sessionKey) {
        // Mirror of getModuleInstall: same parameters and query, uninstall as the last path
        // segment, and a plain BaseResult reply.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("username", username);
            urlVariables.put("widgetInd", widgetInd);
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("appKey", appKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(rootUrl.concat(
                    "/mapservice/app/widget/uninstall?appKey={appKey}&widgetInd={widgetInd}&username={username}&sessionKey={sessionKey}"),
                    HttpMethod.GET, requestEntity, BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/app/update 检测米景片更新 参数列表 String platform, String appKey, String
     * identifier
     * @return VersionResult
     * @param platform
     *            平台 长度：[0,~] 正则:[0,~]
     * @param appKey
     *            应用唯一标示 长度：[0,~] 正则:[0,~]
     * @param identifier
     *            米景片唯一标示 长度：[0,~] 正则:[0,~]
     */
    @Override
    public VersionResult getVersionUpdate(String platform, String appKey, String identifier) {
        // Three-argument overload aimed at /mapservice/app/update, keyed by identifier and
        // carrying no user or session value, unlike the checkUpdate overload above.
        VersionResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("platform", platform);
            urlVariables.put("identifier", identifier);
            urlVariables.put("appKey", appKey);
            org.springframework.http.ResponseEntity<VersionResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat(
                            "/mapservice/app/update?platform={platform}&appKey={appKey}&identifier={identifier}"),
                    HttpMethod.GET, requestEntity, VersionResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/ucpaas/query 查询语音消息的clientNumber 参数列表 String jid,
     * String sessionKey
     * @return YzxClientResult
     * @param jid
     *            用户唯一标识 长度：[0,~] 正则:[0,~]
     * @param sessionKey
     *            会话唯一标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public YzxClientResult getYzxClient(String jid, String sessionKey) {
        // The reply is decoded into YzxClientResult.
        YzxClientResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("jid", jid);
            // The query parameter is named id while its placeholder is {jid}, so the map key must
            // stay jid; a key named id would leave the placeholder without a value.
            org.springframework.http.ResponseEntity<YzxClientResult> responseEntity = restTemplate.exchange(rootUrl.concat(
                    "/mapservice/ucpaas/query?id={jid}&sessionKey={sessionKey}"),
                    HttpMethod.GET, requestEntity, YzxClientResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/custom/favorite/add 添加收藏 参数列表 com.branoro.rest.request.
     * FavoriteRequest info, String sessionKey
     * @return BaseResult
     * @param info
     *            参数
     * @param sessionKey
     *            会话标识用于验证登录状态
     */
    @Override
    public BaseResult addFavorite(FavoriteRequest info, String sessionKey) {
        // First of the POST methods: the request object becomes the body, while sessionKey still
        // goes in the query string.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            // The entity carries both the body object and the Accept header; with no Content-Type
            // set, the template writes the body with the first converter in the list that can
            // write FavoriteRequest.
            org.springframework.http.HttpEntity<FavoriteRequest> requestEntity = new org.springframework.http.HttpEntity<FavoriteRequest>(
                    info, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            // Uses the same urlVariables overload as the GETs, only with HttpMethod.POST, so
            // {sessionKey} is expanded in the same way.
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/custom/favorite/add?sessionKey={sessionKey}"), HttpMethod.POST,
                    requestEntity, BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/push/checkins/tags 推送标签 参数列表 com.branoro.rest.request.CheckinsTagsRequest request
     * @return String
     * @param request
     *            入参
     */
    @Override
    public String checkinsTags(CheckinsTagsRequest request) {
        // Returns the raw response text instead of a typed result, so a caller that needs fields
        // must parse it itself.
        String result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<CheckinsTagsRequest> requestEntity = new org.springframework.http.HttpEntity<CheckinsTagsRequest>(
                    request, httpHeaders);
            // Uses the exchange overload without variables, since this path has no placeholders
            // and no session value is appended.
            org.springframework.http.ResponseEntity<String> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/push/checkins/tags"), HttpMethod.POST, requestEntity, String.class);
            // Holds the whole body as text, produced by the String converter.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/custom/favorite/update 收藏排序 参数列表 com.branoro.rest.request.FavoriteRequest
     * info, String sessionKey
     * @return BaseResult
     * @param info
     *            入参
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public BaseResult sortFavorite(FavoriteRequest info, String sessionKey) {
        // Shares FavoriteRequest and the sessionKey query with addFavorite and delFavorite; only
        // the update path segment selects the operation.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<FavoriteRequest> requestEntity = new org.springframework.http.HttpEntity<FavoriteRequest>(
                    info, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/custom/favorite/update?sessionKey={sessionKey}"), HttpMethod.POST,
                    requestEntity, BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/updatePwd 修改密码 参数列表 com.branoro.rest.request.UpdatePwdRequest
     * request, String sessionKey
     * @return BaseResult
     * @param request
     *            入参
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public BaseResult updatePwd(UpdatePwdRequest request, String sessionKey) {
        // The password change data goes in the POST body, not the URL; sessionKey is the only
        // query value.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<UpdatePwdRequest> requestEntity = new org.springframework.http.HttpEntity<UpdatePwdRequest>(
                    request, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/user/updatePwd?sessionKey={sessionKey}"), HttpMethod.POST,
                    requestEntity, BaseResult.class, urlVariables);
            // The reply is decoded into BaseResult.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/monitor/H5/add 监控 参数列表 com.branoro.rest.request.MonitorRequest
     * request, String sessionKey
     * @return BaseResult
     * @param request
     *            入参
     */
    @Override
    public BaseResult monitorWidget(MonitorRequest request, String sessionKey) {
        // Posts the monitoring request with sessionKey in the query and decodes the reply into
        // BaseResult.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<MonitorRequest> requestEntity = new org.springframework.http.HttpEntity<MonitorRequest>(
                    request, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/monitor/H5/add?sessionKey={sessionKey}"), HttpMethod.POST, requestEntity,
                    BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/custom/widgetMsg/updateList 修改推送设置 参数列表
     * com.branoro.rest.request.WidgetPostSettingRequest request, String sessionKey
     * @return BaseResult
     * @param request
     *            入参
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public BaseResult updateWidgetMuteList(WidgetPostSettingRequest request, String sessionKey) {
        // Posts a WidgetPostSettingRequest; the reply is only a BaseResult, so reading the stored
        // settings back takes a separate getWidgetMute call.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<WidgetPostSettingRequest> requestEntity = new org.springframework.http.HttpEntity<WidgetPostSettingRequest>(
                    request, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(rootUrl.concat(
                    "/mapservice/custom/widgetMsg/updateList?sessionKey={sessionKey}"), HttpMethod.POST, requestEntity,
                    BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/custom/favorite/del 删除收藏 参数列表 com.branoro.rest.request.
     * FavoriteRequest info, String sessionKey
     * @return BaseResult
     * @param info
     *            参数
     * @param sessionKey
     *            会话标识：用于验证登录状态
     */
    @Override
    public BaseResult delFavorite(FavoriteRequest info, String sessionKey) {
        // Deletion is sent as a POST on the del path, with the same body type as adding, not as an
        // HTTP DELETE.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<FavoriteRequest> requestEntity = new org.springframework.http.HttpEntity<FavoriteRequest>(
                    info, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/custom/favorite/del?sessionKey={sessionKey}"), HttpMethod.POST,
                    requestEntity, BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/login 登录 参数列表 com.branoro.rest.request.LoginRequest
     * info
     * @return LoginResult<LoginResult.Content>
     * @param info
     *            参数
     */
    @Override
    public LoginResult<LoginResult.Content> getLogin(LoginRequest info) {
        // Declared with the generic LoginResult type, while the exchange below is given the
        // concrete LoginResult_Content class.
        LoginResult<LoginResult.Content> result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<LoginRequest> requestEntity = new org.springframework.http.HttpEntity<LoginRequest>(
                    info, httpHeaders);
            // A class literal cannot carry a type argument, so LoginResult_Content, which is
            // assignable to LoginResult<LoginResult.Content>, gives the converter the full type to
            // decode; only the LoginRequest body and the Accept header go out, with no session
            // value.
            result = restTemplate.exchange(rootUrl.concat("/mapservice/user/login"), HttpMethod.POST, requestEntity,
                    LoginResult_Content.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/forgetPwd 忘记密码 参数列表
     * com.branoro.rest.request.ForgetPasswordRequest request
     * @return BaseResult
     * @param request
     *            入参
     */
    @Override
    public BaseResult commitForgetPwd(ForgetPasswordRequest request) {
        // Sends only the request body, with no query values, to the forgetPwd path.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<ForgetPasswordRequest> requestEntity = new org.springframework.http.HttpEntity<ForgetPasswordRequest>(
                    request, httpHeaders);
            // getBody is taken straight from the exchange, so a null body returns null just as the
            // error path does.
            result = restTemplate.exchange(rootUrl.concat("/mapservice/user/forgetPwd"), HttpMethod.POST, requestEntity,
                    BaseResult.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/comment/add 增加评论 参数列表 com.branoro.rest.request.FeedbackRequest
     * request, String sessionKey
     * @return BaseResult
     * @param request
     *            入参
     * @param sessionKey
     *            会话标识 长度：[0,~] 正则:[0,~]
     */
    @Override
    public BaseResult sendComment(FeedbackRequest request, String sessionKey) {
        // Comment submission: a FeedbackRequest body plus sessionKey in the query, the same layout
        // as the favorite calls.
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<FeedbackRequest> requestEntity = new org.springframework.http.HttpEntity<FeedbackRequest>(
                    request, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/comment/add?sessionKey={sessionKey}"), HttpMethod.POST,
                    requestEntity, BaseResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/loginNew 新登录接口 参数列表
     * com.branoro.rest.request.LoginRequest info
     * @return LoginResult<LoginResult.Content>
     * @param info
     *            参数
     */
    @Override
    public LoginResult<LoginResult.Content> getLoginNew(LoginRequest info) {
        // Same body and result typing as getLogin, aimed at the loginNew path instead.
        LoginResult<LoginResult.Content> result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<LoginRequest> requestEntity = new org.springframework.http.HttpEntity<LoginRequest>(
                    info, httpHeaders);
            // LoginResult_Content is passed for the same type-argument reason as in getLogin.
            result = restTemplate.exchange(rootUrl.concat("/mapservice/user/loginNew"), HttpMethod.POST, requestEntity,
                    LoginResult_Content.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/updateToken 修改推送token 参数列表
     * com.branoro.rest.request.UpdateTokenRequest info, String sessionKey
     * @return UpdateTokenResult
     * @param info
     *            参数
     * @param sessionKey
     *            会话标识用于验证登录状态
     */
    @Override
    public UpdateTokenResult updateToken(UpdateTokenRequest info, String sessionKey) {
        // Unlike the other session-keyed POSTs, the reply is decoded into UpdateTokenResult rather
        // than BaseResult.
        UpdateTokenResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<UpdateTokenRequest> requestEntity = new org.springframework.http.HttpEntity<UpdateTokenRequest>(
                    info, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<UpdateTokenResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/mapservice/user/updateToken?sessionKey={sessionKey}"), HttpMethod.POST, requestEntity,
                    UpdateTokenResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * /mapservice/user/login 登录增加服务号列表 参数列表 com.branoro.rest.request.LoginRequest
     * info
     * @return LoginResult<LoginResult.ContentMap>
     * @param info
     *            参数
     */
    @Override
    public LoginResult<LoginResult.ContentMap> getLoginAnnto(LoginRequest info) {
        // Posts to the same /mapservice/user/login path as getLogin, so which method is called,
        // not the path, decides whether the reply is typed with Content or ContentMap.
        LoginResult<LoginResult.ContentMap> result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<LoginRequest> requestEntity = new org.springframework.http.HttpEntity<LoginRequest>(
                    info, httpHeaders);
            // LoginResult_ContentMap is passed for the same reason LoginResult_Content is in
            // getLogin: a class literal carries no type argument, and this class is assignable to
            // LoginResult<LoginResult.ContentMap>.
            result = restTemplate.exchange(rootUrl.concat("/mapservice/user/login"), HttpMethod.POST, requestEntity,
                    LoginResult_ContentMap.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }
}
