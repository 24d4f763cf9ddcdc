/*
 * Shows a timed sequence of advert images, then opens the activity class passed in the launching
 * intent. onCreate reads the countdown seconds, target class and bundle extras, loads the advert
 * list and posts the first change-picture message. Each MSG_CHANGE_PIC advances currentAdIndex
 * (except the first), skips adverts that cannot show or whose image lookup returns null, and for a
 * loaded bitmap shows it and schedules the next change after that advert's showSec. A separate
 * one-second MSG_COUNT_DOWN loop starts with the first shown image, updates the seconds image and
 * enters the main activity at zero, as does running out of adverts. The download check box writes
 * its state back to the current advert.
 */
package com.zenlanor.fz.bundle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.util.AsyncImageLoader;
import com.zenlanor.fz.bundle.util.BaseActivity;
import com.zenlanor.fz.bundle.util.BitmapUtil;
import com.zenlanor.fz.bundle.util.BundleDownloadUtil;
import com.zenlanor.fz.bundle.util.Config;
import com.zenlanor.fz.bundle.util.ImageHelper;
import com.zenlanor.fz.bundle.util.ImageLoadListener;
import com.zenlanor.fz.bundle.util.ReflectResource;

import java.util.ArrayList;

/**
 * 广告显示 Activity
 * 
 */
