package com.brirozo.zhuangshiyigou.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: keeps the application context, a main-thread Handler and the resumed
 * activity for UIUtils, and initialises Universal Image Loader once.
 */
public class BaseApplication extends Application {

	private static Context application;
	private static Handler mainHandler;
	/**
	 * The activity between onResume and onPause, of any activity class; null while none is.
	 */
	private static Activity foregroundActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// Created on the main thread, so posts run there.
		mainHandler = new Handler();
		foregroundActivity = null;

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				foregroundActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (foregroundActivity == activity) {
					foregroundActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static Context getApplication() {
		return application;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static Activity getForegroundActivity() {
		return foregroundActivity;
	}
}
