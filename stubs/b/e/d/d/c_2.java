// Stand-in for the ironSource ad SDK, its obfuscated names kept (an outside ad service, not rebuilt here; see standin.AdNetworks): an error.
package b.e.d.d;

public class c_2 {
    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    /** The message. */
    public String b() {
        return message;
    }
}
