/*
 * Unchecked serialization error; it extends IllegalArgumentException, so catching that type also
 * catches these.
 */
package serial.core;

public class SerializationException extends IllegalArgumentException {

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
