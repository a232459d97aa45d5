/*
 * Adds a locale header to every outgoing REST request before passing it on, sending en when the
 * device language is English and cn for any other language.
 */
package com.branoro.rest;

import android.content.Context;

import com.branoro.common.util.SystemUtil;

import java.io.IOException;
import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean
public class MdHeaderInterceptor implements ClientHttpRequestInterceptor {

    @RootContext
    Context context;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        // Existing locale values are removed first so the request carries exactly one, even if it
        // passes through the interceptor more than once.
        headers.remove("locale");
        if (SystemUtil.getCurrentLocale(context).getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            headers.add("locale", "en");
        } else {
            headers.add("locale", "cn");
        }

        return execution.execute(request, body);
    }
}
