/*
 * The generated subclass that gives GaodeMapBean its threads. location runs at once on the main
 * thread, or is posted there from other threads. answer and fail are always posted to the main
 * looper, and geocode runs on BackgroundExecutor. Unlike the singleton beans, each getInstance_
 * call builds a new instance.
 */
package com.branoro.bean;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;

public final class GaodeMapBean_ extends GaodeMapBean {

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GaodeMapBean_(Context context) {
        context_ = context;
        init_();
    }

    public static GaodeMapBean_ getInstance_(Context context) {
        return new GaodeMapBean_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Points all later location service and geocoder calls at the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void location(final LocationOnceCallBack callBack) {
        // On the main thread the call runs synchronously, so onFail can already have fired by the
        // time location returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            GaodeMapBean_.super.location(callBack);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    GaodeMapBean_.super.location(callBack);
                }

            }
            );
        }
    }

    @Override
    void answer(final Location location, final Address address, final LocationOnceCallBack callBack) {
        // Always posted, even from the main thread, so onResult runs in a later main-thread
        // message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GaodeMapBean_.super.answer(location, address, callBack);
            }

        }
        );
    }

    @Override
    void fail(final LocationOnceCallBack callBack) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GaodeMapBean_.super.fail(callBack);
            }

        }
        );
    }

    @Override
    void geocode(final Location location, final LocationOnceCallBack callBack) {
        // The task is queued with no id, zero delay and no serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GaodeMapBean_.super.geocode(location, callBack);
                } catch (Throwable e) {
                    // A Throwable escaping geocode goes to the default uncaught handler instead of
                    // being lost in the executor. geocode itself catches Exception, so mostly
                    // Errors reach this point.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
