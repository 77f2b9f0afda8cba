// Stand-in for the Play Store install-referrer library (an outside service, not rebuilt here): it
// answers as for an organic install from the store. Only the members the SDK calls.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }

    private final String packageName;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        packageName = context.getPackageName();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) { this.context = context; }

        public InstallReferrerClient build() { return new InstallReferrerClient(context); }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        connected = true;
        // Setup reports OK on the main thread without reaching any service, so it never fails here
        // and onInstallReferrerServiceDisconnected is never called.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    public void endConnection() {
        connected = false;
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) throw new IllegalStateException("not connected");
        // The referrer is always this fixed organic one, whatever the install's source.
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic");
    }
}
