/*
 * Runs MainActivity against a MockWebServer that answers the location, weather and calendar
 * endpoints, with a fake last known network location. It checks the text the weather and calendar
 * tabs show. setUp points requests at the server through stub.server and clears ApiClient's cached
 * client so the new address is used; tearDown undoes both. waitForText idles the main looper until
 * a view shows the expected text, because the answers arrive off the main thread.
 */
package com.belrinex.plugin.weather.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.belrinex.plugin.weather.network.WeatherApiTest;

import java.util.Calendar;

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
public class WeatherTabsTest {
    private final MockWebServer server = new MockWebServer();
    private String previous;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Any unmatched path gets an error envelope with code 404 inside a normal 200
                // response, not an HTTP error.
                String body = "{\"code\":404,\"msg\":\"unknown\"}";
                // Matches only the coordinates set in the test; startsWith leaves room for the
                // common params added after them.
                if (path.startsWith("/WeatherForApps/getLocation?latitude=30.27&longitude=120.15")) {
                    body = "{\"code\":0,\"data\":{\"city_code\":\"101210101\",\"city_name\":\"Hangzhou\"}}";
                } else if (path.startsWith("/WeatherForApps/weatherInfo?city_code=101210101")) {
                    body = "{\"code\":0,\"data\":{\"city_name\":\"Hangzhou\",\"weather\":\"Showers\",\"temperature\":19,"
                            + "\"humidity\":80,\"wind\":\"E 2\",\"aqi\":40,\"update_time\":\"2026-12-15 08:00\","
                            + "\"forecast\":[{\"date\":\"12-15\",\"weather\":\"Showers\",\"temp_high\":21,\"temp_low\":13}]}}";
                } else if (path.startsWith("/Calendar/info?")) {
                    body = "{\"code\":0,\"data\":{\"date\":\"25 December\",\"weekday\":\"Friday\","
                            + "\"day_of_year\":359,\"week_of_year\":52,\"days_in_month\":31,\"zodiac\":\"Horse\","
                            + "\"constellation\":\"Capricorn\",\"festivals\":[\"Christmas Day\"]}}";
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        previous = System.setProperty("stub.server", server.url("/").toString());
        // Without this reset, the cached client would keep the base URL from an earlier test.
        WeatherApiTest.resetApiClient();
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("stub.server", previous);
        WeatherApiTest.resetApiClient();
        server.shutdown();
    }

    /**
     * Never fails on its own. After 10 s it returns whatever the view holds, or null if the id
     * never appears, so the caller's asserts report the mismatch.
     */
    private static TextView waitForText(Activity activity, int id, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        TextView view = activity.findViewById(id);
        while ((view == null || !view.getText().toString().contains(expected)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            view = activity.findViewById(id);
        }
        return view;
    }

    @Test
    public void weatherTabShowsTheCurrentCityAndCalendarTabShowsToday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Coarse location is granted so the app may read the last known location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // the first two pages of the main screen are the weather and calendar tabs
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 19 is the temperature from the weather answer; reaching it also means the location
        // lookup resolved the city code.
        TextView now = waitForText(main, R.id.weather_now, "19");
        TextView facts = waitForText(main, R.id.calendar_facts, "Horse");

        // Expected format is "<weather>, <temperature>°C".
        assertEquals("Showers, 19°C", now.getText().toString());
        assertEquals("Hangzhou", ((TextView) main.findViewById(R.id.weather_city)).getText().toString());
        // The forecast row shows the high then the low, 21 and 13 from the answer.
        assertTrue(((TextView) main.findViewById(R.id.weather_forecast)).getText().toString().contains("21° / 13°"));
        assertTrue(facts.getText().toString(), facts.getText().toString().contains("Today: Christmas Day"));
        assertTrue(((TextView) main.findViewById(R.id.calendar_date)).getText().toString().startsWith("Friday, "));
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added; December gives month=12. The trailing &
        // shows that more params follow the date.
        String asked = "/Calendar/info?year=" + today.get(Calendar.YEAR) + "&month=" + (today.get(Calendar.MONTH) + 1)
                + "&day=" + today.get(Calendar.DAY_OF_MONTH) + "&";
        boolean found = false;
        // Takes exactly as many requests as were recorded, so takeRequest never blocks, and checks
        // each one because the calendar call can be anywhere among them.
        for (int i = server.getRequestCount(); i > 0; i--) {
            found |= server.takeRequest().getPath().startsWith(asked);
        }
        assertTrue(found);
    }
}
