/*
 * Cordova plugin that shows a native date or time picker dialog and sends back the chosen moment
 * as a "yyyy-MM-dd HH:mm:ss" string, or an empty error on cancel. execute makes a fresh Calendar,
 * and show parses the options and posts the matching dialog to the UI thread. The dialog's OK
 * handler writes the picked fields into that shared Calendar before formatting it. For type
 * "datetime" the date dialog chains into the time dialog, which then makes the single success
 * call.
 */
package org.apache.cordova.datepicker;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.branoro.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class DatePickerPlugin extends CordovaPlugin {

    private static final String ACTION_TIME = "time";

    private static final String ACTION_DATE = "date";

    private final String pluginName = "DatePickerPlugin";

    /**
     * Created anew in each execute and changed by the dialog handlers. Fields a dialog does not
     * set keep their value from the moment execute ran.
     */
    private Calendar calendar;

    /**
     * Set only when the options include type, so a later call without it keeps the previous call's
     * value.
     */
    private String mType = "";

    private boolean isDateFlag;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        Log.d(pluginName, "DatePicker called with options: " + data);
        calendar = Calendar.getInstance();
        show(data, callbackContext);
        return true;
    }

    public synchronized void show(JSONArray data, final CallbackContext callbackContext) {

        final Context currentCtx = cordova.getWebActivity();
        Calendar c = Calendar.getInstance();

        String action = "";
        String optionDate = "";
        long minDateLong = 0;
        long maxDateLong = 0;
        int month = 0;
        int day = 0;
        int year = 0;
        int hour = 0;
        int min = 0;

        try {
            JSONObject obj = data.getJSONObject(0);
            // optString yields an empty string when mode is absent, and that case ends in the
            // Unknown mode error.
            action = obj.optString("mode");
            // date must be month/day/year/hour/minute separated by slashes. A missing part, a
            // non-number, or a missing date, minDate or maxDate key throws, which ends in the
            // DateFormat error.
            optionDate = obj.getString("date");

            if (obj.has("type")) {
                mType = obj.getString("type");
            }

            minDateLong = obj.getLong("minDate");
            maxDateLong = obj.getLong("maxDate");

            String[] datePart = optionDate.split("/");
            month = Integer.parseInt(datePart[0]);
            day = Integer.parseInt(datePart[1]);
            year = Integer.parseInt(datePart[2]);
            hour = Integer.parseInt(datePart[3]);
            min = Integer.parseInt(datePart[4]);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("DateFormat error");
            return;
        }

        // A part of -1 means use the current value. A given month is shifted to Calendar's
        // zero-based index, so 5 becomes 4, while -1 takes Calendar.MONTH, which is already
        // zero-based.
        final int mYear = (year == -1 ? c.get(Calendar.YEAR) : year);
        final int mMonth = (month == -1 ? c.get(Calendar.MONTH) : month - 1);
        final int mDay = (day == -1 ? c.get(Calendar.DAY_OF_MONTH) : day);

        final int mHour = (hour == -1 ? c.get(Calendar.HOUR_OF_DAY) : hour);
        final int mMinutes = (min == -1 ? c.get(Calendar.MINUTE) : min);

        final Runnable runnable;
        final long minDate = minDateLong;
        final long maxDate = maxDateLong;

        if (ACTION_TIME.equalsIgnoreCase(action)) {
            runnable = new Runnable() {
                public void run() {
                    setTimeDialog(callbackContext, currentCtx, mHour, mMinutes);
                }
            };
        } else if (ACTION_DATE.equalsIgnoreCase(action)) {
            runnable = new Runnable() {
                public void run() {
                    setDateDialog(callbackContext, currentCtx, mYear, mMonth, mDay, minDate, maxDate);
                }
            };
        } else {
            Log.d(pluginName, "Unknown action. Only 'date' or 'time' are valid actions");
            callbackContext.error("Unknown mode");
            return;
        }

        // The dialog is built and shown on the activity's UI thread.
        this.cordova.getWebActivity().runOnUiThread(runnable);
    }

    /**
     * 显示时间选择对话框
     */
    private void setTimeDialog(final CallbackContext callbackContext, Context currentCtx,
                               int mHour, int mMinutes) {
        final TimePicker timePicker = new TimePicker(currentCtx);
        // The 24-hour view matches the HH pattern used for the result.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinutes);
        Builder builder = new AlertDialog.Builder(currentCtx);
        builder.setTitle(R.string.set_time);
        builder.setView(timePicker);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only hour and minute change. The date already in calendar is kept: either the
                // day of the execute call, or the day picked in the date dialog for datetime.
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour().intValue());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute().intValue());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String toReturn = dateFormat.format(calendar.getTime());
                callbackContext.success(toReturn);
            }
        });
        builder.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports an error with an empty message, in both dialogs.
                callbackContext.error("");
            }
        });
        AlertDialog dg = builder.create();
        dg.show();
    }

    /**
     * 显示日期选择对话框
     */
    private void setDateDialog(final CallbackContext callbackContext, Context currentCtx, int mYear,
                               int mMonth, int mDay, long minDate, long maxDate) {

        final DatePicker datePicker = new DatePicker(currentCtx);
        datePicker.updateDate(mYear, mMonth, mDay);
        // setMinDate and setMaxDate take milliseconds since the epoch. A limit of 0 or less is
        // ignored, and maxDate is applied only when it exceeds minDate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setCalendarViewShown(false);
            if (minDate > 0)
                datePicker.setMinDate(minDate);
            if (maxDate > 0 && (maxDate > minDate))
                datePicker.setMaxDate(maxDate);
        }

        // Android low  Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop, spinners are hidden by walking the picker's internal view tree:
            // position 2 for month, positions 0 and 1 for year. The value is truncated in the OK
            // handler on all versions.
            if (mType.equalsIgnoreCase("month")) {
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            } else if (mType.equalsIgnoreCase("year")) {
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
        }

        Builder builder = new AlertDialog.Builder(currentCtx);
        builder.setTitle(R.string.set_time);
        builder.setView(datePicker);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // month gives the first of the picked month, so a picked 20th becomes the 1st, and
                // year gives January 1. Any other type except datetime keeps the picked day, and
                // the time of day stays as calendar held it.
                if (mType.equalsIgnoreCase("month")) {
                    calendar.set(datePicker.getYear(),
                            datePicker.getMonth(), 1);
                } else if (mType.equalsIgnoreCase("year")) {
                    calendar.set(datePicker.getYear(),
                            0, 1);
                } else if (!mType.equalsIgnoreCase("datetime")) {
                    calendar.set(datePicker.getYear(),
                            datePicker.getMonth(), datePicker.getDayOfMonth());
                } else if (mType.equalsIgnoreCase("datetime")) {
                    calendar.set(datePicker.getYear(),
                            datePicker.getMonth(), datePicker.getDayOfMonth());
                    // For datetime the date is kept in calendar and the time dialog, starting at
                    // 00:00, sends the single callback.
                    setTimeDialog(callbackContext, cordova.getWebActivity(), 0, 0);
                    return;
                }
                // Seconds come from the moment execute created calendar, because no handler sets
                // them.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String returnDate = dateFormat.format(calendar.getTime());
                callbackContext.success(returnDate);
            }
        });
        builder.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbackContext.error("");
            }
        });
        AlertDialog dg = builder.create();
        dg.show();
    }
}
