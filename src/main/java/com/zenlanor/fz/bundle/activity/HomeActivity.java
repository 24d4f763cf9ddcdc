/*
 * Displays the bundle_home_ac layout; MainActivity passes this class to
 * BundleUtil.startAdvertisement as the screen to open.
 */
package com.zenlanor.fz.bundle.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenlanor.fz.bundle.R;

/**
 * Home .
 * 
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundle_home_ac);
	}

}
