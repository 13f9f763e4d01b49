/*
 * Sends a form POST through one shared OkHttp client and returns the answer through a
 * ResultCallback, which reads the target type from its own subclass's generic superclass. request
 * builds the body from the map and enqueues the call, and OkHttp's worker thread reads and parses
 * the answer. Every outcome is posted through one main-looper handler. A non-2xx status, a parse
 * error or any other exception in onResponse takes the same onFailure path, and the response is
 * closed whatever happened.
 */
package com.belrinex.cleanmaster.plugin.clean.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.gardetro.utils.ServiceUrlBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the parameters as a form to the bean's URL and parses the JSON answer with Gson into the
 * callback's type argument. Both callbacks run on the main thread. A null parameter value is sent
 * empty.
 */
public class HttpHelper {
    /**
     * Shared by every request, so all calls use one connection pool and one dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Bound to the main looper; both callback paths are posted through it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static <T> void request(ServiceUrlBean url, final ResultCallback<T> callback, HashMap<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url.getHost_url()).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Turning a non-2xx status into an exception sends it down the same
                        // onFailure path as a parse error; e.g. a 404 becomes the message "HTTP
                        // 404 from " followed by the request URL.
                        throw new IOException("HTTP " + response.code() + " from " + call.request().url());
                    }
                    // Reading the whole body as a string consumes it; Gson parses into the Type
                    // captured by the callback, so a callback declared as
                    // ResultCallback<ListResult<X>> receives a ListResult<X>.
                    T result = gson.fromJson(response.body().string(), callback.type);
                    handler.post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    handler.post(() -> callback.onFailure(call, e));
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }

    /**
     * Subclass it with the answer's type as the type argument, e.g. ResultCallback<ListResult<X>>.
     */
    public abstract static class ResultCallback<T> {
        /**
         * Read when the callback object is built, from the class that directly extends
         * ResultCallback, as in new ResultCallback<Foo>() { ... }; a raw subclass has no
         * ParameterizedType superclass and makes this cast throw ClassCastException.
         */
        final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        public abstract void onFailure(Call call, Exception e);

        public abstract void onSuccess(T result);
    }
}
