/*
 * Fetches an image over HTTP on AsyncTask's worker thread and decodes it, then, on the main
 * thread, puts it into the given ImageView. Any failure leaves the view as it was.
 */
package com.bririvia.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads an image from its URL into an ImageView. */
class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final String url;
    private final ImageView imageView;

    ImageLoadTask(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            // A malformed url also throws an IOException here, so it goes to the catch and yields
            // null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Null comes from the catch or from BitmapFactory when the bytes don't decode.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
