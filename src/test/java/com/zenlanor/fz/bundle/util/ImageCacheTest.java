/*
 * Tests AsyncImageLoader built on the "ad_img" folder. get(url) answers at once with a cached
 * bitmap or null, while get(url, listener) fetches in the background and tells the listener on the
 * main looper. Loaders on the same folder share the files on disk, so a second loader finds an
 * image without a new request. A failed load gives the loader's empty bitmap, which is kept in
 * that loader's memory only. The tests also cover ExpandImageParser on a cached image, an activity
 * being destroyed mid-load, and BitmapUtil.
 */
package com.zenlanor.fz.bundle.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.zenlanor.fz.bundle.TestServer;
import com.zenlanor.fz.bundle.lib.ajax.ExpandImageParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/** What the listeners were told: the bitmap, or "failed". */
	private final List<Object> told = new ArrayList<>();
	/**
	 * Appends to told in call order; a failure adds two entries, the "failed" marker and then the
	 * image.
	 */
	private final ImageLoadListener listener = new ImageLoadListener() {
		public void onLoadSuccess(Bitmap bitmap, String url) { told.add(bitmap); }
		public void onLoadFailed(Bitmap image) { told.add("failed"); told.add(image); }
	};

	private static byte[] png(int color) {
		return png(color, 4);
	}

	/**
	 * Builds a solid PNG of the given width and a fixed height of 4, so width 8 gives a landscape
	 * image.
	 */
	private static byte[] png(int color, int width) {
		Bitmap b = Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Polls for up to 500 × 10 ms = 5 s until told has size entries, idling the main looper so
	 * that listener calls posted there run.
	 */
	private void idleUntil(int size) throws Exception {
		for (int i = 0; i < 500 && told.size() < size; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static AsyncImageLoader loader(Context c) {
		return new AsyncImageLoader(c, true, "ad_img", false);
	}

	@Test
	public void loadersShareTheFolderAndRequestEachUrlOnce() throws Exception {
		try (TestServer server = new TestServer()) {
			server.serve("/a.png", 200, png(Color.RED), "Content-Type", "image/png");
			String url = server.url("/a.png");
			AsyncImageLoader first = loader(ctx);
			// Nothing is cached yet, so the synchronous get returns null.
			assertNull(first.get(url));
			first.get(url, listener);
			// A second request for a URL already in flight is expected to add neither a request
			// nor a notification.
			first.get(url, listener);
			idleUntil(1);
			// The extra wait and idle give a duplicate delivery time to appear before told is
			// counted.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, told.size());
			assertEquals(1, server.requestsTo("/a.png").size());

			// A new loader finds the image through the shared disk cache.
			Bitmap shared = loader(ctx).get(url);
			assertEquals(Color.RED, shared.getPixel(1, 1));
			// For a cached URL the listener is told at once: told grows to 2 without idling the
			// looper.
			loader(ctx).get(url, listener);
			assertEquals(2, told.size());
			assertEquals(1, server.requestsTo("/a.png").size());
		}
	}

	@Test
	public void expandParserTurnsACachedLandscapeImageAndKeepsTheCachedOne() throws Exception {
		try (TestServer server = new TestServer()) {
			server.serve("/wide.png", 200, png(Color.BLUE, 8), "Content-Type", "image/png");
			String url = server.url("/wide.png");
			AsyncImageLoader first = loader(ctx);
			first.get(url, listener);
			idleUntil(1);
			// Run twice to show that each call turns the cached 8x4 image into a new 4x8 one,
			// reported synchronously.
			for (int i = 0; i < 2; i++) {
				first.get(url, listener, new ExpandImageParser());
				assertEquals(4, ((Bitmap) told.get(i + 1)).getWidth());
				assertEquals(8, ((Bitmap) told.get(i + 1)).getHeight());
			}
			Bitmap shown = (Bitmap) told.get(0);
			// The cached bitmap is not recycled, it is still the one get returns, and x = 7 is
			// only valid on the 8-wide original.
			assertFalse(shown.isRecycled());
			assertSame(shown, first.get(url));
			assertEquals(Color.BLUE, shown.getPixel(7, 1));
		}
	}

	@Test
	public void failureGivesEmptyBitmapKeptInMemoryOnly() throws Exception {
		try (TestServer server = new TestServer()) {
			// Nothing is served at this path, so the load fails.
			String url = server.url("/missing.png");
			AsyncImageLoader first = loader(ctx);
			first.get(url, listener);
			idleUntil(2);
			assertEquals("failed", told.get(0));
			Bitmap empty = (Bitmap) told.get(1);
			assertTrue(empty.sameAs(first.getEmptyBitmap()));
			assertSame(empty, first.get(url));
			// A new loader gets null, so the empty bitmap was never written to disk.
			assertNull(loader(ctx).get(url));
		}
	}

	@Test
	public void loaderIsToldWhenItsActivityIsDestroyed() throws Exception {
		try (TestServer server = new TestServer()) {
			server.serve("/b.png", 200, png(Color.GREEN));
			ActivityController<BaseActivity> activity = Robolectric.buildActivity(BaseActivity.class).setup();
			loader(activity.get()).get(server.url("/b.png"), listener);
			// Waits until the server has the request, then destroys the activity; told must stay
			// empty, so no result is delivered after the destroy.
			for (int i = 0; i < 200 && server.requestsTo("/b.png").isEmpty(); i++) {
				Thread.sleep(10);
			}
			Thread.sleep(300);
			activity.destroy();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, server.requestsTo("/b.png").size());
			assertTrue(told.isEmpty());
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bitmapUtilMakesGreyAndScaledCopies() {
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The grey copy has equal channels, and the source stays red, so convertGray returns a new
		// bitmap.
		int grey = BitmapUtil.convertGray(red).getPixel(1, 1);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.green(grey), Color.blue(grey));
		assertEquals(Color.RED, red.getPixel(1, 1));
		Bitmap scaled = BitmapUtil.scaleBitmapByDip(ctx, red, 10, 20);
		assertEquals(20, scaled.getWidth());
		assertEquals(40, scaled.getHeight());
		assertNull(BitmapUtil.convertGray(null));
	}
}
