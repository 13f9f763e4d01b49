/*
 * Calls WeatherApi endpoints through ApiClient's Retrofit against a MockWebServer. It checks both
 * the request (path, common query params, form body) and the parsed model. The second test covers
 * how code/msg envelopes are handled: error codes, the errno/errmsg form, unparsable bodies and a
 * model that opts out. resetApiClient is public so WeatherTabsTest can also give each test a
 * client built for its own server.
 */
package com.belrinex.plugin.weather.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belrinex.plugin.weather.model.WeatherInfoPackage;
import com.belrinex.plugin.weather.network.api.WeatherApi;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {
    private final MockWebServer server = new MockWebServer();
    private String previous;
    /**
     * Created in setUp after the reset, so it targets this test's server.
     */
    private WeatherApi api;

    /** A model that skips the envelope check. */
    public static class Raw implements RawResponse {
        public String name;
    }

    /**
     * An endpoint that returns Raw, used to show that a RawResponse model is read without an
     * envelope.
     */
    public interface RawApi {
        @GET("raw")
        Call<Raw> raw();
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        previous = System.setProperty("stub.server", server.url("/").toString());
        resetApiClient();
        api = ApiClient.getRetrofit().create(WeatherApi.class);
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("stub.server", previous);
        resetApiClient();
        server.shutdown();
    }

    /** ApiClient keeps its client for the process; each test points it at its own server. */
    public static void resetApiClient() throws Exception {
        for (String name : new String[] {"httpClient", "retrofit"}) {
            // Both static fields are set to null by reflection; the tests rely on the next
            // getRetrofit call building a client with the current stub.server.
            Field field = ApiClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Enqueues body and expects the getWeatherInfo call to throw NetApiException. fail throws
     * AssertionError, so the final return is never reached.
     */
    private NetApiException failureOf(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        try {
            api.getWeatherInfo("1").execute();
        } catch (NetApiException e) {
            return e;
        }
        fail("no NetApiException for " + body);
        return null;
    }

    @Test
    public void callsReachTheServerWithTheCommonParamsAndAnswersAreParsed() throws Exception {
        // weather, location and calendar go through the tabs (WeatherTabsTest), the forecast through the time tick
        String cities = "{\"code\":0,\"data\":[{\"city_code\":\"101280101\",\"city_name\":\"Guangzhou\"}]}";
        server.enqueue(new MockResponse().setBody(cities));
        assertEquals("Guangzhou", api.getHotCity().execute().body().cities.get(0).cityName);
        String path = server.takeRequest().getPath();
        // The common params go into the query string: pname first, with md among the rest.
        assertTrue(path, path.startsWith("/WeatherForApps/getHotCity?pname=") && path.contains("&md="));
        server.enqueue(new MockResponse().setBody(cities));
        assertEquals("101280101", api.searchCity("guang").execute().body().cities.get(0).cityCode);
        assertTrue(server.takeRequest().getPath().startsWith("/WeatherForApps/searchCity?search=guang&"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"city_code\":\"1\"},{\"city_code\":\"2\"}]}"));
        assertEquals(2, api.getWeatherInfoMulti("1,2").execute().body().weathers.size());
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"zodiac\":\"Horse\",\"lucky_number\":5}}"));
        assertEquals(5, api.getZodiacInfo("2026").execute().body().fortune.luckyNumber);
        // Drains the multi-weather and zodiac requests, so the next takeRequest sees the live
        // report call.
        server.takeRequest();
        server.takeRequest();

        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
        assertEquals("ok", api.setLiveReportSwitch("m2value", 1).execute().body().msg);
        // This POST body holds only the call's own form fields, in order.
        assertEquals("m2=m2value&off=1", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void envelopeRules() throws Exception {
        // A non-zero code fails the call but keeps the code, the msg and the data converted to the
        // model.
        NetApiException e = failureOf("{\"code\":404,\"msg\":\"unknown city\",\"data\":{\"city_name\":\"X\"}}");
        assertEquals(404, e.getCode());
        assertEquals("unknown city", e.getMsg());
        assertEquals("X", ((WeatherInfoPackage) e.getConvertedObj()).weather.cityName);

        // errno and errmsg stand in for code and msg when those are absent.
        e = failureOf("{\"errno\":7,\"errmsg\":\"busy\"}");
        assertEquals(7, e.getCode());
        assertEquals("busy", e.getMsg());

        // Empty or non-JSON bodies give Integer.MIN_VALUE as the code.
        assertEquals(Integer.MIN_VALUE, failureOf("").getCode());
        assertEquals(Integer.MIN_VALUE, failureOf("not json").getCode());
        // A body with no code field at all gives the format error.
        assertEquals("response format error", failureOf("{\"data\":{}}").getMsg());
        // Code 0 with data of the wrong shape, a number array where an object is expected, gives
        // the parse error.
        assertEquals("Json parse error!", failureOf("{\"code\":0,\"data\":[1]}").getMsg());

        server.enqueue(new MockResponse().setBody("{\"name\":\"no envelope\"}"));
        // Raw implements RawResponse, so no envelope is required and the body maps straight onto
        // its fields.
        Raw raw = ApiClient.getRetrofit().create(RawApi.class).raw().execute().body();
        assertEquals("no envelope", raw.name);
    }
}
