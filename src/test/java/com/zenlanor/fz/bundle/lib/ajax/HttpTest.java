/*
 * Exercises Ajax, HttpGet, HttpPost and HttpFile against TestServer. It covers callbacks on the
 * main thread, error paths and abort, the on-disk response cache, gzip, cookies, charset, 304
 * replies, form posts and file downloads. The concrete request classes return their result from
 * send, so tests check it right after. An Ajax from AjaxUtil reports through listeners on the main
 * looper, which call keeps idling until one fires.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenlanor.fz.bundle.TestServer;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.api.model.ModelList;
import com.zenlanor.fz.bundle.api.parser.AdvertModelListParser;
import com.zenlanor.fz.bundle.util.AjaxUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private static final String TYPE = "Content-Type";
	/**
	 * One advert with time 2500, which the parser turns into a showSec of 2.
	 */
	private static final String ADS = "{\"errno\":0,\"data\":[{\"id\":3,\"isShow\":1,\"time\":2500}]}";
	private Context ctx;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Sends the ajax, runs the main looper until a callback comes; "none" when none came. */
	private Object call(Ajax a, boolean abort) throws Exception {
		// The loop compares with == on purpose: the interned "none" literal stays the same object
		// until a listener replaces it.
		Object[] out = {"none"};
		// The value is kept only when the listener runs on the main looper; otherwise "thread" is
		// stored, so a callback on a background thread fails the assertion.
		a.setOnSuccessListener((v, r) -> out[0] = Looper.myLooper() == Looper.getMainLooper() ? v : "thread");
		a.setOnErrorListener((s, r) -> out[0] = "error");
		a.send();
		if (abort) {
			a.abort();
		}
		// An aborted call waits only 1.5 s for a callback that should never come; the others wait
		// up to 10 s.
		long end = System.currentTimeMillis() + (abort ? 1500 : 10000);
		while (out[0] == "none" && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// idle runs whatever the request thread has posted to the main looper so far.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return out[0];
	}

	private HttpGet get(String path) {
		HttpGet g = new HttpGet(ctx);
		g.setUrl(server.url(path));
		return g;
	}

	@Test
	public void getWithQueryReachesOnSuccessOnMainThread() throws Exception {
		server.serve("/ads", 200, ADS.getBytes(), TYPE, "application/json");
		Ajax a = AjaxUtil.get(ctx, server.url("/ads"));
		// On a GET, setData becomes the query string, as the recorded URI "/ads?appType=7" shows.
		a.setData("appType", 7);
		a.setParser(new AdvertModelListParser(ctx));
		@SuppressWarnings("unchecked")
		ModelList<AdvertModel> list = (ModelList<AdvertModel>) call(a, false);
		assertEquals(2, list.get(0).getShowSec());
		assertTrue(a.getParser().isSuccess());
		assertEquals("/ads?appType=7", server.requestsTo("/ads").get(0).uri);
	}

	@Test
	public void failuresReachOnErrorAndAbortSilences() throws Exception {
		server.serve("/err", 500, "x".getBytes(), TYPE, "text/plain");
		server.serve("/bad", 200, "not json".getBytes(), TYPE, "text/plain");
		server.serve("/ads", 200, ADS.getBytes(), TYPE, "application/json");
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// A 500 status, a refused port and an unparsable body with a parser set all reach onError.
		// An abort straight after send silences both listeners.
		assertEquals("error", call(AjaxUtil.get(ctx, server.url("/err")), false));
		assertEquals("error", call(AjaxUtil.get(ctx, "http://127.0.0.1:" + port + "/x"), false));
		Ajax bad = AjaxUtil.get(ctx, server.url("/bad"));
		bad.setParser(new AdvertModelListParser(ctx));
		assertEquals("error", call(bad, false));
		assertEquals("none", call(AjaxUtil.get(ctx, server.url("/ads")), true));
	}

	@Test
	public void diskCacheAnswersWithoutConnection() throws Exception {
		server.serve("/c", 200, "v1".getBytes(), TYPE, "text/plain");
		server.serve("/cc", 200, "v2".getBytes(), TYPE, "text/plain", "Cache-Control", "max-age=60");
		// Four GETs: two to /c with a 60-second client cache time, and two to /cc that rely on the
		// server's max-age=60. The second of each pair comes from disk, so the server sees one
		// request per path.
		HttpGet[] gs = new HttpGet[4];
		for (int i = 0; i < 4; i++) {
			gs[i] = get(i < 2 ? "/c" : "/cc");
			gs[i].setData("q", "1");
			gs[i].setDownLoadCache(true);
			if (i < 2) {
				gs[i].setDownLoadCacheTime(60);
			}
			assertTrue(gs[i].send());
		}
		assertFalse(gs[0].isResponseFromCache());
		assertTrue(gs[1].isResponseFromCache());
		assertArrayEquals("v1".getBytes(), (byte[]) gs[1].getResponseData());
		assertTrue(gs[3].isResponseFromCache());
		// The "/c?" prefix counts only /c requests with a query, leaving out /cc.
		assertEquals(1, server.requestsTo("/c?").size());
		assertEquals(1, server.requestsTo("/cc?").size());

		// No digits in cache-control and an expires that is no date: answered, and not cached.
		server.serve("/nc", 200, "v3".getBytes(), TYPE, "text/plain", "Cache-Control", "no-cache", "Expires", "0");
		// Both requests reach the server, because nothing was cached from the first.
		for (int i = 0; i < 2; i++) {
			HttpGet g = get("/nc");
			g.setDownLoadCache(true);
			assertTrue(g.send());
			assertFalse(g.isResponseFromCache());
		}
	}

	@Test
	public void gzipCookieCharsetAnd304() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(bo)) {
			z.write("hello".getBytes());
		}
		server.serve("/gz", 200, bo.toByteArray(), "Content-Encoding", "gzip",
				"Set-Cookie", "sid=abc; Path=/", TYPE, "text/plain; charset=GBK");
		server.serve("/nm", 304, null);
		HttpGet g = get("/gz");
		assertTrue(g.send());
		assertEquals("hello", new String((byte[]) g.getResponseData()));
		assertEquals("GBK", g.getCharset());
		Cookie c = g.getCookie();
		// The asserted header shows the escaping: space becomes %20, ';' becomes %3B, and the
		// non-ASCII character becomes %u4E2D. The stored sid from Set-Cookie goes first, joined
		// with ';' and no space.
		c.set("n", "a b;\u4e2d");
		HttpGet nm = get("/nm");
		nm.setCookie(c);
		nm.setIfModifiedSince(1000);
		// A 304 counts as a successful send, and its response data is null.
		assertTrue(nm.send());
		assertEquals(304, nm.getHttpStatus());
		assertNull(nm.getResponseData());
		TestServer.Request r = server.requestsTo("/nm").get(0);
		assertEquals("sid=abc;n=a%20b%3B%u4E2D", r.headers.get("Cookie").get(0));
		// Only the presence of If-Modified-Since is checked, not its text.
		assertNotNull(r.headers.get("If-Modified-Since"));
	}

	@Test
	public void postSendsForm() throws Exception {
		server.serve("/p", 200, "ok".getBytes(), TYPE, "text/plain");
		HttpPost p = new HttpPost(ctx);
		p.setUrl(server.url("/p"));
		p.setData("k", "v 1");
		assertTrue(p.send());
		assertEquals("ok", new String((byte[]) p.getResponseData()));
		TestServer.Request r = server.requestsTo("/p").get(0);
		assertEquals("POST", r.method);
		// The form body is URL-encoded, so the space becomes '+'.
		assertEquals("k=v+1", new String(r.body));
		assertEquals("application/x-www-form-urlencoded", r.headers.get(TYPE).get(0));
	}

	@Test
	public void fileIsSavedAndASecondSendStartsFromAnEmptyFile() throws Exception {
		// The last byte differs from the rest, so a truncated or shifted write fails the byte
		// comparison.
		byte[] apk = new byte[12000];
		Arrays.fill(apk, (byte) 7);
		apk[11999] = 9;
		File f = new File(ctx.getCacheDir(), "a.apk");
		server.serve("/a.apk", 200, apk, TYPE, "application/vnd.android.package-archive");
		long[] total = {0};
		for (int i = 0; i < 2; i++) {
			HttpFile h = new HttpFile(ctx);
			h.setUrl(server.url("/a.apk"));
			h.setSavePath(f.getPath());
			// The listener's size holds the total length, 12000 bytes.
			h.setOnProgressListener((r, done, size) -> total[0] = size);
			assertTrue(h.send());
			assertEquals(f, h.getResponseData());
			assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
			assertEquals(12000, total[0]);
		}
		// The second download sends no Range header even though the file already exists. It starts
		// over, so the file holds 12000 bytes and not 24000.
		assertNull(server.requestsTo("/a.apk").get(1).headers.get("Range"));
	}
}
