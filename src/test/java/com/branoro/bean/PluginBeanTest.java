package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PluginBeanTest {

    @Test
    public void handsThePageTheExtrasOfItsUrl() throws Exception {
        PluginBean bean = PluginBean_.getInstance_(RuntimeEnvironment.getApplication());
        bean.getUrlExtras("file:///www/index.html?id=7&name=a&flag");

        JSONObject result = bean.getExtra(RuntimeEnvironment.getApplication(), new JSONArray("[\"w1\"]"));
        assertTrue(result.getBoolean("result"));
        assertEquals("w1", result.getString("widgetId"));
        JSONObject extra = result.getJSONObject("extra");
        assertEquals("7", extra.getString("id"));
        assertEquals("a", extra.getString("name"));
        assertEquals("", extra.getString("flag"));

        assertFalse(bean.getExtra(RuntimeEnvironment.getApplication(), new JSONArray("[\"\"]"))
                .getBoolean("result"));
    }

    @Test
    public void tellsThePageOfAShakeUntilStopped() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        shadowSensorManager.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final List<String> shakes = new ArrayList<String>();

        PluginBean bean = PluginBean_.getInstance_(activity);
        bean.shakeStart(activity, new PluginBean.ShakeCallBack() {
            @Override
            public void OnShake() {
                shakes.add("shake");
            }
        });
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // the phone lying still, then shaken
        shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).setTimestamp(1).build());
        assertEquals(0, shakes.size());
        shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(accelerometer, new float[]{30f, 5f, 9.8f}).setTimestamp(2).build());
        assertEquals(1, shakes.size());

        bean.shakeStop();
        assertTrue(shadowSensorManager.getListeners().isEmpty());
    }
}
