/*
 * Per-getter storage settings for a POJO property: its index kind and the text of a value that
 * means null.
 */
package com.mileren.annotation.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a getter: how the space stores the property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpaceProperty {

    /** The names are read back with valueOf, so they stay upper case. */
    enum IndexType {
        NONE, BASIC
    }

    /**
     * With the default NONE, a property gets an index only when it asks for BASIC.
     */
    IndexType index() default IndexType.NONE;

    /**
     * The text of the value that stands for null, for a property that cannot hold null (e.g.
     * "-1" for an int): the space stores null for it, and a null from the space becomes it. Blank
     * means none.
     */
    String nullValue() default "";
}
