/*
 * Runs the map service's actions through Bridge. navTo and navToWithFrom start another app with a
 * URI that gives latitude before longitude. location answers a position and, through a shadowed
 * Geocoder, its address. The location tests grant the permission, enable GPS and feed a fix to the
 * shadowed LocationManager. They then poll for the answer, which does not arrive before exec
 * returns. With every provider off, location is expected to answer the location-failure string as
 * an error.
 */
package com.branoro.plugin;

import static com.branoro.plugin.MideaCommonPluginTest.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.branoro.core.R;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.branoro.open.AppRun;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** MideaMapPlugin's navigation and location, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class MideaMapPluginTest {

    @BeforeClass
    public static void freshApp() throws Exception {
        AppRun.fresh();
    }

    @After
    public void freshNext() throws Exception {
        AppRun.fresh();
    }

    private Bridge bridge;

    @Before
    public void setUp() {
        bridge = new Bridge();
    }

    @Test
    public void navToAndNavToWithFromStartTheMapApp() {
        bridge.exec("MideaMap", "navTo", "[113.12,23.02,\"Head office\"]");
        Intent nav = bridge.nextStarted();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // The arguments are longitude, latitude and title, and the URI gives
        // location=latitude,longitude. So [113.12,23.02] becomes location=23.02,113.12.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("bdapp://map/marker?coord_type=gcj02&location=23.02,113.12&title=Head office"));

        bridge.exec("MideaMap", "navToWithFrom", "[113.12,23.02,113.3,23.1,\"Foshan\"]");
        // With a start point, the arguments are destination longitude and latitude, then origin
        // longitude and latitude, then region, each coordinate pair reversed in the URI.
        assertTrue(bridge.nextStarted().getDataString().contains("destination=latlng:23.02,113.12&origin=latlng:23.1,113.3&region=Foshan"));
    }

    /** The geocoder service: the address of any place is the one a test sets. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so it is shared by every test using this shadow; each such test sets it before
         * asking for the location. If it is never set, lookups get null.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and the count are ignored, so every lookup gets the same list.
            return addresses;
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void locationAnswersThePlaceAndItsAddress() throws Exception {
        LocationManager manager = gpsOn();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.02);
        location.setLongitude(113.12);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "6 Lecong Road");
        address.setAdminArea("Guangdong");
        address.setLocality("Foshan");
        address.setPostalCode("528311");
        address.setSubLocality("Shunde");
        address.setThoroughfare("Lecong Road");
        // Set before the location call, so the lookup that follows the fix returns this address.
        PlaceGeocoder.addresses = Collections.singletonList(address);

        String answer = answerOf("location");
        assertTrue(answer, answer.contains("\"longitude\":113.12,\"latitude\":23.02,\"address\":\"6 Lecong Road\","
                + "\"province\":\"Guangdong\",\"city\":\"Foshan\",\"citycode\":\"528311\",\"district\":\"Shunde\",\"street\":\"Lecong Road\""));
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void locationAnswersItsOwnCallWhenTheFixComesAfterANavTo() throws Exception {
        LocationManager manager = gpsOn();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "6 Lecong Road");
        PlaceGeocoder.addresses = Collections.singletonList(address);
        bridge.exec("MideaMap", "location", "[]");
        // The navTo in between moves the counter and replaces the last script, but the answer sent
        // after the fix must still carry MideaMap0, the id of the location call.
        bridge.exec("MideaMap", "navTo", "[113.12,23.02,\"Head office\"]");

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.02);
        location.setLongitude(113.12);
        // The fix is sent only after both calls, so the location answer is the last script the
        // page gets.
        shadowOf(manager).simulateLocation(location);
        String answer = answerOf();
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"MideaMap0\",true,{\"longitude\":113.12,"));
    }

    @Test
    public void locationWithNoProviderAnswersItsError() throws Exception {
        LocationManager manager = (LocationManager) bridge.activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            // Every provider is turned off, so location has none to use.
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        assertEquals(error("MideaMap0", "\"" + bridge.activity.getString(R.string.tips_plugin_location_fail) + "\""), answerOf("location"));
    }

    /** Lets the page use the location and turns the GPS provider on. */
    private LocationManager gpsOn() {
        // Both the permission and the enabled provider are set up before any location call.
        shadowOf(bridge.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) bridge.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    private String answerOf(String action) throws Exception {
        // Bridge.exec first evaluates "//", so the last script reads "//" until a real answer
        // arrives; answerOf waits on that marker.
        bridge.exec("MideaMap", action, "[]");
        return answerOf();
    }

    /** The answer that the page gets next, waiting for the geocoder's background work. */
    private String answerOf() throws Exception {
        String answer = bridge.lastAnswer();
        // Polls at most 100 times, 20 ms apart, which is about two seconds. If no answer came by
        // then, it returns "//".
        for (int i = 0; i < 100 && answer.equals("//"); i++) {
            Thread.sleep(20);
            answer = bridge.lastAnswer();
        }
        return answer;
    }
}
