/*
 * Checks that a DownloadRequest handed to EltetorDownloadService is fetched in full from a local
 * StandInServer under Robolectric. The test marks the active network validated, queues the
 * request, then idles the simulated device while polling the download index of the manager that
 * AdHelper returns. It stops once that entry reports completed or after 100 rounds.
 */
package com.eltetor.mobileAdsSdk.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.DownloadService;

import com.bririvia.race.start.Device;
import com.bririvia.race.start.Start;
import com.eltetor.mobileAdsSdk.g.AdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EltetorDownloadServiceTest {

    @Test
    public void aQueuedDownloadCompletesThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's network is up but not marked validated, which media3 requires
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        StandInServer server = new StandInServer(new File(Start.base(), "stubs/data"));
        try {
            DownloadRequest request = new DownloadRequest.Builder("video1",
                    Uri.parse(server.base() + "/promo/video1.mp4")).build();
            // The final false asks for a start without a foreground service. The service and its
            // manager take up the request asynchronously, which is why the loop below polls.
            DownloadService.sendAddDownload(app, EltetorDownloadService.class, request, false);
            Device device = new Device();
            Download download = null;
            // At most 100 rounds of 100 ms, so about 10 seconds of device time. The entry can
            // still be null in the first rounds, before the index records it.
            for (int i = 0; i < 100 && (download == null || download.state != Download.STATE_COMPLETED); i++) {
                device.idle(100);
                download = AdHelper.getDownloadManager(app).getDownloadIndex().getDownload("video1");
            }
            assertEquals(Download.STATE_COMPLETED, download.state);
            // The byte count must equal the size of the served file on disk, so a partial fetch
            // fails even when the state reads completed.
            assertEquals(new File(server.data(), "promo/video1.mp4").length(), download.getBytesDownloaded());
        } finally {
            server.stop();
        }
    }
}
