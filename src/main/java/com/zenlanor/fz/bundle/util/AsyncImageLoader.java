/*
 * Serves bitmaps from an ImageCachePool keyed by URL and, on a miss, starts one Ajax image request
 * per URL whose success or error comes back to this object. Three URL-keyed maps hold the
 * in-flight marker, the caller's listener and the request, and each completion clears all three. A
 * success caches the bitmap and hands it to the listener; a failure caches and hands on a
 * placeholder built from the empty resource id. Built with an ActivityProxy context, it registers
 * for destroy so pending requests are aborted.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.zenlanor.fz.bundle.lib.ajax.Ajax;
import com.zenlanor.fz.bundle.lib.ajax.ExpandImageParser;
import com.zenlanor.fz.bundle.lib.ajax.ImageParser;
import com.zenlanor.fz.bundle.lib.ajax.OnErrorListener;
import com.zenlanor.fz.bundle.lib.ajax.OnSuccessListener;
import com.zenlanor.fz.bundle.lib.ajax.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 该类提供异步加载图片
 */
public class AsyncImageLoader implements DestroyListener, OnSuccessListener<Bitmap>, OnErrorListener {

  private final String LOG_TAG = AsyncImageLoader.class.getName();

  private Context mContext;
  private ImageCachePool mImageCachePool;

  /**
   * 存放各个url的加载状态，如果url正在被加载，则无需更新
   */
  private HashMap<String, String> loadStatusPool = new HashMap<String, String>();

  /**
   * Holds one listener per URL, set only by the call that starts the request; onSuccess and
   * onError look it up through the URL in the Response.
   */
  private HashMap<String, ImageLoadListener> mImageLoadListeners = new HashMap<String, ImageLoadListener>();

  /**
   * In-flight requests by URL, kept so that onDestroy can abort them.
   */
  private HashMap<String, Ajax> mAjaxs = new HashMap<String, Ajax>();

  private int mEmptyResourceId = 0;

  /**
   * 
   * @param context Context
   * @param innerStorage 是否保持在内存中
   * @param filePath 文件存储路径
   * @param clearOnDestroy 缓存的图片是否在App退出后进行清除
   */
  public AsyncImageLoader(Context context, boolean innerStorage, String filePath,
      boolean clearOnDestroy) {
    mContext = context;
    mImageCachePool = new ImageCachePool(mContext, innerStorage, clearOnDestroy);
    mImageCachePool.setCacheDir("pic_cache" + File.separator + filePath);
    // 在BaseActivity中创建时, 页面销毁即中止未完成的请求
    if (context instanceof ActivityProxy) {
      ((ActivityProxy) context).getHelper().addDestroyListener(this);
    }
  }

  /**
   * 获取缓存
   * 
   * @param requestUrl 请求URL
   * @return 返回图片
   */
  public Bitmap get(String requestUrl) {
    return mImageCachePool.get(requestUrl);
  }

  /**
   * 获取缓存，缓存中没有时异步加载
   * 
   * @param requestUrl 请求URL
   * @param listener ImageLoadListener
   */
  public void get(String requestUrl, ImageLoadListener listener) {
    Bitmap data = mImageCachePool.get(requestUrl);
    if (data != null) {
      listener.onLoadSuccess(data, requestUrl);
    } else {
      // While a URL is loading, a repeated call returns without storing or calling its listener,
      // so only the first caller hears the result.
      if (loadStatusPool.get(requestUrl) == null) {
        loadStatusPool.put(requestUrl, "");

        Ajax ajax = AjaxUtil.getImage(mContext, requestUrl);
        ajax.setDataTimeout(10);
        mImageLoadListeners.put(requestUrl, listener);
        mAjaxs.put(requestUrl, ajax);
        // This object handles every request's callbacks, so the Response URL is the only link back
        // to the caller's listener.
        ajax.setOnSuccessListener(this);
        ajax.setOnErrorListener(this);
        ajax.send();
      }
    }
  }

