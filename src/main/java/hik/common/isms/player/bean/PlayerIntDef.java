/*
 * Meta-annotation, usable only on annotation types, which the constant-set annotations here use to
 * list their allowed int values.
 */
package hik.common.isms.player.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface PlayerIntDef {
    long[] value() default {};

    boolean flag() default false;
}
