// Stand-in for Google Play services' app-set id client (an outside service, not rebuilt here):
// the app-set id is a random UUID made once and kept in the app's private storage, in developer
// scope. Only the members the SDK calls.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class AppSet {
    private AppSet() {}

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient() {
            @Override
            public Task<AppSetIdInfo> getAppSetIdInfo() {
                SharedPreferences prefs = context.getSharedPreferences("play_services_appset", Context.MODE_PRIVATE);
                String id = prefs.getString("id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString("id", id).commit();
                }
                return Task.completed(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_DEVELOPER));
            }
        };
    }
}
