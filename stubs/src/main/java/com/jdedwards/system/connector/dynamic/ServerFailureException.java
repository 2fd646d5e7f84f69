// Stand-in for Oracle's JDE ServerFailureException.
package com.jdedwards.system.connector.dynamic;

public class ServerFailureException extends Exception {

    public ServerFailureException(String message) {
        super(message);
    }
}
