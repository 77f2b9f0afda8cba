/*
 * Streams the video at Promo.VIDEO_SAMPLE into a new temp file on the worker thread. On success,
 * onPostExecute runs on the main thread and publishes the file's absolute path in Promo.Path and
 * sets Promo.IsReadyVideo. After an IOException both statics keep their old values.
 */
package com.bririvia.promo;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Makes the chosen video ready: downloads VIDEO_SAMPLE to a local file and points Path at it. */
class MyAsyncTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            File file = File.createTempFile("promo", ".mp4");
            connection = (HttpURLConnection) new URL(Promo.VIDEO_SAMPLE).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 only at end of stream, and writing just n bytes keeps a short
                // final read from copying stale buffer bytes.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            // Both statics are written on the main thread, since onPostExecute runs there.
            Promo.Path = path;
            Promo.IsReadyVideo = true;
        }
    }
}
