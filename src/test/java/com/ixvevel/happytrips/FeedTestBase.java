/*
 * Gives the Robolectric test classes a shared base. One feed server is started on first use, kept
 * in a static field and installed as the proxy before each class. App and library singletons are
 * reset by reflection around every test. Helpers cover layout, real touch taps, polling waits and
 * plain GETs. waitFor is the main synchronisation point: it keeps idling the main looper while
 * background threads deliver feed responses.
 */
package com.ixvevel.happytrips;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs a test against the feed stand-in (reached through the JVM proxy), with fresh singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTestBase {
    /**
     * Static, so it outlives a single test class in the same JVM; only the first startFeedServer
     * call creates it.
     */
    private static FeedServer server;

    /**
     * Each name must load through Class.forName, or resetSingletons throws.
     */
    private static final String[] SINGLETONS = {
            "com.ixvevel.happytrips.db.helper.HTDetailHelper",
            "com.ixvevel.happytrips.db.helper.ImageMappingHelper",
            "com.ixvevel.happytrips.db.helper.GuideMappingHelper",
            "com.ixvevel.happytrips.manager.NetworkStateManager",
            "com.ixvevel.happytrips.manager.RuntimePermissionManager",
            "com.ixvevel.happytrips.offline.utils.OfflineSearchContainer",
            "com.ixvevel.happytrips.offline.utils.OfflineDownloadManager",
            "com.ixvevel.happytrips.manager.DownloadNotificationManager",
            "com.ixvevel.happytrips.utils.CityValidator",
            "com.library.managers.FeedManager",
            "com.library.util.ImageDownloaderCrossFade",
            "com.sso.library.manager.SSOManager",
            "com.sso.library.clients.FacebookLogin",
            "com.sso.library.clients.GooglePlusLogin",
            "com.ixvevel.happytrips.manager.LoginManager",
            "com.skobbler.ngx.SKMaps",
            "com.skobbler.ngx.packages.SKPackageManager",
    };

    @BeforeClass
    public static void startFeedServer() throws Exception {
        if (server == null) {
            server = FeedServer.start(0);
        }
        // Runs for every class, not only the one that started the server, so each class installs
        // the proxy again.
        server.useAsProxy();
    }

    /**
     * Runs both before and after each test, so a singleton instance from one test cannot reach the
     * next. Only static fields whose declared type is exactly the class itself are set to null;
     * fields typed as a superclass or interface stay as they are.
     */
    @Before
    @After
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Measures and lays out the decor view at exactly 480 pixels wide and the given height, so
     * views get real sizes and window positions.
     */
    protected static void layout(android.app.Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
    }

    /** Taps the window where the view is drawn (laid out 480 x 4000): what lies on top there gets the tap. */
    protected static void tapAt(android.app.Activity activity, View view) {
        layout(activity, 4000);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates: for example, a 100 x 40 view at (20, 300) is
        // tapped at (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP at the same point 50 ms after the DOWN makes a single tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 seconds of wall time, idling the main looper before each
        // check. The sleep gives background threads time to run, and the test fails once time runs
        // out.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** A GET through the JVM proxy, i.e. the feed stand-in, as the app's own requests go. */
    protected static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty body yields no token, so
            // an empty string is returned.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
