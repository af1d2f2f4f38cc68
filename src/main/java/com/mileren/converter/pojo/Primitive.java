/*
 * Turns text into a boxed value once, at construction, and keeps it for getValue; the text is
 * trimmed first, and any runtime failure, including null text, becomes a ConversionException that
 * quotes the untrimmed text.
 */
package com.mileren.converter.pojo;

import com.mileren.converter.ConversionException;

/**
 * A property value given as text, e.g. a null value "-1", parsed into the boxed type of the
 * property so that it equals the values that the getter returns.
 */
public class Primitive {
    private final Object value;

    /**
     * @param typeName the property's type: a primitive or wrapper name, or another type, which
     *                 keeps the text as it is
     */
    public Primitive(String typeName, String text) {
        try {
            // Example: int with " -1 " is trimmed to "-1" and gives Integer -1; int with "1.5"
            // throws a NumberFormatException, rethrown as a ConversionException.
            value = parse(typeName, text.trim());
        } catch (RuntimeException e) {
            throw new ConversionException("Value '" + text + "' is not a " + typeName, e);
        }
    }

    private static Object parse(String typeName, String text) {
        if (typeName.equals("int") || typeName.equals(Integer.class.getName()))
            return Integer.valueOf(text);
        if (typeName.equals("long") || typeName.equals(Long.class.getName()))
            return Long.valueOf(text);
        if (typeName.equals("short") || typeName.equals(Short.class.getName()))
            return Short.valueOf(text);
        if (typeName.equals("byte") || typeName.equals(Byte.class.getName()))
            return Byte.valueOf(text);
        if (typeName.equals("double") || typeName.equals(Double.class.getName()))
            return Double.valueOf(text);
        if (typeName.equals("float") || typeName.equals(Float.class.getName()))
            return Float.valueOf(text);
        // Boolean.valueOf never fails: any text but true, in any letter case, gives false.
        if (typeName.equals("boolean") || typeName.equals(Boolean.class.getName()))
            return Boolean.valueOf(text);
        if (typeName.equals("char") || typeName.equals(Character.class.getName())) {
            // A char needs exactly one character after trimming, so "ab" fails.
            if (text.length() != 1)
                throw new IllegalArgumentException("not a single character");
            return text.charAt(0);
        }
        // Any other type name keeps the trimmed text as a String.
        return text;
    }

    public Object getValue() {
        return value;
    }
}
