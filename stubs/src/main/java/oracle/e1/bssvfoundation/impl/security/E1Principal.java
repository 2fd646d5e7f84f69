// Stand-in for Oracle's JDE E1Principal.
package oracle.e1.bssvfoundation.impl.security;

import com.jdedwards.system.security.SecurityToken;

public record E1Principal(String user, SecurityToken token, String environment, String role, int sessionId) {
}
