/*
 * A singleton bean for toasts and image loading. After injection it sets up the process-wide
 * Universal Image Loader with the default configuration, unless it is already set up.
 * loadUrlImageRound builds display options for each call. The two @UiThread toast methods are
 * moved onto the main thread by the generated ApplicationBean_.
 */
package com.branoro.bean;

import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Application-wide helpers: toasts and the shared image loader.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ApplicationBean extends BaseBean {

	// 圆角半径(像素)
	private static final int ROUND_RADIUS = 12;

	/**
	 * The same object as ImageLoader.getInstance(). It is set in afterInject, so it is null until
	 * injection has run.
	 */
	private ImageLoader imageLoader;

	@AfterInject
	@Override
	protected void afterInject() {
		super.afterInject();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is shared across the process, so only a loader that is still unconfigured is
		// given the default configuration here.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@UiThread
	public void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	@UiThread
	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the image at url with rounded corners; defaultRes stands in while it loads, when url
	 * is empty and when loading fails.
	 */
	public void loadUrlImageRound(ImageView view, String url, int defaultRes) {
		// A new options object is built on every call, but loaded images are shared between calls
		// through the loader's memory and disk caches.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(ROUND_RADIUS))
				.build();
		imageLoader.displayImage(url, view, options);
	}
}
