/*
 * Maps the integer network ids to display names and to the class names of their managers. The ids
 * are not contiguous: 1006 and 1014 to 1016 have no entry. Several ids can share one manager
 * class.
 */
package com.garmedex.mediationlayer.providers.base;

/**
 * The ad networks' ids, their names and their main classes.
 */
public final class MediationNames {
    /**
     * Every id here has a display name below, but 1012 and 1013 have no manager class and map to
     * an empty string.
     */
    private static final int[] NAMES = {1001, 1002, 1003, 1004, 1005, 1007, 1008, 1009, 1010, 1011, 1012,
            1013, 1017, 1018, 1019, 1020, 1021, 1022, 1023, 1024, 1025, 1026};

    private MediationNames() {
    }

    /**
     * Returns the shared array itself rather than a copy.
     */
    public static int[] getMediationNames() {
        return NAMES;
    }

    /**
     * Any id without a case, including 0, gives "Unknown".
     */
    public static String convertMediationIntToStringName(int name) {
        switch (name) {
            case 1001: return "GarmeDex General";
            case 1002: return "AdMob";
            case 1003: return "AdColony";
            case 1004: return "UnityAds";
            case 1005: return "Vungle";
            case 1007: return "Chartboost";
            case 1008: return "AppLovin";
            case 1009: return "Facebook";
            case 1010: return "GarmeDex Cross";
            case 1011: return "GarmeDex Custom";
            case 1012: return "InMobi";
            case 1013: return "StartApp";
            case 1017: return "IronSource";
            case 1018: return "AmazonAds";
            case 1019: return "Fyber";
            case 1020: return "Mintegral";
            case 1021: return "Smart";
            case 1022: return "SpotX";
            case 1023: return "Pangle";
            case 1024: return "myTarget";
            case 1025: return "Tapjoy";
            case 1026: return "Huawei";
            default: return "Unknown";
        }
    }

    /**
     * @return the network's main class (its ProviderManager), "" for a network without one
     */
    public static String convertMediationIntToClassMain(int name) {
        switch (name) {
            case 1001:
            case 1010:
            // These three ids resolve to the same manager class, so they reach the same
            // getInstance.
            case 1011: return ClazzesMediation.MAIN_GARMEDEX;
            case 1002: return ClazzesMediation.MAIN_ADMOB;
            case 1003: return ClazzesMediation.MAIN_ADCOLONY;
            case 1004: return ClazzesMediation.MAIN_UNITYADS;
            case 1005: return ClazzesMediation.MAIN_VUNGLE;
            case 1007: return ClazzesMediation.MAIN_CHARTBOOST;
            case 1008: return ClazzesMediation.MAIN_APPLOVIN;
            case 1009: return ClazzesMediation.MAIN_FACEBOOK;
            case 1017: return ClazzesMediation.MAIN_IRONSOURCE;
            case 1018: return ClazzesMediation.MAIN_AMAZONADS;
            case 1019: return ClazzesMediation.MAIN_FYBER;
            case 1020: return ClazzesMediation.MAIN_MINTEGRAL;
            case 1021: return ClazzesMediation.MAIN_SMART;
            case 1022: return ClazzesMediation.MAIN_SPOTX;
            case 1023: return ClazzesMediation.MAIN_PANGLE;
            case 1024: return ClazzesMediation.MAIN_MYTARGET;
            case 1025: return ClazzesMediation.MAIN_TAPJOY;
            case 1026: return ClazzesMediation.MAIN_HUAWEI;
            // An empty name makes Class.forName throw in ReflectionTest. The exception is caught
            // there, so the version comes back as "" and the dependency check as false.
            default: return "";
        }
    }
}
