/*
 * Started by the repeating alarm, it decides on each start whether to show a notification for the
 * app in PKGNAME. It checks whether that package is installed and whether a network is available.
 * It shows the notification only when the app is missing and the network is up, and stops itself
 * in every case.
 */
package com.zenlanor.fz.bundle.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.zenlanor.fz.bundle.util.NotificationHelper;

import java.util.List;

public class AlarmService extends Service {

	public final static String PKGNAME = "com.telnovel.game";// 目标APP的包名

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Uses the older onStart callback; each start runs the checks once and then stops, so the
		// service does not stay running between alarms.
		super.onStart(intent, startId);
		//App已经安装，结束Service
		if( isAppInstalled() ){
			stopSelf();
		}
		//没网络，结束Service
		else if( !isNetworkConnected() ){
			stopSelf();
		}
		else{
			//显示通知
			NotificationHelper.showAppAlarmNotification(this);
			stopSelf();
		}
	}

    /**
     * 判断应用是否安装
     * @return
     */
	private boolean isAppInstalled() {
		boolean isInstallFlag = false;
		PackageManager mPackageManager = getPackageManager(); 
		// Scans every installed package for an exact name match; flag 0 requests no extra package
		// detail.
		List<PackageInfo> list = mPackageManager.getInstalledPackages(0);
		for (PackageInfo mPackageInfo : list) {
			if ( mPackageInfo.packageName.equals(PKGNAME)) {
				isInstallFlag = true;
				break;
			}
		}
		return isInstallFlag;
	}
	/**
	 * 判断网络是否连接
	 * @return
	 */
    private boolean isNetworkConnected(){
		boolean isNetworkConnected = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected here.
        if(mNetworkInfo != null)
        {
        	isNetworkConnected = mNetworkInfo.isAvailable();
        }
        return isNetworkConnected;
    }
}
