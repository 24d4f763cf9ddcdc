/*
 * Runs MainActivity's splash and AdRequest's list request against a local TestServer that serves a
 * two-advert list and the advert images. Each test starts with an empty advert table and points
 * the static Config.AD_LIST_URL at the server. waitFor and nextStarted bridge the background
 * request threads and Robolectric's paused main looper by idling it in small steps with real
 * sleeps in between. The cases cover a first launch, a later launch that shows adverts, download
 * choice on WiFi with an installed app's advert hidden, a refused connection, and an error reply.
 */
package com.zenlanor.fz.bundle.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.zenlanor.fz.bundle.TestServer;
import com.zenlanor.fz.bundle.activity.AdvertActivity;
import com.zenlanor.fz.bundle.activity.HomeActivity;
import com.zenlanor.fz.bundle.activity.MainActivity;
import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.util.AsyncImageLoader;
import com.zenlanor.fz.bundle.util.Config;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    private Application app;
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An empty table makes every test begin as a first launch, so counts such as 2 are not
        // affected by earlier tests.
        IAdvert.clearAdvert(app);
        server = new TestServer();
        // errno 0 with advert 1 asking for 3000 ms and advert 2 for 2000 ms, which the second
        // launch turns into a 5-second showSec.
        String list = "{\"errno\":0,\"data\":[" + advert(1, "a", 3000) + "," + advert(2, "b", 2000) + "]}";
        server.serve("/list", 200, list.getBytes(StandardCharsets.UTF_8), "Content-Type", "application/json");
        for (String name : new String[] {"a", "b"}) {
            server.serve("/" + name + ".png", 200, png(), "Content-Type", "image/png");
            server.serve("/" + name + "-logo.png", 200, png(), "Content-Type", "image/png");
        }
        // AD_LIST_URL is static and read by the app code, so each test points it at its own server
        // before launching.
        Config.AD_LIST_URL = server.url("/list");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String advert(int id, String name, int ms) {
        // Image, logo and APK URLs all point at this server; the APK path has no answer
        // registered.
        return "{\"id\":" + id + ",\"isShow\":1,\"time\":" + ms + ",\"image\":\"" + server.url("/" + name + ".png")
                + "\",\"logoImage\":\"" + server.url("/" + name + "-logo.png") + "\",\"androidUrl\":\""
                + server.url("/" + name + ".apk") + "\",\"title\":\"" + name + "\",\"packageName\":\"com.example." + name
                + "\",\"md5\":\"x\"}";
    }

    /**
     * A real encoded PNG, so decoding in the image loader succeeds.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Lets the main looper run until the condition holds, while background requests go on. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once before any idling, so one that already holds costs no
        // looper time. After 300 rounds, about 30 s of virtual time, the assert fails.
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 300 && !holds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            holds = condition.getAsBoolean();
        }
        assertTrue(holds);
    }

    /** Launches MainActivity and returns the first activity that the app starts after it. */
    private Intent launch() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        return nextStarted();
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array instead of asking a second time.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashOpensHomeFirstThenTheAdvertScreen() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The list has not been requested after 1400 ms of virtual splash time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(server.requestsTo("/list").isEmpty());

        // The first launch goes to HomeActivity. By then the list has been requested with
        // appType=1 and both adverts are stored.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.requestsTo("/list").get(0).uri.contains("appType=1"));
        assertEquals(2, IAdvert.getCount(app));
        // Not on WiFi: nothing is chosen for download yet.
        assertFalse(IAdvert.getAdvertById(app, 1).isdownload());
        for (String name : new String[] {"/a.png", "/a-logo.png", "/b.png", "/b-logo.png"}) {
            // The images download in the background into the ad_img cache. A fresh loader polled
            // each round sees them once they land there.
            waitFor(() -> new AsyncImageLoader(app, true, "ad_img", false).get(server.url(name)) != null);
        }

        // With adverts and images stored, the second launch goes to AdvertActivity instead.
        Intent second = launch();
        assertEquals(AdvertActivity.class.getName(), second.getComponent().getClassName());
        // 5 is the sum of the two adverts' times: 3000 ms plus 2000 ms.
        assertEquals(5, second.getIntExtra("showSec", 0));
        assertEquals(HomeActivity.class, second.getSerializableExtra("mainActivityClass"));
    }

    @Test
    public void onWifiTheAdvertsAreChosenButAnInstalledAppsAdvertIsHidden() throws Exception {
        // A connected WiFi network, which makes the app mark adverts for download.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.a";
        // With com.example.a installed, advert 1 becomes neither showable nor marked for download,
        // and advert b is left as the first advert to show.
        shadowOf(app.getPackageManager()).installPackage(info);
        launch();
        assertFalse(IAdvert.getAdvertById(app, 1).isCanShow());
        assertFalse(IAdvert.getAdvertById(app, 1).isdownload());
        assertTrue(IAdvert.getAdvertById(app, 2).isCanShow());
        assertTrue(IAdvert.getAdvertById(app, 2).isdownload());
        assertNotNull(IAdvert.getAdvertToFirst(app));
        assertEquals("com.example.b", IAdvert.getAdvertToFirst(app).getPackageName());
    }

    @Test
    public void refusedConnectionOpensHome() throws Exception {
        int port;
        // Binding port 0 and closing it again leaves a free port, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Config.AD_LIST_URL = "http://127.0.0.1:" + port + "/list";
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        // A failed list request stores nothing.
        assertEquals(0, IAdvert.getCount(app));
    }

    @Test
    public void refusedListAndRequestErrorOpenHomeWithThePortalExtras() throws Exception {
        // The server answers, but with a non-zero errno and a string in place of the advert array.
        server.serve("/list", 200, "{\"errno\":5,\"data\":\"busy\"}".getBytes(StandardCharsets.UTF_8),
                "Content-Type", "application/json");
        Bundle portal = new Bundle();
        portal.putString("from", "portal");
        // The loop covers two failures: errno 5 from /list and a 404 from /gone. Each uses a fresh
        // HomeActivity as the host. Either way, AdRequest must pass the Bundle's extras on to the
        // started activity and finish the host.
        for (String url : new String[] {server.url("/list"), server.url("/gone")}) {
            Config.AD_LIST_URL = url;
            Activity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
            new AdRequest(host, HomeActivity.class, portal).sendAdvertRequest();
            Intent next = nextStarted();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("portal", next.getStringExtra("from"));
            assertTrue(host.isFinishing());
        }
    }
}
