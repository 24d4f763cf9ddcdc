/*
 * Activity that owns an ActivityHelper and tells it of its destruction before the platform's own
 * onDestroy, so registered destroy listeners run first.
 */
package com.zenlanor.fz.bundle.util;

import android.app.Activity;

public class BaseActivity extends Activity implements ActivityProxy {

  private ActivityHelper mHelper;

  public BaseActivity() {
    mHelper = new ActivityHelper(this);
  }

  @Override
  protected void onDestroy() {
    mHelper.onDestroy();
    super.onDestroy();
  }

  @Override
  public ActivityHelper getHelper() {
    return mHelper;
  }

  @Override
  public Activity getActivity() {
    return this;
  }
}
