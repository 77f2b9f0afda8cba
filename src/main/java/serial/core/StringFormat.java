/*
 * Converts between objects and strings, with a Serializer or Deserializer supplied per call.
 */
package serial.core;

public interface StringFormat extends ModuleProvider {
    Object decode(Deserializer deserializer, String str);

    String encode(Serializer serializer, Object obj);
}
