/*
 * Adapts local work to Retrofit's Call interface: subclasses supply execute() and copyInstance(),
 * and enqueue runs execute() on a shared cached thread pool, then posts the outcome to the main
 * thread through a Handler.
 */
package com.belrinex.plugin.weather.network.call;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract class AbstractCall<T> implements Call<T> {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private AtomicBoolean canceled = new AtomicBoolean(false);
    private AtomicBoolean executed = new AtomicBoolean(false);

    /**
     * Bound to the main looper when the call is constructed, so callbacks run on the main thread
     * whichever thread built the call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract AbstractCall<T> copyInstance();

    @Override
    public Call<T> clone() {
        return copyInstance();
    }

    @Override
    public Request request() {
        return null;
    }

    @Override
    public void cancel() {
        // Only sets a flag: a running execute() is not interrupted, and the flag just stops a
        // successful response from being delivered.
        canceled.set(true);
    }

    @Override
    public boolean isCanceled() {
        return canceled.get();
    }

    @Override
    public boolean isExecuted() {
        return executed.get();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        executed.set(true);
        executor.execute(() -> runOnExecutor(callback));
    }

    private void runOnExecutor(final Callback<T> callback) {
        try {
            Response<T> response = execute();
            // Checked after execute() returns; a failure is posted whether or not the call was
            // canceled.
            if (!isCanceled()) {
                handler.post(() -> deliverResponse(callback, response));
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(() -> deliverFailure(callback, e));
        } finally {
            // Reset after each run, so isExecuted is true only while an enqueued run is in
            // progress; calling execute() directly never sets it.
            executed.set(false);
        }
    }

    private void deliverResponse(final Callback<T> callback, Response<T> response) {
        callback.onResponse(this, response);
    }

    private void deliverFailure(final Callback<T> callback, IOException e) {
        callback.onFailure(this, e);
    }
}
