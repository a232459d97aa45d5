/*
 * Maps the login reply: besides the BaseResult fields, it holds a content object whose class is
 * chosen through T, so one result type serves replies with and without user data. Every variant
 * carries the same session, cookie, token and role strings from BaseContent.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;
import com.branoro.model.UserInfo;

/**
 * 登录返回对象，content按接口分为Content与ContentMap
 */
public class LoginResult<T extends LoginResult.BaseContent> extends BaseResult {

    @Expose
    private T content;

    public T getContent() {
        return content;
    }

    /**
     * 登录公共的认证信息
     */
    public static class BaseContent {
        @Expose
        private String sessionKey;
        @Expose
        private String cookie;
        @Expose
        private String ssoToken;
        @Expose
        private String rolesTag;

        public String getSessionKey() {
            return sessionKey;
        }

        public String getCookie() {
            return cookie;
        }

        public String getSsoToken() {
            return ssoToken;
        }

        public String getRolesTag() {
            return rolesTag;
        }
    }

    /**
     * 带用户信息的登录内容
     */
    public static class Content extends BaseContent {
        /**
         * Only Content has user data; ContentMap declares no fields, so it reads just the shared
         * credentials.
         */
        @Expose
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    /**
     * 登录增加服务号列表时的内容
     */
    public static class ContentMap extends BaseContent {
    }
}
