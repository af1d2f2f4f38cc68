/*
 * Gives all POJO converters one shared logger, named com.mileren.converter, created once when the
 * class loads.
 */
package com.mileren.converter;

import java.util.logging.Logger;

/**
 * The logger of the POJO converters.
 */
public class ConverterTracer {
    private static final Logger LOGGER = Logger.getLogger("com.mileren.converter");

    public static Logger getLogger() {
        return LOGGER;
    }
}