  /**
   * 获取缓存，缓存中没有时异步加载
   * 
   * @param requestUrl 请求URL
   * @param listener ImageLoadListener
   * @param imageParser 图片解析器
   */
  public void get(String requestUrl, ImageLoadListener listener, ImageParser imageParser) {
    Bitmap data = mImageCachePool.get(requestUrl);
    // Only for ExpandImageParser, a landscape bitmap from the cache is handed on as a copy turned
    // 90 degrees into portrait (800x600 becomes 600x800); the cached bitmap stays usable.
    if (null != data && imageParser instanceof ExpandImageParser) {
      if (data.getWidth() > data.getHeight()) {
        Matrix m = new Matrix();
        m.setRotate(90);
        data = Bitmap.createBitmap(data, 0, 0, data.getWidth(), data.getHeight(), m, true);
      }
    }

    if (data != null) {
      listener.onLoadSuccess(data, requestUrl);
    } else {
      if (loadStatusPool.get(requestUrl) == null) {
        loadStatusPool.put(requestUrl, "");

        Ajax ajax = AjaxUtil.getImage(mContext, requestUrl, null, imageParser);
        ajax.setDataTimeout(10);
        mImageLoadListeners.put(requestUrl, listener);
        mAjaxs.put(requestUrl, ajax);
        ajax.setOnSuccessListener(this);
        ajax.setOnErrorListener(this);
        ajax.send();
      }
    }
  }

  @Override
  public void onSuccess(Bitmap v, Response response) {
    // A null bitmap takes the error path with a null Ajax, so the caller gets the placeholder
    // through onLoadFailed.
    if (v == null) {
      onError(null, response);
    } else {
      String requestURL = response.getUrl();

      // Cached with the flag true here; the error path caches its placeholder with false.
      mImageCachePool.set(requestURL, v, true);

      ImageLoadListener listener = mImageLoadListeners.get(requestURL);
      if (listener != null) {
        listener.onLoadSuccess(v, requestURL);
      }

      // Clearing the three entries ends the in-flight state, so a later call for this URL that
      // misses the cache can start a new request.
      mImageLoadListeners.remove(requestURL);
      mAjaxs.remove(requestURL);
      loadStatusPool.remove(requestURL);
    }
  }

  @Override
  public void onError(Ajax ajax, Response response) {
    Bitmap v = getEmptyBitmap();
    v.setDensity(99);
    String requestURL = response.getUrl();
    // The placeholder is stored under the failed URL, so later lookups may return it instead of
    // retrying.
    mImageCachePool.set(requestURL, v, false);

    ImageLoadListener listener = mImageLoadListeners.get(requestURL);
    if (listener != null) {
      listener.onLoadFailed(v);
    }

    mImageLoadListeners.remove(requestURL);
    mAjaxs.remove(requestURL);
    loadStatusPool.remove(requestURL);
  }

  /**
   * After this the pool reference is null, so no get call may follow.
   */
  public void destroy() {
    if (mImageCachePool != null) {
      mImageCachePool.destroy();
      mImageCachePool = null;
    }
  }

  /**
   * 异步加载图片为空时的显示图片
   * 
   * @param resourceId 图片资源ID
   */
  public void setEmptyResourceId(int resourceId) {
    mEmptyResourceId = resourceId;
  }

  public Bitmap getEmptyBitmap() {
    return ImageHelper.getResBitmap(mContext, mEmptyResourceId);
  }

  @Override
  public void onDestroy() {
    // Aborts every pending request, then drops the maps; no get call or request callback may
    // arrive afterwards.
    Iterator<String> iter = mAjaxs.keySet().iterator();
    while (iter.hasNext()) {
      mAjaxs.get(iter.next()).abort();
    }
    mAjaxs = null;
    loadStatusPool = null;
    mImageLoadListeners = null;
  }

}
