// Stand-in for the Vungle ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): an error (1: no ad to serve).
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_SERVE = 1;

    private final int code;

    public VungleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
