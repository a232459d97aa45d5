/*
 * Builds a new pattern checker on every getInstance_ call, wired to the given context and the
 * setting bean; rebind swaps the context and reassigns both fields.
 */
package com.branoro.bean;

import android.content.Context;

public final class PatternBean_ extends PatternBean {

    private Context context_;

    private PatternBean_(Context context) {
        context_ = context;
        init_();
    }

    public static PatternBean_ getInstance_(Context context) {
        return new PatternBean_(context);
    }

    private void init_() {
        setting = SettingBean_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
