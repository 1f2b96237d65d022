/*
 * With class retention these values cannot be read by reflection at run time; every menu array
 * defaults to empty, so a module may declare no menus at all.
 */
package hik.common.hi.framework.modulecompiler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a module and its menus; HiModuleInfo$$HiProxy classes carry the same facts at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface HiModuleAnnotation {
    String moduleName();

    String[] menuKey() default {};

    String[] menuImage() default {};

    String[] menuTabImage() default {};
}
