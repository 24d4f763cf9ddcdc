/*
 * Checks that the response parsers follow the "errno" field: zero gives the parsed data and makes
 * isSuccess true, while any other number gives null (or false from ResponseParser) and records the
 * code and message in mErrCode and mErrMsg. It also checks that JSONParser decodes with the
 * charset it is given and keeps the raw text when parsing fails. Finally it checks that
 * ExpandImageParser stands a landscape image upright, while ImageParser leaves it as it is. Each
 * parser instance is reused across calls, so its success and error fields always describe the
 * latest parse.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.api.model.ModelList;
import com.zenlanor.fz.bundle.api.model.PageModelList;
import com.zenlanor.fz.bundle.api.parser.AdvertModelListParser;
import com.zenlanor.fz.bundle.api.parser.ModelParser;
import com.zenlanor.fz.bundle.api.parser.PageModelListParser;
import com.zenlanor.fz.bundle.api.parser.ResponseParser;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In lib.ajax so that it can read the parsers' protected error code and message. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * Message the list parser is expected to fall back to when a non-zero errno comes with no
	 * "data" text.
	 */
	private static final String DEF = "\u60b2\u5267, \u51fa\u9519\u4e86~";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void modelParsersFollowErrno() throws Exception {
		// The anonymous subclass only supplies the empty model, which parse then fills from the
		// "data" object.
		ModelParser<AdvertModel> mp = new ModelParser<AdvertModel>(ctx) {
			public AdvertModel getModel() {
				return new AdvertModel();
			}
		};
		// This uses the bytes-plus-charset overload, and the id 4 is read from inside "data".
		assertEquals(4, mp.parse("{\"errno\":0,\"data\":{\"id\":4}}".getBytes(), "utf-8").getId());
		assertTrue(mp.isSuccess());
		// A non-zero errno with a string "data" gives null, and that string becomes mErrMsg.
		assertNull(mp.parse("{\"errno\":5,\"data\":\"bad\"}"));
		assertEquals(5, mp.mErrCode);
		assertEquals("bad", mp.mErrMsg);

		AdvertModelListParser lp = new AdvertModelListParser(ctx);
		assertNull(lp.parse("{\"errno\":3}"));
		assertEquals(DEF, lp.mErrMsg);
		assertFalse(lp.isSuccess());
		// errno 0 with no "data" gives an empty list, not null.
		assertEquals(0, lp.parse("{\"errno\":0}").size());
		assertTrue(lp.isSuccess());
		// A response with no "errno" at all throws JSONException instead of counting as a failure.
		try {
			lp.parse("{\"data\":[]}");
			fail();
		} catch (JSONException expected) {
		}

		// getModelList receives the number of entries in "list" and must return that many blank
		// models, which the parser then fills in order, so entry 1 gets id 2.
		PageModelListParser<AdvertModel> pp = new PageModelListParser<AdvertModel>(ctx) {
			public ModelList<AdvertModel> getModelList(int num) {
				ModelList<AdvertModel> l = new ModelList<AdvertModel>();
				for (int i = 0; i < num; i++) {
					l.add(new AdvertModel());
				}
				return l;
			}
		};
		PageModelList<AdvertModel> pl = pp.parse("{\"errno\":0,\"data\":{\"list\":[{\"id\":1},{\"id\":2}],"
				+ "\"pageInfo\":{\"page\":2,\"pageSize\":2,\"total\":9}}}");
		assertEquals(2, pl.getList().get(1).getId());
		assertEquals(9, pl.getPageModel().getTotal());
		// When "data" has no "pageInfo", the page model still exists and its total is 0.
		assertEquals(0, pp.parse("{\"errno\":0,\"data\":{}}").getPageModel().getTotal());
		assertNull(pp.parse("{\"errno\":7}"));
		assertEquals(7, pp.mErrCode);

		// ResponseParser returns only a boolean, true just for errno 0.
		ResponseParser rp = new ResponseParser();
		assertTrue(rp.parse("{\"errno\":0}"));
		assertFalse(rp.parse("{\"errno\":2,\"data\":\"no\"}"));
		assertEquals("no", rp.mErrMsg);
	}

	@Test
	public void textAndImageParsers() throws Exception {
		JSONParser jp = new JSONParser(ctx);
		// The bytes are encoded as GBK and decoded with the same charset, so the non-ASCII
		// character comes back unchanged.
		assertEquals("\u4e2d", jp.parse("{\"k\":\"\u4e2d\"}".getBytes("GBK"), "GBK").getString("k"));
		try {
			jp.parse("oops".getBytes(), "utf-8");
			fail();
		} catch (JSONException expected) {
			// After a failed parse, getString still returns the decoded text that could not be
			// read as JSON.
			assertEquals("oops", jp.getString());
		}

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40x20 landscape PNG is built in memory.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap plain = new ImageParser().parse(png.toByteArray(), null);
		assertEquals(40, plain.getWidth());
		// The expected result is turned upright: 40x20 becomes 20 wide and 40 high.
		Bitmap upright = new ExpandImageParser().parse(png.toByteArray(), null);
		assertEquals(20, upright.getWidth());
		assertEquals(40, upright.getHeight());
	}
}
