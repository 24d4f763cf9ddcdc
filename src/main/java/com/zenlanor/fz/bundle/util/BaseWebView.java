/*
 * Loads every navigated URL in the same WebView and reports it handled.
 */
package com.zenlanor.fz.bundle.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebView extends WebViewClient {

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

}
