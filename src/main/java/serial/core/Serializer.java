/*
 * Contract taking an l2.f_2 encoder and an object, plus getDescriptor.
 */
package serial.core;

public interface Serializer {
    public abstract void serialize(l2.f_2 encoder, Object obj);

    public abstract k2.f_2 getDescriptor();
}
