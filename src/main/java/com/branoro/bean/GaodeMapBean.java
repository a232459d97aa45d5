/*
 * Gets one location fix and looks up its address. location runs on the main thread and takes the
 * newest fix kept by any enabled provider, or else asks the best enabled provider for a single
 * update. The fix goes to geocode on a background thread. geocode looks up one address and calls
 * answer or fail, both of which run on the main thread. As a result, the callback is always called
 * on the main thread. GaodeMapBean_ supplies the thread switching.
 */
package com.branoro.bean;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.branoro.common.log.FxLog;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * [定位]<br/>
 * The device's location once, from the location service, with its address from the geocoder.
 */
@EBean
public class GaodeMapBean {

    /**
     * At most one of the two methods is called per request. If a requested single update never
     * arrives, neither is called.
     */
    public interface LocationOnceCallBack {
        void onResult(double longitude, double latitude, String adress, String province,
                      String city, String cityCode, String district, String street);

        void onFail();
    }

    /**
     * The context given to GaodeMapBean_, used for both the location service and the geocoder.
     */
    @RootContext
    Context context;

    /**
     * Takes the newest fix that an enabled provider kept, or else waits for the next fix of the
     * best enabled provider; fails when no provider is enabled or the permission is missing.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void location(final LocationOnceCallBack callBack) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            // getProviders(true) lists only enabled providers, and the newest fix by getTime wins.
            // For example, kept fixes timed 1000 and 2000 leave the 2000 one in last.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            // A kept fix is used however old it is, because no age limit is applied.
            if (last != null) {
                geocode(last, callBack);
                return;
            }
            // An empty Criteria sets no requirements. With enabledOnly true, the result is null
            // only when no provider is enabled.
            String provider = manager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                callBack.onFail();
                return;
            }
            // The single update is delivered on the main looper. Only onLocationChanged acts on
            // it, and it hands the fix to geocode exactly like a kept fix.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    geocode(location, callBack);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without location permission the manager calls throw SecurityException, and the
            // request then ends in onFail.
            FxLog.e(e.getMessage());
            callBack.onFail();
        }
    }

    /**
     * 根据经纬度获取地址; a location with no address found answers with an empty address.
     */
    @Background
    void geocode(Location location, LocationOnceCallBack callBack) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // The lookup can block on network I/O, which is why this method runs in the
            // background. It asks for at most one address.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // An empty Address built with the default locale has no lines and null fields, so
            // onResult still fires, with null parts.
            Address address = (addresses == null || addresses.isEmpty()) ? new Address(Locale.getDefault()) : addresses.get(0);
            answer(location, address, callBack);
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            // Any exception, such as an IOException from a geocoder without network, ends in
            // onFail instead of onResult.
            fail(callBack);
        }
    }

    @UiThread
    void answer(Location location, Address address, LocationOnceCallBack callBack) {
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
        callBack.onResult(location.getLongitude(), location.getLatitude(), line, address.getAdminArea(),
                address.getLocality(), address.getPostalCode(), address.getSubLocality(), address.getThoroughfare());
    }

    @UiThread
    void fail(LocationOnceCallBack callBack) {
        callBack.onFail();
    }
}
