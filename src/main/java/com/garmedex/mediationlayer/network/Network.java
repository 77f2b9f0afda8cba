package com.garmedex.mediationlayer.network;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;

import com.garmedex.mediationlayer.utils.MediationSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The transport of the backend's calls (see Request): HTTP, with the pairs that Request calls the
 * body sent as request headers. Blocking: callers run it off the main thread. A status of 400 or
 * more is an IOException.
 */
public final class Network {
    private static final int TIMEOUT = 15000;

    /**
     * Setting: where the backend's addresses lead. Null, the default, keeps each address as the
     * code names it; a base such as http://127.0.0.1:8080 sends https://host/path to
     * http://127.0.0.1:8080/host/path instead.
     */
    public static volatile String server = null;

    private Network() {
    }

    public static String address(String url) {
        return server == null ? url : server + "/" + url.substring(url.indexOf("://") + 3);
    }

    /**
     * GET of the config: the app hash as the query, the body's pairs as headers.
     */
    public static String doGetRequest(String url, String apphash, List<Pair<String, String>> body) throws IOException {
        return read(open(url + "?apphash=" + Uri.encode(apphash), "GET", body));
    }

    /**
     * POST of the params, form-encoded, with the body's pairs as headers.
     */
    public static String doPostRequest(String url, List<Pair<String, String>> body, List<Pair<String, String>> params) throws IOException {
        return post(url, body, "application/x-www-form-urlencoded", form(params));
    }

    /**
     * POST of the given text as JSON, with the body's pairs and the headers as headers.
     */
    public static String doPostRequest(String url, String json, List<Pair<String, String>> body, List<Pair<String, String>> headers) throws IOException {
        List<Pair<String, String>> all = new ArrayList<>(body);
        all.addAll(headers);
        return post(url, all, "application/json", json);
    }

    public static String doPostRequestEvent(String url, List<Pair<String, String>> body, List<Pair<String, String>> params) throws IOException {
        return doPostRequest(url, body, params);
    }

    /**
     * POST of one analytics record: the params as one JSON object.
     */
    public static void doPostAWS(String url, List<Pair<String, String>> params) throws IOException {
        JSONObject record = new JSONObject();
        try {
            for (Pair<String, String> pair : params) {
                record.put(pair.first, pair.second);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        post(url, new ArrayList<Pair<String, String>>(), "application/json", record.toString());
    }

    /**
     * @return the last config that NetworkUtils parsed, "" if none
     */
    public static String getStoredInfo(Activity activity) {
        return MediationSharedPreferences.loadStoredInfo(activity);
    }

    private static HttpURLConnection open(String url, String method, List<Pair<String, String>> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address(url)).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        for (Pair<String, String> header : headers) {
            if (header.second != null) {
                connection.setRequestProperty(header.first, header.second);
            }
        }
        return connection;
    }

    private static String post(String url, List<Pair<String, String>> headers, String type, String content) throws IOException {
        HttpURLConnection connection = open(url, "POST", headers);
        try {
            connection.setRequestProperty("Content-Type", type);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + connection.getURL());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String form(List<Pair<String, String>> params) {
        StringBuilder result = new StringBuilder();
        for (Pair<String, String> pair : params) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(Uri.encode(pair.first)).append("=").append(Uri.encode(pair.second));
        }
        return result.toString();
    }
}
