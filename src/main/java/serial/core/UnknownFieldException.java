/*
 * Serialization error for an unknown field; index 5 gives the message "An unknown field for index
 * 5".
 */
package serial.core;

public final class UnknownFieldException extends SerializationException {

    public UnknownFieldException(int index) {
        this("An unknown field for index " + index);
    }

    public UnknownFieldException(String message) {
        super(message);
    }
}
