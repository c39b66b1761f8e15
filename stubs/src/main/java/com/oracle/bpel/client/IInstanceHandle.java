/*
 * Stand-in para el cliente de Oracle BPEL Process Manager (stubs/): una instancia de proceso.
 */
package com.oracle.bpel.client;

public interface IInstanceHandle {

    ReferenceId getReferenceId();
}
