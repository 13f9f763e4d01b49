/*
 * Turns an HTTP response body into the declared result type while applying a status-code envelope:
 * the body is read as text, its "code" (or "errno") field decides success, and failures surface as
 * NetApiException. Only classes that directly implement RawResponse skip the check and are parsed
 * as they are. The body is closed on every path.
 */
package com.belrinex.plugin.weather.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    @Override
    public Object convert(Object value) throws IOException {
        return parseBody((ResponseBody) value);
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    public T parseBody(ResponseBody value) throws IOException {
        String bodyContent = null;
        try {
            bodyContent = value.string();
            // Types implementing RawResponse are parsed directly, without checking the response code
            if (this.type instanceof Class<?>) {
                Class<?> baseType = (Class<?>) this.type;
                Class<?>[] superInterfaces = baseType.getInterfaces();
                for (Class<?> superType : superInterfaces) {
                    if (RawResponse.class.getName().equals(superType.getName())) {
                        try {
                            return adapter.fromJson(bodyContent);
                        } catch (Exception e) {
                            throw new NetApiException(Integer.MIN_VALUE, "Json parse error!", bodyContent);
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(bodyContent)) {
                throw new NetApiException(Integer.MIN_VALUE, "empty response", bodyContent);
            }

            int code = Integer.MIN_VALUE;
            String msg;
            try {
                JSONObject jsonObj = new JSONObject(bodyContent);
                code = jsonObj.optInt("code", Integer.MIN_VALUE);
                // Falls back to "errno" only when "code" is missing or not numeric; for
                // {"errno":5} the code becomes 5.
                if (code == Integer.MIN_VALUE) {
                    code = jsonObj.optInt("errno", Integer.MIN_VALUE);
                }

                if (code == Integer.MIN_VALUE) {
                    throw new NetApiException(code, "response format error", bodyContent);
                }
                msg = jsonObj.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = jsonObj.optString("errmsg");
                }
            } catch (JSONException e) {
                msg = e.getMessage();
            }
            checkCode(code, bodyContent);

            // Any non-zero code fails: for {"code":3,"msg":"busy"} the exception carries 3 and
            // "busy", plus the body parsed into T when that parse succeeds, so callers can still
            // read payload fields.
            if (code != 0) {
                NetApiException nae = new NetApiException(code, msg, bodyContent);
                try {
                    T result = adapter.fromJson(bodyContent);
                    nae.setConvertedObj(result);
                } catch (Throwable e) {
                    // the converted object is optional
                }
                throw nae;
            } else {
                try {
                    return adapter.fromJson(bodyContent);
                } catch (Exception e) {
                    throw new NetApiException(Integer.MIN_VALUE, "Json parse error!", bodyContent);
                }
            }
        } finally {
            value.close();
        }
    }

    private void checkCode(int code, String originResponseContent) {
    }
}
