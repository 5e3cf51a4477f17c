package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON object from a URL: a GET, or a form POST when params are given. Any failure,
 * network or parse, gives null.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, Map<String, String> params) {
        Request.Builder request = new Request.Builder().url(url);
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.post(form.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e("JSONParser", "No JSON from " + url, e);
            return null;
        }
    }
}
