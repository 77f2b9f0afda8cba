package com.bririvia.promo;

import android.os.AsyncTask;
import android.util.Log;

/** Waits, after Init, until both documents are read (JsonTask runs before it on the same executor). */
class InitAsync extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        return Promo.LoadVideo && Promo.LoadPercent;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        Log.e("1234", "init " + (loaded ? "done" : "failed"));
    }
}
