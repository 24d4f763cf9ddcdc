/*
 * Decides at launch whether to show a splash advert screen or go straight to the main activity.
 * The constructor reads the advert type from manifest meta-data into Config, may change the cache
 * directory, purges expired stored adverts and marks every stored advert hidden. sendAdvertRequest
 * then fetches the advert list, and onSuccess sets each advert's download and first-show flags
 * from install state, network type and the stored row, starts image loads, and saves each one
 * through IAdvert. It then opens AdvertActivity or the main activity and finishes the current one.
 * The callbacks read mAjax, so sendAdvertRequest must run before they fire.
 */
package com.zenlanor.fz.bundle.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.zenlanor.fz.bundle.activity.AdvertActivity;
import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.api.model.ModelList;
import com.zenlanor.fz.bundle.api.parser.AdvertModelListParser;
import com.zenlanor.fz.bundle.lib.ajax.Ajax;
import com.zenlanor.fz.bundle.lib.ajax.HttpUtil;
import com.zenlanor.fz.bundle.lib.ajax.OnErrorListener;
import com.zenlanor.fz.bundle.lib.ajax.OnSuccessListener;
import com.zenlanor.fz.bundle.lib.ajax.Response;
import com.zenlanor.fz.bundle.util.AjaxUtil;
import com.zenlanor.fz.bundle.util.AsyncImageLoader;
import com.zenlanor.fz.bundle.util.Config;
import com.zenlanor.fz.bundle.util.ImageLoadListener;
import com.zenlanor.fz.bundle.util.ToolUtil;

import java.util.ArrayList;

/**
 * 开机广告请求类.
 * 
 */
