/*
 * Exercises the static entry points that TcPlugin and MyAdvertisingIdPlugin expose to the game.
 * Consent tests write IAB TCF keys into the default SharedPreferences and point
 * TcPlugin.cmpListUrl at a local StandInServer for the CMP name lookup. They then parse the JSON
 * string that getTcData returns. The advertising-id test calls from a separate thread and from the
 * test thread.
 */
package com.example.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bririvia.race.start.Start;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private StandInServer server;
    private String cmpListUrl;

    /**
     * cmpListUrl is a static field, so its old value is saved here and put back in tearDown,
     * leaving later tests with the value they had before.
     */
    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File(Start.base(), "stubs/data"));
        cmpListUrl = TcPlugin.cmpListUrl;
        TcPlugin.cmpListUrl = server.base() + "/tcf/cmp-list.json";
    }

    @After
    public void tearDown() {
        TcPlugin.cmpListUrl = cmpListUrl;
        server.stop();
    }

    /**
     * Positions are 1-based: bits(5, 2, 5) fills "00000", sets c[1] and c[4], and returns "01001".
     * A position of 0 or above n throws.
     */
    private static String bits(int n, int... set) {
        char[] c = new char[n];
        Arrays.fill(c, '0');
        for (int i : set) c[i - 1] = '1';
        return new String(c);
    }

    /**
     * commit writes synchronously, so getTcData can read the values as soon as this returns.
     */
    private void consent(int gdprApplies, String vendorLegitimateInterests) {
        prefs.edit().putInt("IABTCF_gdprApplies", gdprApplies)
                .putString("IABTCF_TCString", "CQB1ZAAQB1ZAAAHABBENBLFsAP")
                .putString("IABTCF_PurposeConsents", "1011")
                .putString("IABTCF_VendorConsents", bits(1452, 2, 1452))
                .putString("IABTCF_PurposeLegitimateInterests", "0110")
                .putString("IABTCF_VendorLegitimateInterests", vendorLegitimateInterests)
                .putInt("IABTCF_CmpSdkID", 7)
                .commit();
    }

    @Test
    public void consentDataIsBuiltFromTheIabKeys() throws Exception {
        consent(1, bits(1452, 1452));
        JSONObject data = new JSONObject((String) TcPlugin.getTcData(context));
        assertEquals(1, data.getInt("gdprApplies"));
        assertEquals("CQB1ZAAQB1ZAAAHABBENBLFsAP", data.getString("tcString"));
        // The purpose string "1011" keeps only its 1-characters, at positions 1, 3 and 4. Likewise
        // "0110" yields 2 and 3 below.
        assertEquals("{\"1\":true,\"3\":true,\"4\":true}", data.getJSONObject("purposesConsent").toString());
        assertTrue(data.getJSONObject("vendorConsent").has("1452"));
        assertEquals("{\"2\":true,\"3\":true}", data.getJSONObject("purposesLegitimateInterest").toString());
        assertEquals("{\"isValid\":true,\"name\":\"Stand-in Consent Tool\"}", data.getJSONObject("cmp").toString());
    }

    @Test
    public void consentDataBranches() throws Exception {
        // With no IAB keys stored yet, getTcData returns null instead of a JSON string.
        assertNull(TcPlugin.getTcData(context));

        // A vendor legitimate-interest string of 1451 characters leaves the purpose legitimate
        // interests empty, and CMP id 999 is reported with isValid false.
        consent(1, bits(1451, 1451));
        prefs.edit().putInt("IABTCF_CmpSdkID", 999).commit();
        JSONObject data = new JSONObject((String) TcPlugin.getTcData(context));
        assertEquals(0, data.getJSONObject("purposesLegitimateInterest").length());
        assertFalse(data.getJSONObject("cmp").getBoolean("isValid"));

        consent(0, "");
        // With gdprApplies 0 the JSON carries an empty tcString, yet getTcString still returns the
        // stored one.
        data = new JSONObject((String) TcPlugin.getTcData(context));
        assertEquals("", data.getString("tcString"));
        assertEquals("CQB1ZAAQB1ZAAAHABBENBLFsAP", TcPlugin.getTcString(context));
    }

    @Test
    public void advertisingIdIsTheDevicesOffTheMainThread() throws Exception {
        String[] ids = new String[2];
        Thread unity = new Thread(() -> {
            ids[0] = MyAdvertisingIdPlugin.getAdvertisingId(context);
            ids[1] = MyAdvertisingIdPlugin.getAdvertisingId(context);
        });
        unity.start();
        // join makes the other thread's array writes visible here. The id is 36 hex digits and
        // dashes and is the same on both calls, while a call from this thread returns text
        // starting with the name of an IllegalStateException.
        unity.join();
        assertTrue(ids[0].matches("[0-9a-f-]{36}"));
        assertEquals(ids[0], ids[1]);
        assertTrue(MyAdvertisingIdPlugin.getAdvertisingId(context).startsWith("java.lang.IllegalStateException"));
    }
}
