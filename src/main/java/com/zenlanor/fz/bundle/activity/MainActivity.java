/*
 * Shows the bundle_main_ac layout, then after 1500 ms runs itself as a Runnable to start the
 * advert flow through BundleUtil.startAdvertisement with HomeActivity as the destination. Both
 * ImageLoadListener callbacks are empty.
 */
package com.zenlanor.fz.bundle.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.zenlanor.fz.bundle.R;
import com.zenlanor.fz.bundle.util.BundleUtil;
import com.zenlanor.fz.bundle.util.ImageLoadListener;

/**
 * 启动页 Activity，延迟后进入广告
 * 
 */
public class MainActivity extends Activity implements Runnable,
		ImageLoadListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundle_main_ac);
		Handler mHandler = new Handler();
		// The handler belongs to the main thread, so run() executes there 1.5 seconds later.
		mHandler.postDelayed(this, 1500L);
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		BundleUtil.startAdvertisement(this, HomeActivity.class);
	}

	@Override
	public void onLoadSuccess(Bitmap bitmap, String url) {
	}

	@Override
	public void onLoadFailed(Bitmap defaultImage) {
	}

}
