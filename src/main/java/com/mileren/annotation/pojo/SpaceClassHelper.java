/*
 * Class-level annotation that puts a chosen Introspector type in charge of a POJO class.
 */
package com.mileren.annotation.pojo;

import com.torvelio.core.introspect.Introspector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the introspector that converts the objects of a POJO class, in place of the one built
 * from its annotations; the class must have a public no-argument constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpaceClassHelper {
    /**
     * An annotation can hold a Class but not an instance, so the named type must be constructible
     * on its own.
     */
    Class<? extends Introspector> introspector();
}
