/*
 * Fetches the app version information as JSON and keeps the last good body in local storage under
 * the MD5 of the request URL. Without a network, or when the request fails, the stored body is
 * parsed and delivered instead, and the callback gets a failure only when nothing is stored.
 * getValue is the shared read-and-parse step for both of those fallbacks.
 */
package com.garmetro.jktt.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garmetro.jktt.YuanbeiApplication;
import com.garmetro.jktt.bean.UpdateVersion;
import com.garmetro.jktt.config.AppConfig;
import com.garmetro.jktt.config.UrlConfig;
import com.garmetro.jktt.utils.AbJsonUtil;
import com.garmetro.jktt.utils.AbMd5;
import com.garmetro.jktt.utils.NetworkUtil;
import com.garmetro.jktt.utils.SharedUtil;

import org.json.JSONObject;

public class APICommon {


    public static void getUpdateVersion(final VolleyCallback<UpdateVersion> callback){
        RequestQueue mQueue = YuanbeiApplication.getInstance().getRequestQueue();
        final String url = UrlConfig.versionUrlString;
        final String keyName = AbMd5.MD5(url);
        // Read once before any request, and both the offline branch and the error listener decide
        // on this snapshot.
        final String update = SharedUtil.getString(YuanbeiApplication.getInstance().getApplicationContext(), keyName);
        if(!NetworkUtil.isNetworkAvailable(YuanbeiApplication.getInstance().getApplicationContext())){
            if (!TextUtils.isEmpty(update)){
                callback.onSuccess((UpdateVersion) getValue(keyName, UpdateVersion.class));
            }else{
                callback.onFailure("0x000001", AppConfig.CONNECT_EXCEPTION);
            }
            return;
        }
        // Sent as a GET with no parameters; Volley's cache is switched off below, so the fallback
        // rests only on the stored string.
        Request<JSONObject> myRequest = new NormalPostRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String json = response.toString();
                if (TextUtils.isEmpty(json)) {
                    callback.onFailure("JSONException", "");
                } else {
                    // Stored before the callback runs, so a later offline call finds this
                    // response.
                    SharedUtil.putString(YuanbeiApplication.getInstance().getApplicationContext(), keyName, json);
                    callback.onSuccess((UpdateVersion) AbJsonUtil.fromJson(json, UpdateVersion.class));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(!TextUtils.isEmpty(update)){
                    callback.onSuccess((UpdateVersion)getValue(keyName, UpdateVersion.class));
                }else{
                    callback.onFailure("VolleyError", error.getMessage());
                }
            }
        },null);
        myRequest.setShouldCache(false);
        mQueue.add(myRequest);
    }

    /**
     * Returns null for a missing or empty stored value, and otherwise whatever AbJsonUtil.fromJson
     * yields for the given class.
     */
    public static Object getValue(String key,Class clazz){
        String value = SharedUtil.getString(YuanbeiApplication.getInstance().getApplicationContext(), key);
        if (!TextUtils.isEmpty(value)){
            return AbJsonUtil.fromJson(value,clazz);
        }else {
            return null;
        }
    }

}
