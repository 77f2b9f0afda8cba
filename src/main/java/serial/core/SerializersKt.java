/*
 * Static entry points that forward every argument unchanged to SerializersImpl and return its
 * result, so null returns, exceptions and lookup rules all come from there.
 */
package serial.core;

import M1.a_2;

import S1.o_2;

import java.util.List;

public abstract class SerializersKt {
    /**
     * $this$ names the receiver of the Kotlin extension form; it is passed first, followed by the
     * type arguments and the custom lookup.
     */
    public static final Codec serializer(S1.c_2 $this$serializer, List typeArguments, a_2 customSerializerLookup) {
        return SerializersImpl.serializer($this$serializer, typeArguments, customSerializerLookup);
    }

    public static final Codec serializerByModule(o2.b_2 $this$serializerByModule, o_2 type) {
        return SerializersImpl.serializerByModule($this$serializerByModule, type);
    }

    public static final Codec serializerOfType(S1.c_2 $this$serializerOfType) {
        return SerializersImpl.serializerOfType($this$serializerOfType);
    }

    public static final Codec serializerByModuleOrNull(o2.b_2 $this$serializerByModuleOrNull, o_2 type) {
        return SerializersImpl.serializerByModuleOrNull($this$serializerByModuleOrNull, type);
    }

    /**
     * The flag passes straight through; this wrapper checks neither the parameter list nor the
     * returned list.
     */
    public static final List serializersForParameters(o2.b_2 $this$serializersForParameters, List parameters, boolean failOnMissingTypeArgSerializer) {
        return SerializersImpl.serializersForParameters($this$serializersForParameters, parameters, failOnMissingTypeArgSerializer);
    }
}
