/*
 * Contract returning an Object from an l2.e_2 decoder, plus getDescriptor.
 */
package serial.core;

public interface Deserializer {
    public abstract k2.f_2 getDescriptor();

    public abstract Object deserialize(l2.e_2 decoder);
}
