/*
 * Static helpers that pick camera preview settings from what a Camera reports: a frame rate, an
 * image format and a resolution, each with a fixed fallback or -1 when the data can't be read or
 * doesn't suit. Supported and chosen values, and failures, are recorded in the
 * ScanditSDKDiagnostics singleton under text labels. Format and size lists are fetched through
 * reflection, so a missing method counts as a failure and takes the fallback. A separate check
 * tells tablets apart by screen size and density.
 */
package com.zenberix.scanditsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.util.List;

public class ScanditSDKDeviceInfo {

	public static int getOSVersion(int defaultVersion) {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static boolean isTabletDevice(Context activityContext) {
	    boolean device_large = false;

	    // The extra-large size class is only checked from API level 9 on; below that the answer is
	    // false.
	    if (Build.VERSION.SDK_INT >= 9) {
	        Configuration configuration = activityContext.getResources().getConfiguration();
	        device_large = ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    }

	    if (device_large) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        // Reached only for an extra-large screen; the context must then be an Activity, or the
	        // cast throws ClassCastException.
	        Activity activity = (Activity)activityContext;
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	        // Densities outside this list, such as low or xxhigh, give false even on an
	        // extra-large screen.
	        if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
	                || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
	                || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
	                || metrics.densityDpi == DisplayMetrics.DENSITY_TV
	                || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
	            return true;
	        }
	    }

