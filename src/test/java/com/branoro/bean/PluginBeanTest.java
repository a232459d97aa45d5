/*
 * Exercises two PluginBean features on their own. The first is query parameters remembered from a
 * page URL and handed back as the extra of a widget. The second is the shake sound, whose
 * MediaPlayer instances are counted and checked through Robolectric's ShadowMediaPlayer.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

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

@RunWith(RobolectricTestRunner.class)
public class PluginBeanTest {

    @Test
    public void handsThePageTheExtrasOfItsUrl() throws Exception {
        PluginBean bean = PluginBean_.getInstance_(RuntimeEnvironment.getApplication());
        // In the query id=7&name=a&flag, the bare flag without '=' is expected back with an empty
        // value.
        bean.getUrlExtras("file:///www/index.html?id=7&name=a&flag");

        // getExtra takes the widget id as the first element of a JSON array and returns it as
        // widgetId, next to result and extra.
        JSONObject result = bean.getExtra(RuntimeEnvironment.getApplication(), new JSONArray("[\"w1\"]"));
        assertTrue(result.getBoolean("result"));
        assertEquals("w1", result.getString("widgetId"));
        JSONObject extra = result.getJSONObject("extra");
        assertEquals("7", extra.getString("id"));
        assertEquals("a", extra.getString("name"));
        assertEquals("", extra.getString("flag"));

        // An empty widget id makes result false.
        assertFalse(bean.getExtra(RuntimeEnvironment.getApplication(), new JSONArray("[\"\"]"))
                .getBoolean("result"));
    }

    @Test
    public void stoppingOrRestartingTheShakeReleasesItsSound() throws Exception {
        // The provider gives every data source a default MediaInfo so ShadowMediaPlayer can
        // prepare it, and the create listener records each player that PluginBean builds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginBean bean = PluginBean_.getInstance_(activity);

        // Two starts are followed by one stop. The test expects two players, both in END, the
        // state a MediaPlayer enters after release, so a restart releases the earlier player and
        // stop releases the current one.
        bean.shakeStart(activity, null);
        bean.shakeStart(activity, null);
        bean.shakeStop();

        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }
}
