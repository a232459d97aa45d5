/*
 * Each getInstance_ call builds a new MdHeaderInterceptor, never a shared one, and copies the
 * given context into its inherited context field during construction.
 */
package com.branoro.rest;

import android.content.Context;

public final class MdHeaderInterceptor_ extends MdHeaderInterceptor {

    private Context context_;

    private MdHeaderInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static MdHeaderInterceptor_ getInstance_(Context context) {
        return new MdHeaderInterceptor_(context);
    }

    private void init_() {
        context = context_;
    }

}
