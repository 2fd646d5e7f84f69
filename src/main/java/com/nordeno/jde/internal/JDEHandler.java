package com.nordeno.jde.internal;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes JDE log output into the application's SLF4J log.
 * Each record is passed on at the matching level.
 */
public class JDEHandler extends Handler {

    private static final Logger logger = LoggerFactory.getLogger(JDEHandler.class);

    /**
     * Passes a JDE log record on to SLF4J: SEVERE as error, WARNING as warn, INFO as info, lower as debug.
     */
    @Override
    public void publish(LogRecord record) {
        int level = record.getLevel().intValue();
        String message = record.getMessage();
        Throwable thrown = record.getThrown();
        if (level >= Level.SEVERE.intValue()) {
            logger.error(message, thrown);
        } else if (level >= Level.WARNING.intValue()) {
            logger.warn(message, thrown);
        } else if (level >= Level.INFO.intValue()) {
            logger.info(message, thrown);
        } else {
            logger.debug(message, thrown);
        }
    }

    /**
     * Nothing is buffered or held, so flush and close have nothing to release.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
