/*
 * Checks IAdvert's advert table in the app database, along with ISetting and IPageCache
 * persistence. setUp empties both the advert table and page_cache so each test starts with no
 * rows.
 */
package com.zenlanor.fz.bundle.api;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.lib.db.DbFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertStoreTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		IAdvert.clearAdvert(ctx);
		DbFactory.getInstance(ctx).execute("delete from page_cache");
	}

	/**
	 * Every field is derived from id, so a round trip can be checked as one joined string.
	 */
	private static AdvertModel ad(int id, String pkg, boolean show) {
		AdvertModel m = new AdvertModel();
		m.setId(id);
		m.setPackageName(pkg);
		m.setCanShow(show);
		m.setImgUrl("img" + id);
		m.setLogoUrl("logo" + id);
		m.setApkUrl("apk" + id);
		m.setAdTitle("t" + id);
		m.setShowSec(3);
		m.setMd5Code("md5");
		return m;
	}

	@Test
	public void savesAndReadsAdverts() {
		long start = System.currentTimeMillis();
		assertTrue(IAdvert.saveIdentity(ctx, ad(1, "a.pkg", false)));
		assertTrue(IAdvert.saveIdentity(ctx, ad(2, "b.pkg", true)));
		// A second save with an existing id returns false and keeps the first row, so "b.pkg" is
		// still found below.
		assertFalse(IAdvert.saveIdentity(ctx, ad(2, "c.pkg", true)));
		AdvertModel m = IAdvert.getAdvertById(ctx, 1);
		assertEquals("img1|logo1|apk1|t1|a.pkg|md5|3", m.getImgUrl() + "|" + m.getLogoUrl() + "|"
				+ m.getApkUrl() + "|" + m.getAdTitle() + "|" + m.getPackageName() + "|"
				+ m.getMd5Code() + "|" + m.getShowSec());
		// A saved row starts as first-show and not downloaded, while canShow keeps the value that
		// was saved.
		assertTrue(m.isFirstShow() && !m.isCanShow() && !m.isdownload());
		// create_time is stamped at save time in milliseconds, so it lies between the times taken
		// before and after.
		assertTrue(m.getCreateTime() >= start && m.getCreateTime() <= System.currentTimeMillis());
		assertEquals("b.pkg", IAdvert.getAdvertByPackageName(ctx, "b.pkg").getPackageName());
		assertNull(IAdvert.getAdvertById(ctx, 9));
		// Advert 2 is the only showable one, so it comes first and getAllShowAdvert has one entry,
		// while getCount counts both rows.
		assertEquals(2, IAdvert.getAdvertToFirst(ctx).getId());
		assertEquals(1, IAdvert.getAllShowAdvert(ctx).size());
		assertEquals(2, IAdvert.getCount(ctx));
		IAdvert.clearAdvert(ctx);
		assertEquals(0, IAdvert.getCount(ctx));
		assertTrue(IAdvert.getAllAdvert(ctx).isEmpty());
		assertNull(IAdvert.getAdvertToFirst(ctx));
	}

	@Test
	public void modifyChangesOnlyWhatItIsGiven() {
		IAdvert.saveIdentity(ctx, ad(1, "a.pkg", true));
		// Only id, canShow, title and the download flag are set. Fields left unset must keep their
		// stored values.
		AdvertModel change = new AdvertModel();
		change.setId(1);
		change.setCanShow(true);
		change.setAdTitle("new");
		change.setIsdownload(true);
		assertTrue(IAdvert.modifyIdentity(ctx, change));
		AdvertModel m = IAdvert.getAdvertById(ctx, 1);
		assertEquals("new|img1|a.pkg|3", m.getAdTitle() + "|" + m.getImgUrl() + "|"
				+ m.getPackageName() + "|" + m.getShowSec());
		assertTrue(m.isdownload() && m.isCanShow());
		change.setId(5);
		// Id 5 has no row, so modifyIdentity returns false.
		assertFalse(IAdvert.modifyIdentity(ctx, change));
	}

	@Test
	public void clearExpiredDropsAdvertsOlderThan30Days() {
		IAdvert.saveIdentity(ctx, ad(1, "a.pkg", true));
		IAdvert.saveIdentity(ctx, ad(2, "b.pkg", true));
		// One day in milliseconds. Advert 1 is dated 31 days back and advert 2 thirty and a half
		// days back; only advert 1 is removed.
		long day = 86400000L;
		ContentValues v = new ContentValues();
		v.put("create_time", System.currentTimeMillis() - 31 * day);
		DbFactory.getInstance(ctx).update("t_ad_info", v, "aid=1");
		v.put("create_time", System.currentTimeMillis() - 30 * day - day / 2);
		DbFactory.getInstance(ctx).update("t_ad_info", v, "aid=2");
		IAdvert.clearExpiredData(ctx);
		assertNull(IAdvert.getAdvertById(ctx, 1));
		assertNotNull(IAdvert.getAdvertById(ctx, 2));
	}

	@Test
	public void settingsPersist() {
		ISetting s = new ISetting(ctx);
		// All three settings are false until set.
		assertFalse(s.isRemoveApkAfterInstalled() || s.isNoWifiNotify() || s.isAutoInstall());
		assertTrue(s.setRemoveApkAfterInstalled(true));
		s.setNoWifiNotify(true);
		s.setIsAutoInstall(true);
		// A new ISetting instance reads back the stored values, which shows they outlive the
		// object that wrote them.
		ISetting r = new ISetting(ctx);
		assertTrue(r.isRemoveApkAfterInstalled() && r.isNoWifiNotify() && r.isAutoInstall());
		r.setNoWifiNotify(false);
		assertFalse(new ISetting(ctx).isNoWifiNotify());
	}

	@Test
	public void pageCacheExpires() throws Exception {
		IPageCache c = new IPageCache(ctx);
		assertNull(c.get("k"));
		// "k" lives for 1 second, and "n" with 0 is still there after the sleep.
		assertTrue(c.set("k", "v", 1));
		assertTrue(c.set("n", "w", 0));
		assertEquals("v", c.get("k"));
		// 1.1 s of real time passes, beyond the 1 s lifetime of "k".
		Thread.sleep(1100);
		assertNull(c.get("k"));
		assertEquals("w", c.get("n"));
	}
}
