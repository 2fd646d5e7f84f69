// Stand-in for Oracle's JDE SecurityToken.
package com.jdedwards.system.security;

public class SecurityToken {
}