	    return false;
	}

	public static boolean shouldRestartCameraOnTorchSwitch() {
		return true;
	}

	protected static int determinePreviewFrameRate(Camera camera) {
		List<Integer> supported_frame_rates = null;

		try {
			Parameters parameters = camera.getParameters();
			supported_frame_rates = parameters.getSupportedPreviewFrameRates();

			if (supported_frame_rates == null) {
				return -1;
			}
		}
		catch (Exception ex) {
			return -1;
		}

		ScanditSDKDiagnostics diagnostics = ScanditSDKDiagnostics.getInstance();
		int[] rates = new int[supported_frame_rates.size()];
		for(int i = 0; i < rates.length; i++) {
			rates[i] = supported_frame_rates.get(i);
		}
		diagnostics.addValue("supported frame rates", rates);

		if (supported_frame_rates == null || supported_frame_rates.size() == 0) {
			return -1;
		}
		else {
			int fps_to_use = -1;
			// Prefers the highest rate up to 15, else the highest up to 1000, and 15 only if
			// neither finds one: [30, 24, 15, 10] gives 15, [24, 30] gives 30.
			int index_of_best_spot = getIndexOfHighestImageFrameRate(supported_frame_rates, 15);
			if (index_of_best_spot < 0) {
				index_of_best_spot = getIndexOfHighestImageFrameRate(supported_frame_rates, 1000);
				if (index_of_best_spot >= 0) {
					fps_to_use = supported_frame_rates.get(index_of_best_spot);
				} else {
					fps_to_use = 15;
				}
			} else {
				fps_to_use = supported_frame_rates.get(index_of_best_spot);
			}

			return fps_to_use;
		}
	}

	@TargetApi(8)
	protected static int determinePreviewFormat(Camera camera) {
		List<Integer> supported_image_formats;
		Integer[] supported_formats = null;
		ScanditSDKDiagnostics diagnostics = ScanditSDKDiagnostics.getInstance();

		try {
			Parameters parameters = camera.getParameters();

			// The inner catch covers the reflective lookup and call, the outer one reading the
			// parameters; both return NV21 without checking support.
			try {
				Method get_preview_formats = parameters.getClass().getMethod("getSupportedPreviewFormats", (Class[]) null);
				supported_image_formats = (List<Integer>)get_preview_formats.invoke(parameters, (Object[]) null);
				supported_formats = new Integer[supported_image_formats.size()];
				supported_image_formats.toArray(supported_formats);
			}
			catch (Exception ex) {
				diagnostics.addException("camera preview format method failed", ex);
				ex.printStackTrace();
				return ImageFormat.NV21;
			}
		}
		catch (Exception ex) {
			diagnostics.addException("camera parameters method failed", ex);
			ex.printStackTrace();
			return ImageFormat.NV21;
		}

		// Once the list is read, NV21 is returned only if present; an empty list or one without
		// NV21 gives -1, and both cases are logged as exceptions.
		if (supported_formats == null || supported_formats.length == 0) {
			diagnostics.addException("camera preview format list empty.", new Exception("ImageFormat.NV21 is not supported - not an exception thrown by Android"));
			return -1;
		}
		else {
			boolean nv21_format_supported = false;
			String[] format_string_list = new String[supported_formats.length];
			for(int i = 0; i < supported_formats.length; i++) {
				if (supported_formats[i] == ImageFormat.NV21) {
					nv21_format_supported = true;
				}
				format_string_list[i] = supported_formats[i].toString();
			}

			diagnostics.addValue("supported frame formats", format_string_list);

			if (nv21_format_supported) {
				return ImageFormat.NV21;
			}
			else {
				diagnostics.addException("image format nv21 not supported", new Exception("ImageFormat.NV21 is not supported - not an exception thrown by Android"));
				return -1;
			}
		}
	}

	protected static int[] determinePreviewResolutionToUse(Camera camera, int screen_width, int screen_height) {
		ScanditSDKDiagnostics diagnostics = ScanditSDKDiagnostics.getInstance();
		diagnostics.addValue("screen resolution", new int[] {screen_width, screen_height});
		Camera.Size[] supported_sizes = null;
		List<Camera.Size> supported_sizes_as_list = null;
		try {
			Camera.Parameters parameters = camera.getParameters();
			Method get_preview_sizes = parameters.getClass().getMethod("getSupportedPreviewSizes", (Class[]) null);
			supported_sizes_as_list = (List<Camera.Size>)get_preview_sizes.invoke(parameters, (Object[])null);
			supported_sizes = new Camera.Size[supported_sizes_as_list.size()];
			supported_sizes_as_list.toArray(supported_sizes);
			int[][] sizes = new int[supported_sizes.length][2];
			for(int i = 0; i < supported_sizes.length; i++) {
				sizes[i][0] = supported_sizes[i].width;
				sizes[i][1] = supported_sizes[i].height;
			}

			diagnostics.addValue("supported resolutions", sizes);
		} catch (Exception e) {
			// Fall back to 320x240 when the preview sizes can't be read
			e.printStackTrace();
			int[] fallback_resolution = new int[]{320, 240};
			diagnostics.addValue("selected resolution", new int[] {fallback_resolution[0], fallback_resolution[1]});
			return fallback_resolution;
		}
		// Stays {0, 0} when the camera reports no sizes.
		int[] resolution_to_use = {0, 0};
		if (supported_sizes_as_list == null || supported_sizes == null || supported_sizes_as_list.size() == 0) {
			diagnostics.addValue("selected resolution", new int[] {resolution_to_use[0], resolution_to_use[1]});
			return resolution_to_use;
		}
		else {
			int index_of_best_spot = getIndexOfBestFittingImageHeightResolution(supported_sizes, screen_width, screen_height);
			if (index_of_best_spot >= 0) {
				resolution_to_use[0] = supported_sizes[index_of_best_spot].width;
				resolution_to_use[1] = supported_sizes[index_of_best_spot].height;
				diagnostics.addValue("selected resolution", resolution_to_use);
				return resolution_to_use;
			}

			diagnostics.addValue("selected resolution", resolution_to_use);

			return resolution_to_use;
		}
	}

	/**
	 * Returns the index of the highest rate from 1 to maximum, the first one on ties, or -1 if
	 * none qualifies; rates of 0 or below never count.
	 */
	private static int getIndexOfHighestImageFrameRate(List<Integer> supported_frame_rates, int maximum) {
		int index_of_highest_frame_rate = -1;
		int highest_frame_rate = 0;

		for(int i = 0; i < supported_frame_rates.size(); i++) {
			if (supported_frame_rates.get(i) > highest_frame_rate && supported_frame_rates.get(i) <= maximum) {
				highest_frame_rate = supported_frame_rates.get(i);
				index_of_highest_frame_rate = i;
			}
		}

		return index_of_highest_frame_rate;
	}

	private static int getIndexOfBestFittingImageHeightResolution(Camera.Size[] supported_sizes, int screen_width, int screen_height) {
		// Long side over short side, so portrait and landscape compare alike: 1280x720 and
		// 720x1280 both give about 1.78.
		float screen_ratio = 0;
		if (screen_width > screen_height) {
			screen_ratio = ((float)screen_width) / screen_height;
		}
		else {
			screen_ratio = ((float)screen_height) / screen_width;
		}

		int best_resolution_index = -1;
		// From a difference of 1 and an area of 0, the first size within the caps whose ratio
		// differs by less than 1.1 is taken.
		float smallest_ratio_diff = 1;
		int largest_area = 0;
		for(int i = 0; i < supported_sizes.length; i++) {
			float ratio = 0;
			if (supported_sizes[i].width > supported_sizes[i].height) {
				ratio = ((float)supported_sizes[i].width) / supported_sizes[i].height;
			}
			else {
				ratio = ((float)supported_sizes[i].height) / supported_sizes[i].width;
			}

			// The long side is called height and the short side width, so the caps below hold in
			// either orientation.
			int height = Math.max(supported_sizes[i].width, supported_sizes[i].height);
			int width = Math.min(supported_sizes[i].width, supported_sizes[i].height);

			float ratio_diff = Math.abs(screen_ratio - ratio);
			int area = supported_sizes[i].width * supported_sizes[i].height;

			// A size replaces the best one if its ratio is more than 0.3 closer, or if it has a
			// larger area and is at most 0.1 further off; it must also fit 1280 by 720 and avoid a
			// banned height on two device models. For a 1280x720 screen, 640x480 (difference about
			// 0.44) is taken first, then 1280x720 (difference 0) replaces it.
			if ((ratio_diff + 0.3 < smallest_ratio_diff || (ratio_diff < smallest_ratio_diff + 0.1 && area > largest_area)) && height <= 1280 && width <= 720 && !(android.os.Build.MODEL.equals("XT890") && height == 1024) && !(android.os.Build.MODEL.equals("HTC Desire") && height == 1280)) {
				best_resolution_index = i;
				smallest_ratio_diff = ratio_diff;
				largest_area = area;
			}
		}

		// When no size passes, index 0 is used, the first size reported, even if it exceeds the
		// caps.
		if (best_resolution_index < 0) {
			best_resolution_index = 0;
		}

		return best_resolution_index;
	}

}
