package com.lt.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.eyzyy.app.R;
import com.google.common.util.concurrent.Uninterruptibles;
import com.lt.app.intro.GuideFragment;
import com.lt.app.intro.SplashFragment;
import com.lt.app.model.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app, from the launcher activity. Each test serves its config, and an image at each *.png,
 * where config_url points; Ion keeps what it loaded across tests, so each test names its own images.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Must match the address serve binds. Served configs put this in place of each @.
     */
    static final String SERVER = "http://127.0.0.1:18089/";
    /**
     * Handler threads add to it while the test thread reads it, hence a concurrent list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** The server answers once this is open. */
    CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;

    /** Serves config, with ' for " and @ for SERVER, and the image. */
    void serve(String config) throws Exception {
        // Read relative to the working directory, so the tests must run from the module root.
        byte[] image = Files.readAllBytes(Paths.get("stubs/server/splash.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        server.createContext("/", exchange -> {
            // Blocks each handler until the gate opens, before the path is recorded. The default
            // latch of zero never blocks.
            Uninterruptibles.awaitUninterruptibly(gate);
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = path.endsWith(".png") ? image
                    : config.replace('\'', '"').replace("@", SERVER).getBytes("UTF-8");
            // The length is the byte count, not the string's length, which differs for non-ASCII
            // text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Frees the fixed port so the next test can bind it. Tests that never call serve leave
            // server null.
            server.stop(0);
        }
    }

    static FragmentActivity launch() {
        // setup runs create, start and resume, so MainActivity has already shown the splash when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SplashFragment splash(FragmentActivity activity) {
        return (SplashFragment) activity.getSupportFragmentManager().findFragmentByTag("splash");
    }

    static View splashView(FragmentActivity activity, int id) {
        return splash(activity).getView().findViewById(id);
    }

    /** Runs the main looper, its clock still, until done (5 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Turns a timeout into a test failure instead of a silent return.
        assertTrue(done.getAsBoolean());
    }

    static void idleFor(long millis) {
        // Moves the main looper clock forward, running delayed messages that fall due, such as
        // CountDownTimer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    // App: the config

    @Test
    public void configIsLoadedOnceKeptAndHandedOnBeforeTheSplashCloses() throws Exception {
        // Holding every answer back keeps the config unloaded until the callback below is in
        // place.
        gate = new CountDownLatch(1);
        serve("{'sd': 0}");
        FragmentActivity activity = launch();
        List<AppConfig> handedOn = new ArrayList<>();
        splash(activity).setConfigCallback(config -> {
            assertNotNull(splash(activity));
            handedOn.add(config);
        });
        gate.countDown();
        waitFor(() -> splash(activity) == null);

        // The callback ran exactly once, while the splash still existed, as the check inside it
        // asserts.
        assertEquals(1, handedOn.size());
        assertNotNull(handedOn.get(0));
        assertSame(App.getConfig(), handedOn.get(0));
        App.loadConfig(config -> handedOn.add(config));
        // Checked without idling: with a config kept, loadConfig calls back at once. The request
        // list shows a single fetch across both loads.
        assertSame(App.getConfig(), handedOn.get(1));
        assertEquals(List.of("/config.json"), requests);
    }

    @Test
    public void withoutAServerOrWithABadBodyTheSplashShowsTheNetworkError() throws Exception {
        // Nothing listens on the port yet, so the fetch fails and config stays null.
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog noServer = ShadowAlertDialog.getLatestAlertDialog();
        String message = noServer.getContext().getString(R.string.network_error);
        assertEquals(message, shadowOf(noServer).getMessage());

        // The failed load kept nothing, so this launch fetches again and gets a body that does not
        // parse as an AppConfig object.
        serve("<html>not json</html>");
        launch();
        // Waits for a different dialog than the first, since the first stays the latest until
        // another appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != noServer);
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(App.getConfig());
    }

    @Test
    public void adsRemovedFillsTheScreenWithTheBottomArtworkAndLoadsNoSplashImage() throws Exception {
        // Set by hand, since no app code writes this key.
        App.getInstance().getPrefs().edit().putBoolean("k_ad_removed", true).apply();
        serve("{'sd': 3, 'splash': {'img': '@ads.png'}}");
        FragmentActivity activity = launch();
        waitFor(() -> App.getConfig() != null);
        // Past the waiting period, which the plain-splash test shows is over within 700 ms.
        idleFor(700);

        ImageView bottom = (ImageView) splashView(activity, R.id.bottom);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bottom.getLayoutParams().height);
        assertEquals(View.GONE, splashView(activity, R.id.top).getVisibility());
        // Only the config was requested: ads.png, named in the config, is never fetched.
        assertEquals(List.of("/config.json"), requests);
    }

    // SplashFragment

    @Test
    public void plainSplashWaitsThenCountsDownSdSecondsAndCloses() throws Exception {
        serve("{'sd': 2}");
        FragmentActivity activity = launch();
        waitFor(() -> App.getConfig() != null);
        // The config is in, but the waiting view still shows.
        assertEquals(View.VISIBLE, splashView(activity, R.id.waiting).getVisibility());

        idleFor(700);
        assertEquals(View.GONE, splashView(activity, R.id.waiting).getVisibility());
        ImageView top = (ImageView) splashView(activity, R.id.top);
        assertEquals(R.drawable.splash_top, shadowOf(top.getDrawable()).getCreatedFromResId());
        TextView tickdown = (TextView) splashView(activity, R.id.tickdown);
        // The tickdown's own text is Skip. With sd 2 the first tick rounds 2000 ms up to 2.
        assertEquals("Skip 2", tickdown.getText().toString());
        idleFor(1000);
        assertEquals("Skip 1", tickdown.getText().toString());
        idleFor(1000);
        // Two seconds after the countdown starts, the timer ends and the splash is gone.
        assertNull(splash(activity));
    }

    @Test
    public void imageSplashShowsTheServedBitmapForItsDelayWithSkipHidden() throws Exception {
        // img_android and img name different files, so the requests show which one is used.
        FragmentActivity activity =
                showImageSplash("'img': '@other.png', 'img_android': '@splash.png', 'delay': 1, 'ds': 1");
        ImageView top = (ImageView) splashView(activity, R.id.top);
        // 360 is the width of the served image file.
        assertEquals(360, ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth());
        assertEquals(List.of("/config.json", "/splash.png"), requests);
        TextView tickdown = (TextView) splashView(activity, R.id.tickdown);
        // No Skip prefix here: the tickdown shows only the number.
        assertEquals("1", tickdown.getText().toString());
        // performClick returns false when no click listener is set, so the countdown cannot be
        // tapped away.
        assertFalse(tickdown.performClick());
        assertNotNull(splash(activity));
        idleFor(1000);
        assertNull(splash(activity));
    }

    @Test
    public void aTapOnTheSplashClosesItAndOpensItsUrl() throws Exception {
        // With both url and us given, url is the one opened.
        assertEquals("web://first", tapSplash("'url': 'web://first', 'us': ['web://second']").getDataString());
    }

    @Test
    public void withoutUrlATapOpensTheFirstEntryOfUsThatAnAppTakes() throws Exception {
        // none: has no taker, so the first entry is passed over and the second opens, as a new
        // task.
        Intent opened = tapSplash("'us': ['none://first', 'web://second', 'web://third']");
        assertEquals("web://second", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private FragmentActivity showImageSplash(String splash) throws Exception {
        serve("{'sd': 9, 'splash': {" + splash + "}}");
        FragmentActivity activity = launch();
        waitFor(() -> {
            // Each round also advances the clock 20 ms, so timed steps can elapse while the image
            // loads.
            idleFor(20);
            return splashView(activity, R.id.top).getVisibility() == View.VISIBLE;
        });
        return activity;
    }

    /** Taps an image splash with these links, where an app takes web: links. */
    private Intent tapSplash(String links) throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("web");
        // Registers an activity for VIEW intents with the web scheme, so resolveActivity finds a
        // taker for web: links and for no other scheme.
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(browser, filter);
        FragmentActivity activity = showImageSplash("'img': '@tap.png', " + links);

        splash(activity).getView().performClick();
        waitFor(() -> splash(activity) == null);
        // Robolectric records started activities instead of launching them, so the intent can be
        // inspected.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened;
    }

    // GuideFragment

    @Test
    public void guideOfThreeImagesShowsOnceAndItsStartButtonClosesTheSplash() throws Exception {
        serve("{'sd': 0, 'guide': {'verCode': 7, 'imgs': ['@guide1.png', '@guide2.png', '@guide3.png']}}");
        FragmentActivity activity = launch();
        // The pager shows up only once the config is in and the guide is built.
        waitFor(() -> splashView(activity, R.id.viewpager) != null);
        ViewPager pager = (ViewPager) splashView(activity, R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The tab strip holds one tab per image.
        assertEquals(3, ((ViewGroup) ((ViewGroup) splashView(activity, R.id.viewpagertab)).getChildAt(0)).getChildCount());
        // verCode is already stored while the guide shows. The second launch below depends on it.
        assertEquals(7, App.getInstance().getPrefs().getInt("k_guide_ver", -1));

        Drawable firstImage = ((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The image counts as loaded once its drawable reports a size. It is drawn each round, as
        // a screen would draw it.
        waitFor(() -> {
            firstImage.draw(canvas);
            return firstImage.getIntrinsicWidth() > 0;
        });
        assertTrue(requests.contains("/guide1.png"));

        pager.setCurrentItem(1);
        View start = null;
        // Pages off screen are still children, so the button is picked by its visibility rather
        // than its index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnStart);
            start = button.getVisibility() == View.VISIBLE ? button : start;
        }
        assertNotNull(start);
        // The start button animates only once its page is the current one.
        assertNull(start.getAnimation());
        pager.setCurrentItem(2);
        assertNotNull(start.getAnimation());
        start.performClick();
        waitFor(() -> splash(activity) == null);

        // With verCode 7 stored, a new launch closes its splash without getting stuck on a guide.
        FragmentActivity second = launch();
        waitFor(() -> splash(second) == null);
    }

    @Test
    public void guideWithoutTwoImagesRunsItsStartListenerAtOnce() throws Exception {
        serve("{'sd': 0, 'guide': {'verCode': 7, 'imgs': ['@only.png']}}");
        FragmentActivity activity = launch();
        // The splash closes on its own here. The guide is then added by hand to test it alone.
        waitFor(() -> splash(activity) == null);
        boolean[] started = {false};
        GuideFragment guide = GuideFragment.newInstance(true);
        guide.setStartClickListener(v -> started[0] = true);
        // commitNow runs the fragment's lifecycle at once, so with a single image the listener has
        // already run when it returns.
        activity.getSupportFragmentManager().beginTransaction().add(guide, "guide").commitNow();
        assertTrue(started[0]);
    }
}
