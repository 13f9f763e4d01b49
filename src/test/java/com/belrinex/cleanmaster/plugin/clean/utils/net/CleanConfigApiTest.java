/*
 * Drives the clean config fetches against a local MockWebServer and checks what they leave in
 * PrefUtils. setUp points the app's requests at the server through the stub.server system
 * property, which these tests rely on, and tearDown restores the property and stops the server.
 * Each test triggers a fetch through the clean page, CleanConfigApi.fetchScanConfig or the
 * speed-up activity. It then polls with waitFor, draining the main looper, until the prefs settle
 * before asserting.
 */
package com.belrinex.cleanmaster.plugin.clean.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.belrinex.cleanmaster.plugin.clean.ui.MemClearActivity;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.service.LongRunningService;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanConfigApiTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Value of stub.server before setUp, put back in tearDown.
     */
    private String previous;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the app start's own pending requests go out before the server is set
        shadowOf(Looper.getMainLooper()).idle();
        server.start();
        previous = System.setProperty("stub.server", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("stub.server", previous);
        server.shutdown();
    }

    /**
     * Polls done every 20 ms and idles the main looper each round so posted callbacks run. It
     * fails with "timed out" after 10 s. The condition is checked before the clock, so a condition
     * that is already true returns at once.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Pops the shadow application's queue of started services and reports whether any of them
     * targeted LongRunningService. Popped intents are gone, so a later call only sees services
     * started since this one; the two-fetch test depends on that.
     */
    private boolean startedLongRunningService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (LongRunningService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCleanPageFetchesTheConfigIntoThePrefsTheAppReads() throws Exception {
        // Answers by path, so the order in which the clean page sends its five requests does not
        // matter; any other path gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body;
                switch (request.getPath()) {
                    case "/index/clearTool":
                        // form_type "2" is expected to turn SP_AUTO_CLEAN_TYPE on, and the popup
                        // value "70_85" to be split at the underscore into "70" and "85", as the
                        // asserts below show.
                        body = "{\"data\":{\"form\":[{\"form_type\":\"2\"}],\"popup\":[{\"internal_storage_config\":\"70_85\"}],"
                                + "\"push\":[{\"start\":\"07:30:00\",\"end\":\"21:00:00\",\"threshold\":4,\"top_timing\":\"2\"}]}}";
                        break;
                    case "/data?key=YOUR_API_KEY":
                        body = "{\"data\":[{\"garbage_scan_popup\":{\"start_time\":\"10:00:00\",\"end_time\":\"20:00:00\"}}]}";
                        break;
                    case "/cleanPackage/getSwitch":
                        // This answer has no "end" field, so the lock screen end time is expected
                        // to keep its default, as checked below.
                        body = "{\"data\":{\"start\":\"19:00:00\",\"show_max\":3,\"is_off\":1,\"pageType\":1}}";
                        break;
                    case "/CleanPackage/getVideoApps":
                        body = "{\"data\":[\"com.video.a\",\"com.video.b\"]}";
                        break;
                    case "/CleanPackage/getResultPageConf":
                        body = "{\"data\":[{\"result_page\":\"2\",\"lead_page\":\"wx\"},{\"result_page\":\"7\",\"lead_page\":\"sd\"}]}";
                        break;
                    default:
                        return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody(body);
            }
        });
        // the clean page (MainFragment) asks for the config when its view is made
        new CleanPage();

        // Waits on one value from each of the five answers, since they arrive independently:
        // result page jump, push threshold 4, auto scan start, show_max 3 and the video app list.
        waitFor(() -> "wx".equals(PrefUtils.get("SP_CLEANUP_RESULT_JUMP_2", ""))
                && (int) PrefUtils.get("SP_PUSH_SCAN_NUM", 0) == 4
                && "10:00:00".equals(PrefUtils.get("SP_AUTO_SCAN_START_TIME", ""))
                && (int) PrefUtils.get("SP_LOCKSCREE_MAX_NUM", 0) == 3
                && !"".equals(PrefUtils.get("SP_PACKAGE_LIST_JSON", "")));

        assertEquals(true, PrefUtils.get("SP_AUTO_CLEAN_TYPE", false));
        assertEquals("70", PrefUtils.get("SP_INTERNAL_STORAGE_CONFIG1", ""));
        assertEquals("85", PrefUtils.get("SP_INTERNAL_STORAGE_CONFIG2", ""));
        assertEquals("07:30:00", PrefUtils.get("SP_PUSH_START_TIME", ""));
        assertEquals(true, PrefUtils.get("SP_PUSH_SHOW_ISHOME", false));
        assertEquals("20:00:00", PrefUtils.get("SP_AUTO_SCAN_END_TIME", ""));
        // a missing end keeps the default; the ints are always written
        assertEquals("", PrefUtils.get("SP_LOCKSCREE_OPEN_END_TIME", ""));
        assertEquals(1, PrefUtils.get("SP_LOCKSCREE_IS_OFF", 0));
        assertEquals(1, PrefUtils.get("SP_LOCKSCREE_PAGE_TYPE", 0));
        assertTrue(((String) PrefUtils.get("SP_PACKAGE_LIST_JSON", "")).contains("com.video.b"));
        // Only result_page values present in the answer get a jump key; 0 was not sent, so its key
        // stays at the default.
        assertEquals("", PrefUtils.get("SP_CLEANUP_RESULT_JUMP_0", ""));
        assertTrue((long) PrefUtils.get("SP_NEXT_SCAN_TIME", 0L) > System.currentTimeMillis());
        assertTrue(startedLongRunningService());

        // every fetch posts the common params as a form
        RecordedRequest first;
        // takeRequest blocks for requests in arrival order; the other fetches are skipped until
        // the clearTool one turns up.
        do {
            first = server.takeRequest();
        } while (!"/index/clearTool".equals(first.getPath()));
        String form = first.getBody().readUtf8();
        assertEquals("POST", first.getMethod());
        // The config call carries re=3050 in its form, while the update check below sends re=3205.
        assertTrue(form, form.contains("re=3050") && form.contains("pname=" + app.getPackageName()));
    }

    @Test
    public void aFailedScanConfigStillSchedulesTheNextScanAndStartsTheService() throws Exception {
        // A single 500 answer for the one request that fetchScanConfig makes.
        server.enqueue(new MockResponse().setResponseCode(500));
        long before = System.currentTimeMillis();
        CleanConfigApi.fetchScanConfig(app);

        waitFor(() -> (long) PrefUtils.get("SP_NEXT_SCAN_TIME", 0L) != 0L);

        long next = (long) PrefUtils.get("SP_NEXT_SCAN_TIME", 0L);
        // The next scan lies one day after the fetch, so it must fall between before + 86,400,000
        // ms and now + 86,400,000 ms; for example, before = 1,000 gives a lower bound of
        // 86,401,000.
        assertTrue(next >= before + 24 * 3600 * 1000L && next <= System.currentTimeMillis() + 24 * 3600 * 1000L);
        assertTrue(startedLongRunningService());
        // Nothing was parsed, so the auto clean flag keeps its default of false.
        assertEquals(false, PrefUtils.get("SP_AUTO_CLEAN_TYPE", false));
    }

    @Test
    public void anEmptyFormOrPushListStillStoresTheRestAndStartsTheService() throws Exception {
        // An empty form list still lets the push threshold of 4 be stored.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"form\":[],\"push\":[{\"start\":\"08:00:00\",\"end\":\"22:00:00\",\"threshold\":4,\"top_timing\":\"1\"}]}}"));
        CleanConfigApi.fetchScanConfig(app);
        // startedLongRunningService consumes the start it finds, so the second wait below needs a
        // fresh start from the second fetch.
        waitFor(this::startedLongRunningService);
        assertEquals(4, PrefUtils.get("SP_PUSH_SCAN_NUM", 0));

        // Empty popup and push lists, while form still sets the auto clean type.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"form\":[{\"form_type\":\"2\"}],\"popup\":[],\"push\":[]}}"));
        CleanConfigApi.fetchScanConfig(app);
        waitFor(this::startedLongRunningService);
        assertEquals(true, PrefUtils.get("SP_AUTO_CLEAN_TYPE", false));
    }

    @Test
    public void theSpeedUpPageFromTheIconChecksForAnUpdate() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        Robolectric.buildActivity(MemClearActivity.class, new Intent().putExtra("isApk", true)).create();
        // takeRequest returns null after 10 s, so a missing request fails on the next line with a
        // NullPointerException.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/AppStore/getIsUpdate", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("re=3205"));
    }
}
