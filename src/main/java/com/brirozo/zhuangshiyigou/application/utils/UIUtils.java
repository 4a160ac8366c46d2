package com.brirozo.zhuangshiyigou.application.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.application.BaseApplication;

/**
 * Shortcuts to the application context, the main thread and the foreground activity.
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	/**
	 * Shows a short toast; callable from any thread (HTTP callbacks and worker threads).
	 */
	public static void showToastSafe(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			BaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Starts from the resumed activity when there is one, else from the application context in
	 * a new task.
	 */
	public static void startActivity(Intent intent) {
		Activity activity = BaseApplication.getForegroundActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Inflates with no parent, so the root's layout_* attributes are ignored.
	 */
	public static View inflate(int layoutRes) {
		return View.inflate(getContext(), layoutRes, null);
	}

	public static String[] getStringArray(int arrayRes) {
		return getContext().getResources().getStringArray(arrayRes);
	}
}
