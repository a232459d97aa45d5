package org.apache.cordova.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.branoro.open.AppRun;
import com.branoro.plugin.Bridge;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DatePickerPlugin's date and time dialogs, asked for by a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerPluginTest {

    private Bridge bridge;

    @BeforeClass
    public static void freshApp() throws Exception {
        AppRun.fresh();
    }

    @After
    public void freshNext() throws Exception {
        AppRun.fresh();
    }

    @Before
    public void setUp() {
        bridge = new Bridge();
    }

    private static <T extends View> T find(AlertDialog dialog, Class<T> type) {
        for (View view : AppRun.views(dialog.getWindow().getDecorView())) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void dateDialogStartsAtThePagesDateAndWithNoOrAnOtherTypeAnswersTheDayChosen() {
        bridge.exec("DatePicker", "show", "[{\"mode\":\"date\",\"date\":\"3/15/2020/-1/-1\",\"minDate\":0,\"maxDate\":0}]");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog, DatePicker.class);
        assertEquals("2020-2-15", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        picker.updateDate(2021, 6, 9);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String answer = bridge.lastAnswer();
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"DatePicker0\",true,\"2021-07-09 "));

        // A type that is none of month, year or datetime answers the day too.
        bridge.exec("DatePicker", "show", "[{\"mode\":\"date\",\"type\":\"week\",\"date\":\"3/15/2020/-1/-1\",\"minDate\":0,\"maxDate\":0}]");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog, DatePicker.class).updateDate(2021, 6, 9);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer = bridge.lastAnswer();
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"DatePicker1\",true,\"2021-07-09 "));
    }

    @Test
    public void timeDialogStartsAtThePagesTimeAnswersTheTimeChosenAndCancelAnswersItsError() {
        bridge.exec("DatePicker", "show", "[{\"mode\":\"time\",\"date\":\"-1/-1/-1/8/5\",\"minDate\":0,\"maxDate\":0}]");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog, TimePicker.class);
        assertEquals("8:5", picker.getCurrentHour() + ":" + picker.getCurrentMinute());
        picker.setCurrentHour(9);
        picker.setCurrentMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(bridge.lastAnswer(), bridge.lastAnswer().matches(".*,true,\"\\d{4}-\\d\\d-\\d\\d 09:30:\\d\\d\",false\\);"));

        bridge.exec("DatePicker", "show", "[{\"mode\":\"time\",\"date\":\"-1/-1/-1/8/0\",\"minDate\":0,\"maxDate\":0}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("cordova.callbackFromNative(\"DatePicker1\",false,\"\",false);", bridge.lastAnswer());
    }

    @Test
    public void badDateAnswersItsError() {
        assertEquals("cordova.callbackFromNative(\"DatePicker0\",false,\"DateFormat error\",false);",
                bridge.exec("DatePicker", "show", "[{\"mode\":\"date\",\"date\":\"3/15\",\"minDate\":0,\"maxDate\":0}]"));
    }
}
