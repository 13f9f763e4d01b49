package com.gardetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.qihoo.manage.StatsAgent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveReporterTest {
    private final MockWebServer server = new MockWebServer();
    private String previous;

    @After
    public void tearDown() throws Exception {
        if (previous == null) {
            System.clearProperty("stub.server");
        } else {
            System.setProperty("stub.server", previous);
        }
        server.shutdown();
    }

    @Test
    public void activationIsSentThenSentAgainWithTheOaid() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        server.start();
        previous = System.setProperty("stub.server", server.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        StatsAgent.clearEvents();

        ActiveReporter.sendActive(app);
        String first = server.takeRequest().getBody().readUtf8();
        // the identifier SDK answers later, on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest second = server.takeRequest();

        assertEquals("/CleanMaster/sendUpload_weatherpocket", second.getPath());
        assertFalse(first, first.contains("oaid="));
        String form = second.getBody().readUtf8();
        String oaid = (String) SpUtils.get(app, "nwkj_oaid", "");
        assertFalse(oaid.isEmpty());
        assertTrue(form, form.contains("oaid=" + oaid));
        String androidId = Base64.encodeToString("a1b2c3d4".getBytes(), Base64.NO_WRAP);
        assertTrue(form, form.contains("android_id=" + androidId.replace("=", "%3D")));
        assertEquals(oaid, StatsAgent.getEvents("oaid").get(0).params.get("oaid"));
    }
}
