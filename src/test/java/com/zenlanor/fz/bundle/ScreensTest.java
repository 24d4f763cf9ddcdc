/*
 * Checks that HomeActivity's layout begins with a TextView reading "Home", and that BaseWebView
 * keeps link loads inside the same WebView.
 */
package com.zenlanor.fz.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlanor.fz.bundle.activity.HomeActivity;
import com.zenlanor.fz.bundle.util.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void homeShowsItsLayout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The content frame holds the inflated layout as its first child, and the test reads that
        // layout's own first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Home", ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void webLinksLoadInTheSameView() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // Returning true means the client handled the URL itself. The shadow's last loaded URL
        // shows it went into this same view.
        assertTrue(new BaseWebView().shouldOverrideUrlLoading(view, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadowOf(view).getLastLoadedUrl());
    }
}
