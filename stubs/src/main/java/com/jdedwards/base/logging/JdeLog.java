// Stand-in for Oracle's JDE JdeLog: writes log lines to the registered user handlers.
package com.jdedwards.base.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class JdeLog {

    private static final Map<String, Handler> userHandlers = new ConcurrentHashMap<>();

    public static void addUserLogOutputHandler(String name, Handler handler) {
        userHandlers.put(name, handler);
    }

    public static void removeUserLogOutputHandler(String name) {
        userHandlers.remove(name);
    }

    /**
     * Writes one log line to every registered handler.
     */
    public static void log(Level level, String message) {
        LogRecord record = new LogRecord(level, message);
        for (Handler handler : userHandlers.values()) {
            handler.publish(record);
        }
    }
}
