package serial.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the serializer class to use.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializerOverride {
    /**
     * Kept at run time so reflection can read it; when left out, with is the Codec interface
     * itself.
     */
    Class with() default Codec.class;
}
