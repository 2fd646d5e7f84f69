// Stand-in for Oracle's JDE UserSession: one token and one preference per session.
package com.jdedwards.system.connector.dynamic;

import com.jdedwards.base.resource.UserPreference;
import com.jdedwards.system.security.SecurityToken;

public class UserSession {

    private final SecurityToken securityToken = new SecurityToken();
    private final UserPreference userPreference = new UserPreference();
    private boolean sbfConnectorMode;

    public void setSbfConnectorMode(boolean sbfConnectorMode) {
        this.sbfConnectorMode = sbfConnectorMode;
    }

    public boolean isSbfConnectorMode() {
        return sbfConnectorMode;
    }

    public SecurityToken getSecurityToken() {
        return securityToken;
    }

    public UserPreference getUserPreference() {
        return userPreference;
    }
}
