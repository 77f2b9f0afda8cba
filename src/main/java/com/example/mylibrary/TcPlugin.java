/*
 * Collects the IAB TCF and GPP consent values stored in the app's default shared preferences and
 * returns them as one JSON string. getTcData reads the keys and returns null when there is no TC
 * string, unless GDPR is marked as not applying. It turns each '1'/'0' consent string into a JSON
 * object keyed by 1-based position. It also checks the stored CMP id against the public CMP list
 * fetched over HTTP by fetchCmpList, so each call makes a blocking network request.
 */
package com.example.mylibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TcPlugin {

    private static final String TAG = "MyTcPlugin";
    /**
     * Vendor id whose legitimate-interest bit decides whether purpose legitimate interests are
     * reported.
     */
    private static final int HAXELO_VENDOR_ID = 1452;

    /** Setting: the address of the public CMP list, which fetchCmpList reads. */
    public static volatile String cmpListUrl = "https://cmplist.consensu.org/v2/cmp-list.json";

    /**
     * Position i holding '1' becomes key i+1 with value true; any other character is left out.
     * Example: "0101" gives {"2":true,"4":true}, and null or empty gives {}.
     */
    private static JSONObject bitStringToJson(String bits) {
        JSONObject jsonObject = new JSONObject();
        if (bits != null && !bits.isEmpty()) {
            for (int i = 0; i < bits.length(); i++) {
                if (bits.charAt(i) == '1') {
                    try {
                        jsonObject.put(String.valueOf(i + 1), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Same 1-based mapping as bitStringToJson, as a set: "0101" gives {2, 4}.
     */
    private static Set<Integer> bitStringToSet(String bits) {
        Set<Integer> result = new HashSet<>();
        if (bits != null && !bits.isEmpty()) {
            for (int i = 0; i < bits.length(); i++) {
                if (bits.charAt(i) == '1') {
                    result.add(i + 1);
                }
            }
        }
        return result;
    }

    /**
     * Sends a GET to cmpListUrl with 5-second connect and read timeouts and joins the lines
     * without separators, which JSON parsing tolerates. Any exception, such as a timeout, an error
     * response or a parse failure, is printed and returns null.
     */
    public static JSONObject fetchCmpList() {
        try {
            URL url = new URL(cmpListUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");

            System.out.println(connection);
            // The reader is closed by try-with-resources and the connection is disconnected in
            // finally, on success or failure.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                return new JSONObject(sb.toString());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            System.out.println("3");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the JSON text as a String, or null. gdprApplies is 1, 0, or -1 when unset. With 0
     * the TC string is blanked and everything else is still reported; with 1 or -1, a missing or
     * blank TC string returns null.
     */
    public static Object getTcData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

        int gdprApplies = prefs.getInt("IABTCF_gdprApplies", -1);
        String tcString = getTcString(context);
        if (gdprApplies == 0) {
            tcString = "";
        }

        String purposeConsentStr = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsentStr = prefs.getString("IABTCF_VendorConsents", "");
        String purposesLegitInterestStr = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        String vendorLegitInterestStr = prefs.getString("IABTCF_VendorLegitimateInterests", "");

        // Set to -1 when no CMP id is stored, which is then looked up as the key "-1".
        int cpm_id = prefs.getInt("IABTCF_CmpSdkID", -1);

        // Retrieve GPP data
        String gppString = prefs.getString("IABGPP_HDR_GppString", "");
        String gppSid = prefs.getString("IABGPP_GppSID", "");
        String usPrivacyString = prefs.getString("IABUSPrivacy_String", "");

        String gppUsp1OptOut = prefs.getString("IABGPP_USP1_OptOut", "");

        System.out.println("TC String = " + tcString);
        System.out.println("GDPR Applies = " + gdprApplies);

        if ((tcString == null || tcString.trim().isEmpty()) && gdprApplies != 0) {
            System.out.println("TC String is null or empty, and GDPR applies (or unknown). Cannot decode.");
            return null;
        } else {
            CmpValidationResult cmpValidationResult = validateCmpById(String.valueOf(cpm_id));
            Map<String, Object> responseMap = new HashMap<>();

            Set<Integer> purposesLegitInteretSet = new HashSet<>();

            // Holds purpose positions from IABTCF_PurposeLegitimateInterests.
            Set<Integer> vendorLegitIntreastPurpose = bitStringToSet(purposesLegitInterestStr);

            // Purposes are copied only if position 1452, that is index 1451, of the vendor string
            // is '1'; otherwise purposesLegitimateInterest is an empty object. Example: with that
            // bit set and purpose bits "0110", the output is {"2":true,"3":true}.
            if (bitStringToSet(vendorLegitInterestStr).contains(HAXELO_VENDOR_ID)) {
                purposesLegitInteretSet.addAll(vendorLegitIntreastPurpose);
            }
            System.out.println("Purposes Legitimate Interest = " + purposesLegitInteretSet);

            responseMap.put("gdprApplies", gdprApplies);
            // getTcString returns null when its key is missing; the other values default to "".
            responseMap.put("tcString", tcString != null ? tcString : "");
            responseMap.put("gppString", gppString != null ? gppString : "");
            responseMap.put("gppSid", gppSid != null ? gppSid : "");
            responseMap.put("usPrivacyString", usPrivacyString != null ? usPrivacyString : "");
            responseMap.put("gppUsp1OptOut", gppUsp1OptOut != null ? gppUsp1OptOut : "");
            // The invalid result returned on any fetch or lookup failure is serialised here as
            // well.
            responseMap.put("cmp", cmpValidationResult.toJson());
            responseMap.put("purposesConsent", bitStringToJson(purposeConsentStr));
            responseMap.put("vendorConsent", bitStringToJson(vendorConsentStr));
            responseMap.put("vendorLegitimateInterest", bitStringToJson(vendorLegitInterestStr));

            JSONObject purposesLegit = new JSONObject();

            for (int purpose : purposesLegitInteretSet) {
                try {
                    purposesLegit.put(String.valueOf(purpose), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            responseMap.put("purposesLegitimateInterest", purposesLegit);

            // Building a JSONObject from the map keeps the nested JSONObjects as objects, so the
            // result is one nested document.
            return new JSONObject(responseMap).toString();
        }
    }

    /**
     * Null when the key is absent.
     */
    public static String getTcString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        return prefs.getString("IABTCF_TCString", null);
    }

    /**
     * Looks the id up as a key of the list's cmps object. A failed fetch, a list without cmps, an
     * unknown id or any exception gives isValid false with a null name.
     */
    public static CmpValidationResult validateCmpById(String cmpId) {
        try {
            JSONObject cmpList = fetchCmpList();
            if (cmpList == null) {
                System.out.println("Failed to fetch CMP list");
                return new CmpValidationResult(false, null);
            }

            JSONObject cmps = cmpList.optJSONObject("cmps");
            if (cmps == null) {
                System.err.println("CMP list does not contain 'cmps' key");
                return new CmpValidationResult(false, null);
            }

            if (cmps.has(cmpId)) {
                JSONObject cmp = cmps.optJSONObject(cmpId);
                // An entry that is not an object still gives isValid true, with a null name.
                String name = cmp != null ? cmp.optString("name") : null;
                System.out.println("CMP ID " + cmpId + " found: " + name);
                return new CmpValidationResult(true, name);
            } else {
                System.out.println("CMP ID " + cmpId + " not found in list");
                return new CmpValidationResult(false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CmpValidationResult(false, null);
        }
    }

    /**
     * Immutable pair of lookup outcome and CMP name.
     */
    static class CmpValidationResult {
        public final boolean isValid;
        public final String name;

        public CmpValidationResult(boolean isValid, String name) {
            this.isValid = isValid;
            this.name = name;
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("isValid", isValid);
                // With a null name, org.json removes the key, so invalid results serialise as
                // {"isValid":false}.
                obj.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
    }
}
