/*
 * Checks that DbCard.init rebuilds page_cache when the stored "sdcard_database_version" row is not
 * "8", while t_ad_info keeps its rows either way. It also checks that this check only runs while
 * the private static HAVECHECKED is false, so it happens once per process.
 */
package com.zenlanor.fz.bundle.lib.db;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbCardTest {

	/** Closes and reopens the file with version ver and row k stored; true when k survived. */
	private static boolean reopenKeeps(DbCard db, String ver, boolean check) throws Exception {
		// Using "insert or replace" lets repeated calls overwrite the version row and marker row k
		// instead of failing on the id.
		db.execute("insert or replace into page_cache(id, content) values('sdcard_database_version', '" + ver + "'), ('k', 'v')");
		db.execute("insert or replace into t_ad_info(aid) values(1)");
		db.core.close();
		// HAVECHECKED is reset by reflection so that the next init repeats the version check, as a
		// new process would.
		Field f = DbCard.class.getDeclaredField("HAVECHECKED");
		f.setAccessible(true);
		if (check) {
			f.set(null, false);
		}
		db.init();
		assertEquals("1", db.getValue("select count(*) from t_ad_info", null));
		return db.getValue("select content from page_cache where id=?", new String[] { "k" }) != null;
	}

	@Test
	public void versionOtherThan8RebuildsPageCacheOncePerProcess() throws Exception {
		DbCard db = new DbCard(RuntimeEnvironment.getApplication());
		db.init();
		assertTrue(reopenKeeps(db, "8", true));
		assertFalse(reopenKeeps(db, "7", true));
		// Without the reset the check is skipped, so version "7" leaves row k in place.
		assertTrue(reopenKeeps(db, "7", false));
		db.core.close();
	}
}
