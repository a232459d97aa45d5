/*
 * Implements ServiceRestClient over a Spring RestTemplate. Each method sets an Accept header for
 * JSON, wraps the request body if there is one, and maps each URI template placeholder to the
 * parameter of the same name. It then calls exchange on rootUrl joined to the path and returns the
 * response body. A NestedRuntimeException goes to restErrorHandler when one is set, and the method
 * then returns null; otherwise it is rethrown. setRootUrl must be called before requests so the
 * URL is absolute.
 */
package com.branoro.rest;

import android.content.Context;

import com.branoro.rest.request.SubcriptionRequest;
import com.branoro.rest.result.BaseResult;
import com.branoro.rest.result.KeywordResult;
import com.branoro.rest.result.ServiceListResult;
import com.branoro.rest.result.ServicePushResult;
import com.branoro.rest.result.ServiceResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class ServiceRestClient_
        implements ServiceRestClient {

    /**
     * Replaceable through setRestTemplate; a replacement keeps its own converters, not the three
     * added in the constructor.
     */
    private org.springframework.web.client.RestTemplate restTemplate;
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called, so until then every request exception reaches the
     * caller.
     */
    private RestErrorHandler restErrorHandler;

    public ServiceRestClient_(Context context) {
        restTemplate = new org.springframework.web.client.RestTemplate();
        rootUrl = "";
        // Clearing drops the template's default converters, leaving only form, string and Gson, in
        // that order; the template uses the first in the list that can handle a type, so JSON
        // results and request objects are left to Gson.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.json.GsonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        // Joined with concat and no separator: a root ending in /v1 gives /v1/service/list, while
        // a root ending in a slash gives a double slash before the path.
        this.rootUrl = rootUrl;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public ServiceListResult getServiceAll(String sessionKey, String appKey, String username, int subscribe, int page) {
        ServiceListResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            // Sent on every request, so the server is asked for JSON, which the Gson converter
            // reads into the result type.
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            // A GET has no body, so the entity carries only the headers.
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            // Keys must match the placeholders in the path exactly, or expansion fails; the int
            // parameters are filled in as text, so subscribe 1 and page 2 give subscribe=1&page=2.
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("appKey", appKey);
            urlVariables.put("username", username);
            urlVariables.put("subscribe", subscribe);
            urlVariables.put("page", page);
            org.springframework.http.ResponseEntity<ServiceListResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/service/list?sessionKey={sessionKey}&appKey={appKey}&username={username}&subscribe={subscribe}&page={page}"),
                    HttpMethod.GET, requestEntity, ServiceListResult.class, urlVariables);
            // The body is whatever the converter produced; it is null when the response has none.
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            // With a handler set, the error is handed over and result is still null, so callers
            // must check for null.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Without a handler, the exception reaches the caller unchanged.
                throw e;
            }
        }
        return result;
    }

    @Override
    public ServiceResult getServiceById(String sessionKey, String sid, String appKey) {
        ServiceResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("sid", sid);
            urlVariables.put("appKey", appKey);
            // The map is keyed by name, so its order need not match the order of the query
            // parameters in the path.
            org.springframework.http.ResponseEntity<ServiceResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/service/detail?sessionKey={sessionKey}&sid={sid}&appKey={appKey}"),
                    HttpMethod.GET, requestEntity, ServiceResult.class, urlVariables);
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

    @Override
    public KeywordResult addSubcription(String sessionKey, SubcriptionRequest request) {
        KeywordResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            // The request object is the POST body, written by the Gson converter; only sessionKey
            // goes into the URL.
            org.springframework.http.HttpEntity<SubcriptionRequest> requestEntity = new org.springframework.http.HttpEntity<SubcriptionRequest>(
                    request, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            // On success the result is the welcome message of the subscription, as the interface
            // comment says.
            org.springframework.http.ResponseEntity<KeywordResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/service/subscribe/add?sessionKey={sessionKey}"),
                    HttpMethod.POST, requestEntity, KeywordResult.class, urlVariables);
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

    @Override
    public BaseResult delSubcription(String sessionKey, SubcriptionRequest request) {
        BaseResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            // Same body handling as addSubcription, but the response is read as a BaseResult.
            org.springframework.http.HttpEntity<SubcriptionRequest> requestEntity = new org.springframework.http.HttpEntity<SubcriptionRequest>(
                    request, httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            org.springframework.http.ResponseEntity<BaseResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/service/subscribe/del?sessionKey={sessionKey}"),
                    HttpMethod.POST, requestEntity, BaseResult.class, urlVariables);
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

    @Override
    public ServicePushResult getFetch(String sessionKey, String appKey, String username, String sid) {
        ServicePushResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("appKey", appKey);
            urlVariables.put("username", username);
            urlVariables.put("sid", sid);
            // Unlike getHistory it sends no page, so each call asks for the latest messages only.
            org.springframework.http.ResponseEntity<ServicePushResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/service/message/fetch?sessionKey={sessionKey}&appKey={appKey}&username={username}&sid={sid}"),
                    HttpMethod.GET, requestEntity, ServicePushResult.class, urlVariables);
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

    @Override
    public ServicePushResult getHistory(String sessionKey, String appKey, String username, String sid, int page) {
        ServicePushResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("appKey", appKey);
            urlVariables.put("username", username);
            urlVariables.put("sid", sid);
            // page is the only variable that getFetch does not also send.
            urlVariables.put("page", page);
            org.springframework.http.ResponseEntity<ServicePushResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/service/message/history?sessionKey={sessionKey}&appKey={appKey}&username={username}&sid={sid}&page={page}"),
                    HttpMethod.GET, requestEntity, ServicePushResult.class, urlVariables);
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

    @Override
    public KeywordResult matchKeyword(String sessionKey, String sid, String keyword) {
        KeywordResult result = null;
        try {
            org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
            httpHeaders.setAccept(java.util.Collections
                    .singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(
                    httpHeaders);
            java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
            urlVariables.put("sessionKey", sessionKey);
            urlVariables.put("sid", sid);
            // The keyword is placed into the query through template expansion, like the other
            // variables.
            urlVariables.put("keyword", keyword);
            org.springframework.http.ResponseEntity<KeywordResult> responseEntity = restTemplate.exchange(
                    rootUrl.concat("/service/keyword?sessionKey={sessionKey}&sid={sid}&keyword={keyword}"),
                    HttpMethod.GET, requestEntity, KeywordResult.class, urlVariables);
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
}
