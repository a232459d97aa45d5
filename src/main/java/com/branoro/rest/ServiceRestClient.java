package com.branoro.rest;

import com.branoro.rest.request.SubcriptionRequest;
import com.branoro.rest.result.BaseResult;
import com.branoro.rest.result.KeywordResult;
import com.branoro.rest.result.ServiceListResult;
import com.branoro.rest.result.ServicePushResult;
import com.branoro.rest.result.ServiceResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * 服务号接口，根地址为URL.MXP
 */
@Rest(converters = {FormHttpMessageConverter.class, StringHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface ServiceRestClient extends RestClientErrorHandling, RestClientRootUrl, RestClientSupport {

    /**
     * 用户的服务号列表
     */
    @Accept("application/json")
    @Get("/service/list?sessionKey={sessionKey}&appKey={appKey}&username={username}&subscribe={subscribe}&page={page}")
    ServiceListResult getServiceAll(String sessionKey, String appKey, String username, int subscribe, int page);

    /**
     * 单个服务号
     */
    @Accept("application/json")
    @Get("/service/detail?sessionKey={sessionKey}&sid={sid}&appKey={appKey}")
    ServiceResult getServiceById(String sessionKey, String sid, String appKey);

    /**
     * 订阅服务号，返回欢迎消息
     */
    @Accept("application/json")
    @Post("/service/subscribe/add?sessionKey={sessionKey}")
    KeywordResult addSubcription(String sessionKey, SubcriptionRequest request);

    /**
     * 取消订阅
     */
    @Accept("application/json")
    @Post("/service/subscribe/del?sessionKey={sessionKey}")
    BaseResult delSubcription(String sessionKey, SubcriptionRequest request);

    /**
     * 取服务号推送给用户的新消息
     */
    @Accept("application/json")
    @Get("/service/message/fetch?sessionKey={sessionKey}&appKey={appKey}&username={username}&sid={sid}")
    ServicePushResult getFetch(String sessionKey, String appKey, String username, String sid);

    /**
     * 服务号历史消息，按页
     */
    @Accept("application/json")
    @Get("/service/message/history?sessionKey={sessionKey}&appKey={appKey}&username={username}&sid={sid}&page={page}")
    ServicePushResult getHistory(String sessionKey, String appKey, String username, String sid, int page);

    /**
     * 关键字回复
     */
    @Accept("application/json")
    @Get("/service/keyword?sessionKey={sessionKey}&sid={sid}&keyword={keyword}")
    KeywordResult matchKeyword(String sessionKey, String sid, String keyword);
}
