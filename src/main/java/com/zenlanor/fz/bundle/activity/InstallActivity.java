/*
 * Installs an APK named by intent extras without showing a window. With no package name it
 * installs the file at APK_PATH directly; otherwise it scans installed packages and, if that
 * package is already present, shows a toast instead of installing. Every path through onCreate
 * ends with finish().
 */
package com.zenlanor.fz.bundle.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.zenlanor.fz.bundle.util.BaseActivity;
import com.zenlanor.fz.bundle.util.ToolUtil;

import java.io.File;
import java.util.List;

/**
 * 安装应用入口Activity.
 * 
 */
public class InstallActivity extends BaseActivity {
	public static final String APK_PATH = "apk_path";
	public static final String APK_PACKAGE_NAME = "package_name";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(APK_PATH);
		String packageName=getIntent().getStringExtra(APK_PACKAGE_NAME);
	
		// A missing or empty package name skips the installed-package check.
		if(packageName==null||"".equals(packageName)){
			installApk(path);
			finish();
			return;
		}
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

		for (PackageInfo packageInfo : packages) {
			if (packageName.equals(packageInfo.packageName)) {
				ToolUtil.toast(this, "请删除此快捷方式后，点击该应用图标启动应用");
				finish();
				return;
			}
		}
		installApk(path);
		finish();
	}
	
	@Override
	public void setTheme(int resid) {
		// Any requested theme is replaced by Theme_NoDisplay, so no window is drawn before finish.
		super.setTheme(android.R.style.Theme_NoDisplay);
	}
	
	private void installApk(String path){
		// A missing path or a file that does not exist leads to no action.
		if (path == null || "".equals(path)) {
			return;
		}
		File apkFile = new File(path);
		if (apkFile.exists()) {
			ToolUtil.installApk(this, apkFile);
		}
	}
}
