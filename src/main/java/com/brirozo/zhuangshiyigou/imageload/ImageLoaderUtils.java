package com.brirozo.zhuangshiyigou.imageload;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for Universal Image Loader: images are cached in memory and on disk, and a grey
 * placeholder stands in while loading and when the URL is empty or fails.
 */
public class ImageLoaderUtils {

	/**
	 * For avatars and picked photos.
	 */
	public static DisplayImageOptions initOptions() {
		return cached().considerExifParams(true).build();
	}

	/**
	 * For product thumbnails in lists.
	 */
	public static DisplayImageOptions myInitOptions() {
		return cached().build();
	}

	/**
	 * Like myInitOptions, with rounded corners.
	 */
	public static DisplayImageOptions myInitOptionsRadiu() {
		return cached().displayer(new RoundedBitmapDisplayer(10)).build();
	}

	private static DisplayImageOptions.Builder cached() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.darker_gray)
				.showImageForEmptyUri(android.R.color.darker_gray)
				.showImageOnFail(android.R.color.darker_gray)
				.cacheInMemory(true)
				.cacheOnDisk(true);
	}
}
