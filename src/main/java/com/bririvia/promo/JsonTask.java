/*
 * Downloads one JSON document on a background thread and parses it. If the address is the same
 * String object as Promo.VIDEOS or Promo.PERCENTS, the parsed object goes into the matching Promo
 * static field and that field's load flag is raised. The URL is the first execute argument. A bad
 * URL, an I/O error or a parse error is printed and gives a null result, and the finally block
 * always releases the connection and reader.
 */
package com.bririvia.promo;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class JsonTask extends AsyncTask<String, String, JSONObject> {

    @Override
    protected void onPreExecute() {
        super . onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {

            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();


            InputStream stream = connection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(stream));

            StringBuffer buffer = new StringBuffer();
            String line = "";

            // Each line gets its newline back, so the parser sees the text with its line breaks.
            while ((line = reader.readLine()) != null) {
                buffer.append(line+"\n");
            }

            JSONObject json;
            try {
                json = new JSONObject(buffer.toString());
                // Matching uses ==, so only the exact String instance held in Promo selects a
                // target. Init assigns VIDEOS and PERCENTS from its arguments before passing those
                // same objects here.
                if (params[0] == Promo.VIDEOS) {
                    Promo.Videos = json;
                    Promo.LoadVideo = true;
                } else if (params[0] == Promo.PERCENTS) {
                    Promo.Persent = json;
                    Promo.LoadPercent = true;
                }

                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after a parse failure, in which case nothing is stored in Promo.
            return null;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
    }
}