public class AdvertActivity extends BaseActivity implements ImageLoadListener,
		OnCheckedChangeListener {

	/** Bitmap效果切换时间 */
	private final static int PIC_SPEED = 500;
	/**
	 * Remaining countdown seconds, taken from the "showSec" extra and decremented by each
	 * MSG_COUNT_DOWN; reaching zero or below enters the main activity.
	 */
	private int picTotalShowTime = 0;
	private ArrayList<AdvertModel> mAdvertList;
	/**
	 * Index into mAdvertList of the advert being shown; advanced by MSG_CHANGE_PIC and set back to
	 * size - 1 once the list is exhausted.
	 */
	private int currentAdIndex = 0;
	/** msg type */
	private final static int MSG_ENTER = 1;
	private final static int MSG_CHANGE_PIC = 2;
	private final static int MSG_COUNT_DOWN = 3;

	private final static int WELCOME_PIC_SHOW_TIME = 1500;
	/** ad 图片显示 */
	private ImageView adImgsView;
	/** ad 倒计时秒数 */
	private ImageView adIndexImg;
	/** ad 下载 */
	private CheckBox adDownloadCheck;
	/** ad 下载选择 */
	private LinearLayout adDownloadCheckLayout;

	/**
	 * Every timed step goes through this handler; it is created in onCreate on the main thread, so
	 * the index and views are only changed there.
	 */
	private AdvertOperateHandler mHandler;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Image shown last, used as the start layer of the cross-fade to the next one.
	 */
	private BitmapDrawable previousDrawable;
	/**
	 * True until the first MSG_CHANGE_PIC is handled, so that message shows index 0 instead of
	 * advancing to 1.
	 */
	private boolean isFirst;

	private String bundleKey;
	private Bundle portalBundle;
	/**
	 * Activity opened by MSG_ENTER, received as a serializable extra.
	 */
	private Class mainActivityClass;
	/** 资源反射工具 */
	private ReflectResource mReflectResource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 反射出资源
		mReflectResource = new ReflectResource(this);
		// The layout is looked up by name through ReflectResource rather than through R.
		setContentView(mReflectResource.getResApkLayoutView(this,
				"bundle_ad_activity"));
		mHandler = new AdvertOperateHandler();
		mAsyncImageLoader = new AsyncImageLoader(this, true, "ad_img", false);
		initView();
		// Without a "showSec" extra this is 0; the first tick makes it -1, which is not above 0,
		// so the main activity is entered after one second.
		picTotalShowTime = this.getIntent().getIntExtra("showSec", 0);
		mainActivityClass = (Class) this.getIntent().getSerializableExtra(
				"mainActivityClass");
		bundleKey = this.getIntent().getStringExtra("bundleKey");
		portalBundle = this.getIntent().getBundleExtra("bundleValue");

		mAdvertList = IAdvert.getAllShowAdvert(this);
		isFirst = true;
		// Runs with isFirst still true, so index 0 is the first advert tried.
		sendPictureMsg(0);
	}

	private void initView() {
		adImgsView = findViewById(mReflectResource
				.getResApkWidgetViewID("bundle_ad_imgs"));
		adIndexImg = findViewById(mReflectResource
				.getResApkWidgetViewID("bundle_ad_index"));
		adDownloadCheck = findViewById(mReflectResource
				.getResApkWidgetViewID("bundle_ad_download_check"));
		adDownloadCheckLayout = findViewById(mReflectResource
				.getResApkWidgetViewID("bundle_ad_download_check_layout"));
		adIndexImg.setBackgroundDrawable(mReflectResource
				.getResApkDrawable("bundle_sec_bg"));
		adDownloadCheckLayout.setBackgroundDrawable(mReflectResource
				.getResApkDrawable("bundle_ad_download_check_bg"));
		adDownloadCheck.setButtonDrawable(mReflectResource
				.getResApkDrawable("bundle_download_check_btn"));
		adDownloadCheck.setText("安装到手机");
		adDownloadCheck.setOnCheckedChangeListener(this);
	}

	/**
	 * 发送等待延迟消息
	 * 
	 * 
	 */
	private void sendEnterMainMsg(long delay) {
		Message msg = Message.obtain();
		msg.what = MSG_ENTER;
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * 发送更换图片消息
	 * 
	 * 
	 */
	private void sendPictureMsg(long delay) {
		Message msg = Message.obtain();
		msg.what = MSG_CHANGE_PIC;
		mHandler.sendMessageDelayed(msg, delay);
	}

	private void handleChangePic() {
		// A null list or an index past the end ends the slideshow.
		if (mAdvertList != null && currentAdIndex < mAdvertList.size()) {
			AdvertModel adm = mAdvertList.get(currentAdIndex);
			if (adm.isCanShow()) {
				// A null lookup skips this advert: the next change message, with isFirst now
				// false, moves on to the next index.
				if (mAsyncImageLoader.get(adm.getImgUrl()) == null) {
					sendPictureMsg(0);
				} else {
					// The loader answers through onLoadSuccess or onLoadFailed.
					mAsyncImageLoader.get(adm.getImgUrl(), this);
				}
			} else {
				sendPictureMsg(0);
			}
		} else {
			// 移动指针到最后
			if (mAdvertList != null) {
				// Keeps currentAdIndex pointing at the last element so onCheckedChanged does not
				// read past the end.
				currentAdIndex = mAdvertList.size() - 1;
			}
			sendEnterMainMsg(0);
		}
	}

	private void showAdSpace(Bitmap adBitmap, int showTime) {
		BitmapDrawable currentDrawable;
		try {
			// If scaling throws, this advert is skipped and the next one is tried at once.
			currentDrawable = new BitmapDrawable(BitmapUtil.scaleBitmapByDip(
					AdvertActivity.this, adBitmap, 720, 1280));
		} catch (Exception e) {
			sendPictureMsg(0);
			return;
		}

		// The countdown starts and the image is set directly only at index 0 or when nothing has
		// been shown yet; later images cross-fade from the previous one over PIC_SPEED ms.
		if (currentAdIndex == 0 || previousDrawable == null) {
			adIndexImg.setImageBitmap(getSecondImg(picTotalShowTime));
			countdown();
			adImgsView.setBackgroundDrawable(currentDrawable);
		} else {
			Drawable[] array = new Drawable[2];
			array[0] = previousDrawable;
			array[1] = currentDrawable;
			TransitionDrawable transitionDrawable = new TransitionDrawable(
					array);
			adImgsView.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(PIC_SPEED);
		}
		// setChecked fires onCheckedChanged when the state changes, which writes the stored value
		// back.
		adDownloadCheck.setVisibility(View.VISIBLE);
		adDownloadCheck.setChecked(mAdvertList.get(currentAdIndex).isdownload());
		previousDrawable = currentDrawable;
		// The next change follows this advert's showSec, e.g. 3 gives 3000 ms; both this loop and
		// the countdown can reach MSG_ENTER.
		sendPictureMsg(showTime * 1000);
	}

	private void countdown() {
		Message msg = Message.obtain();
		msg.what = MSG_COUNT_DOWN;
		mHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 
	 * @see com.zenlanor.fz.bundle.util.ImageLoadListener#onLoadSuccess(android.graphics.Bitmap, String)
	 * 
	 * @param bitmap
	 * @param url
	 */
	@Override
	public void onLoadSuccess(Bitmap bitmap, String url) {
		// Uses the advert at currentAdIndex when the callback arrives to pick the display time.
		showAdSpace(bitmap, mAdvertList.get(currentAdIndex).getShowSec());
	}

	/**
	 * 
	 * @see com.zenlanor.fz.bundle.util.ImageLoadListener#onLoadFailed(android.graphics.Bitmap)
	 * 
	 * @param defaultImage
	 */
	@Override
	public void onLoadFailed(Bitmap defaultImage) {
		// The change message moves on to the next ad.
		sendPictureMsg(0);
	}

	private class AdvertOperateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// After finish() every later queued message is dropped, so whichever path reaches
			// MSG_ENTER first is the only one that starts the main activity.
			if (AdvertActivity.this.isFinishing())
				return;

			switch (msg.what) {
			case MSG_ENTER:
				// 跳转
				if (Config.IS_DOWNLOAD_ADVERT_APP) {
					// Config.IS_DOWNLOAD_ADVERT_APP decides whether the download starts before
					// leaving.
					BundleDownloadUtil.startDownloadApp(getApplicationContext(),
							mainActivityClass);
				}
				Intent intent = new Intent(AdvertActivity.this,
						mainActivityClass);
				// The bundle from the "bundleValue" extra is forwarded under the key given by the
				// "bundleKey" extra.
				intent.putExtra(bundleKey, portalBundle);
				startActivity(intent);
				finish();
				break;
			case MSG_CHANGE_PIC:
				if (!isFirst) {
					currentAdIndex++;
				}
				isFirst = false;
				handleChangePic();
				break;
			case MSG_COUNT_DOWN:
				// Pre-decrement, so the image shows the new remaining count, e.g. 5 becomes 4
				// after the first second.
				adIndexImg
						.setImageBitmap(getSecondImg(--picTotalShowTime));
				if (picTotalShowTime > 0) {
					countdown();
				} else {
					sendEnterMainMsg(0);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Left empty so the back key does nothing while adverts run.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Maps 1 to 9 to the matching bundle_sec_0N image; any other value, including 0 and negatives,
	 * falls back to bundle_sec_01.
	 */
	private Bitmap getSecondImg(int totalShowTime) {
		Bitmap secondImg;
		switch (totalShowTime) {
		case 1:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_01"));
			break;
		case 2:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_02"));
			break;
		case 3:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_03"));
			break;
		case 4:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_04"));
			break;
		case 5:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_05"));
			break;
		case 6:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_06"));
			break;
		case 7:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_07"));
			break;
		case 8:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_08"));
			break;
		case 9:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_09"));
			break;
		default:
			secondImg = ImageHelper.drawableToBitmap(mReflectResource
					.getResApkDrawable("bundle_sec_01"));
			break;
		}
		return secondImg;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the check state on the current advert and saves it through
		// IAdvert.modifyIdentity.
		AdvertModel advert = mAdvertList.get(currentAdIndex);
		advert.setIsdownload(isChecked);
		IAdvert.modifyIdentity(this, advert);
	}
}
