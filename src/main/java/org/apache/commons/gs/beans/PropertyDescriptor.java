/*
 * Wraps a java.beans property descriptor and builds one accessor for its getter and one for its
 * setter, even when either method is missing. It also carries a mutable value that stands for
 * null. PropertyUtils reaches the accessors through getReadIMethod and getWriteIMethod.
 */
package org.apache.commons.gs.beans;

import com.mileren.converter.pojo.Primitive;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A bean property, as java.beans describes it, with the value that stands for null in the space.
 */
public class PropertyDescriptor {
    private final java.beans.PropertyDescriptor descriptor;
    private final IMethod readMethod;
    private final IMethod writeMethod;
    /**
     * Not final, and null until setNullValue is called.
     */
    private Primitive nullValue;

    public PropertyDescriptor(java.beans.PropertyDescriptor descriptor) {
        this.descriptor = descriptor;
        // getReadMethod or getWriteMethod may return null; the accessor is built anyway and fails
        // only when it is called.
        this.readMethod = new Accessor(descriptor.getName(), descriptor.getReadMethod());
        this.writeMethod = new Accessor(descriptor.getName(), descriptor.getWriteMethod());
    }

    public String getName() {
        return descriptor.getName();
    }

    public Class<?> getPropertyType() {
        return descriptor.getPropertyType();
    }

    public IMethod getReadIMethod() {
        return readMethod;
    }

    public IMethod getWriteIMethod() {
        return writeMethod;
    }

    public Primitive getNullValue() {
        return nullValue;
    }

    public void setNullValue(Primitive nullValue) {
        this.nullValue = nullValue;
    }

    /**
     * Binds one reflective method, which may be null, to its property name for use in error
     * messages.
     */
    private static class Accessor implements IMethod {
        private final String property;
        private final Method method;

        Accessor(String property, Method method) {
            this.property = property;
            this.method = method;
        }

        public Method getMethod() {
            return method;
        }

        public Class<?> getDeclaringClass() {
            return method == null ? null : method.getDeclaringClass();
        }

        public Class<?> getReturnType() {
            return method == null ? null : method.getReturnType();
        }

        public Object get(Object target) throws IllegalAccessException, InvocationTargetException {
            // Passes no arguments, which invoke reads as a getter call.
            return invoke(target);
        }

        public void set(Object target, Object value) throws IllegalAccessException, InvocationTargetException {
            // Passes one argument, so invoke reports a missing setter.
            invoke(target, value);
        }

        private Object invoke(Object target, Object... args) throws IllegalAccessException, InvocationTargetException {
            // Example: a property "age" with no setter gives "Property 'age' of Person has no
            // setter"; the word getter or setter comes from the argument count.
            if (method == null)
                throw new IllegalStateException("Property '" + property + "' of " + target.getClass().getName()
                        + " has no " + (args.length == 0 ? "getter" : "setter"));
            // InvocationTargetException wraps anything the getter or setter itself throws.
            return method.invoke(target, args);
        }
    }
}
