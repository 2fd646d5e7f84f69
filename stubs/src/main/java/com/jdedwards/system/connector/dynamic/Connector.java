// Stand-in for Oracle's JDE Connector: no enterprise server behind it, sessions live in memory.
package com.jdedwards.system.connector.dynamic;

import com.jdedwards.base.logging.JdeLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

public class Connector {

    private static final AtomicInteger lastSessionId = new AtomicInteger();
    private static Connector instance;

    private final Map<Integer, UserSession> sessions = new ConcurrentHashMap<>();

    /**
     * Returns the shared instance, made anew after its shutDown().
     */
    public static synchronized Connector getInstance() {
        if (instance == null) {
            instance = new Connector();
        }
        return instance;
    }

    /**
     * Signs in and opens a new session; refuses an empty user or password.
     */
    public int loginBase(String user, String password, String environment, String role,
                         boolean useCache, boolean validate) throws ServerFailureException {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            throw new ServerFailureException("User and password are required");
        }
        int sessionId = lastSessionId.incrementAndGet();
        sessions.put(sessionId, new UserSession());
        JdeLog.log(Level.INFO, "User " + user + " signed in to " + environment + " as " + role
                + ", session " + sessionId);
        return sessionId;
    }

    public UserSession getUserSession(int sessionId) throws ServerFailureException {
        UserSession userSession = sessions.get(sessionId);
        if (userSession == null) {
            throw new ServerFailureException("No open JDE session with ID " + sessionId);
        }
        return userSession;
    }

    public void logoff(int sessionId) {
        sessions.remove(sessionId);
    }

    /**
     * Closes this instance with all its sessions.
     */
    public void shutDown() {
        sessions.clear();
        synchronized (Connector.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