public class AdRequest implements OnSuccessListener<ModelList<AdvertModel>>,
		OnErrorListener, ImageLoadListener {

	/** 当前Activity. **/
	private Activity activity;
	/** 广告图片的异步加载器. **/
	private AsyncImageLoader mAsyncImageLoader;
	/** 广告请求. **/
	private Ajax mAjax;
	/** 跳转目标页面. **/
	private Class<?> mainActivityClass;
	/** 从上一个activity获取的参数. **/
	private Bundle portalBundle;
	/** picCount:返回的广告总数;picTotalShowTime:图片已缓存的可见广告总展示时间;showAdvertCount:图片需要下载的广告数. **/
	private int picCount = 0, picTotalShowTime = 0, showAdvertCount = 0;
	/** 广告model列表. **/
	private ArrayList<AdvertModel> mAdvertList;

	/**
	 * 
	 * @param activity
	 * @param mainActivityClass
	 *            主页对应的Activity对象
	 */
	public AdRequest(Activity activity, Class<?> mainActivityClass) {
		this(activity, mainActivityClass, null, null);
	}

	/**
	 * 
	 * @param activity
	 * @param mainActivityClass
	 *            主页对应的Activity对象
	 * @param portalBundle
	 *            从入口Activity得到的Bundle对象
	 */
	public AdRequest(Activity activity, Class<?> mainActivityClass,
			Bundle portalBundle) {
		this(activity, mainActivityClass, portalBundle, null);
	}

	/**
	 * 
	 * @param activity
	 * @param mainActivityClass
	 *            主页对应的Activity对象
	 * @param portalBundle
	 *            从入口Activity得到的Bundle对象 ,可以为空
	 * @param downloadPath
	 *            下载保存路径
	 */
	public AdRequest(Activity activity, Class<?> mainActivityClass,
			Bundle portalBundle, String downloadPath) {
		super();

		if (activity == null) {
			throw new NullPointerException("activity is null.");
		}

		if (mainActivityClass == null) {
			throw new NullPointerException("mainActivityClass is null.");
		}

		this.activity = activity;
		this.mainActivityClass = mainActivityClass;
		this.portalBundle = portalBundle;
		// The type is stored globally, where sendAdvertRequest picks it up as the appType
		// parameter.
		Config.APP_ADVERT_TYPE = Integer.valueOf(ToolUtil.getMetaDataValue(
				activity, "APP_AD_TYPE"));
		// A null or empty path keeps the current Config.TMPDIRNAME, for example one set earlier
		// through AdConfig.appConfig.
		if (downloadPath != null && !"".equals(downloadPath)) {
			Config.TMPDIRNAME = downloadPath;
		}
		mAsyncImageLoader = new AsyncImageLoader(activity, true, "ad_img", false);
		// 将过期数据从数据库中清除
		IAdvert.clearExpiredData(activity);
		// 先将本地所有广告置为不可展示
		ArrayList<AdvertModel> advertList = IAdvert
				.getAllAdvert(activity);
		// Hiding every stored advert first means that only adverts the server lists again, with
		// their canShow flag, can become visible when onSuccess saves them.
		for (int i = 0; i < advertList.size(); i++) {
			AdvertModel model = advertList.get(i);
			model.setCanShow(false);
			IAdvert.modifyIdentity(activity, model);
		}

	}

	/**
	 * 发送广告请求.
	 * 
	 * @return
	 */
	public Ajax sendAdvertRequest() {
		// Each call replaces mAjax, and onSuccess reads the parser from this latest request.
		mAjax = AjaxUtil.get(activity, Config.AD_LIST_URL);
		mAjax.setData("appType", Config.APP_ADVERT_TYPE);
		mAjax.setOnSuccessListener(this);
		mAjax.setOnErrorListener(this);
		@SuppressWarnings("unchecked")
		final AdvertModelListParser advertParser = new AdvertModelListParser(
				activity);
		mAjax.setParser(advertParser);
		mAjax.setDataTimeout(5);
		mAjax.send();
		return mAjax;
	}

	@Override
	public void onSuccess(ModelList<AdvertModel> v, Response response) {
		// When the parser reports failure, the request is handled as an error: the main page opens.
		if (mAjax.getParser().isSuccess()) {
			mAdvertList = v;
			AdvertModel tempModel = null;
			if (mAdvertList != null && mAdvertList.size() > 0) {
				picCount = mAdvertList.size();
				// This is provisional; the branch after the loop sets the final value.
				Config.IS_DOWNLOAD_ADVERT_APP = true;
				for (int i = 0; i < mAdvertList.size(); i++) {
					tempModel = mAdvertList.get(i);
					// 可以显示
					if (tempModel.isCanShow()) {
						PackageInfo info = null;
						try {
							info = activity.getPackageManager()
									.getPackageInfo(
											tempModel.getPackageName(),
											0);

						} catch (PackageManager.NameNotFoundException e) {
							// apk没有安装
						}
						// An installed package always hides the advert and turns off its download,
						// whatever the stored row says.
						if (info != null) {
							tempModel.setCanShow(false);
							tempModel.setIsdownload(false);
						} else {
							// The stored row, if any, supplies the previous first-show and
							// download flags.
							AdvertModel model = IAdvert.getAdvertById(
									activity, tempModel.getId());
							// 获取网络状态
							int netType = HttpUtil.getNetType(activity);
							// Automatic download is enabled only on wifi.
							if (netType == ConnectivityManager.TYPE_WIFI) {
								// 判断广告是否展示过
								if (model != null) {
									// A stored first-show of true marks an advert last seen off
									// wifi. On wifi it now gets download true and first-show
									// false; otherwise the stored download flag carries over.
									if (model.isFirstShow()) {
										tempModel.setIsdownload(true);
										tempModel.setFirstShow(false);
									} else {// 已经展示过一次
										tempModel.setIsdownload(model
												.isdownload());
										tempModel.setFirstShow(model.isFirstShow());
									}
								} else {// 第一次获取数据
									tempModel.setIsdownload(true);
									tempModel.setFirstShow(false);
								}
							} else {// 非wifi环境不自动下载
								// 判断广告是否展示过
								if (model != null) {
									// Off wifi, both branches give first-show true and download
									// false, whether or not a row exists.
									tempModel.setFirstShow(true);
									tempModel.setIsdownload(false);
								} else {
									// 第一次获取数据
									tempModel.setFirstShow(true);
									tempModel.setIsdownload(false);
								}
							}
						}
					} else {// 不可展示
						tempModel.setIsdownload(false);
						tempModel.setFirstShow(true);
					}

					// Visible adverts with both logo and image cached add their seconds to the
					// display time; any other advert starts loading and counts as pending.
					// Example: three adverts, one cached with showSec 4, gives showAdvertCount 2
					// and showSec 4.
					if (tempModel.isCanShow()) {// 可见广告的网络图片已经下载
						if (mAsyncImageLoader.get(tempModel.getLogoUrl()) != null
								&& mAsyncImageLoader.get(tempModel.getImgUrl()) != null) {
							picTotalShowTime += mAdvertList.get(i)
									.getShowSec();
						} else {
							// onLoadSuccess and onLoadFailed are empty, so these loads only fill
							// the image cache and never change this launch's choice of screen.
							mAsyncImageLoader.get(tempModel.getLogoUrl(), this);
							mAsyncImageLoader.get(tempModel.getImgUrl(), this);
							showAdvertCount++;
						}

					} else {
						mAsyncImageLoader.get(tempModel.getLogoUrl(), this);
						mAsyncImageLoader.get(tempModel.getImgUrl(), this);
						showAdvertCount++;
					}

					// 保存广告信息;保存不成功就更新
					if (!IAdvert.saveIdentity(activity, tempModel)) {
						// saveIdentity returns false for an id that already has a row, so existing
						// adverts are updated here instead.
						IAdvert.modifyIdentity(activity, tempModel);
					}
				}

				// 没有图片已缓存的可见广告则直接进入主页
				if (showAdvertCount == mAdvertList.size()) {
					// Example: two adverts with neither image pair cached give showAdvertCount 2,
					// which equals the size 2, so the main page opens.
					Config.IS_DOWNLOAD_ADVERT_APP = false;
					Intent intent = new Intent(activity, mainActivityClass);
					if (portalBundle != null) {
						intent.putExtras(portalBundle);
					}
					activity.startActivity(intent);
				} else {
					Config.IS_DOWNLOAD_ADVERT_APP = true;
					Intent adIntent = new Intent(activity,
							AdvertActivity.class);
					// AdvertActivity receives the summed showSec of visible adverts whose logo and
					// image were both cached.
					adIntent.putExtra("showSec", picTotalShowTime);
					if (portalBundle != null) {
						adIntent.putExtras(portalBundle);
					}
					// A Class object is Serializable, so it can travel as an Intent extra.
					adIntent.putExtra("mainActivityClass", mainActivityClass);
					activity.startActivity(adIntent);
				}
			} else {
				// 没有可以显示的启动app主页
				Config.IS_DOWNLOAD_ADVERT_APP = false;
				Intent intent = new Intent(activity, mainActivityClass);
				if (portalBundle != null) {
					intent.putExtras(portalBundle);
				}
				activity.startActivity(intent);
			}
			// The launching activity closes on both the list and the empty-list paths.
			activity.finish();
		} else {
			onError(mAjax, response);
		}

	}

	@Override
	public void onError(Ajax ajax, Response response) {
		// Every failure opens the main page with the portal extras, so a failed advert fetch never
		// blocks startup.
		Intent intent = new Intent(activity, this.mainActivityClass);
		if (portalBundle != null) {
			intent.putExtras(portalBundle);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onLoadSuccess(Bitmap image, String url) {

	}

	@Override
	public void onLoadFailed(Bitmap image) {

	}
}
