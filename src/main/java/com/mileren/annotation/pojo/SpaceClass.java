/*
 * Runtime-retained, class-level storage settings for a POJO type. Any element left out takes its
 * default, so a class names only what it changes.
 */
package com.mileren.annotation.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes how the space stores the objects of a POJO class. The defaults are those of a class
 * without the annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpaceClass {

    /** Which bean properties become space properties. */
    enum IncludeProperties {
        /** Every property with a getter, unless it is excluded. */
        IMPLICIT,
        /** Only the properties whose getters carry a space annotation. */
        EXPLICIT
    }

    /**
     * Off by default, unlike persist and replicate, which are on.
     */
    boolean fifo() default false;

    boolean persist() default true;

    boolean replicate() default true;

    /** "space" stores the properties; "map" stores the object whole under its id. */
    String mappingType() default "space";

    /** Whether the super classes' indexes stay indexes of this class. */
    boolean inheritIndexes() default true;

    /**
     * IMPLICIT works with SpaceExclude, which removes single getters. EXPLICIT relies on getter
     * annotations such as SpaceProperty or SpaceId.
     */
    IncludeProperties includeProperties() default IncludeProperties.IMPLICIT;
}
