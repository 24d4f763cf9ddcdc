/*
 * Builds notification views from a layout looked up by name through ReflectResource instead of
 * inflating the layout id, then applies this object's recorded actions by reflectively calling the
 * hidden performApply. apply and reapply both start by resolving a context for the stored package
 * name through prepareContext. apply creates a fresh view, while reapply reuses the view it is
 * given.
 */
package com.zenlanor.fz.bundle.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.zenlanor.fz.bundle.util.ReflectResource;
import com.zenlanor.fz.bundle.util.ReflectionUtils;

/**
 * @ClassName: MyRemoteViews
 * @Description: 覆写父类方法，通知布局从插件资源中加载，并通过反射调用performApply
 */
public class MyRemoteViews extends RemoteViews {
    private static final String LOG_TAG = "RemoteViews";

    /**
     * Package name from the constructor, read by prepareContext to build a context for that
     * package.
     */
    private final String mPackage;
    private final int mLayoutId;

    public MyRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
        mPackage = packageName;
        mLayoutId = layoutId;
    }

    @Override
    public View apply(Context context, ViewGroup parent) {
        Context c = prepareContext(context);
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater = inflater.cloneInContext(c);
        inflater.setFilter(this);
        // The view comes from the layout named bundle_notify_content, resolved with the prepared
        // context. It does not come from the layout id passed to the constructor.
        View result = new ReflectResource(c).getResApkLayoutView(c,"bundle_notify_content");
        // performApply is hidden in RemoteViews, so it is invoked by reflection
        ReflectionUtils.invokeMethod(this, "performApply", new Class<?>[] {
                View.class
        }, new Object[] {
                result
        });
        System.out.println("apply~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~`");
        return result;
    }

    @Override
    public void reapply(Context context, View v) {
        prepareContext(context);
        // No new view is built here: the recorded actions are replayed straight onto the existing
        // view v.
        ReflectionUtils.invokeMethod(this, "performApply", new Class<?>[] {
                View.class
        }, new Object[] {
                v
        });
        System.out.println("reapply~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~`");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        System.out.println("writeToParcel~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~`");
        // Serialization is left to RemoteViews, and the subclass adds nothing of its own to the
        // parcel.
        super.writeToParcel(dest, flags);
    }

    /**
     * Returns a restricted context for mPackage, or the caller's context when mPackage is null or
     * that package is not installed. A lookup failure is logged, not thrown.
     */
    private Context prepareContext(Context context) {
        Context c = null;
        String packageName = mPackage;
        if (packageName != null) {
            try {
                c = context.createPackageContext(packageName,
                        Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Package name " + packageName + " not found");
                c = context;
            }
        } else {
            c = context;
        }

        return c;
    }

}
