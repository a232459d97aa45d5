/*
 * Static helpers for an Android app. They map a free-form device string to an icon or label,
 * rescale a drawable resource, and order stored login IDs by last login time. They also open the
 * dialer, take the last underscore-separated segment of a label, pin an implicit service intent to
 * its single match, and transform a latitude/longitude pair. No method keeps or shares state
 * between calls.
 */
package com.branoro.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.core.R;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUtils {
    private final static String DES_KEY = "YOUR_DES_KEY";

    /**
     * The string is lowercased first, so matching ignores case, and "android" is tested before
     * "iphone", so a string holding both gets the Android icon. Any other non-empty string gets
     * the Windows icon rather than the generic one.
     */
    public static Drawable getDeviceImage(Context context, String device) {
        Drawable result;
        if (TextUtils.isEmpty(device))
            result = context.getResources().getDrawable(R.drawable.ic_device_other);
        else {
            device = device.toLowerCase();
            if (device.contains("android"))
                result = context.getResources().getDrawable(
                        R.drawable.ic_device_android);
            else if (device.contains("iphone"))
                result = context.getResources().getDrawable(
                        R.drawable.ic_device_apple);
            else
                result = context.getResources().getDrawable(
                        R.drawable.ic_device_windows);
        }
        return result;
    }

    /**
     * Null or empty input, and any string matching none of android, iphone or windows, gives the
     * unknown label; "Linux" gives unknown here but the Windows icon in getDeviceImage.
     */
    public static String getDeviceText(Context context, String device) {
        String result;
        if (TextUtils.isEmpty(device))
            result = context.getString(R.string.unknown);
        else {
            device = device.toLowerCase();
            if (device.contains("android"))
                result = context.getString(R.string.android);
            else if (device.contains("iphone"))
                result = context.getString(R.string.iphone);
            else if (device.contains("windows"))
                result = context.getString(R.string.windows);
            else
                result = context.getString(R.string.unknown);
        }
        return result;
    }

    /**
     * Scale factors are the target size over the intrinsic size, so an intrinsic 48x48 drawable
     * with a 96x24 target gives 2.0 and 0.5. The Matrix then stretches the decoded bitmap
     * unevenly, with filtering on.
     */
    public static Drawable zoomDrawable(Context context, int resId, float newWidth, float newHeight) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = BitmapFactory.decodeResource(context.getResources(), resId);
        // 缩放图片的尺寸
        float scaleWidth = (newWidth) / width;
        float scaleHeight = (newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        // 产生缩放后的新Bitmap对象
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbmp);
    }

    public static List<String> getLoginJids(final RyConfiguration configuration) {
        List<String> result = null;
        // Returns null, not an empty list, when getUserJid is empty; otherwise the history set is
        // copied into a list so it can be sorted.
        if (!TextUtils.isEmpty(configuration.getUserJid())) {
            result = new ArrayList<>(
                    configuration.getStringSet("user_login_history"));
            Collections.sort(result, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    Long ln = configuration.getLong(lhs, "user_last_login");
                    Long rn = configuration.getLong(rhs, "user_last_login");
                    // The arguments are swapped so the order is descending: an entry with last
                    // login 200 sorts before one with 100, putting the most recent first.
                    return rn.compareTo(ln);
                }
            });
        }
        return result;
    }

    public static void doCallAction(String cellphone, Context context) {
        if (!TextUtils.isEmpty(cellphone)) {
            Uri uri = Uri.parse("tel:" + cellphone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            // The new-task flag lets this start from a non-Activity context. ACTION_DIAL only
            // opens the dialer with the number filled in; it does not place the call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public static String getDepartment(final String labels) {
        String result = labels;
        if (!TextUtils.isEmpty(labels)) {
            // split drops trailing empty strings, so "a_b_c" gives "c" and "a_b_" gives "b". "_"
            // splits to an empty array, so the length check returns the input unchanged.
            String[] split = labels.split("_");
            if (split.length > 0)
                result = split[split.length - 1];
        }
        return result;
    }

    /***
     * Change an implicit intent to an explicit intent.
     */
    public static Intent createExplicitFromImplicitIntent(Context c,
                                                          Intent implicitIntent) {
        PackageManager pm = c.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent,
                0);
        Intent explicitIntent = null;
        // Zero matches or several matches both leave the result null.
        if (resolveInfo != null && resolveInfo.size() == 1) {
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
        }
        return explicitIntent;
    }

    public static double[] GCJToBD(double[] gcjPoint) {
        double lat = gcjPoint[0];
        double lng = gcjPoint[1];
        final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        // The point is read as [lat, lng] and turned into polar form: radius z, and angle theta
        // measured from the lng axis. Each is nudged by a small term, then converted back with
        // fixed offsets and returned as a new [lat, lng] array; the input needs at least two
        // elements.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }


}
