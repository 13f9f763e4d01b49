/*
 * Checks the activation report the app sends on start. The first is sent without an OAID, and it
 * is sent again once the identifier SDK delivers one on the main thread. The server is static and
 * started in @BeforeClass so it is listening before Robolectric creates the Application, whose
 * start sends the reports. Two empty answers are queued, one for each send.
 */
package com.gardetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.qihoo.manage.StatsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveReporterTest {
    private static final MockWebServer server = new MockWebServer();
    private static String previous;

    /** Runs before the application is created, so the app's own start reaches this server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        server.start();
        previous = System.setProperty("stub.server", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.setProperty("stub.server", previous);
        server.shutdown();
    }

    @Test
    public void theAppStartSendsTheActivationThenSendsItAgainWithTheOaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The request was sent while the application was created; takeRequest waits up to 10 s for
        // it.
        RecordedRequest first = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/CleanMaster/sendUpload_weatherpocket", first.getPath());
        String firstForm = first.getBody().readUtf8();
        assertFalse(firstForm, firstForm.contains("oaid="));

        // the identifier SDK answers later, on the main thread
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(Looper.getMainLooper()).idle();
        String form = server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8();
        // The delivered OAID is expected to be saved under nwkj_oaid, sent in the form and
        // reported as the last "oaid" event.
        String oaid = (String) SpUtils.get(app, "nwkj_oaid", "");
        assertFalse(oaid.isEmpty());
        assertTrue(form, form.contains("oaid=" + oaid));
        List<StatsAgent.Event> reported = StatsAgent.getEvents("oaid");
        assertEquals(oaid, reported.get(reported.size() - 1).params.get("oaid"));

        // a query value is encoded once
        HashMap<String, String> params = new HashMap<>();
        params.put("md", "Mi 9/Pro é");
        // getQueryParameter decodes once, so a value encoded twice would come back with %20 or
        // %C3%A9 in place of the space and é.
        assertEquals("Mi 9/Pro é", Uri.parse(DeviceInfo.appendParams("http://h/p", params)).getQueryParameter("md"));
    }
}
