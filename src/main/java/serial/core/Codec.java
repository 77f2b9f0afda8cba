/*
 * Joins Serializer and Deserializer, so one getDescriptor serves both directions.
 */
package serial.core;

public interface Codec extends Serializer, Deserializer {
    @Override
    k2.f_2 getDescriptor();
}
