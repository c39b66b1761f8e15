/*
 * Stand-in para el cliente de Oracle BPEL Process Manager (stubs/): error del servidor BPEL.
 */
package com.oracle.bpel.client;

public class ServerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServerException(String message) {
        super(message);
    }
}
