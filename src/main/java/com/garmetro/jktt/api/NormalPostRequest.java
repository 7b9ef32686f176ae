/*
 * Volley request that sends a string map as its params and delivers the body, parsed as a
 * JSONObject, to one listener. Parse failures go to the error listener as a ParseError. The short
 * constructor fixes the method to POST. deliverCached feeds a stored body through the same parsing
 * and hands the outcome to the same listeners on the main thread.
 */
package com.garmetro.jktt.api;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends params as a form (none when null) and parses the answer into a JSONObject; a body that is
 * no JSON object is reported as a ParseError.
 */
public class NormalPostRequest extends Request<JSONObject> {
    /**
     * May be null; Volley then sends no form body.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<JSONObject> mListener;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> params) {
        this(Method.POST, url, listener, errorListener, params);
    }

    public NormalPostRequest(int method, String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response headers, falling back to UTF-8 when
            // none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the response headers, so Volley's cache follows what
            // the server allows.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    /**
     * Answers a cached body on the main thread, as if the server had sent it.
     */
    void deliverCached(byte[] data) {
        // Wrapped without headers, so the body is decoded as UTF-8; parsing runs on the calling
        // thread.
        final Response<JSONObject> answer = parseNetworkResponse(new NetworkResponse(data));
        // Listeners are called on the main thread, as with Volley's own delivery of network
        // answers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer.isSuccess()) {
                    deliverResponse(answer.result);
                } else {
                    deliverError(answer.error);
                }
            }
        });
    }
}
