/*
 * Tests JDESessionManager against the in-memory Connector, UserSession and JdeLog classes. Before
 * each test, java.io.tmpdir is pointed at a fresh JUnit temporary directory, so the folders the
 * manager prepares at login land there. Each test then checks the state of the manager and the
 * connector after login, logoff or a failed login.
 */
package com.nordeno.jde.session;

import static org.junit.jupiter.api.Assertions.*;

import com.jdedwards.base.logging.JdeLog;
import com.jdedwards.system.connector.dynamic.Connector;
import com.jdedwards.system.connector.dynamic.ServerFailureException;
import com.jdedwards.system.security.SecurityToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import oracle.e1.bssvfoundation.impl.security.E1Principal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDESessionManagerTest {

    @TempDir
    Path tmp;

    /**
     * JUnit builds a new test instance for each test method by default, so every test starts with
     * an unused manager. The password is not empty, which Connector.loginBase requires.
     */
    private final JDESessionManager manager = new JDESessionManager("ALICE", "secret", "DV920", "*ALL");

    @BeforeEach
    void pointTempDirectory() {
        // The property is process-wide and is never restored, so it must be set before login reads
        // it.
        System.setProperty("java.io.tmpdir", tmp.toString());
    }

    @Test
    void loginPreparesFoldersAndOpensSession() throws Exception {
        int sessionId = manager.login();

        assertTrue(Files.isDirectory(tmp.resolve("DV920")));
        // With tmp at /t, default_path must be /t/config/DV920.
        assertEquals(tmp.resolve("config").resolve("DV920").toString(), System.getProperty("default_path"));
        assertEquals(sessionId, manager.getSessionId());
        assertTrue(manager.isLoggedIn());
        // The UserSession flag starts false, so this passes only if login switches the session to
        // SBF connector mode.
        assertTrue(Connector.getInstance().getUserSession(sessionId).isSbfConnectorMode());
        manager.logoff();
    }

    @Test
    void logoffEndsSessionAndKeepsLastId() throws Exception {
        int sessionId = manager.login();
        manager.logoff();

        assertFalse(manager.isLoggedIn());
        assertEquals(sessionId, manager.getSessionId());
        // This throws because Connector.getUserSession no longer finds the removed session ID.
        assertThrows(ServerFailureException.class, manager::getSecurityToken);
    }

    @Test
    void sessionDetailsComeFromCurrentSession() throws Exception {
        int sessionId = manager.login();
        SecurityToken token = Connector.getInstance().getUserSession(sessionId).getSecurityToken();

        // assertSame checks that the manager hands back the connector's own objects. In the record
        // comparison below, the token matches by identity.
        assertSame(token, manager.getSecurityToken());
        assertEquals(new E1Principal("ALICE", token, "DV920", "*ALL", sessionId), manager.getE1Principal());
        assertSame(Connector.getInstance().getUserSession(sessionId).getUserPreference(), manager.getUserPreference());
        manager.logoff();
    }

    @Test
    void jdeLogReachesSlf4jUntilLogoff() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The check at the end expects the SLF4J backend to write to System.err, so the stream is
        // swapped before login logs anything.
        System.setErr(new PrintStream(out, true));
        try {
            manager.login();
            manager.logoff();
            JdeLog.log(Level.INFO, "after logoff");
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("JDEHandler - User ALICE signed in to DV920"));
        // A line logged after logoff must not reach SLF4J, so logoff has to detach the handler
        // from JdeLog.
        assertFalse(out.toString().contains("after logoff"));
    }

    @Test
    void fileAtCachePathStopsLoginBeforeConnector() throws Exception {
        // A plain file at the environment folder's path must make login fail with IOException. The
        // session ID must stay at the int default of 0.
        Files.createFile(tmp.resolve("DV920"));

        assertThrows(IOException.class, manager::login);
        assertFalse(manager.isLoggedIn());
        assertEquals(0, manager.getSessionId());
    }

    @Test
    void refusedSignInLeavesManagerLoggedOut() {
        JDESessionManager refused = new JDESessionManager("ALICE", "", "DV920", "*ALL");
        // Connector.loginBase refuses the empty password.
        assertThrows(ServerFailureException.class, refused::login);
        assertFalse(refused.isLoggedIn());
    }

    @Test
    void logoffWithoutLoginCompletes() {
        assertDoesNotThrow(() -> manager.logoff());
    }
}
