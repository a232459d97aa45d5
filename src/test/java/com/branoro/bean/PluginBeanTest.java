package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
