/*
 * Seeds two adverts whose images are already cached, then opens AdvertActivity with a three-second
 * budget and steps the main looper one second at a time. It checks the countdown digit, the switch
 * from the first advert's image to the second, that the download checkbox marks only the advert on
 * screen, and that back is ignored until the countdown ends and HomeActivity starts.
 */
package com.zenlanor.fz.bundle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zenlanor.fz.bundle.R;
import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.util.Config;
import com.zenlanor.fz.bundle.util.ImageCachePool;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Saves an advert row, then stores a solid 8x8 bitmap in pic_cache/ad_img under the advert's
	 * image URL, so a lookup by that URL finds it without any network request.
	 */
	private void store(int id, int sec, int color) {
		AdvertModel m = new AdvertModel();
		m.setId(id);
		m.setShowSec(sec);
		m.setCanShow(true);
		m.setImgUrl("http://127.0.0.1/img" + id);
		m.setPackageName("com.example.ad" + id);
		// saveIdentity returns false for an id that already exists. The test clears the table
		// first so this holds.
		assertTrue(IAdvert.saveIdentity(ctx, m));
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ImageCachePool pool = new ImageCachePool(ctx, true, false);
		pool.setCacheDir("pic_cache/ad_img");
		pool.set(m.getImgUrl(), b, true);
	}

	/**
	 * Advances virtual time by ms, then compares the countdown ImageView's bitmap pixel by pixel
	 * with the expected digit drawable. sameAs needs real pixels, which the NATIVE graphics mode
	 * provides.
	 */
	private void tick(AdvertActivity a, long ms, int digit) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.bundle_ad_index)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeResource(ctx.getResources(), digit)));
	}

	@Test
	public void showsAdvertsCountsDownAndOpensHome() {
		IAdvert.clearAdvert(ctx);
		Config.IS_DOWNLOAD_ADVERT_APP = false;
		store(1, 2, Color.RED);
		store(2, 1, Color.BLUE);
		// The total is 3 s, while the adverts ask for 2 s and 1 s. Traced: at 0 s the digit is 3
		// and the image is red; at 1 s the digit is 2; at 2 s the digit is 1 and the blue advert
		// has taken over.
		Intent intent = new Intent(ctx, AdvertActivity.class).putExtra("showSec", 3)
				.putExtra("mainActivityClass", HomeActivity.class);
		AdvertActivity a = Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();
		ImageView img = a.findViewById(R.id.bundle_ad_imgs);
		CheckBox check = a.findViewById(R.id.bundle_ad_download_check);

		tick(a, 0, R.drawable.bundle_sec_03);
		assertEquals(Color.RED, ((BitmapDrawable) img.getBackground()).getBitmap().getPixel(1, 1));
		tick(a, 1000, R.drawable.bundle_sec_02);
		tick(a, 1000, R.drawable.bundle_sec_01);
		// The switch is a cross-fade, so the background is a TransitionDrawable and layer 1 is the
		// incoming image.
		BitmapDrawable second = (BitmapDrawable) ((TransitionDrawable) img.getBackground()).getDrawable(1);
		assertEquals(Color.BLUE, second.getBitmap().getPixel(1, 1));

		// The click happens while advert 2 is showing, so only advert 2 is marked for download.
		check.performClick();
		assertTrue(IAdvert.getAdvertById(ctx, 2).isdownload());
		assertFalse(IAdvert.getAdvertById(ctx, 1).isdownload());
		// Back during the countdown neither finishes the activity nor starts another one.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The last second runs out, so the activity finishes and starts the class passed as
		// mainActivityClass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(a.isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
