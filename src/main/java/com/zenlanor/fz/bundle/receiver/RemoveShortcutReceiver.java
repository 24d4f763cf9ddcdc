/*
 * Reacts to package-install broadcasts. When the newly installed package matches the package of
 * the advert returned by getAdvertToFirst, it removes the desktop shortcut tied to that advert's
 * downloaded APK.
 */
package com.zenlanor.fz.bundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.util.DownloadUtil;
import com.zenlanor.fz.bundle.util.ShortcutUtils;
import com.zenlanor.fz.bundle.util.ToolUtil;

import java.io.File;

/**
 * 去除桌面快捷方式
 * 
 */
public class RemoveShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // For a package: URI the scheme-specific part is the bare package name, so it can be
            // compared directly with the advert's package name.
            String data = intent.getData().getSchemeSpecificPart();
            AdvertModel advertModel = IAdvert.getAdvertToFirst(context);
            if (advertModel!=null) {
                if (data.equals(advertModel.getPackageName())) {
                    //去除快捷方式
                    String mDownloadPath = DownloadUtil.getApkDownloadPathDir(context) + File.separator + ToolUtil.getMD5(advertModel.getApkUrl()) + ".apk";
                    String mAppName = advertModel.getAdTitle();
                    String mPackageName = advertModel.getPackageName();
                    ShortcutUtils.delInstallShortcut(context, mAppName, mDownloadPath, mPackageName);
                    System.out.println("删除快捷方式");
                }            
            } else {
                System.out.println("advertModel is null");
            }
        }
    }
}
