package com.garmedex.mediationlayer.cc;

/**
 * Different type of network request structure
 */

@SuppressWarnings("unused")
public enum NetworkType {
    GENERAL(1001),
    CROSS(1010),
    CUSTOM(1011);

    private final int type;

    NetworkType(int type){
        this.type = type;
    }

    /**
     * Only 1001, 1010 and 1011 map to a constant. Any other value, -1 included, returns null.
     */
    public static NetworkType fromInteger(int x) {
        switch(x) {
            case 1001:
                return GENERAL;
            case 1010:
                return CROSS;
            case 1011:
                return CUSTOM;
        }
        return null;

    }

    public int getType() {
        return type;
    }
}
