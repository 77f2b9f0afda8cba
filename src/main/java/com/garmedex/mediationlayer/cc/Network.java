/*
 * Performs the HTTP traffic for ad loading and tracking pixels. getAds turns AdConfig.get() into a
 * URL-encoded form body and posts it, with an Authorization header, to the endpoint chosen for the
 * config's network type. It reads the reply as UTF-8 text and parses the JSON into an AdInfo.
 * Tracking pixels go out as bare GET requests whose results are ignored. Any parse failure
 * surfaces as IOException, which the Ads* load methods report as a failed load.
 */
package com.garmedex.mediationlayer.cc;

import android.net.Uri;
import android.util.Pair;

import com.garmedex.mediationlayer.MediationType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation of network request
 */

 final  class  Network {

    private static final String URL_SERVICE_CROSS_CUSTOM = "https://panel-api.example/api/campaign-get-assets";
    private static final String URL_SERVICE_SSP = "https://rtb.example/ssp.php?origin=med";
    private static final String AUTH  = "YOUR_AUTH_TOKEN";
    private static boolean isMock() {
        return false;
    }

    private Network() {
    }



    /**
     * Any string other than banner, interstitial or rewarded_video, including a differently cased
     * one, yields UNKNOWN.
     */
    private static MediationType convertBackendAdTypeToAdType(String backendAdType) {
        MediationType adType = MediationType.UNKNOWN;

        switch (backendAdType) {
            case "banner":
                adType = MediationType.BANNER;
                break;

            case "interstitial":
                adType = MediationType.INTERSTITIAL;
                break;

            case "rewarded_video":
                adType = MediationType.REWARDED_VIDEO;
                break;
        }

        return adType;
    }

    private static void makeHeaders(HttpURLConnection connection){
        // Only the POST path sets this header; pixel GET requests carry none.
        connection.setRequestProperty("Authorization", AUTH);
    }

    private static void closeHttpURLConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * A missing status, pixel array or format, a non-numeric bid, or malformed JSON all end in
     * IOException. A missing html, endcard or tag becomes "", and a missing idn becomes -1, which
     * NetworkType.fromInteger turns into null.
     */
    private static AdInfo parseResponse(String response) throws IOException {

        AdInfo adInfo;
        JSONObject jResponse;

        try {
            jResponse = new JSONObject(response);
            // Matched case-insensitively, so "OK" counts as a fill; any other status means no
            // fill.
            if (jResponse.getString("status").equalsIgnoreCase("ok")) {
                final JSONArray jPixels = jResponse.getJSONArray("pixel");
                final String[] pixels = new String[jPixels.length()];
                for (int i = 0; i < jPixels.length(); i++) {
                    pixels[i] = jPixels.getString(i);
                }
                    adInfo = new AdInfo.Builder()
                        .type(convertBackendAdTypeToAdType(jResponse.getString("format")))
                        .html(Utils.getJSONStringValue(jResponse, "html"))
                        .endCard(Utils.getJSONStringValue(jResponse, "endcard"))
                            .tag(Utils.getJSONStringValue(jResponse, "tag"))
                            .pixels(pixels)
                            .networkType(NetworkType.fromInteger(Utils.getJSONIntValue(jResponse, "idn")))
                            .bid(Utils.getJSONFloatValue(jResponse, "bid"))
                        .expireDate("TODO")
                        .build();

            } else {
                // The code field is required here as well; if it is absent, the JSONException
                // becomes IOException.
                AdsLogger.INSTANCE.d("No fill " + jResponse.getString("code"));
                // No fill is not an error: it yields an AdInfo built with no fields set, and the
                // caller reports whatever that AdInfo's isLoaded returns.
                adInfo = new AdInfo.Builder().build();
            }
        } catch (Exception ex) {
            AdsLogger.INSTANCE.d("Bad response");
            // Wrapping keeps the original exception as the cause while fitting the IOException
            // contract of getAds.
            throw new IOException(ex);
        }

        return adInfo;
    }

    private static String convertStreamToString(InputStream inputStream) throws IOException {
        // Decodes as UTF-8 regardless of any charset the server declares.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, the last included, is followed by "\n", so line endings are
                // normalised; JSON parsing is unaffected.
                stringBuilder.append(line).append("\n");
            }
        } catch (IOException ex) {
            throw new IOException(ex);
        } finally {
            try {
                // The stream is closed even when reading fails, and a failed close is ignored so
                // it cannot mask the read result or error.
                inputStream.close();
            } catch (IOException ignore) {
            }
        }

        return stringBuilder.toString();
    }

    private static HttpURLConnection openHttpURLConnectionGet(String inputURL) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(inputURL).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        // getResponseCode forces the request to be sent and the status line to be read; the code
        // is discarded, so error statuses do not throw here.
        connection.getResponseCode();

        return connection;
    }

    private static HttpURLConnection openHttpURLConnectionPost(String inputURL, List<Pair<String, String>> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(inputURL).openConnection();
        connection.setRequestMethod("POST");

        makeHeaders(connection);
        // Android's HttpURLConnection takes a POST body without it, Java's does not.
        connection.setDoOutput(true);

        // The body is written and the writer closed before the response is requested.
        try {
            OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream());
            streamWriter.write(convertPairToPostParamString(params));
            streamWriter.close();
            // getOutputStream has already opened the connection, so this connect call has no
            // further effect.
            connection.connect();
            connection.getResponseCode();
        } catch (IOException e) {
            // On failure the connection is released before rethrowing, so callers never receive a
            // half-used connection.
            connection.disconnect();
            throw e;
        }

        return connection;
    }

    /**
     * Joins pairs as key=value with & between them and URL-encodes both sides. For example,
     * [("a","1"),("b","x y")] gives a=1&b=x%20y, and an empty list gives an empty body.
     */
    private static String convertPairToPostParamString(List<Pair<String, String>> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Pair<String, String> pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(Uri.encode(pair.first));
            result.append("=");
            result.append(Uri.encode(pair.second));
        }

        return result.toString();
    }

    private static String mockResponse() {
        BufferedReader reader = null;
        try {
            InputStream inputStream = Network.class.getClassLoader().getResourceAsStream("res/raw/responsevast.fixture");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new IllegalStateException("Missing assets/response.fixture");
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
        }
    }


    static AdInfo getAds(AdConfig config) throws IOException {
        AdInfo adInfo;
        // The form fields come from the config as an ordered list of key/value pairs.
        List<Pair<String, String>> params = config.get();

        if (!isMock()) {
            // Picks the endpoint from config.getNetwork() and posts config.get() as form data.
            // The layer's backend setting (network.Network.server) says where the addresses lead.
            String serviceUrl = com.garmedex.mediationlayer.network.Network.address(config.getNetwork() == NetworkType.GENERAL ? URL_SERVICE_SSP : URL_SERVICE_CROSS_CUSTOM);

            // If the request cannot be sent, IOException goes straight to the caller.
            HttpURLConnection connection = openHttpURLConnectionPost(serviceUrl, params);
            try {
                // For an HTTP error status, getInputStream throws IOException, which propagates
                // just like a network failure.
                String response = convertStreamToString(connection.getInputStream());
                adInfo = parseResponse(response);
            } finally {
                // The connection is released whether parsing succeeds or throws.
                closeHttpURLConnection(connection);
            }
        } else {
            adInfo = parseResponse(mockResponse());
        }

        return adInfo;
    }


    /**
     * Fires one tracking GET on the calling thread and discards the outcome. Any exception,
     * including one for a malformed URL, is swallowed, and the connection is closed only if it was
     * opened.
     */
    static void sendPixel(String pixel) {

        HttpURLConnection connection = null;

        try {
            connection = openHttpURLConnectionGet(pixel);
        } catch (Exception ignore) {
        } finally {
            closeHttpURLConnection(connection);
        }
    }
}
