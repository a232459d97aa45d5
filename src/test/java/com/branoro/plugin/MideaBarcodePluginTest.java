package com.branoro.plugin;

import static com.branoro.plugin.MideaCommonPluginTest.error;
import static com.branoro.plugin.MideaCommonPluginTest.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branoro.core.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.branoro.open.AppRun;

import org.robolectric.RobolectricTestRunner;

/** MideaBarcodePlugin's scan, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class MideaBarcodePluginTest {

    @BeforeClass
    public static void freshApp() throws Exception {
        AppRun.fresh();
    }

    @After
    public void freshNext() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void scanAnswersTheCodeTheCaptureScreenReads() {
        Bridge bridge = new Bridge();
        bridge.exec("MideaBarcode", "scan", "[]");
        Intent capture = shadowOf(bridge.activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.branoro.action.CaptureActivity", capture.getAction());
        assertEquals("1", capture.getStringExtra("from"));
        bridge.answer(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567892").putExtra("SCAN_RESULT_TYPE", "EAN_13"));
        assertEquals(ok("MideaBarcode0", "{\"text\":\"6901234567892\",\"format\":\"EAN_13\"}"), bridge.lastAnswer());

        bridge.exec("MideaBarcode", "scan", "[]");
        bridge.answer(Activity.RESULT_CANCELED, null);
        assertEquals(error("MideaBarcode1", "\"" + bridge.activity.getString(R.string.tips_plugin_barcode_fail) + "\""), bridge.lastAnswer());
    }
}
