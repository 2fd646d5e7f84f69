package com.nordeno.jde.session;

import com.nordeno.jde.internal.JDEHandler;
import com.jdedwards.base.logging.JdeLog;
import com.jdedwards.base.resource.UserPreference;
import com.jdedwards.system.connector.dynamic.Connector;
import com.jdedwards.system.connector.dynamic.ServerFailureException;
import com.jdedwards.system.connector.dynamic.UserSession;
import com.jdedwards.system.security.SecurityToken;

import java.io.File;
import java.io.IOException;

import oracle.e1.bssvfoundation.impl.security.E1Principal;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages JDE OneWorld authentication and session lifecycle.
 * Wraps the JDE Connector API for login/logout operations.
 */
public class JDESessionManager {

    private static final Logger logger = LoggerFactory.getLogger(JDESessionManager.class);
    /**
     * The same name is used to register and to remove the handler, so both calls stay in step.
     */
    private static final String JDE_OUT_HANDLER = "JDEOutHandler";

    private final String user;
    private final String password;
    private final String environment;
    private final String role;

    private JDEHandler logHandler;
    private int sessionId;
    private boolean loggedIn;

    /**
     * Creates a new JDESessionManager with the specified credentials.
     *
     * @param user JDE username
     * @param password JDE password
     * @param environment JDE environment
     * @param role JDE role
     */
    public JDESessionManager(String user, String password, String environment, String role) {
        this.user = user;
        this.password = password;
        this.environment = environment;
        this.role = role;
        this.loggedIn = false;
    }

    /**
     * Logs in to JDE OneWorld using the configured credentials.
     *
     * @return The JDE session ID
     * @throws Exception if login fails
     */
    public int login() throws Exception {
        // Setup temp folders required by JDE connector
        setupTempFolders();

        // Initialize log handler
        initLogHandler();

        // Login using Connector API
        try {
            sessionId = Connector.getInstance().loginBase(user, password, environment, role, true, true);
        } catch (Exception e) {
            // Callers do not log off after a failed login, so the handler is removed here.
            cleanupLogHandler();
            throw e;
        }
        // Set only once loginBase returns. If it throws, the flag stays false and sessionId keeps
        // its previous value.
        loggedIn = true;

        logger.info("Successfully logged in to JDE. Session ID: {}", sessionId);

        // Get user session and enable connector mode
        UserSession userSession = Connector.getInstance().getUserSession(sessionId);
        userSession.setSbfConnectorMode(true);

        logger.info("Obtained UserSession for JDE session ID: {}", sessionId);
        return sessionId;
    }

    /**
     * Logs off from JDE OneWorld and cleans up resources.
     *
     * @param sessionId The JDE session ID to logoff
     */
    public void logoff(int sessionId) {
        logger.info("Logging off from JDE session ID: {}", sessionId);

        Connector connector = Connector.getInstance();
        connector.logoff(sessionId);
        // logoff runs before shutDown, on the instance from getInstance(), so the session ends
        // while that instance is still open.
        connector.shutDown();

        // Cleanup log handler
        cleanupLogHandler();

        // Cleared only after the connector calls and handler cleanup return. If any of them
        // throws, the flag stays true.
        loggedIn = false;
        logger.info("JDE session {} logged off and resources cleaned up", sessionId);
    }

    /**
     * Logs off from JDE OneWorld using the stored session ID.
     */
    public void logoff() {
        logoff(this.sessionId);
    }

    /**
     * Returns the current JDE session ID.
     */
    public int getSessionId() {
        // This is 0 until the first successful login, and it keeps the last id after logoff.
        return sessionId;
    }

    /**
     * Returns whether the session is currently logged in.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Gets the security token for the current JDE session.
     */
    public SecurityToken getSecurityToken() throws ServerFailureException {
        // Uses the stored id whether or not the session is still logged in.
        UserSession userSession = Connector.getInstance().getUserSession(sessionId);
        return userSession.getSecurityToken();
    }

    /**
     * Gets the E1Principal for the current JDE session.
     */
    public E1Principal getE1Principal() throws ServerFailureException {
        SecurityToken token = getSecurityToken();
        return new E1Principal(user, token, environment, role, sessionId);
    }

    /**
     * Gets the UserPreference for the current JDE session.
     */
    public UserPreference getUserPreference() throws ServerFailureException {
        UserSession userSession = Connector.getInstance().getUserSession(sessionId);
        return userSession.getUserPreference();
    }

    /**
     * Creates required temp folders for JDE connector.
     */
    private void setupTempFolders() throws IOException {
        File tmpFolder = FileUtils.getTempDirectory();

        // Create environment-specific cache folder
        String cachePath = tmpFolder.getAbsolutePath() + File.separator + environment;
        File cacheDir = new File(cachePath);
        // If a regular file already holds this path, forceMkdir throws IOException and login stops
        // before the connector is touched.
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            logger.info("Cache folder already exists: {}", cachePath);
        } else {
            FileUtils.forceMkdir(cacheDir);
            logger.info("Created cache folder: {}", cachePath);
        }

        // Set default_path system property
        String defaultPath = tmpFolder.getAbsolutePath() + File.separator + "config" +
                File.separator + environment;
        // This is a JVM-wide property, and every login overwrites it. With temp dir /tmp and
        // environment DEV it becomes /tmp/config/DEV. That config folder is not created here.
        // login() sets it before loginBase.
        System.setProperty("default_path", defaultPath);
        logger.info("Set default_path to: {}", defaultPath);
    }

    /**
     * Initializes the JDE log handler.
     */
    private void initLogHandler() {
        // A second login without logoff replaces the earlier handler, so it is closed first.
        if (logHandler != null) {
            logHandler.close();
        }
        logHandler = new JDEHandler();
        // Registered before loginBase, so output logged during login already reaches this handler.
        // The fixed key means every manager in the JVM shares one registration slot.
        JdeLog.addUserLogOutputHandler(JDE_OUT_HANDLER, logHandler);
        logger.info("JDE Log Handler initialized");
    }

    /**
     * Cleans up the JDE log handler.
     */
    private void cleanupLogHandler() {
        JdeLog.removeUserLogOutputHandler(JDE_OUT_HANDLER);
        // logHandler is null when logoff runs without a prior login, or after an earlier logoff.
        if (logHandler != null) {
            logHandler.close();
            logHandler = null;
        }
        logger.info("JDE Log Handler cleaned up");
    }
}
