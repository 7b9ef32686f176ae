/*
 * Loads two paged headline lists through the same flow, differing only in the bean type the data
 * is parsed into. When offline, the Volley cache entry stored under the url is used if present,
 * and failure code "0x000001" is reported if not; online, the request is queued with the given
 * parameters. Each listener checks the "result" field, builds the map handed to onSuccess, and
 * reports any other result with the server's "exp" text.
 */
package com.garmetro.jktt.api;

import android.text.TextUtils;

import com.garmetro.jktt.utils.AbJsonUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.garmetro.jktt.YuanbeiApplication;
import com.garmetro.jktt.bean.HeadLinesBean;
import com.garmetro.jktt.bean.HeadLinesInfoBean;
import com.garmetro.jktt.config.AppConfig;
import com.garmetro.jktt.utils.LogUtil;
import com.garmetro.jktt.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHeadlines {

    /**
     * 头条列表
     */
    public static void getHeadlinesList(LinkedHashMap<String, String> pars, String url, final VolleyCallback<Map<String, Object>> callback) {
        // The application's Volley queue. The cache lookups below go through its cache, looked up
        // by the plain url.
        RequestQueue mQueue = YuanbeiApplication.getInstance().getRequestQueue();
        byte[] cached = null;
        // Online calls skip the cache check entirely and always go to the queue.
        if (!NetworkUtil.isNetworkAvailable(YuanbeiApplication.getInstance().getApplicationContext())) {
            // A missing cache entry while offline ends the call here, before any request object is
            // built.
            if (mQueue.getCache().get(url) == null) {
                callback.onFailure("0x000001", AppConfig.CONNECT_EXCEPTION);
                return;
            }
            // The cached body is answered through the listener below, and nothing is queued.
            cached = mQueue.getCache().get(url).data;
        }
        NormalPostRequest myRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("api", response.toString());
                try {
                    // Putting the constant first keeps a null result from throwing here; a missing
                    // "result" key still throws JSONException.
                    if ("success".equals(response.getString("result"))) {
                        String json = response.getString("data");
                        int pageCount = response.getInt("pageCount");
                        // On success the map holds "pageCount", an Integer, and "data", a list of
                        // beans, when the server sent any.
                        Map<String, Object> data = new HashMap<>();
                        // With an empty data string the map holds only pageCount, so callers must
                        // handle a missing "data" key.
                        if (!TextUtils.isEmpty(json)) {
                            data.put("data", AbJsonUtil.fromJson(json, new TypeToken<ArrayList<HeadLinesBean>>() {
                            }));
                        }
                        data.put("pageCount", pageCount);
                        callback.onSuccess(data);
                    } else {
                        // Any result other than "success" counts as a server-side failure; if
                        // "exp" is also missing, the JSONException path reports instead.
                        callback.onFailure("response", response.getString("exp"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("JSONException", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors arrive here, and unlike the version call there is no
                // stored fallback.
                callback.onFailure("VolleyError", error.getMessage());
            }
        }, pars);
        if (cached != null) {
            myRequest.deliverCached(cached);
        } else {
            mQueue.add(myRequest);
        }
    }

    /**
     * 头条文章列表
     */
    public static void getHeadlinesInfoList(LinkedHashMap<String, String> pars, String url, final VolleyCallback<Map<String, Object>> callback) {
        // Same offline and cache handling as getHeadlinesList.
        RequestQueue mQueue = YuanbeiApplication.getInstance().getRequestQueue();
        byte[] cached = null;
        if (!NetworkUtil.isNetworkAvailable(YuanbeiApplication.getInstance().getApplicationContext())) {
            if (mQueue.getCache().get(url) == null) {
                callback.onFailure("0x000001", AppConfig.CONNECT_EXCEPTION);
                return;
            }
            cached = mQueue.getCache().get(url).data;
        }
        NormalPostRequest myRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("api", response.toString());
                try {
                    if ("success".equals(response.getString("result"))) {
                        String json = response.getString("data");
                        int pageCount = response.getInt("pageCount");
                        Map<String, Object> data = new HashMap<>();
                        if (!TextUtils.isEmpty(json)) {
                            // Parsed as HeadLinesInfoBean, the one difference from
                            // getHeadlinesList.
                            data.put("data", AbJsonUtil.fromJson(json, new TypeToken<ArrayList<HeadLinesInfoBean>>() {
                            }));
                        }
                        data.put("pageCount", pageCount);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure("response", response.getString("exp"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("JSONException", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure("VolleyError", error.getMessage());
            }
        }, pars);
        if (cached != null) {
            myRequest.deliverCached(cached);
        } else {
            mQueue.add(myRequest);
        }
    }

}
