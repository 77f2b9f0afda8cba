/*
 * Exposes one accessor returning an o2.b_2 serializers module.
 */
package serial.core;

public interface ModuleProvider {
    o2.b_2 getSerializersModule();
}
