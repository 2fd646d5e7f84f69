import com.nordeno.jde.session.JDESessionManager;

/**
 * Logs in to JDE, prints the session's details and logs off.
 * Arguments: user password environment role
 */
public class LoginExample {

    public static void main(String[] args) throws Exception {
        JDESessionManager manager = new JDESessionManager(args[0], args[1], args[2], args[3]);
        System.out.println("Session ID: " + manager.login());
        System.out.println("Principal: " + manager.getE1Principal());
        System.out.println("User preference: " + manager.getUserPreference());
        manager.logoff();
        System.out.println("Logged in: " + manager.isLoggedIn());
    }
}
